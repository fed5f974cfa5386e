package com.vivo.unionsdk.client;

import com.vivo.unionsdk.auth.SyncCallback;
import com.vivo.unionsdk.utils.ThreadUtils;

/** Once the cookies are restored, opens the login page on the main thread. */
public class LoginAction implements SyncCallback {
    public final LoginWorker worker;

    public LoginAction(LoginWorker worker) {
        this.worker = worker;
    }

    @Override
    public void done() {
        ThreadUtils.runOnUiThread(new LoginTask(this));
    }
}
