// Stand-in for one vendor's OAID reader, which asks that vendor's identifier service on the phone. No vendor
// identifier service runs on this machine, so it finds no id.
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;

public final class VendorIdStrategyC extends DeviceIdStrategy {

    public VendorIdStrategyC(Context context) {
    }

    @Override
    public String getDeviceId() {
        return "";
    }
}
