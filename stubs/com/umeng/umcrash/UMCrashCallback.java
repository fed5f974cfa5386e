// Stand-in for Umeng's crash callback (com.umeng.umsdk:apm needs its native crash library): the app's extra crash info.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
