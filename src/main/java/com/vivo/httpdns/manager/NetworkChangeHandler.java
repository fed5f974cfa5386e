package com.vivo.httpdns.manager;

import com.vivo.httpdns.network.NetworkChangeCallback;
import com.vivo.httpdns.util.NetworkStatus;

/**
 * Keeps the network name, which the cache keys carry, up to date when the network changes.
 */
public class NetworkChangeHandler implements NetworkChangeCallback {

    private final HttpDnsResolver.InitTask task;

    public NetworkChangeHandler(HttpDnsResolver.InitTask task) {
        this.task = task;
    }

    @Override
    public void onNetworkChanged() {
        NetworkStatus.updateNetworkName(task.ctx, false);
    }
}
