package app.dispatch.core;

import app.version.listener.FinishCallback;
import app.version.listener.ServiceListener;
import app.version.listener.VersionListener;

/** Slots for the ad SDK's handles that the host hands in; an empty slot is skipped. */
public final class AdRegistry {
    public static Object adSdk;
    public static ServiceHandle serviceHandle;
    public static ProviderHandle providerHandle;
    public static FinishHandle finishHandle;
    public static Object callbackHandle;

    public interface ServiceHandle {
        void setListener(ServiceListener listener);
    }

    public interface ProviderHandle {
        void setListener(VersionListener listener);
    }

    public interface FinishHandle {
        void setCallback(FinishCallback callback);
    }
}
