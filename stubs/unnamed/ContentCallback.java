/*
 * Stand-in for the ad service's callback on a shown interstitial: the screens override its methods.
 */
package unnamed;

public abstract class ContentCallback {
    public void onDismissed() {
    }

    public void onShowFailed(AdFailure failure) {
    }
}
