/*
 * Builds an abstract ad dialog in code: a fixed-width vertical content column with a close control
 * at the top and a skip button at the bottom, an optional column of three feedback options on the
 * left, and an ad content view added into adView. The constructor runs initLayout, which calls the
 * subclass's initContent, then initViews, then loadAd. Subclasses supply the middle content
 * through the public view fields and must assign adView before loadAd runs. The close container
 * and skip button share one listener that dismisses the dialog. setLayoutStyle switches between
 * the two controls by orientation. Feedback clicks record a selection index and open a separate
 * panel dialog on the matching page.
 */
package com.vivo.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.list.AdContentView;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.mobilead.listener.ShowListenerProxy;
import com.vivo.mobilead.player.AdCallback;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.adwidget.TouchAwareAdView;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.IdUtils;

import ads.vivo.AdViewHelper;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class AdDialog extends Dialog implements DialogInterface.OnShowListener {
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissCallback;
    /**
     * Chooses the arrangement in updateButtonLayout. Only 0 and 1 are handled, and any other value
     * changes nothing.
     */
    private int layoutStyle = 0;

    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    private Button closeButton;
    private FrameLayout closeButtonContainer;
    public Button skipButton;
    public TouchAwareAdView adView;
    public AdContentView adContentView;
    private LinearLayout feedbackView;
    public AdModel adModel;
    public AdWidgetClickListener callback;
    public AdCallback adCallback;
    public TextView titleView;
    public TextView descText;
    public TextView titleText;
    public TextView tipText;
    public TextView adTagText;
    public TextView infoText;
    public TextView labelText;
    public TextView buttonText;
    public TextView footerText;
    public String posId;
    /**
     * Top margins in dp for the feedback column: the short one when the skip button shows below
     * the content, the long one when the landscape close control replaces it.
     */
    private float shortMargin = 20f;
    private float longMargin = 45f;
    /**
     * Index of the feedback option last tapped: 0 for the top option, 1 for the middle and 2 for
     * the bottom. It is passed to the panel as its page.
     */
    public int selection;
    public AppInfo adResponse;
    public int adPosition;
    public PositionListener positionListener;
    public FeedbackConfig feedbackConfig;

    public AdDialog(Context context, AdModel adModel, AppInfo appInfo,
                    FeedbackConfig feedbackConfig, String positionId, AdWidgetClickListener callback,
                    AdCallback adCallback, int position) {
        // Field initializers, including dismissListener and the margins, run right after this
        // super call, so they are set before initLayout uses them below.
        super(context, android.R.style.Theme_Dialog);
        this.adPosition = position;
        this.adCallback = adCallback;
        this.adModel = adModel;
        this.posId = positionId;
        this.adResponse = appInfo;
        this.feedbackConfig = feedbackConfig;
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Colour 0 is fully transparent, so only the views drawn inside the dialog are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFeatureDrawableAlpha(0, 0);
        // Window features must be requested before any content is added, so this comes ahead of
        // the view building below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Order matters: initLayout creates contentLayout and calls initContent; initViews must
        // set adView; loadAd then attaches the content view into adView.
        initLayout();
        initViews();
        loadAd(adModel, context);
    }

    public abstract void initViews();

    public abstract void initContent();

    private void initLayout() {
        rootLayout = new RelativeLayout(getContext());
        // For example, 266.67 dp gives about 800 px at a density of 3. The content column keeps
        // this width while its height follows its children.
        int width = DensityUtils.dp2px(getContext(), 266.67f);
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // For feedback-type ads the feedback column is created and added to rootLayout first, so
        // contentLayout can be placed to the right of its generated id.
        if (AdTypeUtil.isFeedbackType(adModel)) {
            View view = createFeedbackView();
            contentParams.addRule(RelativeLayout.ALIGN_LEFT);
            contentParams.addRule(RelativeLayout.ALIGN_TOP);
            contentParams.addRule(RelativeLayout.RIGHT_OF, view.getId());
        }
        rootLayout.addView(contentLayout, contentParams);

        // Adds the children of contentLayout top to bottom: the close control first, then the
        // subclass content, then the skip button last.
        initCloseButton();
        initContent();
        initSkipButton();
    }

    private View createFeedbackView() {
        // Starts the feedback column 20 dp below the top, or 10 dp in landscape. setFeedbackMargin
        // later overwrites this when the layout style changes.
        int margin = DensityUtils.dp2px(getContext(), 20);
        if (Configuration.ORIENTATION_LANDSCAPE == DensityUtils.getOrientation(getContext())) {
            margin = DensityUtils.dp2px(getContext(), 10);
        }
        int width = DensityUtils.dp2px(getContext(), 16);
        feedbackView = new LinearLayout(getContext());
        feedbackView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        feedbackView.setLayoutParams(params);
        // A generated id is needed because contentLayout refers to this column with a RIGHT_OF
        // rule.
        feedbackView.setId(IdUtils.generateId());

        float radius = DensityUtils.dp2px(getContext(), 3);
        // The corner pairs run top-left, top-right, bottom-right, bottom-left. Only the left
        // corners are rounded, by 3 dp.
        float[] radii = new float[]{radius, radius, 0.0f, 0.0f, 0, 0, radius, radius};
        int padding = DensityUtils.dp2px(getContext(), 3);
        final TextView topOption =
                new TextView(getContext());
        topOption.setText(StringDecryptor.decryptString(new byte[]{
        }, 239));
        topOption.setId(IdUtils.generateId());
        topOption.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{
        }, 228)));
        topOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        topOption.setPadding(padding, padding, padding, padding);
        topOption.setBackground(createBackground(Color.parseColor(StringDecryptor.decryptString(new byte[]{
        }, 32)), radii));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView middleOption =
                new TextView(getContext());
        middleOption.setText(StringDecoder.decode(new byte[]{
        }, 250));
        middleOption.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{
        }, 34)));
        middleOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        middleOption.setPadding(padding, padding, padding, padding);
        middleOption.setBackground(createBackground(Color.parseColor(StringDecryptor.decryptString(new byte[]{
        }, 25)), radii));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = DensityUtils.dp2px(getContext(), 4);

        final TextView bottomOption =
                new TextView(getContext());
        bottomOption.setText(StringDecoder.decode(new byte[]{
        }, 172));
        bottomOption.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{
        }, 99)));
        bottomOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bottomOption.setPadding(padding, padding, padding, padding);
        bottomOption.setBackground(createBackground(Color.parseColor(StringDecryptor.decryptString(new byte[]{
        }, 205)), radii));
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.topMargin = DensityUtils.dp2px(getContext(), 4);

        feedbackView.addView(topOption, lp1);
        feedbackView.addView(middleOption, lp2);
        feedbackView.addView(bottomOption, lp3);
        rootLayout.addView(feedbackView);

        // Each of the three listeners sets its own selection index, reports the feedback with the
        // ad and position id, and then opens the panel on that page.
        middleOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 1;
                AdErrorReporter.reportFeedback(adModel, posId);
                onFeedbackSelected(AdDialog.this);
            }
        });
        topOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 0;
                AdErrorReporter.reportFeedback(adModel, posId);
                onFeedbackSelected(AdDialog.this);
            }
        });
        bottomOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 2;
                AdErrorReporter.reportFeedback(adModel, posId);
                onFeedbackSelected(AdDialog.this);
            }
        });
        return feedbackView;
    }

    /**
     * Static entry point used by the click listeners. It forwards to the private method on the
     * given dialog.
     */
    public static void onFeedbackSelected(AdDialog dialog) {
        dialog.showFeedbackPanel();
    }

    /**
     * Opens a separate panel dialog for the same ad and position. The panel's show and dismiss
     * events are passed to onPanelVisibilityChanged, so subclasses can react.
     */
    private void showFeedbackPanel() {
        com.vivo.ad.view.AdDialog panelDialog =
                new com.vivo.ad.view.AdDialog(getContext(), adModel, posId);
        panelDialog.setListener(new com.vivo.ad.view.AdDialog.DialogStateListener() {
            @Override
            public void onShow() {
                onPanelVisibilityChanged(true);
            }

            @Override
            public void dismiss() {
                onPanelVisibilityChanged(false);
            }
        });
        panelDialog.showPage(selection);
    }

    /**
     * Empty hook. It receives true when the feedback panel shows and false when the panel is
     * dismissed.
     */
    public void onPanelVisibilityChanged(boolean visible) {

    }

    public void onFeedbackVisibilityChanged(boolean visible) {

    }

    /**
     * Adds a 33 by 33 dp skip button, 27 dp below the content and centred. It is the last child of
     * contentLayout, so it sits under the subclass content. Tapping it dismisses the dialog.
     */
    public void initSkipButton() {
        skipButton = new Button(getContext());
        skipButton.setBackgroundDrawable(BitmapUtils.getDrawable(getContext(), StringDecoder.decode(new byte[]{
        }, 130)));
        int height = DensityUtils.dp2px(getContext(), 33);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(height, height);
        params.topMargin = DensityUtils.dp2px(getContext(), 27);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        skipButton.setLayoutParams(params);
        contentLayout.addView(skipButton);
        AdViewHelper.bindAdButton(skipButton, this);

        skipButton.setOnClickListener(dismissListener);
    }

    /**
     * Shared by the close container and the skip button, so both end the dialog through dismiss().
     */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Builds a 15.33 dp close icon centred-right inside a 25 dp frame that sits at the right of
     * contentLayout. The icon itself is not clickable, so taps anywhere on the larger frame reach
     * the frame's dismiss listener.
     */
    public void initCloseButton() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(getContext(), 15.33f),
                DensityUtils.dp2px(getContext(), 15.33f)
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        closeButton = new Button(getContext());
        closeButton.setClickable(false);
        closeButton.setBackgroundDrawable(BitmapUtils.getDrawable(getContext(), StringDecoder.decode(new byte[]{
        }, 76)));
        closeButton.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 25),
                DensityUtils.dp2px(getContext(), 25)
        );

        layoutParams1.gravity = Gravity.RIGHT;
        closeButtonContainer = new FrameLayout(getContext());
        closeButtonContainer.setLayoutParams(layoutParams1);
        closeButtonContainer.addView(closeButton);
        contentLayout.addView(closeButtonContainer);

        closeButtonContainer.setOnClickListener(dismissListener);
    }

    /**
     * Until this runs, both the close control and the skip button are visible. With style 0,
     * portrait shows only the skip button with a 20 dp feedback margin, and landscape shows only
     * the close control with a 45 dp margin. With style 1, the skip button always shows, 27 dp
     * below the content in portrait and 13 dp in landscape, and the close control is hidden.
     */
    public void updateButtonLayout() {
        int height = DensityUtils.dp2px(getContext(), 33);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(height, height);
        int orientation = DensityUtils.getOrientation(getContext());
        if (layoutStyle == 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.topMargin = DensityUtils.dp2px(getContext(), 27);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                skipButton.setLayoutParams(params);
                skipButton.setVisibility(View.VISIBLE);
                closeButtonContainer.setVisibility(View.GONE);
                setFeedbackMargin(shortMargin);
            } else {
                closeButtonContainer.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
                setFeedbackMargin(longMargin);
            }
        } else if (layoutStyle == 1) {
            skipButton.setVisibility(View.VISIBLE);
            closeButtonContainer.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.topMargin = DensityUtils.dp2px(getContext(), 27);
            } else {
                params.topMargin = DensityUtils.dp2px(getContext(), 13);
            }
            params.gravity = Gravity.CENTER_HORIZONTAL;
            skipButton.setLayoutParams(params);
            setFeedbackMargin(shortMargin);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (positionListener != null) {
            if (adView != null) {
                int[] location = DeviceUtil2.getLocationOnScreen(adView);
                int[] size = DeviceUtil2.getViewSize(adView);
                if (location != null && location.length > 1 && size != null && size.length > 1) {
                    positionListener.onPositionChanged(dialog, location[0], location[1], location[0] + size[0],
                            location[1] + size[1]);
                }
            }
        }
    }

    /**
     * Builds the ad content with the show and dismiss listeners stored at this moment. The first
     * call adds a new view, aligned to the right, into adView, which must already be set. Later
     * calls update that same view, so listeners set through the setters reach it only on a later
     * call.
     */
    public void loadAd(AdModel model, Context context) {
        AdContentView.AdContentBuilder contentBuilder =
                new AdContentView.AdContentBuilder(context, model, posId);
        contentBuilder.setShowListener(showListener);
        contentBuilder.setDismissListener(dismissCallback);
        if (adContentView == null) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adContentView = contentBuilder.build();
            adContentView.setId(IdUtils.generateId());
            adView.addView(adContentView, layoutParams);
        } else {
            adContentView.update(contentBuilder);
        }
    }

    public void setDismissCallback(DialogInterface.OnDismissListener listener) {
        this.dismissCallback = listener;
    }

    public void setShowCallback(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Stores the style and applies it at once. skipButton and closeButtonContainer already exist
     * by the time any caller can reach this after construction.
     */
    public void setLayoutStyle(int style) {
        this.layoutStyle = style;
        updateButtonLayout();
    }

    /**
     * Stores the listener and installs ShowListenerProxy, built over this dialog, as the dialog's
     * show listener.
     */
    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
        setOnShowListener(new ShowListenerProxy<AdDialog>(this));
    }

    public Drawable createBackground(int color, float[] radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadii(radius);
        return gradientDrawable;
    }

    /**
     * Moves the feedback column's top margin to the given dp value. It does nothing for ads that
     * are not feedback type, because only those create the column.
     */
    public void setFeedbackMargin(float dp) {
        if (!AdTypeUtil.isFeedbackType(adModel)) {
            return;
        }
        if (feedbackView != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) feedbackView.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(getContext(), dp);
            feedbackView.setLayoutParams(params);
        }
    }

    /**
     * Receives the on-screen bounds of adView in pixels, computed in onShow.
     */
    public static interface PositionListener {
        public void onPositionChanged(DialogInterface dialogInterface, int left, int top, int right, int bottom);
    }
}
