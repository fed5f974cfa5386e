package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * The SDK's side for other apps that reach the service through this one. No other app registers
 * through this build, so the app type of every other package is unknown (-1).
 */
public final class CommandServer {
    private static CommandServer instance;

    private CommandServer() {
    }

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer();
        }
        return instance;
    }

    public int getAppType(String packageName) {
        return -1;
    }
}
