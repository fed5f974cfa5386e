/*
 * Hands each non-null callback passed to register to the VivoAccountManager singleton as a
 * listener; a null callback is dropped without error.
 */
package app.service.impl;

import com.razerdp.annotations.modules.ServiceImpl;

import app.account.vivo.VivoAccountManager;
import app.service.ServiceCallback;
import app.version.listener.callback.ResultCallback;

@ServiceImpl
public class ListenerServiceImpl implements ServiceCallback {
    @Override
    public void register(ResultCallback callback) {
        if (callback == null) return;
        VivoAccountManager.getInstance().addListener(callback);
    }
}
