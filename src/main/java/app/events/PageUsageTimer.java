/*
 * Accumulates foreground time in whole seconds: start stamps a clock reading, and flush (also run
 * by pause) adds the seconds since that stamp to several running totals, persists them in
 * PrefStore and restarts the stamp. The daily total grows only while a stored date string equals
 * today's date, and the period total only while a stored time lies within the last 24 hours.
 */
package app.events;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.PrefStore;

public class PageUsageTimer {
  public long todayDuration;
  public long lastStartTime;
  public long dailyDuration;
  public long totalDuration;
  public long periodDuration;

  public void reset() {
  }

  public boolean isTodayRecorded() {
    return PrefStore.getString(StringDecryptor.decryptString(new byte[] {}, 92), "").equals(currentDate());
  }

  public void pause() {
    flush();
  }

  public void resumeTracking() {
  }

  public void start() {
    lastStartTime = Utils.getElapsedRealtime();
  }

  public void flush() {
    if (lastStartTime > 0) {
      long elapsedTime = Utils.getElapsedRealtime();
      // Integer division drops the remainder: 2500 ms since the stamp adds 2 seconds, and the
      // restamp below discards the other 500 ms.
      long delta = (elapsedTime - lastStartTime) / 1000L;
      if (delta > 0) {
        totalDuration += delta;
        todayDuration += delta;
        PrefStore.putLong(StringDecryptor.decryptString(new byte[] {}, 229), todayDuration);
        if (isTodayRecorded()) {
          dailyDuration += delta;
          PrefStore.putLong(StringDecryptor.decryptString(new byte[] {}, 220), dailyDuration);
        }
        if (isRecentlyRecorded()) {
          periodDuration += delta;
          PrefStore.putLong(StringDecoder.decode(new byte[] {}, 201), periodDuration);
        }
      }
      lastStartTime = Utils.getElapsedRealtime();
    }
  }

  public boolean isRecentlyRecorded() {
    long lastRecordTime = PrefStore.getLong(StringDecryptor.decryptString(new byte[] {}, 182), 0L);
    long currentTime = System.currentTimeMillis();
    long timeDiff = currentTime - lastRecordTime;
    // 86400000 ms is 24 hours; a stored time of 0 or one in the future fails this check.
    return timeDiff > 0 && timeDiff <= 86400000;
  }

  public final String currentDate() {
    Locale locale = Locale.CHINA;
    String dateFormat = StringDecoder.decode(new byte[] {}, 26);
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
    return sdf.format(new Date(System.currentTimeMillis()));
  }
}
