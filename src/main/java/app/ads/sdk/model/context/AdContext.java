package app.ads.sdk.model.context;

/** Part of the ad-factory contract of {@code ads.api}; the contract names it without calling any of its members. */
public interface AdContext {
}
