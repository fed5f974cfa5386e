/*
 * Opens the reward video screen for a loaded ad. start parks the ad and both listeners in a static
 * map under a random key and sends only that key in the Intent. onCreate takes the entry out and
 * picks the view by whether the ad has a template. The Activity then passes its resume, pause,
 * stop, destroy and back-key calls to that view.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdContainer;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.card.BaseRewardView;
import com.vivo.mobilead.unified.base.view.card.RewardVideoFullView;
import com.vivo.mobilead.unified.base.view.card.RewardVideoView;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reward video screen. An ad with a template plays in the template screen ({@link RewardVideoView}), laid out
 * by the template engine; an ad without one plays its cached video full screen ({@link RewardVideoFullView}).
 * The screen's view closes the Activity when the ad ends; the back key goes to the view.
 */
public class RewardVideoActivity extends Activity {

    private static final String EXTRA_SESSION = "mobilead.reward.session";
    /**
     * Each entry is removed by the onCreate that reads it, so a session is used at most once; an
     * Activity recreated from the same Intent finds no entry and finishes.
     */
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    private static final class Session {
        final AdModel adModel;
        final UnifiedVivoRewardVideoAdListener listener;
        final MediaListener mediaListener;

        Session(AdModel adModel, UnifiedVivoRewardVideoAdListener listener, MediaListener mediaListener) {
            this.adModel = adModel;
            this.listener = listener;
            this.mediaListener = mediaListener;
        }
    }

    private BaseRewardView rewardView;

    static void start(Activity from, AdModel adModel, UnifiedVivoRewardVideoAdListener listener,
                      MediaListener mediaListener) {
        // A fresh random key for each start keeps two shows from sharing or overwriting one entry.
        String key = UUID.randomUUID().toString();
        SESSIONS.put(key, new Session(adModel, listener, mediaListener));
        from.startActivity(new Intent(from, RewardVideoActivity.class).putExtra(EXTRA_SESSION, key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra(EXTRA_SESSION);
        Session session = key == null ? null : SESSIONS.remove(key);
        // A missing key or an entry already taken ends the screen at once; rewardView then stays
        // null, so the lifecycle methods below do nothing and back falls to the default.
        if (session == null) {
            finish();
            return;
        }
        AdModel adModel = session.adModel;
        // Without a template, or when the container comes back null, the ad plays in the
        // full-screen view instead.
        AdContainer container = adModel.getTemplate() == null ? null : AdContainer.create(this, adModel.getTemplate());
        if (container != null) {
            rewardView = new RewardVideoView(this, container, AdManager.AD_TYPE_REWARD);
            rewardView.setRewardVideoAdListener(session.listener);
            rewardView.setMediaListener(session.mediaListener);
            setContentView(rewardView);
            rewardView.setAdData(adModel, null, "", 0, AdManager.AD_TYPE_REWARD);
        } else {
            rewardView = new RewardVideoFullView(this);
            rewardView.setRewardVideoAdListener(session.listener);
            rewardView.setMediaListener(session.mediaListener);
            setContentView(rewardView);
            rewardView.bindAd(adModel, null, adModel.getRequestId(), 0, AdManager.AD_TYPE_REWARD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardView != null) {
            rewardView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardView != null) {
            rewardView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rewardView != null) {
            rewardView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardView != null) {
            rewardView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called while a view exists, so the back key alone never finishes the
        // Activity; what happens is up to the view.
        if (rewardView != null) {
            rewardView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
