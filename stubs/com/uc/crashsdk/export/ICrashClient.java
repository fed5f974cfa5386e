// Stand-in for the crash SDK's client interface (shipped inside com.umeng.umsdk:apm with native code that does
// not run here): the crash SDK calls its client with these.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    String onGetCallbackInfo(String callbackType, boolean b);

    void onAddCrashStats(String count, int sessionId, int sessionState);

    void onCrashRestarting(boolean b);

    void onLogGenerated(File file, String custom);

    File onBeforeUploadLog(File file);

    void onClientProcessLogGenerated(String processName, File file, String logType);
}
