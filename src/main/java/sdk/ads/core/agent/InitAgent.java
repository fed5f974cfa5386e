package sdk.ads.core.agent;

import ad.manager.ConfigParser;

/** Starts a channel's ad SDK; the adapter's loads wait until it is initialized. */
public class InitAgent {
    public boolean initialized;

    public interface InitCallback2 {
        default void onSuccess() {
        }

        default void onFailed(String message) {
        }
    }

    /** A channel's agent starts its SDK with the config here; without a channel SDK there is nothing to wait for. */
    public void init(ConfigParser config, InitCallback2 callback) {
        initialized = true;
        callback.onSuccess();
    }
}
