package com.vivo.mobilead.antifraud.deviceid2;

/** A vendor OAID reader: its id is the OAID. */
public abstract class OaidSource extends DeviceIdStrategy {

    public abstract String getOaid();

    @Override
    public String getDeviceId() {
        return getOaid();
    }
}
