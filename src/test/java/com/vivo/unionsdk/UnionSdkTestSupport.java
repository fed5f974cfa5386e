package com.vivo.unionsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.vivo.plugin.service.GameService;
import com.vivo.unionsdk.auth.SdkBootstrap;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.client2.ClientConnectCallback;
import com.vivo.unionsdk.client2.ClientLoader;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.VivoConfigInfo;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part for the union SDK under Robolectric, for the tests and the start example.
 */
public final class UnionSdkTestSupport {
    public static final String APP_ID = "105123456";

    /** A WebView's error for a host it can't look up. */
    public static final WebResourceError OFFLINE = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "offline";
        }
    };

    private UnionSdkTestSupport() {
    }

    /**
     * The vivo game service app is installed: its package (whose name the SDK hides, so it is "" here)
     * answers version lookups, and binding its service reaches the {@link GameService} stand-in.
     */
    public static void installServiceApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        info.versionCode = GameService.VERSION_CODE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "";
        shadowOf(app.getPackageManager()).installPackage(info);
        GameService service = Robolectric.setupService(GameService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), service.onBind(new Intent()));
    }

    /**
     * Starts the union SDK's client as SdkClientManager.initSdk does past its first step: that step
     * compares the client interfaces' names with hidden ones, so it refuses to start the SDK here.
     * Returns once the client has finished its init and, with the service app, connected to it.
     */
    public static void startClient(Application app, boolean withServiceApp) {
        startClient(app, withServiceApp, -1);
    }

    /** As {@link #startClient(Application, boolean)}, for a game of the given type (-1: not set). */
    public static void startClient(Application app, boolean withServiceApp, int appType) {
        if (withServiceApp) {
            installServiceApp(app);
        }
        SdkClientManager manager = SdkClientManager.getInstance();
        VivoConfigInfo info = new VivoConfigInfo();
        info.setPassPrivacy(true);
        info.setAppType(appType);
        info.appendToMap(SdkClientManager.getConfigParams(manager));
        CacheManager.getInstance().init(app);
        SdkBootstrap.getInstance().configure(info.isPassPrivacy(), info.getAppType());
        manager.getProxyClient();
        ClientLoader loader = new ClientLoader();
        loader.load(app, new ClientConnectCallback(manager, loader, new StabilityReporter.StabilityRecord(),
                System.currentTimeMillis(), app, APP_ID, info), info.getAppType());
        idleUntil(() -> UnionSdkManager.getOrderManager(UnionSdkManager.getInstance()) != null
                && UnionSdkManager.getOrderManager(UnionSdkManager.getInstance()).getStatus() == (withServiceApp ? 0 : 4));
    }

    /** Runs the main looper, with time moving on, until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request of the page (main frame) or of an image on it, as a WebView reports it with its error. */
    public static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(mainFrame ? "https://127.0.0.1/pay" : "https://127.0.0.1/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
