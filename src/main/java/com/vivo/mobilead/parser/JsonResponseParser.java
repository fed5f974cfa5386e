package com.vivo.mobilead.parser;

/** The base of the ad server's reply parsers; {@link #sdkInfo} is the SDK that the replies are for. */
public abstract class JsonResponseParser {

    /** The ad SDK's own facts that go with its reports. */
    public static final class SdkInfo {
        public final int version;

        SdkInfo(int version) {
            this.version = version;
        }
    }

    public static final SdkInfo sdkInfo = new SdkInfo(1);
}
