// Stand-in for the host's boot hook (no public artifact), which the analytics module calls when it starts:
// it counts and logs the calls.
package com.bootstrap;

import android.util.Log;

public class BootHook {
    public static int initCount;

    public static void onInit() {
        initCount++;
        Log.i("BootHook", "onInit " + initCount);
    }
}
