/*
 * Stand-in for the ad service's banner view. An ad service is not rebuilt here: loading keeps the
 * request and shows a plain placeholder with the word "Ad"; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdRequest request;
    private boolean resumed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the banner for the request. */
    public void loadAd(AdRequest request) {
        this.request = request;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
    }

    /** Resumes the banner. */
    public void resume() {
        resumed = true;
    }

    public boolean isResumed() {
        return resumed;
    }
}
