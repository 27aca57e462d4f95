/*
 * Stand-in for the ad service's interstitial ad. An ad service is not rebuilt here: load hands the
 * callback a loaded ad at once, and show opens nothing and reports the ad as dismissed, so the
 * screens go on as they would after a real ad. A test may set showFailure to have show report that
 * failure instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class FullScreenAd {
    public static AdFailure showFailure;
    private ContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request,
            FullScreenAdLoadCallback callback) {
        callback.onLoaded(new FullScreenAd());
    }

    public void setContentCallback(ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void show(Activity activity) {
        if (contentCallback != null && showFailure != null) {
            contentCallback.onShowFailed(showFailure);
        } else if (contentCallback != null) {
            contentCallback.onDismissed();
        }
    }
}
