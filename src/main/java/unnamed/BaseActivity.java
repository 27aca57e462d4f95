package unnamed;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

/**
 * Base of every screen.
 */
public class BaseActivity extends Activity {
    /**
     * Returns the action bar of this screen's window, for the screen to set up.
     */
    public ActionBar getCompatActionBar() {
        return new ActionBar(getActionBar());
    }
}
