/*
 * Handles command 50202. When active is set, it reads two parameters, logs them and parses the
 * second as an integer. It then reports that number, or an error code, through
 * UnionSdkManager.onCommandResult.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ResultCallback extends Callback {

    public ResultCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context context, boolean active) {
        // When active is false, nothing is read or reported.
        if (active) {
            // 默认上报 103，解析异常时上报 104
            int result = 103;
            try {
                String key = getParam(StringDecryptor.decode(new byte[]{}, 182));
                String value = getParam(StringDecoder.decode(new byte[]{}, 160));
                LOG.d(StringDecryptor.decode(new byte[]{}, 140), StringDecryptor.decode(new byte[]{}, 40) + key
                        + StringDecryptor.decode(new byte[]{}, 131) + value);
                // Integer.valueOf throws NumberFormatException for null or non-numeric text. For
                // example, "12" reports 12, while "12a" ends in the catch below.
                result = Integer.valueOf(value);
            } catch (Exception e) {
                result = 104;
                LOG.e(StringDecoder.decode(new byte[]{}, 112), StringDecryptor.decode(new byte[]{}, 115) + e);
            } finally {
                // Because this sits in finally, an active run reports its result whether parsing
                // succeeded or failed.
                UnionSdkManager.getInstance().onCommandResult(result);
            }
        }
    }
}
