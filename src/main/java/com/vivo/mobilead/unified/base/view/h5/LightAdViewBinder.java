/*
 * Finds named child views in a virtual-view tree, keeps them in fields, and fills them from an ad
 * model. Callers run bindViews first to capture the views and wire the click button's touch
 * handling, then bindData to store the ad and its report values. bindData may start an image fetch
 * whose blurred result is kept in cachedBitmap, which showBackground then prefers over the image
 * cache. showComponent and showBackground move the mask, background and light component between
 * visibility states, while the remaining public methods forward lifecycle, mute, state, flag and
 * callback calls to the light component when one was found.
 */
package com.vivo.mobilead.unified.base.view.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdImageInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.animation.LightComponent;
import com.vivo.mobilead.unified.base.animation.NativeTextView;
import com.vivo.mobilead.unified.base.animation.RatingView;
import com.vivo.mobilead.unified.base.view.card.RewardVideoView;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.BlurUtil;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.listener.ImageLoadCallback2;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 挂件广告填充数据
 * 挂件广告View分发
 */
public class LightAdViewBinder {
    /**
     * Used for orientation checks, bundled bitmap loading and the finishing check in the blur
     * callback; bindContent takes its own context parameter for the icon instead.
     */
    private Context context;

    /**
     * Set only when the named view really is a LightComponent; every forwarding method below does
     * nothing while this is null.
     */
    private LightComponent lightComponent;

    /**
     * Both are assigned in bindViews even when the lookup returns null, and are switched between
     * states by showComponent, showBackground and hideMask.
     */
    private ViewBase maskView;
    private ViewBase backgroundView;
    /**
     * Public so other code can read it; its native view gets the touch listener installed in
     * bindViews.
     */
    public NativeText clickButton;
    private NativeText descriptionText;
    private NativeText scoreText;
    private ViewBase extraView;
    private NativeText summaryText;

    // 广告数据
    private AdModel adModel;
    /**
     * These stay null unless bindViews finds a view of the expected type, and each later use
     * checks for null first.
     */
    private NativeImage coverImage;
    private NativeImage iconImage;
    private RatingView ratingView;
    private NativeTextView actionView;
    /**
     * Blurred bitmap written by the blur callback in applyBlur; showBackground uses it ahead of
     * the image cache, but only while it has not been recycled.
     */
    private Bitmap cachedBitmap;

    // 上报数据
    private BackUrlInfo backUrlInfo;
    /**
     * Stored by bindData and passed unchanged to lightComponent.start, so calling startComponent
     * before bindData passes null and zero values.
     */
    private int sourceType;
    private int positionType;
    private String adToken;


    public LightAdViewBinder(Context context) {
        this.context = context;
    }

