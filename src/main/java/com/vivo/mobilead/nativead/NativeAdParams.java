package com.vivo.mobilead.nativead;

/** What a native ad load asks for: the position and how many ads. Made by its {@link Builder}. */
public class NativeAdParams {

    private final String positionId;
    private final int adCount;

    private NativeAdParams(Builder builder) {
        positionId = builder.positionId;
        adCount = builder.adCount;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final String positionId;
        private int adCount = 1;

        public Builder(String positionId) {
            this.positionId = positionId == null ? "" : positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
