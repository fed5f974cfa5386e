/*
 * Two startup guards for the SDK. One launches a ConfigChecker on a worker thread when self-check
 * is enabled in UnionSdkManager and the Helpers dynamic-environment test reports false. The other
 * confirms that two client interfaces still carry their expected canonical names.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import guard.core.guard.cipher.cipher.StringCipher;
import guard.core.guard.cipher.cipher.TextCipher;

public class DynamicEnvChecker {

    public static void startWorkerIfDynamic(Context context) {
        final boolean isSelfCheck = UnionSdkManager.getInstance().isSelfCheck();

        // Both conditions must hold: with self-check off, or when isDynamicEnv returns true, no
        // checker is queued.
        if (isSelfCheck && !Helpers.isDynamicEnv()) {
            LOG.i(TextCipher.decode(new byte[]{}, 7),
                    StringCipher.decode(new byte[]{}, 217) + Helpers.isDynamicEnv());
            ConfigChecker selfCheck = new ConfigChecker(context);
            ThreadUtils.runOnWorkerThread(selfCheck);
        }

    }

    public static void verifyClientInterfaces() {
        String sdkCanonicalName = ISdkClient.class.getCanonicalName();
        boolean sdkEquals = TextUtils.equals(StringCipher.decode(new byte[]{}, 211), sdkCanonicalName);

        String policyCanonicalName = IClientPolicy.class.getCanonicalName();
        boolean policyEquals = TextUtils.equals(StringCipher.decode(new byte[]{}, 82), policyCanonicalName);
        // Either mismatch fails hard with an unchecked exception, so the caller stops instead of
        // continuing with interfaces under unexpected names.
        if (!sdkEquals || !policyEquals) {
            throw new RuntimeException(TextCipher.decode(new byte[]{}, 65));
        }
    }
}
