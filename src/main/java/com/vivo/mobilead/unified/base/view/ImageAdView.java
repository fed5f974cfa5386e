/*
 * The dialog's vertical layout records where each touch lands on screen. Every choice passes an
 * action number and that position to the presenter's action listener. The picture and the ad
 * button leave the dialog open, while stay, leave and a cancel close it. A cancel is reported as
 * staying. setAd fills in the picture, title and button text from the ad.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdImageInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.unified.base.view.dialog.AdPresenter;
import com.vivo.mobilead.unified.base.view.dialog.model.ActionTarget;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The prompt shown when the user leaves a reward video before its reward: the ad's picture and title, its button,
 * and the choices to watch on or to leave (see ActionListener for the choices' numbers).
 */
public class ImageAdView extends AdPresenter<AdModel> {

    /**
     * The action numbers sent to the listener: 501 from the leave button, 502 from stay or a
     * cancel, 503 from the picture and 505 from the ad button.
     */
    public static final int ACTION_LEAVE = 501;
    public static final int ACTION_STAY = 502;
    public static final int ACTION_PICTURE = 503;
    public static final int ACTION_CLOSE = 504;
    public static final int ACTION_BUTTON = 505;

    protected final ImageView pictureView;
    protected final TextView titleView;
    protected final Button adButton;
    private int rawX;
    private int rawY;

    public ImageAdView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return super.onInterceptTouchEvent(event);
            }
        };
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        TextView promptView = new TextView(context);
        promptView.setText(R.string.mobilead_screen_retain);
        pictureView = new ImageView(context);
        pictureView.setAdjustViewBounds(true);
        titleView = new TextView(context);
        adButton = new Button(context);
        Button stayButton = new Button(context);
        stayButton.setText(R.string.mobilead_screen_stay);
        Button leaveButton = new Button(context);
        leaveButton.setText(R.string.mobilead_close);
        layout.addView(promptView);
        layout.addView(pictureView);
        layout.addView(titleView);
        layout.addView(adButton);
        layout.addView(stayButton);
        layout.addView(leaveButton);
        setContentView(layout);
        // The picture and the ad button keep the dialog open; stay and leave close it.
        pictureView.setOnClickListener(choice(ACTION_PICTURE, false));
        adButton.setOnClickListener(choice(ACTION_BUTTON, false));
        stayButton.setOnClickListener(choice(ACTION_STAY, true));
        leaveButton.setOnClickListener(choice(ACTION_LEAVE, true));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // A cancel, from the back key or a tap outside, counts as staying and reports the
                // last touch position.
                if (actionListener != null) {
                    actionListener.onAction(ACTION_STAY, new ActionTarget(rawX, rawY), ApiConfig.AdConstants.CLICK);
                }
            }
        });
    }

    private View.OnClickListener choice(final int action, final boolean dismiss) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                if (dismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onAction(action, new ActionTarget(rawX, rawY), ApiConfig.AdConstants.CLICK);
                }
            }
        };
    }

    @Override
    public void setAd(AdModel adModel) {
        // The ad's image is preferred, and the app icon is used when the ad has none.
        AdImageInfo image = adModel.getAdImageInfo();
        Bitmap picture = ImageCache.getInstance().getBitmap(image != null ? image.getUrl()
                : AdInfoUtils.getIconUrl(adModel));
        pictureView.setImageBitmap(picture);
        // A picture missing from the cache hides the view, so no empty space is left in the
        // layout.
        pictureView.setVisibility(picture == null ? View.GONE : View.VISIBLE);
        titleView.setText(AdInfoUtils.getTitle(adModel));
        adButton.setText(AdInfoUtils.getButtonText(getContext(), adModel));
    }
}
