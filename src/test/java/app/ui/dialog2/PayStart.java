package app.ui.dialog2;

import android.app.Application;
import android.util.Log;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.GameApplication;
import com.vivo.unionsdk.UnionSdkTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sdk.pay.agent.BasePayHandler;

import app.ui.dispatch.service.module.lifecycle.LifecycleListener;

/**
 * Starts the pay part as the program does. The pay config's asset and tag names are hidden, so the program's
 * start loads no plug-in or channel: here the vivo plug-in and channels are named where the config would have
 * named them, and the pay service's application start runs again with them. Then the union SDK's client starts
 * with the service app (its own init refuses to start under test, see UnionSdkTestSupport) and the game opens.
 */
public final class PayStart {
    public static final List<PayConfig> results = new CopyOnWriteArrayList<>();

    public static ActivityController<GameActivity> start() {
        ShadowLog.setLoggable("", Log.ASSERT);
        Application app = RuntimeEnvironment.getApplication();
        PayManager pay = PayManager.getPayManager();
        PayManager.appClassNames.add("com.app.startup.AppStartup");
        PayManager.payClassNames.add("com.pay.channel.vivo.VivoPayment");
        PayManager.payClassNames.add("com.payment.order.OrderPayChannel");
        pay.payTypeByName.put("vivo", 107);
        pay.computeMarketType();
        pay.pluginsLoaded = false;
        LifecycleListener service = GameApplication.services(LifecycleListener.class).get(0);
        service.attachBaseContext(app, app);
        service.onApplicationCreate(app);
        UnionSdkTestSupport.startClient(app, true);
        listen();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The game's pay listener (PaymentBridge.registerPayCallback's, without its JNI calls). */
    public static void listen() {
        results.clear();
        PayManager.getPayManager().setPayListener(new PayManager.PayListener() {
            @Override
            public void onOrderReady(PayConfig config) {
                results.add(config);
            }

            @Override
            public void onChannelReady(BasePayHandler channel) {
            }
        });
    }

    /** An order of the game: amount in fen. */
    public static PayConfig order(int payType, int amount) {
        PayConfig order = new PayConfig();
        order.setPayType(payType);
        order.setPayRetries(amount);
        order.setPayTitle("60 gems");
        order.setPayDesc("order-" + amount);
        return order;
    }
}
