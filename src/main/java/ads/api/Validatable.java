/*
 * Shared validity check that AdView, FullScreenAd, SplashAd and VideoAd all expose.
 */
package ads.api;

public interface Validatable {
    boolean isValid();
}
