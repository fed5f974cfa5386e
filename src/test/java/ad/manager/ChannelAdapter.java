package ad.manager;

import java.util.ArrayList;
import java.util.List;

import sdk.ads.core.agent.BannerAgent;
import sdk.ads.core.agent.InitAgent;
import sdk.ads.core.agent.InterstitialAgent;
import sdk.ads.core.agent.MsgAgent;
import sdk.ads.core.agent.RewardVideoAgent;
import sdk.ads.core.agent.SplashAgent;

/**
 * Test stand-in for a channel's ad adapter, the class the asset config names: the framework's own agents with
 * no channel SDK behind them; it records the calls it gets.
 */
public class ChannelAdapter extends BaseAdAdapter {
    public final List<String> calls = new ArrayList<>();
    public AdHost openedOn;

    public ChannelAdapter() {
        baseInitAgent = new InitAgent();
        baseBannerAgent = new BannerAgent();
        baseIntersitialAgent = new InterstitialAgent();
        baseRewardVideoAgent = new RewardVideoAgent();
        baseSplashAgent = new SplashAgent();
        baseMsgAgent = new MsgAgent();
    }

    @Override
    public String getName() {
        return "channel";
    }

    @Override
    public void checkAD(AdInfo2 ad) {
        calls.add("check " + ad.getId());
    }

    @Override
    public void openAD(AdInfo2 ad, AdHost host) {
        calls.add("open " + ad.getId());
        openedOn = host;
        super.openAD(ad, host);
    }

    @Override
    public void onPause() {
        calls.add("pause");
    }

    @Override
    public void onResume() {
        calls.add("resume");
    }

    @Override
    public void onDestroy() {
        calls.add("destroy");
    }
}
