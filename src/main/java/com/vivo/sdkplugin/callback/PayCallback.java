/*
 * Builds a payment request from the parameters of command 50203 and hands it to UnionSdkManager
 * through notifyPayInfo. doExec calls buildPayInfo and forwards the result unchanged. buildPayInfo
 * reads a state parameter first. Only when that state matches an expected value does it read the
 * other parameters by their decoded keys and fill a VivoPayInfo.Builder with them.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PayCallback extends Callback {

    public PayCallback() {
        super(50203);
    }

    @Override
    public void doExec(Context context, boolean active) {
        // This runs whether or not active is set. When buildPayInfo returns null, that null is
        // still passed to notifyPayInfo.
        VivoPayInfo payInfo = buildPayInfo();
        UnionSdkManager.getInstance().notifyPayInfo(payInfo);
    }

    private VivoPayInfo buildPayInfo() {
        // The state parameter gates the whole build. TextUtils.equals treats two nulls as equal,
        // so any other mismatch returns null before any other parameter is read.
        String state = getParam(StringDecryptor.decode(new byte[]{}, 80));
        String value = StringDecryptor.decode(new byte[]{}, 58) + state;
        LOG.d(StringDecoder.decode(new byte[]{}, 169), value);
        if (!TextUtils.equals(state, StringDecryptor.decode(new byte[]{}, 26))) {
            return null;
        }

        // Each builder field takes the value getParam returns for its decoded key, with no check,
        // so an absent parameter reaches the builder as whatever getParam gives.
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        value = getParam(StringDecoder.decode(new byte[]{}, 105));
        builder.setAppId(value);

        value = getParam(StringDecryptor.decode(new byte[]{}, 231));
        builder.setCpOrderNo(value);

        value = getParam(StringDecoder.decode(new byte[]{}, 126));
        builder.setProductName(value);

        value = getParam(StringDecoder.decode(new byte[]{}, 56));
        builder.setProductDesc(value);

        value = getParam(StringDecoder.decode(new byte[]{}, 105));
        builder.setOrderAmount(value);

        value = getParam(StringDecoder.decode(new byte[]{}, 138));
        builder.setVivoSignature(value);

        value = getParam(StringDecryptor.decode(new byte[]{}, 53));
        builder.setExtUid(value);

        value = getParam(StringDecoder.decode(new byte[]{}, 105));
        builder.setNotifyUrl(value);

        value = getParam(StringDecryptor.decode(new byte[]{}, 43));
        builder.setExpireTime(value);
        // This extra parameter is a fixed key and value from decoded constants, not a command
        // parameter. The next call adds a second extra parameter whose value does come from the
        // command.
        builder.appendExtParams(StringDecryptor.decode(new byte[]{}, 68), StringDecryptor.decode(new byte[]{}, 194));

        value = getParam(StringDecoder.decode(new byte[]{}, 249));
        builder.appendExtParams(StringDecryptor.decode(new byte[]{}, 220), value);

        value = getParam(StringDecryptor.decode(new byte[]{}, 129));
        builder.setExtInfo(value);
        // Fields that were never set are left to the builder's own defaults.
        return builder.build();
    }
}
