package app.ads;

/** Slot for the ad framework's listener that the host hands in; empty when there is none. */
public final class AdRegistry {
    public static SpecialChannelListener listener;

    public interface SpecialChannelListener {
        /** Whether a pay channel with its own account SDK (a special channel) is loaded. */
        void setHasSpecialChannel(boolean hasSpecialChannel);
    }
}
