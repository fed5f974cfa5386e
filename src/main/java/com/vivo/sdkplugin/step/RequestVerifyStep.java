/*
 * Verifies the launcher's credentials remotely by putting the token, app id, app key and signature
 * into an AccountRequest. UnionSdkManager sends that request along with the host package name. The
 * result arrives later in the CommandCallback: 0 lets the context continue, -500 sends the user to
 * the client activity, and any other code goes to the launcher's own callback.
 */
package com.vivo.sdkplugin.step;

import android.app.Activity;

import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.sdkplugin.callback.CommandCallback;
import com.vivo.sdkplugin.request.AccountRequest;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RequestVerifyStep implements Step {
    @Override
    public void run(Step.Context2 context) {
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 242), StringDecryptor.decryptString(new byte[]{}, 207));
        PluginLauncher launcher = (PluginLauncher) context;

        // Needs a non-null activity, since a null one throws NullPointerException before any
        // request is built.
        final String packageName = launcher.getActivity().getPackageName();

        AccountRequest request = new AccountRequest();
        HashMap<String, String> params = new HashMap<>();
        String access_token = launcher.getToken();
        // Values are put in as returned, and this step does no checks of its own on them.
        params.put(StringDecryptor.decryptString(new byte[]{}, 192), access_token);
        String appid = launcher.getAppId();
        params.put(StringDecryptor.decryptString(new byte[]{}, 99), appid);
        String appKey = launcher.getAppKey();
        params.put(StringDecoder.decode(new byte[]{}, 23), appKey);
        String signature = launcher.getSignature();
        params.put(StringDecoder.decode(new byte[]{}, 158), signature);

        request.setParams(params);

        UnionSdkManager.getInstance().sendCommand(request, new CommandCallback() {
            @Override
            public void onResult(int errorCode) {
                // launcher is captured by the anonymous callback, so it must stay effectively
                // final.
                if (errorCode == 0) {
                    launcher.notifySuccess();
                } else if (errorCode == -500) {
                    // 校验未通过时跳转到客户端处理
                    Activity activity = launcher.getActivity();
                    // This map shadows the outer request params and holds only the jump arguments,
                    // built the same way as in ClientJumpStep.
                    HashMap<String, String> params = new HashMap<>();
                    params.put(StringDecoder.decode(new byte[]{}, 160), String.valueOf(1002));
                    params.put(StringDecoder.decode(new byte[]{}, 173), StringDecryptor.decryptString(new byte[]{}, 100));

                    JumpUtils.jumpToClientActivity(activity, UrlHelpers.appendParams(StringDecryptor.decryptString(new byte[]{}, 51), params), activity.getPackageName(), params);
                } else {
                    // Every code other than 0 and -500 ends up here.
                    launcher.getCallback().verifyFailed(errorCode);
                }
            }


        }, packageName);
    }
}
