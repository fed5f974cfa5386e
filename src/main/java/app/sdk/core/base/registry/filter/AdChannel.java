package app.sdk.core.base.registry.filter;

/** The host's block list of ad positions. */
public interface AdChannel {
    void init();

    boolean isEnabled();

    boolean isBlocked(String positionName);
}
