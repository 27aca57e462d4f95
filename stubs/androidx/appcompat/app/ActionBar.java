/*
 * Stand-in for AppCompat's ActionBar, which is not served as a jar that Maven can use. It holds only
 * the members that the screens call and works through the framework's android.app.ActionBar.
 */
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the up arrow. */
    public void r(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Enables or disables the home button. */
    public void t(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** Sets the title. */
    public void v(CharSequence title) {
        bar.setTitle(title);
    }

    /** Sets the up indicator's drawable. */
    public void s(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }
}
