/*
 * Test listener for reward video ads that appends one word per callback to events, in call order,
 * and keeps the failure it was last given. Tests compare the whole callback sequence with one
 * assertion.
 */
package com.vivo.mobilead.unified;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/** Records what a reward video ad tells its listener, in order. */
final class RewardEvents implements UnifiedVivoRewardVideoAdListener {

    final List<String> events = new ArrayList<>();
    /**
     * Null until onAdFailed runs, then the most recent error passed to it.
     */
    VivoAdError error;

    @Override
    public void onAdReady() {
        events.add("ready");
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        this.error = error;
        events.add("failed");
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }

    @Override
    public void onRewardVerify() {
        events.add("reward");
    }
}
