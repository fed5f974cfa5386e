package app.sdk.core.base.registry.filter;

/** The host's ad parameter rules, started with the ad framework. */
public interface AdInfoParseControl {
    void init();
}
