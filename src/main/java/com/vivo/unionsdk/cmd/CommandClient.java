package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.callback.PayCallback;
import com.vivo.sdkplugin.callback.ResultCallback;
import com.vivo.unionsdk.login.LoginStrategy;
import com.vivo.unionsdk.login.PluginServiceConnector;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * The SDK's end of the command channel to the service app: sends commands over the connection
 * the login strategy holds and runs the commands the service app sends back.
 */
public final class CommandClient {
    /** Version of the command protocol this SDK speaks. */
    public static final int SDK_VERSION = 4771;

    /** Commands from the service app, with their parameters. */
    public static final int LOGIN_RESULT = 50001;       // openId, authToken, userName
    public static final int LOGIN_CANCEL = 50002;
    public static final int LOGOUT = 50003;             // code
    public static final int PAY_STATE = 50004;         // pause, cancel, state
    public static final int PAY_RESULT = 50005;        // code, cpOrderNumber, transNo, productPrice, pushBySdk
    public static final int EXIT_RESULT = 50006;       // confirm
    public static final int REAL_NAME_RESULT = 50007;  // realName, age
    public static final int MISS_ORDERS = 50008;       // orders (a JSON array)
    public static final int SIGN_PAY_RESULT = 50009;   // code, message, cpAgreementNo

    private static final CommandClient INSTANCE = new CommandClient();

    private final SparseArray<Callback> callbacks = new SparseArray<>();
    private Context context;
    private LoginStrategy invoker;

    private CommandClient() {
    }

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (callbacks.size() > 0) {
            return;
        }
        register(new PayCallback());
        register(new ResultCallback());
        for (Callback callback : ServerCallbacks.create()) {
            register(callback);
        }
    }

    private void register(Callback callback) {
        callbacks.put(callback.getCommandId(), callback);
    }

    public void onInvokerChanged(LoginStrategy strategy) {
        invoker = strategy;
    }

    private ExecuteServiceAIDL remoteService() {
        if (invoker instanceof PluginServiceConnector) {
            return ((PluginServiceConnector) invoker).getRemoteService();
        }
        return null;
    }

    public void sendCommandToServer(String packageName, BaseCommand command) {
        if (command == null) {
            return;
        }
        ExecuteServiceAIDL remote = remoteService();
        if (remote == null) {
            if (invoker instanceof PluginServiceConnector) {
                // the connection is gone: reconnect, the command goes once it is back
                ((PluginServiceConnector) invoker).sendCommand(command);
            } else {
                LOG.w("CommandClient", "no service connection, dropped " + command);
            }
            return;
        }
        try {
            remote.doCommand(command.getCommandKey(), command.getJsonArg(), packageName, SDK_VERSION);
        } catch (RemoteException e) {
            LOG.e("CommandClient", "send failed " + command, e);
        }
    }

    /** Whether the service app has the named ability. */
    public boolean checkApkAbility(String ability) {
        ExecuteServiceAIDL remote = remoteService();
        if (remote == null || context == null) {
            return false;
        }
        try {
            return remote.checkApkAbility(context.getPackageName(), ability, null);
        } catch (RemoteException e) {
            LOG.e("CommandClient", "ability check failed", e);
            return false;
        }
    }

    public void onReceiveServerCommand(final int commandId, final String json, final boolean active) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                Callback callback = callbacks.get(commandId);
                if (callback == null) {
                    LOG.w("CommandClient", "unknown command " + commandId);
                    return;
                }
                try {
                    callback.setParams(json);
                } catch (Exception e) {
                    LOG.e("CommandClient", "bad parameters for " + commandId, e);
                    return;
                }
                callback.doExec(context, active);
            }
        });
    }
}
