/*
 * Keeps the send times of past reports in a deque, oldest first. A report goes through only while
 * both the 24-hour and the 8-hour window hold fewer reports than their limits. A report that goes
 * through is logged as a warning and its time is appended.
 */
package com.vivo.mobilead.antifraud.report;

import com.vivo.mobilead.antifraud.util.LogUtil;

import java.util.ArrayDeque;
import java.util.Deque;

/** Reports a failed id request (its body and the app's package), within the server's 8- and 24-hour limits. */
public final class ReportDispatcher {

    private static final long HOURS_8 = 8 * 3600 * 1000L;
    private static final long HOURS_24 = 24 * 3600 * 1000L;

    private final Deque<Long> sent = new ArrayDeque<>();

    private ReportDispatcher() {
    }

    public static final class Holder {
        private static final ReportDispatcher INSTANCE = new ReportDispatcher();

        private Holder() {
        }

        public static ReportDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public synchronized boolean send(String body, String packageName) {
        long now = System.currentTimeMillis();
        // Times are appended at the back, so the front holds the oldest time. Dropping times older
        // than 24 hours from the front leaves the deque's size equal to the 24-hour count.
        while (!sent.isEmpty() && now - sent.peekFirst() > HOURS_24) {
            sent.pollFirst();
        }
        int recent = 0;
        // With limits 10 and 3 and send times 1 h, 5 h and 20 h ago, recent is 2 and the size is
        // 3, so the report goes.
        for (long time : sent) {
            if (now - time <= HOURS_8) {
                recent++;
            }
        }
        ReportConfig.Settings limits = ReportConfig.Settings.getInstance();
        // A refused report leaves the deque unchanged, so it does not count toward later limits.
        if (sent.size() >= limits.getDailyLimit() || recent >= limits.getShortLimit()) {
            return false;
        }
        sent.addLast(now);
        LogUtil.w(LogUtil.logTag, "id request of %s failed: %s", packageName, body);
        return true;
    }
}
