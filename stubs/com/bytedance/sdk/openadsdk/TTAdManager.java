// Stand-in for the Pangle ad SDK's manager: reports the SDK's version.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {

    String getSDKVersion();
}
