/*
 * Registers for connectivity changes and, on each one, refreshes NetworkStatus before notifying a
 * NetworkChangeCallback. registerNetworkListener picks the platform mechanism by API level. It
 * refuses a second registration on the same instance and reports failure through its boolean
 * result instead of throwing.
 */
package com.vivo.httpdns.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.NetworkStatus;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NetworkChangeListener {

    public Context context;

    private static final String tag = null;

    private BroadcastReceiver receiver;

    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkChangeListener(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a listener was newly registered; returns false for a repeat call or
     * when setup throws.
     */
    public boolean registerNetworkListener(final NetworkChangeCallback callback) {
        // API 23+ uses a NetworkCallback, older versions a connectivity broadcast
        if (Build.VERSION.SDK_INT >= 23) {
            // Each instance holds at most one callback, so a second call returns false without
            // registering again.
            if (networkCallback != null) {
                return false;
            }
            try {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        NetworkStatus.updateNetworkType(context);
                        callback.onNetworkChanged();
                    }

                    @Override
                    public void onLost(Network network) {
                        NetworkStatus.updateNetworkType(context);
                        callback.onNetworkChanged();
                    }
                };
                // Refreshes the status once up front so it is current before the first change
                // event arrives.
                NetworkStatus.updateNetworkType(context);
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 110));
                // API 24 and later follow only the default network; API 23 uses a request built
                // with the builder's default settings instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                } else {
                    connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                }
            } catch (Throwable e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 63), e);
                }
                // On failure the status is set to the other-network state so readers still have a
                // value; the broadcast path below does not do this.
                NetworkStatus.markOtherNetwork();
                return false;
            }
        } else {
            if (receiver != null) {
                return false;
            }
            try {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Uses the context delivered with the broadcast rather than the stored
                        // field.
                        NetworkStatus.updateNetworkType(context);
                        callback.onNetworkChanged();
                    }
                };
                NetworkStatus.updateNetworkType(context);
                context.registerReceiver(receiver, new IntentFilter(StringDecoder.decode(new byte[]{}, 102)));
            } catch (Throwable e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 81), StringDecryptor.decryptString(new byte[]{}, 188), e);
                }
                return false;
            }
        }
        return true;
    }

}
