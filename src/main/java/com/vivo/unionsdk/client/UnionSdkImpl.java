/*
 * Implements the SDK client entry points on top of BaseSdkClient, mostly by passing calls to
 * LoginManager, VivoPayManager, MissOrderManager and ReportHelper. initSdk must run first: it
 * stores the context, app id and start time that exit, jumpTo and the order calls read later, but
 * when isOtherProcess is set it returns before storing them. The missed-order calls need
 * registerOrderResultEventHandler to create the order manager first; until then queryOrderResult
 * throws and reportOrderComplete does nothing. Real-name lookup goes through DataRequest with an
 * inline parser that builds a RealNameInfo, and several other calls answer their callbacks at once
 * with fixed values.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.auth.LoginManager;
import com.vivo.unionsdk.net.WebCookieHelper;
import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.pay.VivoPayManager;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class UnionSdkImpl extends BaseSdkClient
{
  /**
   * Application context saved by initSdk; it stays null until then, and also stays null when
   * isOtherProcess is set.
   */
  private Context context;
  /**
   * Created only by registerOrderResultEventHandler; while it is null, queryOrderResult throws and
   * reportOrderComplete returns early.
   */
  private MissOrderManager orderHandler;
  /**
   * Passed to the order manager with every order query and report.
   */
  private String appId;
  /**
   * Wall-clock millis recorded in initSdk; it stays zero if initSdk returned early for another
   * process.
   */
  private long initTime;

  /**
   * Shows a confirmation dialog; a null activity or a null callback makes the call do nothing,
   * with no dialog and no callback.
   */
  public void exit(Activity activity, VivoExitCallback callback) {
    if (activity == null) {
      return;
    }
    if (callback == null) {
      return;
    }
    AlertDialog.Builder exitDialog = new AlertDialog.Builder(activity).setTitle(StringDecoder.decode(new byte[] {}, 99));

    // Cancel closes the dialog and only notifies the callback; nothing is reported.
    exitDialog.setNegativeButton(StringDecoder.decode(new byte[] {}, 15), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
        callback.onExitCancel();
      }
    });
    // Confirm notifies the callback, logs the pay manager out, then reports the exit time and play
    // time, e.g. init at 1,000 ms and exit at 61,000 ms gives a play time of 60000.
    exitDialog.setPositiveButton(StringDecoder.decode(new byte[] {}, 195), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
        callback.onExitConfirm();
        VivoPayManager.getInstance().logout();
        // time played since initSdk, reported together with the exit time
        long playTime = System.currentTimeMillis() - UnionSdkImpl.this.initTime;
        HashMap<String, String> params = new HashMap<>();
        long exitTimeStamp = System.currentTimeMillis();
        params.put(StringDecryptor.decrypt(new byte[] {}, 16), String.valueOf(exitTimeStamp));
        params.put(StringDecoder.decode(new byte[] {}, 66), StringDecryptor.decrypt(new byte[] {}, 60));
        params.put(StringDecoder.decode(new byte[] {}, 137), String.valueOf(playTime));

        ReportHelper.reportWithPackage(params, UnionSdkImpl
          .this.context, 1, UnionSdkImpl.this.context
          .getPackageName(), null);
      }
    }).setCancelable(false);
    AlertDialog dialog = exitDialog.create();
    // With setCancelable(false) above, neither the back key nor a touch outside closes the dialog,
    // so it closes only through one of its two buttons.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Login runs on a worker thread; LoginWorker receives this client and the activity.
   */
  public void login(Activity activity) {
    ThreadUtils.runOnWorkerThread(new LoginWorker(this, activity));
  }

  public CallParams getUserInfo(String accountId)
  {
    return LoginManager.getInstance().getUserInfo();
  }

  /**
   * After the base initialization, a client with isOtherProcess set only logs and returns, so
   * login setup, context, app id and start time stay unset in that process.
   */
  public void initSdk(final Context context, String appId, Map<String, String> extra, SdkInitCallback sdkInitCallback, InitCallback initCallback)
  {
    super.initSdk(context, appId, extra, sdkInitCallback, initCallback);

    if (this.isOtherProcess) {
      LOG.d(StringDecoder.decode(new byte[] {}, 40), StringDecryptor.decrypt(new byte[] {}, 208));

      return;
    }

    LoginManager.getInstance().init(context, this.configInfo);
    this.context = context;
    this.appId = appId;
    SdkInfoManager.getInstance().init(this.context);

    // Read later by exit to compute play time, and sent in the init report below.
    this.initTime = System.currentTimeMillis();

    HashMap<String, String> map = new HashMap<>();
    map.put(StringDecryptor.decrypt(new byte[] {}, 215), String.valueOf(this.initTime));
    map.put(StringDecryptor.decrypt(new byte[] {}, 208), StringDecryptor.decrypt(new byte[] {}, 53));
    map.put(StringDecryptor.decrypt(new byte[] {}, 245), StringDecoder.decode(new byte[] {}, 182));

    // Same report call as the exit confirmation: type 1 with the host package name.
    ReportHelper.reportWithPackage(map, this.context, 1, this.context
      .getPackageName(), null);
  }

  public void registerAccountCallback(Activity activity, VivoAccountCallback callback)
  {
    LoginManager.getInstance().registerCallback(activity, callback);
  }

  public void payV2(Activity activity, VivoPayInfo rechargeInfo, VivoPayCallback callback)
  {
    VivoPayManager.getInstance().pay(activity, rechargeInfo, callback);
  }

  public void payNowV2(Activity activity, VivoPayInfo rechargeInfo, VivoPayCallback callback, int channel)
  {
    VivoPayManager.getInstance().payWithChannel(activity, rechargeInfo, callback, channel);
  }

  @Deprecated
  public void fillRealNameInfo(Activity activity, FillRealNameCallback realNameCallback)
  {
  }

  /**
   * Builds request params from the plugin id and fallback name plus the account's general params,
   * then loads asynchronously; the callback gets either one success call with the age or one
   * failure call.
   */
  public void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
    HashMap<String, String> params = new HashMap<>();

    CallParams pluginParams = WebCookieHelper.parsePluginInfo(ResourceLookup.pluginName);
    String pluginId = pluginParams.getId();
    params.put(StringDecryptor.decrypt(new byte[] {}, 250), pluginId);
    String pluginName = pluginParams.getFallbackName();
    params.put(StringDecoder.decode(new byte[] {}, 114), pluginName);
    UrlHelpers.appendAccountGeneralParams(activity, params);

    DataRequest.request(StringDecoder.decode(new byte[] {}, 86), params, new DataLoadListener()
    {
      public void onDataLoadSucceeded(DataResult result) {
        // The cast relies on parseData below, which returns only RealNameInfo.
        UnionSdkImpl.RealNameInfo ageInfo = (UnionSdkImpl.RealNameInfo)result;
        int age = ageInfo.getAge();

        // A parsed response still counts as failed unless isSuccess accepts its status code and
        // age.
        if (ageInfo.isSuccess())
          callback.onGetRealNameInfoSucc(true, age);
        else
          callback.onGetRealNameInfoFailed();
      }

      public void onDataLoadFailed(DataLoadError error)
      {
        callback.onGetRealNameInfoFailed();
      }
    }
    , new DataParser()
    {
      // Returning true skips the library's own result-code check; the status code is read in
      // parseData instead and judged by isSuccess.
      public boolean ignorResultCodeCheck() {
        return true;
      }

      // Both values are read as ints from the response object and stored unchanged.
      public DataResult parseData(JSONObject data) {
        UnionSdkImpl.RealNameInfo result = new UnionSdkImpl.RealNameInfo();
        int statusCode = JsonParser.getInt(data, StringDecryptor.decrypt(new byte[] {}, 177));
        result.setStatusCode(statusCode);
        int age = JsonParser.getInt(data, StringDecoder.decode(new byte[] {}, 251));
        result.setAge(age);

        return result;
      }
    });
  }

  public void requestCommunityInfo(VivoCommunityCallback callback)
  {
    // Answers at once with failure and empty strings; no request is made.
    callback.onCommunityResult(false, "", "");
  }

  public void queryVibrateStatus(VibrateStatusCallback callback)
  {
    // Reports the fixed status 3 on the caller's thread.
    callback.onReceivedVibrateStatus(3);
  }

  public void jumpTo(VivoConstants.JumpType jumpType)
  {
    // Ignores the jump type and shows a short toast using the context from initSdk.
    Toast.makeText(this.context, StringDecoder.decode(new byte[] {}, 211), 0).show();
  }

  public void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback)
  {
    // Rejects every recharge at once with code -11 and no extra data.
    callback.onVivoPayResult(-11, null);
  }

  /**
   * A null handler throws; any other handler is told at once onSecretaryEnable(false, 4).
   */
  public void registerSecretaryHandler(Context context, SecretaryHandler handler)
  {
    if (handler == null) {
      throw new RuntimeException(StringDecryptor.decrypt(new byte[] {}, 126));
    }

    handler.onSecretaryEnable(false, 4);
  }

  /**
   * Must come after registerOrderResultEventHandler; the query is posted to the UI thread, and the
   * event report below is sent whatever the query's outcome.
   */
  public void queryOrderResult(final String transNo)
  {
    if (this.orderHandler == null) {
      throw new RuntimeException(StringDecryptor.decrypt(new byte[] {}, 81));
    }

    ThreadUtils.runOnUiThread(new SafetyTask()
    {
      public void doTask() {
        UnionSdkImpl.this.orderHandler.reportPayResult(transNo, UnionSdkImpl.this.appId);
      }
    });
    ReportHelper.reportEvent(this.context, StringDecoder.decode(new byte[] {}, 57), new String[0]);
  }

  /**
   * Throws if initSdk stored no context in the main process; a client with isOtherProcess set
   * returns without creating an order manager. Calling it again replaces the earlier manager.
   */
  public void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler)
  {
    if (this.context == null && !this.isOtherProcess) {
      throw new RuntimeException(StringDecryptor.decrypt(new byte[] {}, 101));
    }

    if (this.isOtherProcess) {
      return;
    }
    this.orderHandler = new MissOrderManager(this.context, handler);
    // Registering an order handler also turns on sandbox mode in the pay manager.
    VivoPayManager.getInstance().setSandboxMode(true);
  }

  /**
   * Does nothing until an order manager exists; otherwise the orders go to the manager on the UI
   * thread and an event listing them is sent.
   */
  public void reportOrderComplete(final List<String> transNos, boolean isPay)
  {
    if (this.orderHandler == null) {
      return;
    }
    ThreadUtils.runOnUiThread(new SafetyTask()
    {
      public void doTask() {
        UnionSdkImpl.this.orderHandler.reportOrders(transNos, UnionSdkImpl.this.appId);
      }
    });
    // join the order numbers with a separator for the report
    StringBuilder sb = new StringBuilder();
    // For a list of three numbers this appends the separator twice, between the first and second
    // and between the second and third, with none after the last.
    for (int i = 0; i < transNos.size(); i++) {
      sb.append(transNos.get(i));
      if (i < transNos.size() - 1) {
        sb.append(StringDecoder.decode(new byte[] {}, 181));
      }
    }

    // Chooses which of two values the event carries, depending on whether the manager knows any of
    // these numbers.
    boolean containsOrder = this.orderHandler.containsAnyTransNo(transNos);
    // An empty list yields an empty string, so no event is sent, although the empty list is still
    // handed to the manager.
    if (!TextUtils.isEmpty(sb.toString()))
    {
      ReportHelper.reportEvent(this.context, StringDecryptor.decrypt(new byte[] {}, 148), containsOrder ? StringDecryptor.decrypt(new byte[] {}, 55) : StringDecoder.decode(new byte[] {}, 26), sb
        .toString());
    }
  }

  /**
   * Result type for the real-name request; the private constructor leaves creation to the
   * enclosing class's parser.
   */
  public static class RealNameInfo extends DataResult
  {
    public int age;
    /**
     * Status code copied from the response and checked by isSuccess.
     */
    public int statusCode;

    private RealNameInfo()
    {
    }

    public void setAge(int age)
    {
      this.age = age;
    }

    public int getAge() {
      return this.age;
    }

    // valid only for HTTP-like status 200 and a known age
    public boolean isSuccess()
    {
      // Example: status 200 with age 18 succeeds, while status 200 with age -1, or status 500 with
      // any age, fails.
      return (this.statusCode == 200) && (this.age != -1);
    }

    public void setStatusCode(int statusCode)
    {
      this.statusCode = statusCode;
    }
  }
}
