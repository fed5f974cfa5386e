/*
 * Shows server-configured notice dialogs one at a time, each chosen by a rule that limits how
 * often it appears. parseNotices turns the JSON response, once per instance, into ConfigValues
 * entries in the notices map and a list of ids sorted from highest to lowest. Each call to
 * processResponse takes the first pending id, removes that notice from the queue, and checks its
 * stored display record. It then either shows it one second later through showNotice or moves
 * straight on to the next id. The dialog's button exits the app or calls processResponse again, so
 * the queue, the loaded flag and the dialog are shared state across calls.
 */
package app.config.values;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.stats.report.SdkManager;
import app.splash.overlay.SplashOverlayConfig;
import app.util3.LogUtil;
import app.util3.PrefsStore;
import app.util3.MainThreadRunner;
import app.util3.UiThread;
import app.sdk.core.common.services.AdRegistry;
import app.dispatch.service.AnalyticsService;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {
    public static String logTag;
    /**
     * Shared instance created lazily by getInstance, with no locking, so the queue state persists
     * between responses.
     */
    public static NoticeManager instance;
    /**
     * Set after the first parse attempt, whether it succeeded or not, so later calls reuse the
     * same notices and pendingIds.
     */
    public boolean loaded;
    public TextView tipView;
    public TextView titleView;
    public Button confirmButton;
    public ConfigValues currentNotice;

    public HashMap<String, ConfigValues> notices = new HashMap<String, ConfigValues>();
    public List<Integer> idList = new ArrayList<>();
    public Object[] rawIds;
    /**
     * Ids still to process, highest first; processResponse drops index 0 on each pass.
     */
    public Integer[] pendingIds;
    public Dialog dialog;

    static {
        byte[] _k = new byte[] {

        };
        // Every stored preference and log line below uses this value as its file name or tag.
        logTag = StringDecoder.decode(_k, 229);
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }

        return instance;
    }


    /**
     * Entry point and also the step that moves on to the next notice. Any open dialog is dismissed
     * first, so only one notice is on screen at a time.
     */
    public void processResponse(final String response) {
        if (dialog != null) {
            dialog.dismiss();
        }

        parseNotices(response);
        // Stops when no notices were parsed, the marker is absent, or every id has been used.
        // Because hasNotices is checked first, pendingIds is only read after a non-empty parse.
        if (!hasNotices(response) || pendingIds.length <= 0) {
            return;
        }

        // Rebuilt from pendingIds so the first element is the highest id not yet handled.
        idList = new ArrayList<Integer>(Arrays.asList(pendingIds));
        final Iterator<Map.Entry<String, ConfigValues>> entries = notices.entrySet().iterator();
        currentNotice = null;

        while (entries.hasNext()) {
            Map.Entry<String, ConfigValues> entry = entries.next();
            // A notice matches when its flags value equals the current id. If several match, the
            // last one in the HashMap's iteration order wins.
            if (entry.getValue().getFlags() == idList.get(0)) {
                currentNotice = entry.getValue();
            }
        }

        LogUtil.logDebug(logTag, StringDecryptor.decryptString(new byte[]{}, 126) + idList);

        // The id is consumed even when no notice matched, so the next call always moves forward.
        idList.remove(0);
        if (currentNotice != null) {
            notices.remove(currentNotice.getLabel());
        }

        pendingIds = toIntegerArray(idList.toArray());
        LogUtil.logDebug(logTag, StringDecryptor.decryptString(new byte[]{}, 68) + pendingIds);

        // An id with no matching notice ends this chain without trying the remaining ids.
        if (null == currentNotice) {
            return;
        }

        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, 39) + currentNotice.getLabel() + StringDecryptor.decryptString(new byte[]{}, 8) + currentNotice.getIndex());

        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because PrefsStore and the dialog work below touch
                // UI-bound state. An index outside 1001 to 1003 falls through every case, shows
                // nothing, and ends the chain.
                switch (currentNotice.getIndex()) {
                    // shown only once, remembered by a stored flag
                    case 1001:
                        if (!PrefsStore.loadBoolean(logTag, StringDecoder.decode(new byte[]{}, 130) + currentNotice.getLabel(), false)) {
                            PrefsStore.saveBoolean(logTag, StringDecoder.decode(new byte[]{}, 74) + currentNotice.getLabel(), true);
                            // The notice is shown one second later. currentNotice is read when the
                            // delayed task runs, not when it is posted.
                            UiThread.postDelayed3(new Runnable() {
                                @Override
                                public void run() {
                                    showNotice(currentNotice, response);
                                }
                            }, 1000);
                        } else {
                            // Already shown before, so this notice is skipped. parseNotices
                            // returns at once on the repeat call, and only the next pending id is
                            // handled.
                            processResponse(response);
                        }

                        break;
                    // shown at most once per day of the year
                    case 1002:
                        int lastShowDate = PrefsStore.loadInt(logTag, StringDecoder.decode(new byte[]{}, 170) + currentNotice.getLabel(), -1);
                        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        // Compares only the day of the year. For example, a stored 45 blocks every
                        // later call on day 45 and lets the notice show again on day 46. The
                        // stored day is overwritten before showing.
                        if (lastShowDate == -1 || lastShowDate != today) {
                            PrefsStore.saveInt(logTag, StringDecoder.decode(new byte[]{}, 229) + currentNotice.getLabel(), today);
                            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, 130) + PrefsStore.loadInt(logTag, StringDecryptor.decryptString(new byte[] {}, 208), 0));

                            UiThread.postDelayed3(new Runnable() {
                                @Override
                                public void run() {
                                    showNotice(currentNotice, response);
                                }
                            }, 1000);
                        } else {
                            processResponse(response);
                        }

                        break;
                    // shown until the stored count reaches the notice's limit
                    case 1003:
                        int showTimes = PrefsStore.loadInt(logTag, StringDecryptor.decryptString(new byte[] {}, 22) + currentNotice.getLabel(), 0);

                        // The level is the limit, read only for index 1003 entries. With a level
                        // of 3, stored counts 0, 1 and 2 show the notice and are raised to 1, 2
                        // and 3. A count of 3 skips it, and a level left at its default never
                        // shows it.
                        if (showTimes < currentNotice.getLevel()) {
                            PrefsStore.saveInt(logTag, StringDecoder.decode(new byte[]{}, 36) + currentNotice.getLabel(), (showTimes + 1));
                            LogUtil.logDebug(logTag, StringDecryptor.decryptString(new byte[] {}, 231) + PrefsStore.loadInt(logTag, StringDecoder.decode(new byte[] {}, 134) + currentNotice.getLabel(), 0));
                            UiThread.postDelayed3(new Runnable() {
                                @Override
                                public void run() {
                                    showNotice(currentNotice, response);
                                }
                            }, 1000);
                        } else {
                            processResponse(response);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Casts every element to Integer, so a non-Integer element throws ClassCastException. An empty
     * input gives an empty array.
     */
    public Integer[] toIntegerArray(Object[] rawIds) {
        int count = rawIds.length;
        Integer[] integers = new Integer[count];
        for (int i = 0; i < count; ++i) {
            integers[i] = (Integer)rawIds[i];
        }

        return integers;
    }

    /**
     * Ends the app process: on API 21 and above it removes every app task, then finishes the
     * resumed activity if it is still running, and finally calls System.exit(0), so nothing after
     * this call runs.
     */
    public final void exitApp() {
        Activity activity = SdkManager.getSharedInstance().getResumedActivity();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(StringDecryptor.decryptString(new byte[]{}, 138));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasklist = activityManager.getAppTasks();
            if (tasklist != null) {
                for (ActivityManager.AppTask appTask : tasklist) {
                    LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, 34) + appTask.getTaskInfo());

                    appTask.finishAndRemoveTask();
                }
            }
        }

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

        System.exit(0);
    }

    /**
     * Builds and shows the notice dialog over the resumed activity. If there is no such activity,
     * or it is finishing or destroyed, nothing is shown and the queue stops until processResponse
     * is called again.
     */
    public void showNotice(final ConfigValues configValues, final String mData) {
        final Activity resumedActivity = SdkManager.getSharedInstance().getResumedActivity();

        // isDestroyed exists only from API 17, which is why the version is checked before it.
        if (resumedActivity != null && Build.VERSION.SDK_INT >= 17 && resumedActivity != null) {
            if (!resumedActivity.isFinishing() && !resumedActivity.isDestroyed()) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put(StringDecoder.decode(new byte[]{}, 89), configValues.getLabel());
                maps.put(StringDecoder.decode(new byte[]{}, 152), StringDecryptor.decryptString(new byte[]{}, 168));
                // The display is reported with the notice's label before the dialog is built.
                reportEvent(resumedActivity, maps);

                SplashOverlayConfig.getOverlay().attach(resumedActivity);
                dialog = new Dialog(resumedActivity, R.style.d__);
                // The dialog can't be dismissed by back or an outside touch, so its button is the
                // only way out.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                View view = null;
                // The overlay style picks which of two layouts is inflated. Both must contain the
                // same three ids and an ll_container LinearLayout inside a RelativeLayout root.
                if (SplashOverlayConfig.getOverlay().getStyle() == 0) {
                    view = resumedActivity.getLayoutInflater().inflate(R.layout.bue, null, false);
                } else {
                    view = resumedActivity.getLayoutInflater().inflate(R.layout.hh_, null, false);
                }

                RelativeLayout rlView = (RelativeLayout) view;
                tipView = rlView.findViewById(R.id.login_notice_tip);
                titleView = rlView.findViewById(R.id.login_notice_title);
                confirmButton = rlView.findViewById(R.id.login_notice_confirm);

                // The tip body shows the url field and can be scrolled for long text.
                tipView.setText(configValues.getUrl());
                titleView.setText(configValues.getTitle());
                tipView.setMovementMethod(ScrollingMovementMethod.getInstance());

                // The total field decides the button: 1 shows an exit label, 2 a continue label,
                // and any other value keeps the layout's default text.
                if (configValues.getTotal() == 1) {
                    confirmButton.setText(R.string.k55);
                } else if (configValues.getTotal() == 2) {
                    confirmButton.setText(R.string.ymb);
                }

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (configValues.getTotal() == 1) {
                            exitApp();
                        } else if (configValues.getTotal() == 2) {
                            // Shows the next queued notice. processResponse dismisses this dialog
                            // first, and cancel then runs on the already dismissed dialog.
                            processResponse(mData);
                        }

                        dialog.cancel();
                    }
                });

                dialog.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout linearLayout = (LinearLayout) rlView.findViewById(R.id.ll_container);
                // Re-centres the content container inside the full-screen dialog root with
                // wrap-content height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                linearLayout.setLayoutParams(params);

                dialog.show();
            }
        }
    }

    /**
     * True only for non-empty, valid JSON whose text contains the marker and after at least one
     * notice has been parsed. Invalid JSON is logged and gives false.
     */
    public boolean hasNotices(String localData) {
        if (TextUtils.isEmpty(localData)) {
            LogUtil.debugTraced(logTag, StringDecoder.decode(new byte[]{}, 107));
            return false;
        }

        try {
            JSONObject json = new JSONObject(localData);
            if (json.toString().contains(StringDecryptor.decryptString(new byte[]{}, 239))) {

                return !notices.isEmpty();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs once per instance because of the loaded guard. A response without the marker, or an
     * empty one, still sets loaded.
     */
    public final void parseNotices(final String mData) {
        if (loaded) {
            return;
        }

        if (!TextUtils.isEmpty(mData)) {
            try {
                JSONObject json = new JSONObject(mData);
                if (json.toString().contains(StringDecoder.decode(new byte[] {49, 94, 57, 80, 62, 112, 31, 107, 2, 97, 4}, 93))) {
                    JSONObject object = json.optJSONObject(StringDecoder.decode(new byte[] {}, 185));
                    JSONArray array = object.optJSONArray(StringDecoder.decode(new byte[] {}, 64));

                    LogUtil.logDebug(logTag, StringDecryptor.decryptString(new byte[] {}, 111) + array.length());
                    // Each array element becomes one ConfigValues with a default for every missing
                    // field. Numeric fields go through Integer.parseInt, and the
                    // NumberFormatException it can throw is not handled by the JSONException
                    // catch.
                    for (int i = 0; i < array.length(); i++) {
                        ConfigValues mConfigValue = new ConfigValues();
                        object = array.optJSONObject(i);

                        mConfigValue.setLabel(object.optString(StringDecoder.decode(new byte[] {}, 162), StringDecryptor.decryptString(new byte[] {}, 174)));
                        mConfigValue.setUrl(object.optString(StringDecoder.decode(new byte[] {}, 113), ""));
                        mConfigValue.setTitle(object.optString(StringDecryptor.decryptString(new byte[] {}, 89), StringDecryptor.decryptString(new byte[] {}, 154)));
                        mConfigValue.setFlags(Integer.parseInt(object.optString(StringDecryptor.decryptString(new byte[] {}, 251), StringDecryptor.decryptString(new byte[] {}, 114))));

                        int index = Integer.parseInt(object.optString(StringDecryptor.decryptString(new byte[] {}, 62), StringDecoder.decode(new byte[] {}, 159)));
                        mConfigValue.setIndex(index);

                        if (index == 1003) {
                            mConfigValue.setLevel(Integer.parseInt(object.optString(StringDecryptor.decryptString(new byte[] {}, 151), StringDecoder.decode(new byte[] {}, 211))));
                        }

                        mConfigValue.setTotal(Integer.parseInt(object.optString(StringDecryptor.decryptString(new byte[] {}, 121), StringDecoder.decode(new byte[] {}, 55))));
                        // The map key is read from the element with its own default, so elements
                        // sharing a key replace earlier ones while their ids stay in idList.
                        notices.put(object.optString(StringDecryptor.decryptString(new byte[] {}, 46), StringDecoder.decode(new byte[] {}, 85)), mConfigValue);
                        idList.add(Integer.parseInt(object.optString(StringDecryptor.decryptString(new byte[] {}, 116), StringDecoder.decode(new byte[] {}, 87))));
                    }

                    rawIds = idList.toArray();
                    this.pendingIds = toIntegerArray(rawIds);

                    LogUtil.logDebug(logTag, StringDecryptor.decryptString(new byte[] {}, 168) + rawIds.length + StringDecryptor.decryptString(new byte[] {}, 243) + this.pendingIds.length);
                    // sort the ids in descending order
                    for (int i = 0; i < pendingIds.length; i++) {
                        for (int j = i + 1; j < pendingIds.length; j++) {
                            if (pendingIds[i] < pendingIds[j]) {
                                int temp = pendingIds[i];
                                pendingIds[i] = pendingIds[j];
                                pendingIds[j] = temp;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        loaded = true;
    }

    /**
     * Sends a single named analytics event with the given parameters, or does nothing when no
     * analytics service is registered.
     */
    public static void reportEvent(Context context, HashMap<String, String> maps) {
        AnalyticsService analyticsService = AdRegistry.ConfigAnalytics;
        if (analyticsService != null) {
            byte[] _k = new byte[] {

            };
            analyticsService.trackEvent(context, StringDecryptor.decryptString(_k, 153), maps);
        }
    }
}
