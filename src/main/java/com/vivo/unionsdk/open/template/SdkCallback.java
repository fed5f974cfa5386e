package com.vivo.unionsdk.open.template;

import java.util.Map;

/** Result of a named call. */
public interface SdkCallback {
    void onSdkResult(Map<String, String> result);
}
