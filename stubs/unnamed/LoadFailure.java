/*
 * Stand-in for the ad service's error on a failed interstitial load.
 */
package unnamed;

public class LoadFailure {
}
