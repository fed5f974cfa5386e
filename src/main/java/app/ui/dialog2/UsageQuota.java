/*
 * Tracks a monthly running total of paid amounts in SharedPreferences and decides whether a new
 * payment must be blocked with a message dialog. loadPrefs must run first, since every other
 * method that touches prefs expects it to be set. recordUsage adds a successful payment's amount
 * to the stored total. showQuotaWarning compares the total plus a pending amount against caps
 * chosen by a lazily loaded level. When an AdRegistry usage event exists, its total overrides the
 * locally counted one in both paths.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.rentatec.agh.xxy.wqe.DeviceUtil;
import com.config.ConfigStore;

import java.text.DecimalFormat;
import java.util.Calendar;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.sdk.core.base.ads.AdRegistry;
import app.sdk.core.base.ads.event.UsageEvent;
import app.util3.LogUtil;
import app.util3.MainThreadRunner;
import app.util3.MmkvStore;
import app.splash.overlay.SplashOverlayConfig;
import app.stats.report.SdkManager;

public class UsageQuota {

    /**
     * Stays -1 until showQuotaWarning first loads it; -1 marks it as not yet loaded, so the lookup
     * runs once per instance.
     */
    public int level;
    public int usedAmount;

    /**
     * Stays null until loadPrefs runs.
     */
    public SharedPreferences prefs;

    public UsageQuota() {
        prefs = null;
        level = -1;
        usedAmount = 0;
    }

    public void loadPrefs(String prefsName) {
        prefs = PayManager.getPayManager().getApplication().getApplicationContext().getSharedPreferences(prefsName, 0);
        String usageKey = StringDecoder.decode(new byte[]{}, 75);
        // Restores the running total before the month check, so a stale total from an earlier
        // month gets zeroed right away.
        usedAmount = prefs.getInt(usageKey, 0);
        resetIfNewMonth();
    }

    public int getSavedCount() {
        return prefs.getInt(StringDecryptor.decode(new byte[]{}, 132), 0);
    }

    /**
     * Returns true only when a dialog was shown and the payment should stop; false means it may
     * proceed or no check applies.
     */
    public boolean showQuotaWarning(int paidRetries) {
        String line = ConfigStore.readConfigValue(StringDecryptor.decode(new byte[]{}, 116));
        // The check runs only if the config value is present and differs from the compared string,
        // or if the overlay config is enabled.
        if (line != null && !line.equalsIgnoreCase(StringDecryptor.decode(new byte[]{}, 190))
                || SplashOverlayConfig.getConfig().isEnabled()) {
            try {
                UsageEvent event = AdRegistry.usageEvent;
                // The event's total, when present, replaces the local count so the caps see the
                // shared figure; any failure keeps the local value.
                if (event != null) {
                    usedAmount = event.getTotal();
                }
            } catch (Throwable ignored) {
            }

            if (level == -1) {
                String key;
                String defaultVal;
                // Whether a second stored string is empty picks which key and default supply the
                // level.
                if (TextUtils.isEmpty(MmkvStore.getString(StringDecryptor.decode(new byte[]{}, 95), ""))) {
                    key = StringDecoder.decode(new byte[]{}, 183);
                    defaultVal = StringDecoder.decode(new byte[]{}, 122);
                } else {
                    key = StringDecoder.decode(new byte[]{}, 139);
                    defaultVal = StringDecoder.decode(new byte[]{}, 218);
                }
                // A non-numeric stored value makes parseInt throw NumberFormatException out of
                // this method, leaving level at -1.
                level = Integer.parseInt(MmkvStore.getString(key, defaultVal));
            }

            String msg = StringDecoder.decode(new byte[]{}, 161)
                    + usedAmount
                    + StringDecoder.decode(new byte[]{}, 25)
                    + level
                    + StringDecoder.decode(new byte[]{}, 136)
                    + (usedAmount + paidRetries);
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 152), msg);

            // The allowed amount depends on the stored level.
            if (level < 0) {
                // Levels below 8, including any negative parsed value, always block with a fixed
                // message.
                msg = StringDecoder.decode(new byte[]{}, 211);
            } else if (level < 8) {
                msg = StringDecryptor.decode(new byte[]{}, 104);
            } else if (level < 16) {
                // Levels 8 to 15 pass when one payment is at most 5000 and the monthly total stays
                // at or under 20000.
                if (paidRetries <= 5000 && usedAmount + paidRetries <= 20000) {
                    return false;
                }
                // The remaining allowance is clamped at zero. For example, used 15000 and pending
                // 6000 gives 21000, which is over the cap, so max is 5000 and the text shows 5000
                // / 100.0 = 50 in the decoded format.
                int max = 20000 - usedAmount;
                if (max < 0) {
                    max = 0;
                }

                DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 98));
                String amountText = df.format(max / 100.0f);
                msg = StringDecoder.decode(new byte[]{}, 153)
                        + amountText
                        + StringDecryptor.decode(new byte[]{}, 106);
            } else {
                // Level 18 and above never blocks; 16 and 17 allow 10000 per payment and 40000 per
                // month.
                if (level >= 18 || paidRetries <= 10000 && usedAmount + paidRetries <= 40000) {
                    return false;
                }
                int max = 40000 - usedAmount;
                if (max < 0) {
                    max = 0;
                }

                DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 124));
                String amountText = df.format(max / 100.0f);
                msg = StringDecryptor.decode(new byte[]{}, 253)
                        + amountText
                        + StringDecryptor.decode(new byte[]{}, 36);
            }

            showMessageDialog(msg);
            return true;
        }
        return false;
    }

    public int getUsage() {
        return usedAmount;
    }

    /**
     * Only a pay code of 0 is counted; any other code leaves the total and the timestamp
     * untouched.
     */
    public void recordUsage(PayConfig payConfig) {
        resetIfNewMonth();

        if (payConfig.getPayCode() == 0) {
            int retries = payConfig.getPayRetries();
            addUsage(retries);

            SharedPreferences.Editor editor = prefs.edit();
            long now = System.currentTimeMillis();
            String key = StringDecoder.decode(new byte[]{}, 165);
            // Stores the time of this payment as a long.
            editor.putLong(key, now).apply();

            try {
                UsageEvent event = AdRegistry.usageEvent;
                if (event != null) {
                    int retries2 = payConfig.getPayRetries();
                    event.addAmount(retries2);

                    // After pushing the amount into the shared event, the local total is resynced
                    // to the event's total.
                    usedAmount = AdRegistry.usageEvent.getTotal();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Updates two stored ints, the running total and a separate count from getSavedCount, both
     * increased by the same amount. The count is not cleared by the monthly reset shown here.
     */
    public void addUsage(int retries) {
        usedAmount += retries;

        SharedPreferences.Editor editor = prefs.edit();
        int val = getUsage();
        editor.putInt(StringDecryptor.decode(new byte[]{}, 140), val).apply();

        editor = prefs.edit();
        val = getSavedCount() + retries;
        editor.putInt(StringDecoder.decode(new byte[]{}, 229), val).apply();
    }

    public final void showMessageDialog(String msg) {
        // Posted to the main thread because the Dialog and its views must be built there,
        // whichever thread calls this.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(SdkManager.getSharedInstance().getActiveContext(), R.style.ywv);
                dialog.setCancelable(true);
                // The dialog closes with Back or the OK button, but not by a tap outside it.
                dialog.setCanceledOnTouchOutside(false);

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    if (attrs != null) {
                        // -2 is WRAP_CONTENT, and gravity 17 is Gravity.CENTER.
                        attrs.height = -2;
                        attrs.width = -2;
                        attrs.gravity = 17;
                    }
                    window.setAttributes(attrs);
                }

                LinearLayout layout = (LinearLayout) LayoutInflater.from(SdkManager.getSharedInstance().getActiveContext())
                        .inflate(R.layout.g_9, null);
                TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
                TextView tvOk = (TextView) layout.findViewById(R.id.tv_OK);

                int width = DeviceUtil.getScreenSize(SdkManager.getSharedInstance().getActiveContext()).getFirst();
                // The content is four fifths of the screen width, for example 864 px on a 1080 px
                // wide screen.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 4 / 5, -2);

                dialog.setContentView(layout, lp);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                tvContent.setText(msg);
                dialog.show();
            }
        });
    }

    // Clears the stored usage when the month differs from the last recorded one.
    public void resetIfNewMonth() {
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        // Field 2 is Calendar.MONTH; only month numbers are compared below.
        int thisMonth = calendar.get(2);

        String dateKey = StringDecoder.decode(new byte[]{}, 101);
        // When no timestamp is stored, it defaults to now, so the months match and nothing resets.
        long lastResetMs = prefs.getLong(dateKey, now);
        calendar.setTimeInMillis(lastResetMs);
        int lastMonth = calendar.get(2);

        if (thisMonth != lastMonth) {
            SharedPreferences.Editor editor = prefs.edit();
            // Zeroes a stored int and the in-memory total.
            editor.putInt(StringDecoder.decode(new byte[]{}, 190), 0).apply();
            usedAmount = 0;
        }
    }
}
