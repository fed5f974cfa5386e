package com.vivo.mobilead.unified.base.view.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.unified.base.callback.RetainClickListener;
import com.vivo.mobilead.unified.base.callback.ViewCallback;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The controls over the full-screen reward video: the seconds left to the reward, the sound and skip buttons, the
 * close button (shown once the video may end), the ad's card (icon, name, button) and the text shown once the
 * reward is earned; and the prompt to stay, shown when the user skips before the reward (its choices: 505 the ad's
 * button, 503 the ad's card, 504 leave).
 */
public class RewardEndCardView extends FrameLayout {

    public static final int RETAIN_BUTTON = 505;
    public static final int RETAIN_CARD = 503;
    public static final int RETAIN_LEAVE = 504;

    private TextView countdownView;
    private TextView muteView;
    private TextView skipView;
    private TextView closeView;
    private TextView rewardTextView;
    private LinearLayout cardView;
    private ImageView iconView;
    private TextView nameView;
    private Button adButton;
    private AdModel adModel;
    private ViewCallback callback;
    private RetainClickListener retainClickListener;
    private DialogInterface.OnShowListener retainShowListener;
    private AlertDialog retainDialog;
    private String requestId = "";
    private String reportRequestId = "";
    private long dspLongKey;
    private int style;
    private boolean muted;
    private int iconStatus;

    public RewardEndCardView(Context context) {
        super(context);
    }

    public void initView(Context context) {
        initView(context, 0);
    }

    /** Builds the controls once; the style (0 the SDK's own) is kept for the reports. */
    public void initView(Context context, int style) {
        this.style = style;
        if (countdownView != null) {
            return;
        }
        int margin = DensityUtils.dp2px(context, 16);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        countdownView = new TextView(context);
        muteView = new TextView(context);
        muteView.setText(R.string.mobilead_screen_mute);
        skipView = new TextView(context);
        skipView.setText(R.string.mobilead_screen_skip);
        closeView = new TextView(context);
        closeView.setText(R.string.mobilead_close);
        closeView.setVisibility(GONE);
        topBar.addView(countdownView);
        topBar.addView(muteView);
        topBar.addView(skipView);
        topBar.addView(closeView);
        LayoutParams topParams = new LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        topParams.setMargins(margin, margin, margin, margin);
        addView(topBar, topParams);

        rewardTextView = new TextView(context);
        rewardTextView.setVisibility(GONE);
        addView(rewardTextView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.START));

        cardView = new LinearLayout(context);
        cardView.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        int iconSize = DensityUtils.dp2px(context, 40);
        nameView = new TextView(context);
        adButton = new Button(context);
        cardView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        cardView.addView(nameView);
        cardView.addView(adButton);
        LayoutParams cardParams = new LayoutParams(-1, -2, Gravity.BOTTOM);
        cardParams.setMargins(margin, margin, margin, margin);
        addView(cardView, cardParams);

        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuteUi(!muted);
                if (callback != null) {
                    callback.onMuteToggle();
                }
            }
        });
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSkip();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        OnClickListener cardClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClick(new AdParams2().setClickSource(ApiConfig.AdConstants.CLICK).setView(v));
                }
            }
        };
        cardView.setOnClickListener(cardClick);
        adButton.setOnClickListener(cardClick);
    }

    public void setMuteUi(boolean muted) {
        this.muted = muted;
        muteView.setSelected(muted);
        muteView.setAlpha(muted ? 0.5f : 1f);
    }

    /** Shows the ad's app on the card; the callback hears the controls. */
    public void bindModel(AdModel adModel, ViewCallback callback) {
        this.adModel = adModel;
        this.callback = callback;
        Bitmap icon = ImageCache.getInstance().getBitmap(AdInfoUtils.getIconUrl(adModel));
        iconStatus = icon == null ? 0 : 1;
        iconView.setImageBitmap(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        nameView.setText(AdInfoUtils.getTitle(adModel));
        adButton.setText(AdInfoUtils.getButtonText(getContext(), adModel));
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** The request id that the prompt to stay reports with. */
    public void setReportRequestId(String reportRequestId) {
        this.reportRequestId = reportRequestId;
    }

    /** The text shown once the reward is earned. */
    public void setText(String text) {
        rewardTextView.setText(text);
    }

    public String getText() {
        return rewardTextView.getText().toString();
    }

    /** The reward is earned: the countdown gives way to the reward's text. */
    public void show() {
        countdownView.setVisibility(GONE);
        rewardTextView.setVisibility(VISIBLE);
    }

    /** The seconds left of the total before the reward. */
    public void updateProgress(int total, int played) {
        countdownView.setText(getContext().getString(R.string.mobilead_screen_countdown, Math.max(0, total - played)));
        countdownView.setVisibility(VISIBLE);
    }

    public String getCountdown() {
        return countdownView.getText().toString();
    }

    public void showCloseButton() {
        skipView.setVisibility(GONE);
        closeView.setVisibility(VISIBLE);
    }

    public boolean isCloseShown() {
        return closeView.getVisibility() == VISIBLE;
    }

    /** The prompt to stay: the ad's button and card open the ad, leaving closes the screen. */
    public void showEndCard() {
        if (retainDialog != null && retainDialog.isShowing()) {
            return;
        }
        retainDialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.mobilead_screen_retain)
                .setPositiveButton(AdInfoUtils.getButtonText(getContext(), adModel), retainChoice(RETAIN_BUTTON))
                .setNeutralButton(R.string.mobilead_screen_stay, retainChoice(RETAIN_CARD))
                .setNegativeButton(R.string.mobilead_close, retainChoice(RETAIN_LEAVE))
                .create();
        retainDialog.setOnShowListener(retainShowListener);
        retainDialog.show();
    }

    public AlertDialog getRetainDialog() {
        return retainDialog;
    }

    private DialogInterface.OnClickListener retainChoice(final int choice) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (retainClickListener != null) {
                    retainClickListener.onRetainClick(new AdParams2().setRequestId(reportRequestId)
                            .setClickSource(ApiConfig.AdConstants.CLICK), choice);
                }
            }
        };
    }

    /** 1 when the card shows the app's icon, 0 without one. */
    public int getIconStatus() {
        return iconStatus;
    }

    /** The key (the ad's show time) of the ad's pending valid exposure. */
    public void setDSPLongKey(long dspLongKey) {
        this.dspLongKey = dspLongKey;
    }

    public void setInteractiveRetainClickListener(RetainClickListener retainClickListener) {
        this.retainClickListener = retainClickListener;
    }

    /** The prompt to stay opens the ad itself (interactive) when the ad asks to keep the user. */
    public boolean isInteractive() {
        return AdTypeUtil.isRetainAd(adModel);
    }

    public void setRetainReportShowListener(DialogInterface.OnShowListener retainShowListener) {
        this.retainShowListener = retainShowListener;
    }
}
