/*
 * Stand-in for the vivo game service app, which is not available: the service the union SDK binds
 * over ExecuteServiceAIDL. It logs the account in with one made from the request, answers every
 * pay as not paid (only test code may switch it to paid), refuses every CP token, confirms exit,
 * knows no real-name record, and keeps the paid orders whose delivery the game has not confirmed.
 */
package com.vivo.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.unionsdk.cmd.CommandClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameService extends Service {
    /** The version code the service app is installed with. */
    public static final int VERSION_CODE = 6000;
    private static final String TAG = "GameService";
    private static final Set<String> COMMANDS = new HashSet<>(Arrays.asList(
            "jump", "getRealNameInfo", "queryOrder", "missOrderHandler", "completeOrder", "account"));
    /** The SDK's command number for the result of a command it asked about. */
    private static final int COMMAND_RESULT = 50202;

    private static boolean paid;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, JSONObject> undelivered = new LinkedHashMap<>();
    private IClient client;
    private String clientKey;
    private int orderCount;

    /** Test code only: makes the cashier take the money. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final ExecuteServiceAIDL.Stub binder = new ExecuteServiceAIDL.Stub() {
        @Override
        public void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
                                     int orientation, ISinglePayCallBack singlePayCallBack) {
            Log.w(TAG, packageName + " uses the pre-600 callbacks, which this service app does not answer");
        }

        @Override
        public void registerClient(IClient newClient, String packageName, String key, int clientType, int sdkVersion) {
            client = newClient;
            clientKey = key;
            Log.i(TAG, "client " + packageName + " type " + clientType + " sdk " + sdkVersion);
        }

        @Override
        public void registerProcessDeath(IBinder token, String packageName) {
            Log.i(TAG, "watching " + packageName);
        }

        @Override
        public void doCommand(String commandKey, String json, String packageName, int sdkVersion) {
            Log.i(TAG, "command " + commandKey + " " + json + " from " + packageName);
            try {
                handle(commandKey, new JSONObject(json), packageName);
            } catch (Exception e) {
                Log.e(TAG, "bad command " + commandKey, e);
            }
        }

        @Override
        public boolean checkApkAbility(String packageName, String ability, String extra) {
            return COMMANDS.contains(ability);
        }
    };

    private void handle(String commandKey, JSONObject params, String packageName) throws Exception {
        switch (commandKey) {
            case "jump":
                jump(params.optInt("jumpType"), params, packageName);
                break;
            case "getRealNameInfo":
                answer(CommandClient.REAL_NAME_RESULT, new JSONObject().put("realName", false).put("age", 0));
                break;
            case "queryOrder":
            case "missOrderHandler":
                answer(CommandClient.MISS_ORDERS, new JSONObject().put("orders", new JSONArray(undelivered.values()).toString()));
                break;
            case "account":
                // the CP's token cannot be checked against an account server here, so it is refused
                answer(COMMAND_RESULT, new JSONObject().put("command", commandKey).put("result", -1));
                break;
            case "completeOrder":
                String transNos = params.optString("transNos");
                Iterator<String> it = undelivered.keySet().iterator();
                while (it.hasNext()) {
                    if (transNos.contains(it.next())) {
                        it.remove();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void jump(int jumpType, JSONObject params, String packageName) throws Exception {
        switch (jumpType) {
            case 2:
                String openId = hex(packageName + ":" + clientKey).substring(0, 16);
                answer(CommandClient.LOGIN_RESULT, new JSONObject().put("openId", openId)
                        .put("authToken", UUID.randomUUID().toString()).put("userName", "player_" + openId.substring(0, 6)));
                break;
            case 25:
                answer(CommandClient.PAY_STATE, new JSONObject().put("pause", false).put("cancel", false).put("state", 0));
                break;
            case 3:
            case 13:
            case 27:
            case 39:
            case 40:
            case 45:
                pay(params);
                break;
            case 31:
                answer(CommandClient.EXIT_RESULT, new JSONObject().put("confirm", true));
                break;
            case 49:
                answer(CommandClient.SIGN_PAY_RESULT, new JSONObject().put("code", -1).put("message", "not signed")
                        .put("cpAgreementNo", params.optString("cpAgreementNo")));
                break;
            default:
                Log.i(TAG, "no page " + jumpType);
                break;
        }
    }

    private void pay(JSONObject params) throws Exception {
        String cpOrderNumber = params.optString("cpOrderNumber");
        String transNo = params.has("transNo") ? params.getString("transNo")
                : hex(cpOrderNumber + ":" + (++orderCount)).substring(0, 20);
        JSONObject order = new JSONObject().put("cpOrderNumber", cpOrderNumber).put("transNo", transNo)
                .put("productPrice", params.optString("orderAmount")).put("pushBySdk", params.optString("pushBySdk"));
        if (paid) {
            undelivered.put(transNo, order);
        }
        answer(CommandClient.PAY_RESULT, new JSONObject(order.toString()).put("code", paid ? 0 : -1));
    }

    private void answer(final int commandId, final JSONObject params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    Log.w(TAG, "no client for command " + commandId);
                    return;
                }
                try {
                    client.doCommandCallback(commandId, params.toString());
                } catch (RemoteException e) {
                    Log.e(TAG, "client gone", e);
                }
            }
        });
    }

    private static String hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
