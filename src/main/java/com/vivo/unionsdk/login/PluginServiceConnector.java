/*
 * Binds the host app to a remote plugin service over AIDL, registers callbacks with it, and relays
 * login, payment and command results to the SDK manager. connect starts with an optional activity
 * launch and a delayed bind, and connectWithRetry repeats launch-and-bind until the bind succeeds
 * or three attempts fail, then reports status 3. When the connection arrives, the
 * ServiceConnection picks a registration style from clientVersion. It then either reports
 * readiness or, after an earlier disconnect, replays a reconnect command, the saved login state
 * and any pending command. Callback stubs run on binder threads and post their work to a
 * main-looper handler.
 */
package com.vivo.unionsdk.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginServiceConnector extends LoginStrategy{
    /**
     * Null until the first connection and again after a disconnect, so callers of getRemoteService
     * must check it.
     */
    private ExecuteServiceAIDL remoteService;
    /**
     * Bind attempts in the current retry cycle; reset to 0 when a bind succeeds or after the third
     * failure.
     */
    private int retryCount;
    /**
     * Stops connectWithRetry from relaunching the activity on every retry; it stays false if the
     * launch threw, so the next attempt tries again.
     */
    private boolean activityLaunched = false;
    private int clientVersion = 0;
    /**
     * Set true by onServiceDisconnected and false at the end of each successful
     * onServiceConnected, so it marks whether the next connection is a reconnect.
     */
    private boolean registered = false;
    /**
     * Only the latest command is kept, because each sendCommand overwrites it; it is flushed only
     * on the reconnect path of onServiceConnected.
     */
    private BaseCommand pendingCommand = null;
    private Handler mainHandler;

    private ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // onServiceConnected is called after bindService reports success, so this replaces any
            // stale proxy with the new binder.
            remoteService = ExecuteServiceAIDL.Stub.asInterface(service);
            try{
                // Below 600, the older callback-based registration is used, which matches
                // isVeryLegacyVersion. From 600 up, a command client is registered, plus a fresh
                // Binder the service can use to see this process die.
                if (clientVersion < 600) {
                    remoteService.registerCallBack(context.getPackageName(), accountCallBack, payCallBack, 
                            context.getResources().getConfiguration().orientation, singlePayCallBack);
                } else {
                    remoteService.registerClient(clientStub, context.getPackageName(), clientKey, clientType,
                            4771);
                    remoteService.registerProcessDeath(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e){
                // On a failed registration it retries and returns early, so neither the status
                // callback nor the registered reset runs; registered keeps its previous value.
                LOG.e(StringDecoder.decode(new byte[]{}, 200), StringDecryptor.decode(new byte[]{}, 225) + activityLaunched + StringDecoder.decode(new byte[]{}, 104) + retryCount);
                connectWithRetry();
                e.printStackTrace();
                return;
            }
            LOG.i(StringDecryptor.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 100) + registered);
            // A first connection only reports status 0. After a disconnect, it instead tells the
            // server it reconnected, then restores the saved login state.
            if(!registered){
                resultCallback.onStatusChanged(0);
            } else{
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());
                CallParams exe = SdkInfoManager.getInstance().getInfoByPackage(context.getPackageName());
                if(null != exe){
                    LOG.d(StringDecoder.decode(new byte[]{}, 210), (StringDecryptor.decode(new byte[]{}, 41))+ exe.getSummary());
                    RestoreLoginStateCommand cmd = new RestoreLoginStateCommand();
                    cmd.setCommandPrams(exe);
                    // The parent params are attached only for valid params whose source key
                    // resolves, so the restore can carry both levels.
                    if (exe.isValid()) {
                        CallParams parentParams = SdkInfoManager.getInstance().getInfoByKey(exe.getSourceKey());
                        if (parentParams != null) {
                            LOG.d(StringDecoder.decode(new byte[]{}, 145), (StringDecryptor.decode(new byte[]{}, 78)) + parentParams.getSummary());
                            cmd.addParentParam(parentParams);
                        }
                    }
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), cmd);
                }
                // Sent after the restore command so the server sees the restored login before the
                // queued request.
                if (pendingCommand != null) {
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), pendingCommand);
                    pendingCommand = null;
                }
            }
            // Cleared so that only a later disconnect switches the next connection back to the
            // reconnect path.
            registered = false;
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LOG.i(StringDecryptor.decode(new byte[]{}, 23), StringDecoder.decode(new byte[]{}, 192) + name);
            remoteService = null;
            // Marks the next onServiceConnected as a reconnect, which triggers state restore
            // instead of the first-connect status.
            registered = true;
            UnionSdkManager.getInstance().checkPendingPayOrders();
        }
    };

    private IClient clientStub = new IClient.Stub(){
        @Override
        public void doCommandCallback(int cmdId, String json){
            // Command replies from the server enter the command client here, on a binder thread.
            CommandClient.getInstance().onReceiveServerCommand(cmdId, json, true);
        }
    };

    private IAccountCallBack accountCallBack = new IAccountCallBack.Stub() {
        @Override
        public void loginResult(String openId, String authToken, String extInfo) {
            LOG.i(StringDecoder.decode(new byte[]{}, 33), StringDecryptor.decode(new byte[]{}, 253));
            // Built on the binder thread, then handed to the main thread. There it is first stored
            // under the package name, and only then is the login listener notified, so the stored
            // info is ready before onAccountLogin runs.
            final CallParams params = new CallParams();
            params.setOpenId(openId);
            params.setAuthToken(authToken);
            params.setExt(extInfo);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkInfoManager.getInstance().register(context.getPackageName(), params, null);
                    UnionSdkManager.getInstance().onAccountLogin(params);
                }
            });
        }

        @Override
        public void loginCancel() {
            LOG.i(StringDecryptor.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 98));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UnionSdkManager.getInstance().onLoginCancel(StringDecoder.decode(new byte[]{}, 140));
                }
            });
        }

        @Override
        public void updateCancel() {
            LOG.i(StringDecoder.decode(new byte[]{}, 154), StringDecryptor.decode(new byte[]{}, 200));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UnionSdkManager.getInstance().onLoginCancel(StringDecryptor.decode(new byte[]{}, 66));
                }
            });
        }
    };

    private IPayAndRechargeCallBack payCallBack = new IPayAndRechargeCallBack.Stub() {
        @Override
        public void payResult(final String transNo, final boolean success, final String resultMsg, String respCode, String callbackInfo) {
            LOG.i(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 80) + transNo + StringDecryptor.decode(new byte[]{}, 171) + resultMsg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                    
                    // Success reports the order as-is. A failure whose message equals one specific
                    // string goes through the flag variant. Any other failure passes its message
                    // on.
                    if (success) {
                        UnionSdkManager.getInstance().onOrderResult(orderResultInfo, false);
                    } else {
                        if (StringDecryptor.decode(new byte[]{}, 121).equals(resultMsg)) {
                            UnionSdkManager.getInstance().onOrderResultFlag(orderResultInfo, false, false);
                        } else {
                            UnionSdkManager.getInstance().onOrderResultWithMessage(orderResultInfo, resultMsg, false);
                        }
                    }
                }
            });
        }

        @Override
        public void rechargeResult(String resultNo, final boolean success, final String resultMsg, String respCode, String callbackInfo) {
            LOG.i(StringDecryptor.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 80) + resultMsg);
            // Recharges carry no transaction number to the listener, so every branch passes a null
            // order info.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        UnionSdkManager.getInstance().onOrderResult(null, false);
                    } else {
                        if (StringDecryptor.decode(new byte[]{}, 220).equals(resultMsg)) {
                            UnionSdkManager.getInstance().onOrderResultFlag(null, false, false);
                        } else {
                            UnionSdkManager.getInstance().onOrderResultWithMessage(null, resultMsg, false);
                        }
                    }
                }
            });
        }
    };

    private ISinglePayCallBack singlePayCallBack = new ISinglePayCallBack.Stub() {
        @Override
        public void payResult(final String transNo, final boolean success, final String resultMsg, String respCode, String callbackInfo) {
            LOG.i(StringDecoder.decode(new byte[]{}, 153), StringDecryptor.decode(new byte[]{}, 21) + transNo + StringDecryptor.decode(new byte[]{}, 203) + resultMsg);
            // Same three-way split as the pay callback, on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();

                    if (success) {
                        UnionSdkManager.getInstance().onOrderResult(orderResultInfo, false);
                    } else {
                        if (StringDecryptor.decode(new byte[]{}, 168).equals(resultMsg)) {
                            UnionSdkManager.getInstance().onOrderResultFlag(orderResultInfo, false, false);
                        } else {
                            UnionSdkManager.getInstance().onOrderResultWithMessage(orderResultInfo, resultMsg, false);
                        }
                    }
                }
            });
        }
    };

    public PluginServiceConnector(Context ctx, String packageName, int historyVersionCode, int clientVersion, ResultCallback callback){
        super(ctx, packageName, historyVersionCode, callback);
        this.clientVersion = clientVersion;
        // Every callback posts to this handler, so the SDK manager is only ever called on the main
        // thread.
        this.mainHandler = new Handler(ctx.getMainLooper());
    }

    private boolean bindRemoteService(){
        // The component is set explicitly, and BIND_AUTO_CREATE starts the service if it is not
        // running. The return value only says whether binding was accepted; the connection itself
        // arrives later in serviceConnection.
        Intent intent = new Intent(StringDecryptor.decode(new byte[]{}, 249));
        intent.setPackage(StringDecoder.decode(new byte[]{}, 2));
        intent.setComponent(new ComponentName(StringDecryptor.decode(new byte[]{}, 247), StringDecryptor.decode(new byte[]{}, 56)));
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void launchActivity(){
        try{
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecryptor.decode(new byte[]{}, 60), StringDecryptor.decode(new byte[]{}, 86)));
            // Required because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Set only after startActivity returns; any exception skips it and is logged.
            activityLaunched = true;
        }catch(Exception e){
            LOG.e(StringDecryptor.decode(new byte[]{}, 127), StringDecryptor.decode(new byte[]{}, 113));
        }
    }

    // Launches the plugin activity if needed and binds, giving up after three failed attempts.
    private void connectWithRetry(){
        if(!activityLaunched){
            launchActivity();
        }
        // Example starting from 0 with every bind failing: the counter goes 1, 2, 3 through
        // recursion, then it is reset to 0 and status 3 is reported once.
        retryCount++;
        if(bindRemoteService()){
            activityLaunched = false;
            retryCount = 0;
        } else{
            if(retryCount < 3){
                connectWithRetry();
            } else{
                activityLaunched = false;
                retryCount = 0;
                if(resultCallback != null){
                    resultCallback.onStatusChanged(3);
                }
            }
        }
    }

    public boolean isLegacyVersion(){
        // Older than isVeryLegacyVersion's threshold; a version from 600 to 619 counts as legacy
        // but not as very legacy.
        return clientVersion < 620;
    }

    public boolean isVeryLegacyVersion(){
        return clientVersion < 600;
    }

    @Override
    public void connect(){
        LOG.init(LOG.LopPrefix.SDKTOAPK);
        // On devices where the check fails, the activity is launched first. The bind then waits
        // 100 ms so that launch can get going.
        if (!Helpers.isVivoMobile()) {
            launchActivity();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean result = tryBindRemoteService(PluginServiceConnector.this);
                LOG.i(StringDecryptor.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 30)+clientVersion+StringDecryptor.decode(new byte[]{}, 188)+result);
                // The first delayed bind does not increase retryCount, so a failure here can still
                // lead to three more attempts.
                if(!result && retryCount<3){
                    connectWithRetry();
                }
            }
        }, 100);
    }

    public int getClientVersion(){
        return clientVersion;
    }

    public ExecuteServiceAIDL getRemoteService(){
        return remoteService;
    }

    public void sendCommand(final BaseCommand cmd) {
        LOG.i(StringDecryptor.decode(new byte[]{}, 174), StringDecryptor.decode(new byte[]{}, 142)+cmd);
        // Stored before reconnecting. It is delivered only if the resulting connection follows a
        // disconnect.
        pendingCommand = cmd;
        connectWithRetry();
    }

    public void registerClient(int type){
        try{
            // clientType is updated even if the call below fails. With no live service, the null
            // proxy throws and the exception is only logged.
            clientType = type;
            remoteService.registerClient(clientStub, context.getPackageName(), clientKey, clientType, 4771);
        } catch(Exception e){
            LOG.e(StringDecoder.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 233)+e);
        }
    }

    public static boolean tryBindRemoteService(PluginServiceConnector conn) {
        // Static entry points give callers outside the class access to the private bind and retry
        // logic.
        return conn.bindRemoteService();
    }

    public static void reconnect(PluginServiceConnector conn) {
        conn.connectWithRetry();
    }
}
