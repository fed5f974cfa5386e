/*
 * Sends ad statistics and configuration events by two routes. scheduleReport and reportEvent first
 * check a JSON switch read from ConfigStore and do nothing unless it equals 1; reportConfig has no
 * such check. scheduleReport copies fields of an ad model into a map after a one-second delay and
 * hands the map to the base-util StatsReporter. The other two methods build or receive a map and
 * pass it to the EventTracker registered in AdRegistry, on a new background thread. pendingCount
 * is static state shared across calls: it is added to the next scheduled report and reset after
 * that report is sent.
 */
package app.core.module.report.stats;

import android.text.TextUtils;

import com.ads.mediation.adapter.MediationAdapter;
import com.config.ConfigStore;
import com.vivo.ad.model.b;
import com.vivo.ad.model.w;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.core.sdk.base.service.AdRegistry;
import app.core.sdk.base.service.api.EventTracker;
import app.util3.LogUtil;
import app.util3.UiThread;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter
{
    public static HashMap<String, String> extras = new HashMap<>();

    /**
     * Added to the next scheduled report only when it is nonzero, then set back to 0 once the
     * report call returns without throwing.
     */
    public static int pendingCount = 0;


    /**
     * The switch is checked at call time, but the map is built only when the delayed task runs. So
     * the values reflect the ad model's state one second later.
     */
    public static void scheduleReport(final b adModel)
    {
        if (!isReportEnabled())
        {
            return;
        }

        UiThread.postDelayed3(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put(StringDecryptor.decryptString(new byte[]{}, 232), adModel.L());
                    data.put(StringDecoder.decode(new byte[]{}, 226), "" + adModel.n());
                    data.put(StringDecryptor.decryptString(new byte[]{}, 146), "" + adModel.l());
                    data.put(StringDecryptor.decryptString(new byte[]{}, 96), adModel.e0() ? StringDecoder.decode(new byte[]{}, 57) : StringDecryptor.decryptString(new byte[]{}, 104));
                    // The optional fields sit in their own try block. A malformed JSON string from
                    // info.u(), or any other failure here, only drops those entries, and the
                    // report is still sent.
                    try
                    {
                        if (adModel.J() != null)
                        {
                            w info = adModel.J();
                            JSONObject obj = new JSONObject(info.u());
                            data.put(StringDecoder.decode(new byte[]{}, 182), obj.optString(StringDecryptor.decryptString(new byte[]{}, 243)));
                        }
                        if (adModel.g() != null)
                        {
                            data.put(StringDecryptor.decryptString(new byte[]{}, 6), adModel.g().e());
                        }
                        if (adModel.f() != null)
                        {
                            data.put(StringDecryptor.decryptString(new byte[]{}, 120), adModel.f().toString());
                        }
                    }
                    catch (Exception ig)
                    {
                    }

                    // A zero count adds no entry, so this key appears only when the count is
                    // nonzero.
                    if (pendingCount != 0)
                    {
                        data.put(StringDecoder.decode(new byte[]{}, 117), "" + pendingCount);
                    }

                    app.core.sdk.base.util.StatsReporter.report(SdkManager.getSharedInstance().getActiveContext(), StringDecoder.decode(new byte[]{}, 198), data);
                    // The reset comes after report(). If report throws, the count is kept for the
                    // next call and only a debug line is logged.
                    pendingCount = 0;
                } catch (Exception ex)
                {
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 218));
                }
            }

        }, 1000L);
    }

    /**
     * Does not consult isReportEnabled. It always starts a thread and logs both flags, and the
     * thread sends only if AdRegistry.ConfigAnalytics is non-null when it runs. The two
     * MediationAdapter rates are read on that thread, not at call time.
     */
    public static void reportConfig(final boolean needUseCache, final boolean request)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (AdRegistry.ConfigAnalytics != null)
                {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put(StringDecryptor.decryptString(new byte[]{}, 125), needUseCache ? StringDecoder.decode(new byte[]{}, 131) : StringDecryptor.decryptString(new byte[]{}, 246));
                    data.put(StringDecoder.decode(new byte[]{}, 215), request ? StringDecoder.decode(new byte[]{}, 166) : StringDecryptor.decryptString(new byte[]{}, 98));
                    data.put(StringDecryptor.decryptString(new byte[]{}, 40), "" + MediationAdapter.x5_rate);
                    data.put(StringDecryptor.decryptString(new byte[]{}, 182), "" + MediationAdapter.x6_rate);

                    AdRegistry.ConfigAnalytics.trackEvent(SdkManager.getSharedInstance().getApplication(), StringDecoder.decode(new byte[]{}, 186), data);
                }
            }
        });
        // 启动线程
        thread.start();
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 37) + needUseCache + StringDecryptor.decryptString(new byte[]{}, 241) + request);
    }

    /**
     * The caller's map is passed as is to trackEvent on a background thread, and it is also
     * printed on the calling thread. Changes the caller makes after this call may therefore show
     * up in what is sent.
     */
    public static void reportEvent(final HashMap data)
    {
        if (!isReportEnabled())
        {
            return;
        }
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The field is read once into a local, so the null check and the call use the same
                // tracker even if the registry field is replaced meanwhile.
                EventTracker tracker = AdRegistry.ConfigAnalytics;
                if (tracker != null)
                {
                    tracker.trackEvent(SdkManager.getSharedInstance().getApplication(), StringDecryptor.decryptString(new byte[]{}, 195), data);
                }
            }
        });
        // 启动线程
        thread.start();
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 218), StringDecryptor.decryptString(new byte[]{}, 15) + data.toString());
    }

    // 配置中的开关值为1时才上报
    private static boolean isReportEnabled()
    {
        String config = ConfigStore.readConfig(StringDecoder.decode(new byte[]{}, 69));
        if (!TextUtils.isEmpty(config))
        {
            try
            {
                JSONObject configObj = new JSONObject(config);
                if (configObj.has(StringDecryptor.decryptString(new byte[]{}, 129)))
                {
                    int flag = configObj.getInt(StringDecoder.decode(new byte[]{}, 252));
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 52), StringDecryptor.decryptString(new byte[]{}, 197) + flag);
                    return flag == 1;
                }
            }
            catch (JSONException e)
            {
                // Malformed JSON, or a flag that is not an integer, ends up here and falls through
                // to the final return false.
                e.printStackTrace();
            }
        }
        else
        {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 59), StringDecryptor.decryptString(new byte[]{}, 78));
        }
        return false;
    }
}
