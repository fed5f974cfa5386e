package app.ads.limit;

/**
 * Holds the listener for the device report that the host's ad SDK makes through its callback handle.
 */
public final class DeviceReporter {
    private static OnSuccessListener successListener;

    public static void setSuccessListener(OnSuccessListener listener) {
        successListener = listener;
    }
}
