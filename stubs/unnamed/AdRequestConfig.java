/*
 * Stand-in for the ad service's request. An ad service is not rebuilt here; the request carries
 * nothing.
 */
package unnamed;

public class AdRequestConfig {
    public static class Builder {
        public AdRequestConfig build() {
            return new AdRequestConfig();
        }
    }
}
