/*
 * Stand-in for the ad service's error on an interstitial that failed to show.
 */
package unnamed;

public class AdFailure {
}
