// Stand-in for SolarEngine's init callback (the SDK is served from its maker's repository only).
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
