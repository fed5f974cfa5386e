package com.vivo.httpdns;

/**
 * Options of one resolver: its app key, its trace collector and whether it may read sensitive network
 * details (Wi-Fi name, APN).
 */
public final class ConfigOptions {

    private final String appKey;
    private final BaseCollector collector;
    private final int sensitiveFlag;

    private ConfigOptions(Builder builder) {
        this.appKey = builder.appKey;
        this.collector = builder.collector;
        this.sensitiveFlag = builder.sensitiveFlag;
    }

    public String getAppKey() {
        return appKey;
    }

    public BaseCollector getCollector() {
        return collector;
    }

    /** True when the sensitive flag is set: the resolver may read the Wi-Fi name and APN. */
    public boolean getSensitiveFlag() {
        return sensitiveFlag != 0;
    }

    public static final class Builder {
        private String appKey;
        private BaseCollector collector;
        private int sensitiveFlag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setCollector(BaseCollector collector) {
            this.collector = collector;
            return this;
        }

        public Builder setSensitiveFlag(int sensitiveFlag) {
            this.sensitiveFlag = sensitiveFlag;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
