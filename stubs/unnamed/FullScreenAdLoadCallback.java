/*
 * Stand-in for the ad service's interstitial load callback: the screens override its methods.
 */
package unnamed;

public abstract class FullScreenAdLoadCallback {
    public void onLoadFailed(LoadFailure failure) {
    }

    public void onLoaded(FullScreenAd ad) {
    }
}
