package com.vivo.ic.dm;

/**
 * Columns and statuses of the download module; the status values follow the platform's download provider.
 */
public final class Downloads {

    private Downloads() {
    }

    public static final class Impl {

        /** The URL to download. */
        public static final String COLUMN_URI = "uri";
        /** The file to write: a path, or a file name in the module's download folder. */
        public static final String COLUMN_FILE_NAME_HINT = "hint";

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_CANCELED = 490;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        private Impl() {
        }

        public static boolean isStatusPause(int status) {
            return status == STATUS_PAUSED_BY_APP;
        }

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isDownloading(int status) {
            return status >= 100 && status < 200 && !isStatusPause(status);
        }
    }
}
