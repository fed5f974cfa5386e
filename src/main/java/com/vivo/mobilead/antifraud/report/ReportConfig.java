/*
 * Holds the two error-report limits that ReportDispatcher.send checks before each report, in one
 * shared Settings object.
 */
package com.vivo.mobilead.antifraud.report;

/** The server's limits on error reports: how many in 24 hours and in 8 hours. */
public final class ReportConfig {

    private ReportConfig() {
    }

    public static final class Settings {
        private static final Settings INSTANCE = new Settings();

        /**
         * Both limits are Integer.MAX_VALUE until setLimits is called, so by default no count
         * reaches them. They are volatile so the dispatcher's thread sees a change.
         */
        private volatile int dailyLimit = Integer.MAX_VALUE;
        private volatile int shortLimit = Integer.MAX_VALUE;

        private Settings() {
        }

        public static Settings getInstance() {
            return INSTANCE;
        }

        public void setLimits(int dailyLimit, int shortLimit) {
            this.dailyLimit = dailyLimit;
            this.shortLimit = shortLimit;
        }

        public int getDailyLimit() {
            return dailyLimit;
        }

        public int getShortLimit() {
            return shortLimit;
        }
    }
}
