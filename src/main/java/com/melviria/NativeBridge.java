/*
 * Keeps one static Listener and forwards load and result events to it, alongside a set of static
 * native entry points whose bodies live outside Java. dispatchLoaded and dispatchResult read the
 * current listener and call it only when one is set, so events before setListener, or after it is
 * passed null, are dropped. Each native method needs a matching native symbol loaded before its
 * first call, or the JVM throws UnsatisfiedLinkError.
 */
package com.melviria;

public final class NativeBridge {
    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private NativeBridge() {
    }

    /**
     * Plain int codes equal to their suffix, 0 through 8; dispatchResult forwards any int and does
     * not check it against these.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;

    /**
     * Callback for the two events this class forwards; both run on whatever thread calls the
     * matching dispatch method.
     */
    public interface Listener {
        void onLoaded();

        void onResult(int code);
    }

    /**
     * Holds at most one listener; each setListener call replaces the previous one, and passing
     * null stops all dispatch.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void dispatchResult(int v) {
        // Copied to a local so the null check and the call use the same reference even if
        // setListener changes the field in between.
        Listener current = listener;
        if (current != null) {
            current.onResult(v);
        }
    }

    public static void dispatchLoaded() {
        Listener current = listener;
        if (current != null) {
            current.onLoaded();
        }
    }

    /**
     * Declared native: arguments and return values cross to native code as typed here, and nothing
     * in Java validates them.
     */
    public static native int cuUEIBhntYfC();

    public static native void slCJAdMrCqyQUY(int index);

    public static native String xfmnHkIOkAngkzi(String source);

    public static native String kvMkjp(String source);

    public static native String JioTzbbKeUhwxN(String source);

    public static native boolean HDrzzpZxGNQ(String input);

    public static native void ZZgxWxZTVjYfUsphF();

    public static native void vCrxYsMimbHeNAS(String safeInput);

    public static native void bFukSg(int index, String safeInput);

    public static native String hyrYElZGolXgzPiqth();

    public static native void OUIYNvciIS();

    public static native void CycVBt(int index);

    public static native void zsCB(String safeInput);

    public static native boolean fyFwEx();

    /**
     * Takes a string and four ints; isSecure is an int rather than a boolean, so any value reaches
     * native code unchanged.
     */
    public static native void rlgGjEPlddqkUILIlGx(String host, int isSecure, int region, int taskId, int retryCount);

    public static native int PRJcUxEIQOEeIG();

    public static native int OYcoQY();

    public static native String EYidADdTvxzJgKUDgf(String inputUrl, int m1, int m2, int m3, int m4, int m5);

    public static native void rXoMtokHsrkKXkFjm(String input);

    public static native void WMSOhKYFmUkrbpFqLr();

    public static native void YFSRxk(int index, int value);

    public static native String uuDJIehgtslR(String safeInput);

    public static native void oIuhsW(String safeInput);

    public static native boolean AgSPkldtwWoPXYALMSD();

    public static native void JjIAOMEJZwN(int index);

    public static native boolean iwwKOeGk(String text);

    public static native String kkbmyIwWuSi(String text);

    public static native void MApSol(String safeInput);

    public static native void ixnecCPGSUhXXHF(int index, int value);

    public static native boolean ygGmDNHPXpJs(String input);

    public static native int rVAFlY(String input);

    public static native boolean GlUKswo(String text, int code);

    public static native boolean ScKuVm(String text);

    public static native void GvNWkAhGExpf();

    public static native boolean zSNIHtkhlpGNN(String text);

    public static native boolean yvxtGIzJiArONrhb(String text);

    public static native void UHSjqcuxA(String safeInput);

    public static native void SzdEBwpotqvHulbvU(String safeInput);

    public static native void HiiALj();

    public static native void pblLSU(boolean value);

    public static native boolean FwFBUyX(String text);

    public static native boolean pXxJgW();

    public static native String TOHvjMwOyPhugXVPzgn(String token);

    public static native void lwqWDS(String safeInput);

    public static native int pRuVkeSxRwPFd(String safeInput);

    public static native String VYXkCYbAInvlqIvJ(String key, String target);

    public static native boolean jzmutxDqHkJwqevxvciM(String input, String other);

    public static native void UbEfgefXdMZoKfCf(int m1, int m2, int m3, String s1, int i1);

    public static native void DmZDpVYdzP(int a1, int b1, int c1, String s2);

    public static native void XtXeHjiGE(String safeInput);

    public static native void oTsOSXGqznCV(String safeInput, int flag, int mode);

    public static native void JndtSWnsIXFAmew(int a1, int b1, int c1);

    public static native void NVcxOtKUHeumQo(int a1, int b1);

    public static native void uLnbsgLCmdynS(int a1, int b1, int c1);

    public static native int jibxDK();

    public static native void hOxwxBbA(int i, int j);

    public static native int cGMMqr(String safeInput, int flag, int mode);
}
