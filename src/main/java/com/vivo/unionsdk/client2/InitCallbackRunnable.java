/*
 * Takes the client manager from the outer connect callback and has the manager's connector start
 * the manager's client. It passes the callback's context and package name, the manager's config
 * params, the wrapper and the info's init callback.
 */
package com.vivo.unionsdk.client2;

/** On the main thread, starts the loaded client's init and the queued calls. */
public class InitCallbackRunnable implements Runnable {
    private final ClientConnectCallback outer;
    private final InitCallbackWrapper wrapper;

    public InitCallbackRunnable(ClientConnectCallback outer, InitCallbackWrapper wrapper) {
        this.outer = outer;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        SdkClientManager manager = outer.outer;
        SdkClientManager.getConnector(manager).start(SdkClientManager.getSdkClient(manager), outer.context,
                outer.packageName, SdkClientManager.getConfigParams(manager), wrapper, outer.info.getInitCallback());
    }
}