    /**
     * Returns without touching any field when rootView is null. Each typed lookup is kept only if
     * the found view has the expected class, so a missing or mismatched view leaves that field as
     * it was.
     */
    public void bindViews(final RewardVideoView videoView, ViewBase rootView) {
        if (rootView == null) {
            return;
        }
        // 处理header蒙层
        ViewBase headerMaskView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 185));
        maskView = headerMaskView;

        // 背景图层
        backgroundView = rootView.findViewBaseByName(StringDecryptor.decode(new byte[]{}, 209));
        // Both start at visibility 0 right after lookup; showComponent or showBackground later
        // choose which of them moves to state 1.
        if (maskView != null) {
            // 默认不显示
            maskView.setVisibility(0);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(0);
        }

        // 挂件组件处理
        ViewBase componentView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 237));
        if (componentView instanceof LightComponent) {
            lightComponent = (LightComponent) componentView;
        }

        // Summary children are searched inside the summary view rather than the root, so when it
        // is absent coverImage and summaryText stay null.
        ViewBase summaryView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 35));
        if (summaryView != null) {
            // 广告文本
            ViewBase summaryText = summaryView.findViewBaseByName(StringDecryptor.decode(new byte[]{}, 77));
            if (summaryText instanceof NativeText) {
                this.summaryText = (NativeText) summaryText;
            }
            // 封面图
            ViewBase coverInfo = summaryView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 169));
            if (coverInfo instanceof NativeImage) {
                this.coverImage = (NativeImage) coverInfo;
            }
            // A second cover child inside the summary view is put into visibility 2 as soon as it
            // is found.
            ViewBase switchCoverInfo = summaryView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 134));
            if (switchCoverInfo != null) {
                switchCoverInfo.setVisibility(2);
            }
        }

        // 点击按钮
        ViewBase clickButton = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 222));
        if (clickButton instanceof NativeText) {
            final NativeText button = (NativeText) clickButton;
            this.clickButton = button;
            View nativeView = button.getNativeView();
            if (nativeView != null) {
                // Both DOWN and UP are consumed only while the button reports isClickable or
                // isClick2, and that check runs again on every event. Only UP triggers
                // handleEndCardAction on the video view, and it is skipped when videoView is null;
                // every other action, or any touch while not clickable, returns false.
                nativeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean hitbot = button.isClickable() || button.isClick2();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (hitbot) {
                                return true;
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (hitbot) {
                                if (videoView != null) {
                                    videoView.handleEndCardAction();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            // Default text is set only when the template left the button text empty, so text
            // supplied by the template is kept.
            if (com.vivo.advv.TextUtils.isEmpty(button.getText())) {
                button.setText(StringDecoder.decode(new byte[]{}, 232));
            }
        }

        ViewBase actionView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 97));
        if (actionView instanceof NativeTextView) {
            this.actionView = (NativeTextView) actionView;
        }

        // 评分区域
        ViewBase ratingView = rootView.findViewBaseByName(StringDecryptor.decode(new byte[]{}, 112));
        if (ratingView instanceof RatingView) {
            this.ratingView = (RatingView) ratingView;
        }

        // 评分数字
        ViewBase scoreText = rootView.findViewBaseByName(StringDecryptor.decode(new byte[]{}, 106));
        if (scoreText instanceof NativeText) {
            this.scoreText = (NativeText) scoreText;
        }

        // 广告描述区域
        ViewBase descriptionText = rootView.findViewBaseByName(StringDecryptor.decode(new byte[]{}, 246));
        if (descriptionText instanceof NativeText) {
            this.descriptionText = (NativeText) descriptionText;
        }

        // 广告Icon区域
        ViewBase logoImage = rootView.findViewBaseByName(StringDecryptor.decode(new byte[]{}, 127));
        if (logoImage instanceof NativeImage) {
            this.iconImage = (NativeImage) logoImage;
        }

        // Kept whatever its type, including null; it is only used by bindContent, which sets it to
        // visibility 2 when the ad has no app info.
        ViewBase extraView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 81));
        this.extraView = extraView;
    }


    /**
     * adModel must be non-null, since it is dereferenced before any other field use; the image
     * fetch starts only after all fields are stored because applyBlur reads this.adModel.
     */
    public void bindData(AdModel adModel, String adToken, BackUrlInfo backUrlInfo, int sourceType, int positionType) {
        this.adModel = adModel;
        this.backUrlInfo = backUrlInfo;
        this.adToken = adToken;
        adModel.getCacheKey();
        this.sourceType = sourceType;
        this.positionType = positionType;

        loadIconIfNeeded();
    }

    /**
     * 未设置背景地址时，加载广告图片用于模糊背景
     */
    private void loadIconIfNeeded() {
        // The ad image is fetched for a blurred background only when the model has no background
        // URL.
        if (TextUtils.isEmpty(this.adModel.getBackgroundUrl())) {
            fetchIcon(this.adModel);
        }
    }

    /**
     * 绑定广告数据
     */
    public void bindAction() {
        // Does nothing before bindViews finds an action view; passes the model stored by bindData,
        // or null if bindData has not run.
        if (actionView != null) {
            actionView.bindAd(adModel);
        }
    }

    /**
     * 启动组件
     */
    public void startComponent() {
        if (lightComponent != null) {
            lightComponent.start(adModel, adToken, backUrlInfo, sourceType, positionType);
        }
    }

    /**
     * 恢复组件
     */
    public void resumeComponent() {
        if (lightComponent != null) {
            lightComponent.resume();
        }
    }

    /**
     * 暂停组件
     */
    public void pauseComponent() {
        if (lightComponent != null) {
            lightComponent.pause();
        }
    }



    /**
     * 设置是否静音
     *
     * @param isMute 是否静音
     */
    public void setComponentMuted(boolean isMute) {
        if (lightComponent != null) {
            lightComponent.setMuted(isMute);
        }
    }


    /**
     * 设置挂件是否可见
     *
     * @param isVisible 是否可见
     */
    public void setComponentVisible(boolean isVisible) {
        if (lightComponent != null) {
            lightComponent.setVisible(isVisible);
        }
    }


    /**
     * 设置挂件状态
     */
    public void setComponentState(int state) {
        if (lightComponent != null) {
            lightComponent.setState(state);
        }
    }

    /**
     * 展示挂件UI
     * */
    public void showComponent() {
        // Mask goes to 1 and background to 2, then the component is set to 1, its stage reset to
        // 0, and only then rendered, so render sees the reset stage.
        if (maskView != null) {
            maskView.setVisibility(1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(2);
        }

        if (lightComponent != null) {
            lightComponent.setVisibility(1);
            lightComponent.setStage(0);
            lightComponent.render();
        }
    }

    /**
     * 展示背景图的逻辑
     */
    public void showBackground() {
        // The opposite arrangement to showComponent: mask and background go to 1 and the component
        // goes to 2.
        if (maskView != null) {
            maskView.setVisibility(1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(1);
        }

        if (lightComponent != null) {
            lightComponent.setVisibility(2);
        }

        // 处理背景图片
        AdImageInfo adImageInfo = adModel.getAdImageInfo();
        // An empty string is used when there is no image info, which makes the next step skip the
        // image cache.
        String adImageUrl = adImageInfo == null ? "" : adImageInfo.getUrl();
        Bitmap bitmap;
        boolean needRepeat;
        Paint paint = null;
        // Bitmap source priority: the cached blurred bitmap if still usable, then the image cache
        // entry for the ad image URL, then a bundled bitmap loaded through BitmapUtils.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            bitmap = cachedBitmap;
        } else {
            bitmap = TextUtils.isEmpty(adImageUrl) ? null : ImageCache.getInstance().getBitmap(adImageUrl);
            if (bitmap == null) { // 兜底处理
                bitmap = BitmapUtils.loadBitmap(context, StringDecryptor.decode(new byte[]{}, 31));
            }
        }
        if (bitmap != null) {
            // Tiling is chosen when the bitmap's shape matches the screen orientation. Example: in
            // portrait a 1080x1920 bitmap has height 1920 >= width 1080, so it is drawn through a
            // repeating BitmapShader paint, while a 1920x1080 bitmap is set as a plain background
            // image; a square bitmap tiles in either orientation.
            if (DeviceUtil2.isPortrait(context)) {
                needRepeat = bitmap.getHeight() >= bitmap.getWidth();
            } else {
                needRepeat = bitmap.getHeight() <= bitmap.getWidth();
            }

            if (needRepeat) {
                paint = new Paint();
                paint.setShader(
                        new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }

            // When no bitmap could be found the background view is left untouched.
            if (backgroundView != null) {
                if (paint != null) {
                    backgroundView.setShaderPaint(paint);
                } else {
                    backgroundView.setBackgroundImg(bitmap);
                }
            }
        }
    }


    /**
     * 填充应用信息：评分、描述和图标
     **/
    public void bindContent(Context context) {

        // Nothing is filled before bindData has stored a model.
        if (adModel == null) {
            return;
        }
        AppInfo appInfo = adModel.getAppInfo();
        // Without app info all five app-detail views go to visibility 2 and no text or image is
        // set.
        if (appInfo == null) {
            if (ratingView != null) {
                ratingView.setVisibility(2);
            }

            if (scoreText != null) {
                scoreText.setVisibility(2);
            }

            if (extraView != null) {
                extraView.setVisibility(2);
            }

            if (descriptionText != null) {
                descriptionText.setVisibility(2);
            }

            if (iconImage != null) {
                iconImage.setVisibility(2);
            }
            return;
        }
        // The score is clamped to the range 4.0 to 5.0: 3.2 becomes 4.0, 5.6 becomes 5.0, and 4.3
        // is kept.
        float score = appInfo == null ? 4.0f : appInfo.getScore();
        if (score < 4.0f) {
            score = 4.0f;
        }
        if (score > 5.0f) {
            score = 5.0f;
        }
        if (ratingView != null) {
            ratingView.setRating(score);
        }

        // Filled only when the template left it empty; String.valueOf on a float gives text such
        // as "4.0".
        if (scoreText != null && com.vivo.advv.TextUtils.isEmpty(scoreText.getText())) {
            scoreText.setText(String.valueOf(score));
        }

        // The app description gets a fixed suffix appended, and nothing is set when the
        // description is empty.
        if (descriptionText != null && com.vivo.advv.TextUtils.isEmpty(descriptionText.getText())) {
            String desc = appInfo.getDescription();
            if (!com.vivo.advv.TextUtils.isEmpty(desc)) {
                descriptionText.setText(desc + StringDecoder.decode(new byte[]{}, 188));
            }
        }

        // The bundled logo drawable is loaded only when the icon has no source yet, using the
        // context passed to this method.
        if (iconImage != null && com.vivo.advv.TextUtils.isEmpty(iconImage.getSrc())) {
            Drawable logoDraw = BitmapUtils.loadDrawable(context, StringDecryptor.decode(new byte[]{}, 9));
            iconImage.setImageDrawable(logoDraw, true);
        }
    }

    /**
     * 隐藏蒙层
     */
    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(2);
        }
    }

    /**
     * 展示点击区域
     */
    public void showClickArea() {
        if (clickButton != null) {
            clickButton.setVisibility(1);
        }
    }

    /**
     * True only when a click button was found and its visibility is exactly 1.
     */
    public boolean isClickVisible() {
        return clickButton != null && clickButton.getVisibility() == 1;
    }

    /**
     * 展示点击区域
     */
    public void showClickView() {
        // Same effect as showClickArea.
        if (clickButton != null) {
            clickButton.setVisibility(1);
        }
    }

    public boolean isMaskVisible() {
        return maskView != null && maskView.getVisibility() == 1;
    }

    /**
     * 设置摘要文案和封面图
     */
    public void setSummary(String textContent, Bitmap bitmap) {
        // A null bitmap puts the cover image into state 2 instead of clearing it; empty text
        // leaves the summary text unchanged.
        if (bitmap != null) {
            if (coverImage != null) {
                coverImage.setBitmap(bitmap);
            }
        } else {
            if (coverImage != null) {
                coverImage.setVisibility(2);
            }
        }
        if (summaryText != null && !TextUtils.isEmpty(textContent)) {
            summaryText.setText(textContent);
        }
    }

    /**
     * 展示逻辑
     */
    public void setComponentFlag(boolean isVisible) {
        if (lightComponent != null) {
            lightComponent.setFlag(isVisible);
        }
    }

    public void setWebCallback(WebCallback webCallback) {
        if (lightComponent != null) {
            lightComponent.setWebCallback(webCallback);
        }
    }


    /**
     * 执行销毁
     */
    public void destroyComponent() {
        if (lightComponent != null) {
            lightComponent.destroy();
        }
    }

    /**
     * 加载广告图片并生成模糊背景
     */
    private void fetchIcon(final AdModel ad) {
        // Returns when the ad has no image info, and only ad types 2, 8 and 12 go on; every other
        // type fetches nothing. Async ads receive the bitmap in the ImageLoader callback, others
        // read the image cache synchronously, and a null result is then dropped by applyBlur.
        final int cardType = ad.getAdType();
        AdImageInfo adImageInfo = ad.getAdImageInfo();
        if (adImageInfo == null) {
            return;
        }
        final String adImageUrl = adImageInfo.getUrl();
        switch (cardType) {
            case 2:
            case 8:
            case 12:
                if (ad.isAsyncImageLoad()) {
                    ImageLoader.getInstance().loadWithCallback(adImageUrl, new ImageLoadCallback2() {
                        @Override
                        public void onBitmapLoaded(String url, Bitmap bitmap) {
                           applyBlur(bitmap);
                        }
                    });
                } else {
                    applyBlur(ImageCache.getInstance().getBitmap(adImageUrl));
                }
                break;
        }
    }

    /**
     * Stops early for a null or recycled bitmap, missing app info, or background mode 0. Blur runs
     * only when the bitmap's shape matches the screen orientation, the same test showBackground
     * uses for tiling, so a 1080x1920 bitmap in portrait qualifies.
     */
    private void applyBlur(Bitmap bitmap) {
        // 做模糊处理
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (adModel.getAppInfo() == null) {
            return;
        }

        if (adModel.getAppInfo().getBackgroundMode() == 0) {
            return;
        }

        boolean needCallback;
        if (DeviceUtil2.isPortrait(context)) {
            needCallback = bitmap.getWidth() <= bitmap.getHeight();
        } else {
            needCallback = bitmap.getWidth() >= bitmap.getHeight();
        }

        if (needCallback) {
            BlurUtil.blur(bitmap, 1.0F, 20, new BlurUtil.BlurCallback() {
                @Override
                public void onBlurred(Bitmap outBitmap) {
                    // 用户可能关闭了activity 那么on complete 回调的时候没必要处理
                    if (isActivityFinishing(context)) {
                        return;
                    }
                    if (outBitmap == null || outBitmap.isRecycled()) {
                        return;
                    }
                    // Overwrites any earlier result; showBackground picks it up on its next call.
                    cachedBitmap = outBitmap;

                }

                @Override
                public void onFailed() {
                    // A failed blur is only logged, and cachedBitmap keeps its previous value.
                    LogUtil.log(StringDecoder.decode(new byte[]{}, 41),
                            StringDecryptor.decode(new byte[]{}, 208));
                }
            });
        }

    }

    /**
     * Contexts that are not an Activity are always treated as not finishing.
     */
    private boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

}
