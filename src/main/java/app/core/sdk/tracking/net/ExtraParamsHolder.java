package app.core.sdk.tracking.net;

import java.util.HashMap;

/** Extra parameters that the host adds to the attribution report. */
public final class ExtraParamsHolder {
    private static final ExtraParamsHolder INSTANCE = new ExtraParamsHolder();
    public final HashMap<String, Object> extras = new HashMap<>();

    public static ExtraParamsHolder getInstance() {
        return INSTANCE;
    }
}
