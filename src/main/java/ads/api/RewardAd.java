/*
 * Rewarded ad described by an amount, delay, name, type and tags. It has indexed callbacks, and
 * loaded requests reach it through AdLoadListener.
 */
package ads.api;

import java.util.List;

import app.ads.sdk.core.callback.AdCallback;

public abstract interface RewardAd extends AdLoadListener {

    void setRewardAmount(int amount);

    void setRewardDelay(int delay);

    void setRewardName(String name);

    void setRewardType(int type);

    void setRewardTags(List<String> tags);

    void setAdListener(int index, AdCallback callback);

}
