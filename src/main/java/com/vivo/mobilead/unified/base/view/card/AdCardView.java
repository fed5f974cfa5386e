/*
 * Builds an ad card: padding around a rounded content panel that holds an icon, an app info row, a
 * two-colour title, an action button and, once data arrives, a privacy entry. The constructor
 * builds every view with no data. setAdData then fills the icon, the info text, the button style
 * and the title from the ad model, and adds the privacy entry last. Touch coordinates from the
 * last ACTION_UP are stored and reused when the icon or panel is clicked; button clicks carry
 * parameters built by the button widget itself. A one-shot pre-draw check runs on each attach, and
 * the layout mode picks full or fixed panel width.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appcard.drawable.ShapeUtils;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.ad.view.AdDialog.DialogStateListener;
import com.vivo.ad.view.OnAdClickListener;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.PrivacyView;
import com.vivo.mobilead.unified.base.view.adwidget.AdWidgetClickView;
import com.vivo.mobilead.unified.base.view.adwidget.IndexedClickView;
import com.vivo.mobilead.unified.base.view.adwidget.LinearClickLayout;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DownloadUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.listener.ImageLoadCallback2;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdCardView extends LinearLayout {

    private AdModel adData = null;
    private IndexedClickView iconView;
    private TextView appNameView;
    private AdWidgetClickView actionButton;
    private LinearClickLayout contentLayout = null;
    /**
     * Receives every click from the card: panel and icon clicks go to onAdClick with code 4,
     * button clicks go to onButtonClick with code 3. While it is null, clicks are ignored.
     */
    private OnAdClickListener btnClickListener;
    private PrivacyView privacyView;
    private DialogStateListener permissionListener;
    /**
     * Raw title text before styling. setAdData replaces it with the first material's title.
     * updateTitle replaces it with a decoded text when the advertised app is already installed.
     */
    private String adText = StringDecryptor.decryptString(new byte[]{}, 98); // 实际展示给用户的标题
    /**
     * Read in onLayout; values other than 0 and 1 leave the panel's width and title size as they
     * are.
     */
    private int orientation = 0; // 0 宽度铺满，1 固定宽度
    private String marker = StringDecryptor.decryptString(new byte[]{}, 217); // text 分割线
    private TextView versionView;
    private TextView sizeView;
    private LinearLayout infoLayout;
    private TextView titleView;

    /**
     * Coordinates of the last ACTION_UP seen by onInterceptTouchEvent. The raw pair is relative to
     * the screen and the other pair to this view; both click handlers pass them to
     * AdParams2.create.
     */
    public int upRawX, upRawY;
    public int upX, upY;

    public AdCardView(@NonNull Context context) {
        this(context, null);
    }

    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach because the listener removes itself after its first run, so
        // the state check below runs once per attach.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the observer from holding this view if it detaches before its first draw.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent sees ACTION_UP before the child's click fires, so the stored coordinates are
        // already current when the icon or panel click handler reads them.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            upRawX = (int) ev.getRawX();
            upRawY = (int) ev.getRawY();
            upX = (int) ev.getX();
            upY = (int) ev.getY();
        }
        // Only records coordinates and never steals the gesture from the children.
        return super.onInterceptTouchEvent(ev);
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removes itself first so the view state check runs once and not on every frame.
            // Returning true lets the frame draw.
            getViewTreeObserver().removeOnPreDrawListener(this);
            AdViewUtils.checkViewState(getContext(), AdCardView.this.adData,
                    AdCardView.this.appNameView, String.valueOf(AdCardView.this.appNameView.getText()),
                    AdCardView.this.actionButton, AdCardView.this.contentLayout);
            return true;
        }
    };

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Mutates the panel's existing params in place, so the new width is seen on a later
        // measure pass, not the one that just finished.
        if (contentLayout != null && contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams contentLlParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            if (orientation == 0) {
                contentLlParams.width = LayoutParams.MATCH_PARENT;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (orientation == 1) {
                // Fixed mode: a 233 dp panel with a 16 dp title, against full width and 18 dp in
                // mode 0.
                contentLlParams.width = DensityUtils.dp2px(getContext(), 233);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }

    }

    /**
     * 初始化view
     */
    private void initView() {
        setId(IdUtils.generateId());
        // The panel must exist before the init helpers run, because each one adds its child into
        // it. Children stack as icon, info row, title and button; setAdData appends the privacy
        // entry last.
        contentLayout = new LinearClickLayout(getContext());
        DensityUtils.dp2px(getContext(), 199.33333F);
        LinearLayout.LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLp.gravity = Gravity.CENTER;
        int padding = DensityUtils.dp2px(getContext(), 15);
        this.setPadding(padding, padding, padding, padding);
        contentLayout.setLayoutParams(contentLp);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setBackground(ShapeUtils.createRoundRectDrawable(getContext(), 16f, StringDecryptor.decryptString(new byte[]{}, 74)));

        addView(contentLayout);
        initIcon();
        initInfoRow(getContext());
        initTitle();
        initButton();

        // A click on the panel background counts as an ad click with code 4, the same code the
        // icon uses.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickListener != null) {
                    // Also requires ClickUtils to accept the current ad data, so clicks before
                    // setAdData depend on how it treats null data.
                    if (ClickUtils.isClickable(adData)) {
                        // Default parameters are used if building the click parameters, the jump
                        // value or the area throws.
                        AdParams2 adParams = new AdParams2();
                        try {
                            adParams = AdParams2.create(upRawX, upRawY, upX, upY, false, AdConstants.CLICK)
                                    .setJump(NativeManager.getInstance().handlerJump(view))
                                    .setArea(NativeManager.getInstance().getArea(view));
                        } catch (Exception e) {
                            // 获取失败时使用默认参数
                        }

                        btnClickListener.onAdClick(adData, adParams, 4);
                    }
                }
            }
        });
        // Created here but added to the panel only in setAdData, after it is bound to ad data.
        privacyView = new PrivacyView(getContext());
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = DensityUtils.dp2px(getContext(), 10);
        titleView.setLayoutParams(lp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(DensityUtils.dp2px(getContext(), 10), 0, DensityUtils.dp2px(getContext(), 10), 0);
        // Runs while adData is still null, so only the marker and colour spans are applied to the
        // initial text.
        updateTitle();
        contentLayout.addView(titleView, lp);
    }

    /**
     * 初始化模板数据布局
     * app名称，版本，文件大小
     */
    private void initInfoRow(Context context) {
        appNameView = new TextView(context);
        versionView = new TextView(context);
        sizeView = new TextView(context);
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        appNameView.setMaxLines(1);
        // Caps the app name at about 5 ems and the version at 9, each ending with an ellipsis, so
        // the centred row stays on one line.
        appNameView.setMaxEms(5);
        appNameView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setMaxLines(1);
        versionView.setMaxEms(9);
        versionView.setEllipsize(TextUtils.TruncateAt.END);

        appNameView.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 68)));
        versionView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 89)));
        sizeView.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 75)));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtils.dp2px(context, 5);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.rightMargin = DensityUtils.dp2px(context, 5);

        infoLayout = new LinearLayout(context);
        // Name and version share the same params with a 5 dp right margin. The size text is last
        // and gets default params.
        infoLayout.addView(appNameView, lp);
        infoLayout.addView(versionView, lp);
        infoLayout.addView(sizeView);

        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setGravity(Gravity.CENTER);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        contentParams.gravity = Gravity.CENTER;
        contentParams.topMargin = DensityUtils.dp2px(getContext(), 10);

        if (contentLayout != null) {
            contentLayout.addView(infoLayout, contentParams);
        }
    }

    /**
     * 初始化图标
     */
    private void initIcon() {
        int radius = DensityUtils.dp2px(getContext(), 12);
        // The icon is a 50 dp square with 12 dp rounded corners, loaded later in setAdData.
        iconView = new IndexedClickView(getContext(), radius);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = DensityUtils.dp2px(getContext(), 50);
        LinearLayout.LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = DensityUtils.dp2px(getContext(), 15);
        if (contentLayout != null) {
            contentLayout.addView(iconView, lp);
        }

        // Same handling as the panel click: stored touch coordinates, default parameters on
        // failure, and code 4.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickListener != null) {
                    if (ClickUtils.isClickable(adData)) {
                        AdParams2 adParams = new AdParams2();
                        try {
                            adParams = AdParams2.create(upRawX, upRawY, upX, upY, false, AdConstants.CLICK)
                                    .setJump(NativeManager.getInstance().handlerJump(view))
                                    .setArea(NativeManager.getInstance().getArea(view));
                        } catch (Exception e) {
                            // 获取失败时使用默认参数
                        }

                        btnClickListener.onAdClick(adData, adParams, 4);
                    }
                }
            }
        });
    }

    /**
     * 初始化按钮
     */
    private void initButton() {
        actionButton = new AdWidgetClickView(getContext());
        // The 41.33 height goes through sizeToPx while the margins use dp2px.
        int h = DensityUtils.sizeToPx(getContext(), 41.33f);
        LinearLayout.LayoutParams lp = new LayoutParams(-1, h);
        int tb = DensityUtils.dp2px(getContext(), 10);
        int lr = DensityUtils.dp2px(getContext(), 15);
        lp.topMargin = tb;
        lp.leftMargin = lr;
        lp.rightMargin = lr;
        lp.bottomMargin = tb;
        contentLayout.addView(actionButton, lp);

        actionButton.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View view, AdParams2 adParams) {
                // The button widget supplies its own AdParams2, so the stored touch coordinates
                // are not used here. A null adData or params drops the click.
                if (btnClickListener != null && adData != null && adParams != null) {
                    btnClickListener.onButtonClick(adData, adParams, 3);
                }
            }
        });
    }

    private void updateTitle() {
        // Needs the app info and settings. When the package is already installed, the title
        // becomes a fixed decoded text, and the first material, if it has a title, is changed in
        // place to type 10 with another decoded title.
        if (adData != null && adData.getAppInfo() != null && adData.getSettings() != null) {
            if (DownloadUtils.isAppInstalled(getContext(), adData.getAppInfo().getPackageName())) {
                adText = StringDecoder.decode(new byte[]{}, 235);
                List<AdMaterial> adMaterialList = adData.getSettings().getMaterials();
                if (adMaterialList != null && adMaterialList.size() > 0) {
                    AdMaterial adMaterial = adMaterialList.get(0);
                    if (adMaterial != null && adMaterial.getTitle() != null && !adMaterial.getTitle().isEmpty()) {
                        adMaterial.setType(10);
                        adMaterial.setTitle(StringDecryptor.decryptString(new byte[]{}, 138));
                    }
                }
            }
        }
        // Appending the marker when it is missing makes sure the indexOf below finds it, so the
        // span step always has a split point.
        if (!adText.contains(marker)) {
            adText = adText + marker;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(adText);
        int markerIndex = adText.indexOf(marker);
        if (markerIndex != -1) {
            // Three colour spans: the text before the marker, the two characters starting at the
            // marker, and the rest to the end. With "Title" plus the marker, characters 0 to 5 get
            // the first colour and the marker characters the second.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 149))), 0, markerIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 222))), markerIndex, markerIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 191))), markerIndex + 2, adText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(builder);
        }
    }

    public void setAdData(AdModel adItemData) {
        adData = adItemData;
        if (iconView != null) {
            // The image load is asynchronous; each result is posted back through post so the icon
            // is changed from the view's UI thread queue.
            ImageLoader.getInstance().loadWithCallback(AdInfoUtils.getIconUrl(adData), new ImageLoadCallback2() {
                @Override
                public void onBitmapLoaded(final String url, final Bitmap bitmap) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (bitmap != null) {
                                iconView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onGifLoaded(String url, final byte[] bytes, final File file) {
                    super.onGifLoaded(url, bytes, file);
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Either the raw bytes or the file is enough. The rounded overlay
                            // colour is set before the GIF data.
                            if (bytes != null || file != null) {
                                iconView.setGifRoundWithOverlayColor(ColorUtils.parseColor(StringDecryptor.decryptString(new byte[]{}, 236)));
                                iconView.setGifData(bytes, file);
                            }
                        }
                    });
                }
            });
        }

        // The info row is filled only for app ads. Any exception while reading app info leaves the
        // three texts as they were.
        if (AdTypeUtil.isAppAd(adData)) {
            try {
                AppInfo appInfo = adData.getAppInfo();
                if (appInfo != null) {
                    appNameView.setText(appInfo.getAppName());

                    versionView.setText(StringDecoder.decode(new byte[]{}, 56) + appInfo.getVersionName());
                    // Integer division by 1024 drops the remainder: a size of 2500 shows as 2 plus
                    // the decoded unit suffix.
                    sizeView.setText(appInfo.getSize() / 1024L + StringDecoder.decode(new byte[]{}, 208));
                }
            } catch (Exception e) {
                // 应用信息异常时不展示
            }
        }

        // 设置按钮的文字
        actionButton.setText(adData);
        actionButton.updateStyle();
        actionButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 151)));
        // TextUtils.isEmpty is true for both null and empty. Without a configured colour, the
        // button gets a two-colour gradient with radius 30; otherwise a solid round shape in that
        // colour.
        if (TextUtils.isEmpty(AdInfoUtils.getButtonColor(adData))) {
            // 设置按钮默认颜色
            actionButton.setBackground(ShapeUtils.createGradientDrawable(getContext(), 30, StringDecoder.decode(new byte[]{}, 93), StringDecoder.decode(new byte[]{}, 141)));
        } else {
            actionButton.setBackground(ShapeUtils.createRoundDrawable(getContext(), 30, AdInfoUtils.getButtonColor(adData)));
        }
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A non-empty first material title replaces adText and restyles the title. Without one,
        // the title keeps the text it already has.
        if (adItemData != null && adItemData.getSettings() != null && adItemData.getSettings().getMaterials() != null) {
            List<AdMaterial> adMaterialList = adItemData.getSettings().getMaterials();
            if (adMaterialList != null && adMaterialList.size() > 0) {
                AdMaterial adMaterial = adMaterialList.get(0);
                if (adMaterial != null && adMaterial.getTitle() != null && !adMaterial.getTitle().isEmpty()) {
                    adText = adMaterial.getTitle();
                    updateTitle();
                }
            }
        }

        // 设置隐私入口
        if (DensityUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            privacyView.bindData(adData, true, "");
        } else {
            privacyView.bindData(adData, false, "");
        }

        LayoutParams flp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp2.gravity = Gravity.CENTER;
        flp2.bottomMargin = DensityUtils.dp2px(getContext(), 13);

        // Added below the button with a 13 dp bottom margin, as the last child of the panel.
        contentLayout.addView(privacyView, flp2);
    }

    /**
     * 按钮点击监听，包括图标和其他组件的点击，需要上报不同的数据
     */
    public void setBtnClick(OnAdClickListener listener) {
        btnClickListener = listener;
    }

    /**
     * 设置布局方式，0 宽度铺满，1 固定宽度
     */
    public void setLayoutOrientation(int ori) {
        // Requests layout only on a real change; onLayout then applies the width and title size
        // for the new mode.
        if (orientation != ori) {
            orientation = ori;
            requestLayout();
        }
    }

    /**
     * 设置权限弹框监听
     */
    public void setPermissionDialogListener(DialogStateListener permissionListener) {
        this.permissionListener = permissionListener;
        // Also stored in a field, and passed on here so the privacy entry reports its permission
        // dialog state to the caller.
        if (privacyView != null) {
            privacyView.setPermissionDialogListener(permissionListener);
        }
    }

}
