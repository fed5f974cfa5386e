/*
 * Builds a vertical ad item that stacks an app icon, a one-line title and an action button, and
 * forwards clicks on any of them to a single listener. bindAdInfo fills the three children from an
 * AdModel; the icon comes either from the async image loader or from the bitmap cache, with a
 * bundled bitmap as fallback. onTouchEvent records where the last touch ended, and the whole-view
 * click handler builds click parameters from those coordinates. Each of the three click paths
 * stamps the item's position on the parameters, and does nothing until
 * setOnADWidgetItemClickListener has supplied a listener.
 */
package com.vivo.mobilead.unified.base.view.appinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appcard.drawable.ShapeDrawableUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.adwidget.ConditionalClickView;
import com.vivo.mobilead.unified.base.view.adwidget.IndexedAdClickView;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.listener.ImageLoadCallback2;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 应用信息布局，显示应用Icon、应用名称和按钮
 */
public class AppInfoView extends LinearLayout implements S8View {
    private IndexedAdClickView icon;
    private TextView title;
    private AdWidgetClickListener itemClickListener;
    private ConditionalClickView button;
    /**
     * View-relative and raw screen coordinates of the most recent ACTION_UP; only the whole-view
     * click handler reads them.
     */
    private float touchX;
    private float touchY;
    private float rawTouchX;
    private float rawTouchY;
    /**
     * Set only by the (Context, int) constructor; the XML constructors leave it 0. Every forwarded
     * click carries this index.
     */
    private int position;
    private boolean isLandscape;
    private String textColorHex = StringDecoder.decode(new byte[]{}, 229);
    private String reservedText = StringDecoder.decode(new byte[]{}, 254);
    private String extraText = StringDecryptor.decryptString(new byte[]{}, 107);

    /**
     * The chained constructor builds all children before position is assigned; this works because
     * the listeners read position when a click happens, not when they are created.
     */
    public AppInfoView(Context context, int position) {
        this(context, null);
        this.position = position;
    }

    public AppInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews(context);
    }

    private void initViews(Context context) {

        // Orientation type 1 counts as landscape, which gives a larger icon and a larger button
        // top margin.
        isLandscape = DensityUtils.getOrientationType(context) == 1;

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Fallback so the listener still receives a click with default parameters if
                    // create, handlerJump or getArea throws.
                    AdParams2 params = new AdParams2();
                    try {
                        // Uses the coordinates stored by onTouchEvent, which runs on the up event
                        // before the framework delivers this click; the float values are truncated
                        // to int.
                        params = AdParams2.create((int) rawTouchX, (int) rawTouchY,
                                (int) touchX, (int) touchY, false,
                                ApiConfig.AdConstants.DEFAULT_CLICK_SCENE).setPosition(position).setJump(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
                    } catch (Throwable t) {
                    }
                    itemClickListener.onClick(v, params);
                }
            }
        });

        icon = new IndexedAdClickView(context, DensityUtils.dp2px(context, 13.0F));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        int size;
        // Square icon side: 58.3dp in landscape, 48.6dp in portrait, converted to pixels.
        if (isLandscape) {
            size = DensityUtils.dp2px(context, 58.3F);
        } else {
            size = DensityUtils.dp2px(context, 48.6F);
        }
        LayoutParams icon_lp = new LayoutParams(size, size);
        icon.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View view, AdParams2 params) {
                if (itemClickListener != null) {
                    // Overwrites the position in the icon's own parameters so the listener can
                    // tell which item was tapped.
                    params.setPosition(position);
                    itemClickListener.onClick(view, params);
                }
            }
        });

        title = new TextView(context);
        title.setTextSize(1, 12f);
        title.setMaxEms(5);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 116)));
        LayoutParams title_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title_lp.topMargin = DensityUtils.dp2px(context, 6.0F);

        button = new ConditionalClickView(context);
        button.setBackground(ShapeDrawableUtils.createRoundRect(context,
                12.0F, StringDecoder.decode(new byte[]{}, 146)));
        button.setTextSize(1, 13);
        button.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 229)));
        button.setGravity(Gravity.CENTER);
        button.setIncludeFontPadding(false);
        LayoutParams button_lp = new LayoutParams(DensityUtils.dp2px(context, 67.0F), DensityUtils.dp2px(context, 24.0F));
        button_lp.topMargin = DensityUtils.dp2px(context, 6.0F);
        // This branch replaces the 6dp set just above, giving 8dp in landscape and 6dp in
        // portrait.
        if (isLandscape) {
            button_lp.topMargin = DensityUtils.dp2px(context, 8.0F);
        } else {
            button_lp.topMargin = DensityUtils.dp2px(context, 6.0F);
        }

        button.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View view, AdParams2 params) {
                if (itemClickListener != null) {
                    // Button clicks that arrive with null parameters are dropped.
                    if (params != null) {
                        params.setPosition(position);
                        itemClickListener.onClick(view, params);
                    }
                }
            }
        });

        addView(icon, icon_lp);
        addView(title, title_lp);
        addView(button, button_lp);
    }

    /**
     * 绑定广告数据
     */
    public void bindAdInfo(AdModel adModel) {
        // A null model leaves whatever was bound before on screen.
        if (adModel == null) {
            return;
        }
        String iconUrl;
        String titleString;
        String link;

        iconUrl = AdInfoUtils.getIconUrl(adModel);
        titleString = AdInfoUtils.getTitle(adModel);
        link = AdInfoUtils.getButtonText(getContext(), adModel);

        // True when the URL is empty or lacks the decoded suffix; only URLs that have the suffix
        // go through the image loader.
        boolean needLoadNetwork = TextUtils.isEmpty(iconUrl)
                || !iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 55));

        // 带该后缀的图标通过加载器异步加载，其余从缓存中取
        if (!needLoadNetwork) {
            ImageLoader.getInstance().loadWithCallback(iconUrl, new ImageLoadCallback2() {
                @Override
                public void onSuccess(String url, final byte[] imageData, final File gifFile) {
                    // The loader may call back off the UI thread, so the icon update is posted to
                    // this view's queue.
                    AppInfoView.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            icon.setImageData(imageData, gifFile);
                        }
                    });
                }

                @Override
                public void onError(VivoAdError vivoAdError) {
                    AppInfoView.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Bundled fallback bitmap shown when the async load fails.
                            icon.setImageBitmap(BitmapUtils.loadBitmap(AppInfoView.this.getContext(), StringDecoder.decode(new byte[]{}, 87)));
                        }
                    });
                }
            });
        } else {
            // Synchronous cache lookup with no loading; a miss falls back to a bundled bitmap.
            Bitmap bitmap = ImageCache.getInstance().getBitmap(iconUrl);
            if (bitmap == null) {
                icon.setImageBitmap(BitmapUtils.loadBitmap(getContext(), StringDecryptor.decryptString(new byte[]{}, 97)));
            } else {
                icon.setImageBitmap(bitmap);
            }
        }
        // Title and button text are set at once, before any async icon result arrives.
        title.setText(titleString);
        button.setText(link);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release point is recorded, because that is where a tap ends; returning super
        // keeps the normal click dispatch that fires the OnClickListener.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            rawTouchX = event.getRawX();
            rawTouchY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passing null disables forwarding, because all three click paths check this field.
     */
    public void setOnADWidgetItemClickListener(AdWidgetClickListener listener) {
        itemClickListener = listener;
    }
}
