package com.jh.zpfkjl.vivo;

import android.util.Log;

import com.android.game.GameActivity;
import com.payment.PaymentBridge;
import com.sdk.pay.agent.BasePayHandler;
import com.talmetec.AnalyticsBridge;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ad.manager.AdManager2;
import ad.manager.ConfigParser;
import app.service.ServiceCallback;
import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import consent.ConsentCallback;
import consent.ConsentManager;

/**
 * The program's start under Robolectric: Robolectric creates {@link GameApplication} from the manifest,
 * then this plays the game's part: it opens the game's Activity, goes through its lifecycle and prints the log.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartExample.class);
        System.out.println(result.wasSuccessful() ? "start example done" : "start example failed: " + result.getFailures());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void playTheGame() {
        ShadowLog.stream = System.out;
        // the log sink's trace switch is the SDK's own (hidden, so empty) log tag: off, as on a device
        ShadowLog.setLoggable("", Log.ASSERT);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();

        // the game asks for the privacy agreement, hands the account service its token callback and logs in
        ConsentManager.requestConsent(activity, 0, new ConsentCallback() {
            public void onAccepted() {
                Log.i("Game", "privacy agreement accepted");
            }

            public void onRefused() {
                Log.i("Game", "privacy agreement refused");
            }
        });
        GameApplication.services(ServiceCallback.class).get(0).register(token -> Log.i("Game", "account token " + token));
        Log.i("Game", "login");
        VivoUnionSDK.login(activity);

        // it reports a level, pays an order and hears the result, opens the store page and the rating
        Log.i("Game", "level 1 done");
        AnalyticsBridge.completeLevel("1", "true");
        PaymentBridge.addListener(new PayManager.PayListener() {
            public void onOrderReady(PayConfig config) {
                Log.i("Game", "order result " + config.getPayCode());
            }

            public void onChannelReady(BasePayHandler channel) {
                Log.i("Game", "pay channel ready " + channel.getPayType());
            }
        });
        HashMap<String, String> order = new HashMap<>();
        order.put("price", "600");
        order.put("name", "gems");
        Log.i("Game", "pay " + order);
        PaymentBridge.onPayResult(order);
        Log.i("Game", "store page " + PaymentBridge.openAppMarket(activity.getPackageName()) + ", rating " + PaymentBridge.openRating());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // it starts its ad channel, asks for a banner, shows and closes it by id (the keys the SDK reads are hidden, so "")
        ConfigParser adConfig = new ConfigParser();
        adConfig.parse("{\"\":\"vivo\"}");
        AdManager2 ads = AdManager2.getManager();
        Log.i("Game", "ad channel " + ads.loadAdRequest(adConfig));
        ads.requestAd("{\"id\":\"1\",\"\":\"1\",\"type\":\"banner\",\"key\":\"banner-1\"}");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Log.i("Game", "ad 1 status " + ads.getAdStatus(1));
        ads.showAdById("{\"\":\"1\"}");
        ads.closeAdById("{\"\":\"1\"}");

        // the player leaves
        Log.i("Game", "exit");
        PaymentBridge.showExitGame();
        ShadowLooper.idleMainLooper();
        game.pause().stop().destroy();
    }
}
