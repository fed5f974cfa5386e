/*
 * Checks the launcher's inputs in a fixed order, and only the first missing one sets errorMsg. If
 * nothing is missing, the step calls notifySuccess on the context. Otherwise it logs the message
 * with a prefix and reports failure code 100 through AuthManager, without notifying the context.
 */
package com.vivo.sdkplugin.step;

import android.text.TextUtils;

import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 参数检测，在本步骤中检测参数，如无异常则通知框架继续下一步骤。
 */
public class ParamValidateStep implements Step {
    @Override
    public void run(Step.Context2 context) {
        LOG.d(
                StringDecoder.decode(new byte[]{}, 85), StringDecryptor.decryptString(new byte[]{}, 234)
        );

        PluginLauncher launcher = (PluginLauncher) context;
        // Empty means no check has failed yet, and each branch below replaces it with a message.
        String errorMsg = "";
        // Order matters here. If both the token and the appId are empty, only the token's message
        // is kept, because the else-if chain stops at the first hit.
        if (TextUtils.isEmpty(launcher.getToken())) {
            errorMsg = StringDecryptor.decryptString(new byte[]{}, 63);
        } else if (launcher.getActivity() == null) {
            errorMsg = StringDecryptor.decryptString(new byte[]{}, 63);
        } else if (launcher.getCallback() == null) {
            errorMsg = StringDecryptor.decryptString(new byte[]{}, 37);
        } else if (TextUtils.isEmpty(launcher.getAppId())) {
            errorMsg = StringDecoder.decode(new byte[]{}, 226);
        } else if (TextUtils.isEmpty(launcher.getAppKey())) {
            errorMsg = StringDecryptor.decryptString(new byte[]{}, 158);
        } else if (TextUtils.isEmpty(launcher.getSignature())) {
            errorMsg = StringDecryptor.decryptString(new byte[]{}, 22);
        }

        // An empty errorMsg is taken as success.
        if (TextUtils.isEmpty(errorMsg)) {
            LOG.i(
                    StringDecryptor.decryptString(new byte[]{}, 7), StringDecryptor.decryptString(new byte[]{}, 242)
            );
            context.notifySuccess();
        } else {
            errorMsg = StringDecryptor.decryptString(new byte[]{}, 140) + errorMsg;
            LOG.i(
                    StringDecoder.decode(new byte[]{}, 67), errorMsg
            );
            // Failure is reported through AuthManager, not through the context or the launcher's
            // callback.
            AuthManager.getInstance().notifyFailed(100);
        }

    }
}
