/*
 * Keeps a lazily created shared instance that records an app key and forwards setup and result
 * reports to the static AdRegistry.sdk when it is set. init stores the key before checking
 * AdRegistry.sdk, so getAppKey returns the key even when that field is null and init only writes a
 * debug log. Before any call to init, getAppKey returns null.
 */
package app.launch.splash;

import android.content.Context;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.version.AdRegistry;
import app.version.listener.ResponseHandler;

public class SdkFacade {
    public int timeoutSeconds;
    public static SdkFacade instance;
    public String appKey;
    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }
    public SdkFacade() {
        StringDecoder.decode(new byte[] {

        }, 197);
        timeoutSeconds = 100;
        appKey = null;
    }

    public void reportResult(boolean success, String message) {
        // When AdRegistry.sdk is null, the report is dropped without any log.
        if (AdRegistry.sdk != null) {
            AdRegistry.sdk.report(success, message);
        }
    }

    public void init(Context context, String appKey) {
        this.appKey = appKey;
        if (AdRegistry.sdk != null) {
            AdRegistry.sdk.init(context, appKey);
            // The int timeout is read here, so changing timeoutSeconds after init does not reach
            // the SDK. Its value is 100 unless it was set before this call.
            AdRegistry.sdk.setCallback(timeoutSeconds, new ResponseHandler() {
            });
        } else {
            String tag = StringDecryptor.decryptString(new byte[] {

            }, 152);
            String msg = StringDecryptor.decryptString(new byte[] {

            }, 32);
            LogUtil.debug(tag, msg);
        }
    }

    public String getAppKey() {
        return appKey;
    }
    public void setCallback(Callback callback) {
    }
    public interface Callback {
    }
}
