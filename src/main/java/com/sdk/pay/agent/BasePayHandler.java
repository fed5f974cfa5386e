package com.sdk.pay.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import app.util3.AssetLoader;

/**
 * A pay channel (named in the pay config, made by PayManager). A channel is inited once its SDK is set up or
 * its {@link #onInitFinish()} has run; its price list (fee info) is read from the asset it names. The result of
 * each pay goes through {@link #onPayFinish} to the channel's finish listener and to PayManager.
 */
public abstract class BasePayHandler {

    /** Called with the order when a pay of this channel has finished. */
    public interface PayFinishListener {
        void onResult(PayConfig config);
    }

    protected volatile boolean mIsInited;
    private volatile boolean initFinished;
    private String feeInfo;
    private PayFinishListener payFinishListener;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayConfig config);

    public abstract int getPayType();

    public int getPayAttribute() {
        return 0;
    }

    /** The asset holding the channel's price list; empty when the channel has none. */
    public String getFeeInfoFileName() {
        return "";
    }

    public boolean isInited() {
        return mIsInited;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public void onInitFinish() {
        mIsInited = true;
        initFinished = true;
    }

    /** Reads the price list; false when the named asset cannot be read. */
    public boolean initFeeInfo(Context context) {
        String name = getFeeInfoFileName();
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        List<String> documents = AssetLoader.loadAll(context, name);
        if (documents.isEmpty()) {
            return false;
        }
        feeInfo = TextUtils.join("\n", documents);
        return true;
    }

    public String getFeeInfoString() {
        return feeInfo;
    }

    public void setOnBasePayFinish(PayFinishListener listener) {
        payFinishListener = listener;
    }

    public void onPayFinish(PayConfig config) {
        if (payFinishListener != null) {
            payFinishListener.onResult(config);
        }
        PayManager.getPayManager().handleOrderResult(config);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Hands the player's game data to the channel's SDK; channels without such a report ignore it. */
    public void reportUserGameInfo(String gameName, String userId, int vipLevel, String vipName, String userName,
                                   String userType, int userRating, int subUserRating, String type) {
    }
}
