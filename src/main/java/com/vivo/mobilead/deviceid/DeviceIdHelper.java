/*
 * Supplies the OAID and VAID identifiers through one lazily created shared instance, choosing a
 * source by device manufacturer. When Build.MANUFACTURER matches one of two encoded markers, the
 * values are read from a content provider through ProviderUtils. Otherwise init starts
 * MdidSdkHelper, whose listener proxy fills oaid and vaid when it is called back. setContext
 * should run before the getters, since they pass the stored context on. Each getter returns the
 * cached field, so on the SDK path it stays empty until the listener has run.
 */
package com.vivo.mobilead.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.device.helper.CallbackRegistry;
import com.vivo.mobilead.device.helper.IdCallback;
import com.vivo.mobilead.provider.ProviderUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.log.LogHelper;

public class DeviceIdHelper {

    private Context context;
    private volatile static DeviceIdHelper instance;

    /**
     * -1 means not yet queried. It stays -1 on unsupported manufacturers because getSupportState
     * only queries for supported ones; otherwise it holds 0, 1 or 2 from querySupportState.
     */
    private int supportState = -1;

    private String oaid;
    private String vaid;
    private boolean initialized;

    /**
     * Stops overlapping init calls from starting the SDK twice. The listener or the failure branch
     * clears it, and volatile makes that write visible to later callers.
     */
    private volatile boolean inProgress = false;

    /**
     * Registered with CallbackRegistry in init; a success stores the reported OAID and sets
     * initialized.
     */
    private IdCallback callback = new IdCallback() {
        @Override
        public void onSuccess(String oaid) {
            initialized = true;
            DeviceIdHelper.this.oaid = oaid;
        }

        @Override
        public void onError(Exception e) {
            initialized = false;
        }
    };

    private DeviceIdHelper() {
    }

    /**
     * Double-checked locking, which relies on instance being volatile so no half-built object is
     * seen outside the lock.
     */
    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }
        return instance;
    }

    private static boolean isSupportedManufacturer() {
        String m = Build.MANUFACTURER;
        if (TextUtils.isEmpty(m)) {
            return false;
        }
        // The match ignores case: the name either contains the first marker or starts with the
        // second.
        return m.toLowerCase().contains(StringDecoder.decode(new byte[]{}, 196)) ||
                m.toLowerCase().startsWith(StringDecryptor.decryptString(new byte[]{}, 150));
    }

    public void setContext(Context context) {
        // A null context, or one without an application context, is ignored and the previous
        // context is kept.
        if (context != null && context.getApplicationContext() != null) {
            this.context = context;
        }
    }

    public int getSupportState() {
        // The query runs only once it can succeed. After that the cached 0, 1 or 2 is returned,
        // while unsupported devices get -1 on every call.
        if (supportState == -1 && isSupportedManufacturer()) {
            this.supportState = querySupportState(context);
        }
        return supportState;
    }

    public String getOaid() {
        // On the provider path the value is cached at once. On the SDK path this only starts init,
        // so this call may still return null.
        if (TextUtils.isEmpty(oaid)) {
            if (isSupportedManufacturer()) {
                oaid = ProviderUtils.getOaid(context);
            } else {
                init(context);
            }
        }
        return oaid;
    }

    public void init(Context context) {
        if (inProgress) {
            return;
        }
        try {
            inProgress = true;

            try {
                // throws if any of these classes is missing, which skips the SDK init
                Class.forName(StringDecryptor.decryptString(new byte[]{}, 212));
                Class.forName(StringDecoder.decode(new byte[]{}, 42));
                Class.forName(StringDecoder.decode(new byte[]{}, 246));

                MdidSdkHelper.InitSdk(
                        context,
                        true,
                        (IIdentifierListener) Proxy.newProxyInstance(IIdentifierListener.class.getClassLoader(),
                                new Class[]{IIdentifierListener.class}, new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                        // Each proxied method call ends here. A one-argument call
                                        // carries the supplier as args[0], and a two-argument call
                                        // carries it as args[1]. Every call, whatever its
                                        // arguments, clears inProgress and returns null.
                                        if (args != null) {
                                            if (args.length == 1) {
                                                handleSupplier(args[0]);
                                            } else if (args.length == 2) {
                                                handleSupplier(args[1]);
                                            }
                                        }
                                        inProgress = false;
                                        return null;
                                    }

                                    // Arguments that are not an IdSupplier are ignored. If getVAID
                                    // throws, the OAID just read is kept and the error is
                                    // swallowed.
                                    private void handleSupplier(Object IdSupplier) {
                                        if (IdSupplier instanceof IdSupplier) {
                                            IdSupplier supplier = (IdSupplier) IdSupplier;
                                            try {
                                                oaid = supplier.getOAID();
                                                vaid = supplier.getVAID();
                                            } catch (Throwable throwable) {
                                            }
                                        }
                                    }
                                }));
            } catch (Throwable throwable) {
                // Resetting here lets a later getter call retry init.
                inProgress = false;
                LogHelper.logError(StringDecryptor.decryptString(new byte[]{}, 134), StringDecryptor.decryptString(new byte[]{}, 95));
            }

            // Runs whether the SDK start succeeded or failed, so the callback is always registered
            // unless an earlier exception escaped.
            CallbackRegistry.register(context, callback);
        } catch (Exception exception) {
        }
    }

    private int querySupportState(Context context) {
        // 2 is the result when reading fails or the value matches neither encoded string. The
        // first match gives 1 and the second gives 0.
        int res = 2;
        try {
            String result = ProviderUtils.readSupportState(context);
            if (StringDecoder.decode(new byte[]{}, 79).equals(result)) {
                res = 1;
            } else if (StringDecryptor.decryptString(new byte[]{}, 242).equals(result)) {
                res = 0;
            }
        } catch (Exception e) {
        }
        return res;
    }

    public String getVaid() {
        // Same lazy fetch as getOaid: either a synchronous provider read or a call that starts
        // init.
        if (TextUtils.isEmpty(vaid)) {
            if (isSupportedManufacturer()) {
                vaid = ProviderUtils.getVaid(context);
            } else {
                init(context);
            }
        }
        return vaid;
    }
}
