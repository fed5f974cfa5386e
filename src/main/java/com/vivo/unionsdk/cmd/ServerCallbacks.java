/*
 * Handles the commands that the service app sends back. CommandClient.init registers the nine
 * handlers from create() by command id. When a command arrives, CommandClient runs on the UI
 * thread, calls setParams with the command's JSON and then doExec. Each doExec reads the values
 * through getParam, turns the strings into typed values using the fallbacks passed to Helpers, and
 * hands the result to one UnionSdkManager method.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.Helpers;

/**
 * The commands the service app sends back, each handed to the {@link UnionSdkManager} member that handles it.
 */
final class ServerCallbacks {

    private ServerCallbacks() {
    }

    /**
     * Makes one handler for each of the nine command ids. A new command needs its id constant in
     * CommandClient and its class added here, otherwise CommandClient logs it as unknown.
     */
    static Callback[] create() {
        return new Callback[]{new LoginResult(), new LoginCancel(), new Logout(), new PayState(), new PayResult(),
                new ExitResult(), new RealNameResult(), new MissOrders(), new SignPayResult()};
    }

    static final class LoginResult extends Callback {
        LoginResult() {
            super(CommandClient.LOGIN_RESULT);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The service app's openId is used both as the device id and as the open id.
            CallParams params = new CallParams();
            params.setDeviceId(getParam("openId"));
            params.setOpenId(getParam("openId"));
            params.setAuthToken(getParam("authToken"));
            params.setLoginName(getParam("userName"));
            // The account is registered under this app's package before the manager hears about
            // the login, so it is on record by the time onAccountLogin runs.
            SdkInfoManager.getInstance().register(context.getPackageName(), params, null);
            UnionSdkManager.getInstance().onAccountLogin(params);
        }
    }

    static final class LoginCancel extends Callback {
        LoginCancel() {
            super(CommandClient.LOGIN_CANCEL);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The cancel is reported for this app's own package name.
            UnionSdkManager.getInstance().onLoginCancel(context.getPackageName());
        }
    }

    static final class Logout extends Callback {
        Logout() {
            super(CommandClient.LOGOUT);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The code is passed through stringToInt with -1 as its fallback.
            UnionSdkManager.getInstance().onLogout(Helpers.stringToInt(getParam("code"), -1));
        }
    }

    static final class PayState extends Callback {
        PayState() {
            super(CommandClient.PAY_STATE);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The two flags fall back to false and the state falls back to 0.
            UnionSdkManager.getInstance().updateSecretaryState(Helpers.stringToBoolean(getParam("pause"), false),
                    Helpers.stringToBoolean(getParam("cancel"), false), Helpers.stringToInt(getParam("state"), 0));
        }
    }

    static final class PayResult extends Callback {
        PayResult() {
            super(CommandClient.PAY_RESULT);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The result code is converted with -100 as its fallback, while the transaction
            // number, order number and price stay as text.
            OrderResultInfo info = new OrderResultInfo.Builder().transNo(getParam("transNo"))
                    .cpOrderNumber(getParam("cpOrderNumber")).productPrice(getParam("productPrice"))
                    .resultCode(Helpers.stringToInt(getParam("code"), -100)).build();
            // The raw code string goes along with the built info, and pushBySdk falls back to
            // false.
            UnionSdkManager.getInstance().onOrderResultWithMessage(info, getParam("code"),
                    Helpers.stringToBoolean(getParam("pushBySdk"), false));
        }
    }

    static final class ExitResult extends Callback {
        ExitResult() {
            super(CommandClient.EXIT_RESULT);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The fallback is false, so a missing "confirm" is handled as a cancelled exit.
            if (Helpers.stringToBoolean(getParam("confirm"), false)) {
                UnionSdkManager.getInstance().onExitConfirmed(context.getPackageName());
            } else {
                UnionSdkManager.getInstance().onExitCancelled(context.getPackageName());
            }
        }
    }

    static final class RealNameResult extends Callback {
        RealNameResult() {
            super(CommandClient.REAL_NAME_RESULT);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // realName falls back to false and age falls back to -1.
            UnionSdkManager.getInstance().onRealNameResult(Helpers.stringToBoolean(getParam("realName"), false),
                    Helpers.stringToInt(getParam("age"), -1));
        }
    }

    static final class MissOrders extends Callback {
        MissOrders() {
            super(CommandClient.MISS_ORDERS);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // The orders stay as raw JSON array text and are not parsed here.
            UnionSdkManager.getInstance().handleMissOrders(getParam("orders"));
        }
    }

    static final class SignPayResult extends Callback {
        SignPayResult() {
            super(CommandClient.SIGN_PAY_RESULT);
        }

        @Override
        public void doExec(Context context, boolean active) {
            // All three values are passed as the strings received, with no conversion.
            UnionSdkManager.getInstance().handleSignPayCallback(getParam("code"), getParam("message"), getParam("cpAgreementNo"));
        }
    }
}
