/*
 * Restarts AdManager, by calling stop then start, the first time a broadcast arrives while
 * NetworkUtil reports a non-zero network type. The handled flag belongs to the receiver instance:
 * once it is set, every later broadcast to that instance is logged and ignored. Broadcasts that
 * arrive while the type is 0 leave the flag unset, so the restart waits for a later one.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

// 网络恢复可用时重新启动 AdManager，只处理一次;
public class NetworkChangeReceiver extends BroadcastReceiver {

    private boolean handled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(StringDecoder.decode(new byte[]{}, 213),
                StringDecryptor.decryptString(new byte[]{}, 103));
        if (handled) {
            LogUtil.w(StringDecryptor.decryptString(new byte[]{}, 242),
                    StringDecoder.decode(new byte[]{}, 224));
            return;
        }

        // The type is read with the context from AdContextManager; the context passed to onReceive
        // is not used.
        int networkType =
                NetworkUtil.getNetworkType(AdContextManager.getInstance().getContext());
        if (networkType != 0) {
            LogUtil.d(StringDecryptor.decryptString(new byte[]{}, 180),
                    StringDecryptor.decryptString(new byte[]{}, 151));
            // Set before the restart, so a broadcast delivered during stop or start is ignored.
            handled = true;
            AdManager.getInstance().stop();
            AdManager.getInstance().start();
        }
    }
}
