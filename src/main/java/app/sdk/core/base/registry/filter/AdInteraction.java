package app.sdk.core.base.registry.filter;

/** The host's ad interaction rules, started with the ad config. */
public interface AdInteraction {
    void init();
}
