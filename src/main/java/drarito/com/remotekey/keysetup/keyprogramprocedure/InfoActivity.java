package drarito.com.remotekey.keysetup.keyprogramprocedure;

import android.os.Bundle;

import unnamed.BaseActivity;

/**
 * Shows the app's name and what it does.
 */
public class InfoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
