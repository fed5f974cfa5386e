package app.sdk.core.base.registry;

import app.sdk.core.base.registry.filter.AdChannel;
import app.sdk.core.base.registry.filter.AdInfoParseControl;
import app.sdk.core.base.registry.filter.AdInteraction;

/** The ad filters that the host hands in; the ad manager skips each one that is not there. */
public final class AdRegistry {
    public static AdChannel adChannel;
    public static AdInteraction adInteraction;
    public static AdInfoParseControl adInfoParseControl;
}
