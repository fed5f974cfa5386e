/*
 * Holds a fixed set of boolean request flags that is built through the nested Builder. The
 * Builder's constructor sets the defaults, and its chained methods change single flags. build()
 * hands the Builder to the private constructor, which copies each flag through the Builder's
 * static accessor methods. The fields are final primitives, so later changes to a Builder leave
 * options that were already built unchanged.
 */
package app.stats.report;

public final class RequestOptions {

    public final boolean retryEnabled; // 是否重试，默认不重试

    public final boolean tlsEnabled; // 默认开启

    public final boolean cacheEnabled;

    public final boolean verifyEnabled;

    public final boolean compressEnabled;

    public final boolean followRedirects;

    /**
     * This is only reachable through Builder.build(). It reads every value once, at construction,
     * so the same Builder can be changed and built again without affecting this instance.
     */
    private RequestOptions(final Builder builder) {
        this.retryEnabled = Builder.retryOf(builder);
        this.cacheEnabled = Builder.cacheEnabledOf(builder);
        this.verifyEnabled = Builder.verifyEnabledOf(builder);
        this.compressEnabled = Builder.compressEnabledOf(builder);
        this.followRedirects = Builder.followRedirectsOf(builder);
        this.tlsEnabled = Builder.keepAliveOf(builder);
    }

    public boolean getRetryEnabled() {
        return retryEnabled;
    }

    public boolean getTlsEnabled() {
        return tlsEnabled;
    }

    public static final class Builder {

        public boolean retry; // 是否重试，默认不重试

        public boolean cacheEnabled; // 是否缓存，默认缓存

        public boolean verifyEnabled; // 是否验证，默认验证

        public boolean compressEnabled; // 是否压缩可接受，默认是

        public boolean followRedirects; // 是否允许重定向，默认允许

        public boolean keepAlive; // 默认开启

        /**
         * Only retry starts false and the other five flags start true, so an untouched Builder
         * yields retry off and everything else on.
         */
        public Builder() {
            retry = false;
            cacheEnabled = true;
            verifyEnabled = true;
            compressEnabled = true;
            followRedirects = true;
            keepAlive = true;
        }

        public static boolean compressEnabledOf(final Builder builder) {
            return builder.compressEnabled;
        }

        public static boolean verifyEnabledOf(final Builder builder) {
            return builder.verifyEnabled;
        }

        public static boolean followRedirectsOf(final Builder builder) {
            return builder.followRedirects;
        }

        public static boolean keepAliveOf(final Builder builder) {
            return builder.keepAlive;
        }

        public static boolean cacheEnabledOf(final Builder builder) {
            return builder.cacheEnabled;
        }

        public static boolean retryOf(final Builder builder) {
            return builder.retry;
        }

        /**
         * 禁止跳转
         */
        public Builder disableFollowRedirects() {
            followRedirects = false;
            return this;
        }

        /**
         * Setter
         * 设置重试机制
         */
        public Builder setRetry(boolean retry) {
            // Unlike the disable methods, this can set retry either way. Each of these methods
            // returns the same Builder, so calls can be chained before build().
            this.retry = retry;
            return this;
        }

        /**
         * 禁止缓存
         */
        public Builder disableCache() {
            cacheEnabled = false;
            return this;
        }

        /**
         * Each call creates a new, independent instance from the Builder's current flag values.
         */
        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
