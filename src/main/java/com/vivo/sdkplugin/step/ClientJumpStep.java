/*
 * Decides whether the client app must take over: when AuthManager reports the ability checked in
 * run, the step calls notifySuccess on its context, and otherwise it opens the client activity
 * instead. The context must be a PluginLauncher, because the jump reads the host activity from it.
 */
package com.vivo.sdkplugin.step;

import android.app.Activity;

import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClientJumpStep implements Step {

    private void jumpToClient(Context2 context) {

        // Throws ClassCastException if the Context2 passed in is not a PluginLauncher.
        PluginLauncher launcher = (PluginLauncher)context;
        Activity activity = launcher.getActivity();
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decryptString(new byte[]{}, 218), String.valueOf(1002));
        params.put(StringDecoder.decode(new byte[]{}, 51), StringDecryptor.decryptString(new byte[]{}, 195));

        // The same params map is both appended to the URL and passed on separately, together with
        // the host activity's package name.
        JumpUtils.jumpToClientActivity(activity,
                UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 46), params),
                activity.getPackageName(), params);
    }

    @Override
    public void run(Context2 context) {
        LOG.d(
                StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 118)
        );
        boolean ret = AuthManager.getInstance().checkAbility(StringDecoder.decode(new byte[]{}, 71));
        if (ret) {
            LOG.d(
                    StringDecoder.decode(new byte[]{}, 99), StringDecryptor.decryptString(new byte[]{}, 239)
            );
            context.notifySuccess();
        } else {
            // 不具备该能力时跳转到客户端
            LOG.d(
                    StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 65)
            );
            // This branch does not call notifySuccess on the context.
            jumpToClient(context);
        }
    }
}
