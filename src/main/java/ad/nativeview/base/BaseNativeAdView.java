/*
 * Builds a native ad view that shows the ad's own media view, or else a large image, and then
 * hands itself to a host for display. The constructor calls bindAd when isAdReady is true. bindAd
 * either attaches the media view, draws a cached big bitmap, or fetches the first usable image URL
 * over the network. loadAd stores the host in showHost and reports right away if isLoaded is
 * already set; otherwise the image-loaded callback registers clicks and reports once it has drawn,
 * provided showHost was set by then. reportEvent records exposure and then adds the view to the
 * host, or to the manager's group when there is no host.
 */
package ad.nativeview.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jh.zpfkjl.vivo.R;

import java.util.List;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import app.dispatch.toast.DensityUtils;
import image.cache.BitmapLoader;
import app.util3.LogUtil;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class BaseNativeAdView  extends AdOverlayView {

    /** The host that show gave; an ad still loading then goes there once it loads. */
    private AdHost showHost;

    public BaseNativeAdView(@NonNull Context context, NativeAd nativeAdView) {
        this(context, null, nativeAdView);
    }


    public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAd nativeAdView) {
        this(context, attrs, 0, nativeAdView);
    }

    public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttrs, NativeAd nativeAdView) {
        super(context, attrs, defStyleAttrs, nativeAdView);
        // 调用绑定广告资源的方法
        if(isAdReady()){
            bindAd(null);
        }
    }

    /**
     * 获取广告超时时间，未配置时为 1000
     */
    public int getTimeout(AdInfo2 param) {
        // The value comes from a config key; any negative value counts as unset and becomes 1000,
        // while 0 is kept, so -1 gives 1000 and 0 gives 0.
        int timeOut = param.getInt(StringDecryptor.decryptString(new byte[]{}, 71));
        if (timeOut < 0) {
            timeOut = 1000;
        }
        return timeOut;
    }

    /**
     * 加载广告方法
     */
    @Override
    public void loadAd(@Nullable AdHost adHost) {
        showHost = adHost;
        // When the ad is not loaded yet, nothing more happens here; the image callback in bindAd
        // checks showHost later and does the same listener-and-report steps itself.
        if (isLoaded) {
            if (adConfig != null) {
                setListener(adConfig.build());
            }
            reportEvent(adHost, getAdId());
        }
    }


    public void setDownloadStatusView(TextView textView) {
        // 添加下载状态改变的监听，进行下载中以及下载完毕后的状态回调显示
        adRequest.setDownloadListener(new AdActionConstants.DownloadListener2() {
            @Override
            public void appInstalled() {
                if (textView != null) {
                    textView.setText(StringDecoder.decode(new byte[]{}, 185));
                }
            }

            @Override
            public void downloadActive(int progress) {
                if (textView != null) {
                    // The progress number sits between a decoded prefix and suffix, so progress 42
                    // shows as prefix + "42" + suffix.
                    textView.setText(StringDecryptor.decryptString(new byte[]{}, 52) + progress + StringDecoder.decode(new byte[]{}, 105));
                }
            }

            @Override
            public void downloadFailed(int status, String msg) {
                // If the button text is empty, a failure leaves whatever progress text was shown
                // last.
                if (textView != null && !TextUtils.isEmpty(adRequest.getButtonText())) {
                    textView.setText(adRequest.getButtonText());
                }
            }

            @Override
            public void downloadFinished() {
                if (textView != null) {
                    textView.setText(StringDecryptor.decryptString(new byte[]{}, 39));
                }
            }
        });
    }

    /**
     * 创建一个图片，必须铺满整个区域，按裁剪居中算法裁剪
     */
    public ImageView createCoverView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecoder.decode(new byte[]{}, 55));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // With no bitmap, a solid background colour fills the area instead, so the cover still
            // takes its full size.
            imageView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 163)));
        }
        return imageView;
    }

    public void addSourceAndLogo(LinearLayout layout) {
        // With no ad request, neither the source label nor the logo is added.
        if (adRequest == null) {
            return;
        }
        // The source label is added only when a source string exists, but the logo below is always
        // added.
        if (!TextUtils.isEmpty(adRequest.getAdSource())) {
            TextView label = new TextView(getContext());
            label.setId(R.id.tv_source);
            label.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 135)));
            label.setText(adRequest.getAdSource());
            label.setPadding(DensityUtils.dp2px(getContext(), 5), 0, DensityUtils.dp2px(getContext(), 5), 0);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setTextSize(10);
            label.setText(adRequest.getAdSource());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(label, lp);
        }
        // logo，宽度按图片比例计算
        int innerDetailHeight = DensityUtils.dp2px(getContext(), 15);
        ImageView logo = new ImageView(getContext());
        int width;
        if (adRequest.getAdLogo() != null) {
            // The width keeps the logo's aspect ratio at a 15dp height using integer division: a
            // 120×40 logo with 15dp = 45px gives 120 * 45 / 40 = 135px.
            width = adRequest.getAdLogo().getWidth() * innerDetailHeight / adRequest.getAdLogo().getHeight();
            logo.setImageBitmap(adRequest.getAdLogo());
        } else {
            // Without a logo bitmap, a bundled drawable is used at a fixed 30dp width.
            width = DensityUtils.dp2px(getContext(), 30);
            logo.setImageResource(R.drawable.x5s);
        }
        logo.setId(R.id.jzg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                DensityUtils.dp2px(getContext(), 15));
        lp.leftMargin = DensityUtils.dp2px(getContext(), 10);
        layout.addView(logo, lp);
    }

    @Override
    public void reportEvent(AdHost adHost, String adId) {
        // Exposure is always marked before linking or status updates. In report mode -1, only a
        // SHOWN status is written. In any other mode, the link report runs only when none of four
        // config values equals its decoded constant, ignoring case.
        if (adParam != null) {
            adParam.markShown();
            adParam.reportExposure();
            if(adParam.getReportMode()!=-1){
                if(
                   !StringDecryptor.decryptString(new byte[]{}, 219).equalsIgnoreCase(adParam.getString(StringDecryptor.decryptString(new byte[]{}, 151)))
                        && !StringDecryptor.decryptString(new byte[]{}, 160).equalsIgnoreCase(adParam.getString(StringDecoder.decode(new byte[]{}, 157)))
                        && !StringDecoder.decode(new byte[]{}, 4).equalsIgnoreCase(adParam.getString(StringDecryptor.decryptString(new byte[]{}, 236)))
                        && !StringDecoder.decode(new byte[]{}, 71).equalsIgnoreCase(adParam.getString(StringDecryptor.decryptString(new byte[]{}, 13)))
                ){
                    adParam.reportLink();
                }
            }else{
                AdInfo2.updateStatus(adParam.getString(StringDecryptor.decryptString(new byte[]{}, 199)), AdInfo2.AdConstants.SHOWN, adParam.getExtra());
            }
        }
        try {
            // The view is added even when adParam is null. An exception from adding is logged and
            // swallowed, so it never propagates out of loadAd or the image callback.
            if (adHost != null) {
                adHost.addADView(this, adId);
            } else {
                AdManager2.getManager().showViewInGroup(this, adId);
            }

        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 136), StringDecryptor.decryptString(new byte[]{}, 75), e);
        }
    }

    @Override
    public void bindAd(AdHost adHost) {
        // The media view takes priority over images. It is removed from any current parent first,
        // because addView throws IllegalStateException for a child that already has a parent.
        View allView = adRequest.getMediaView();
        if (allView != null) {
            if(allView.getParent()!=null){
                ((ViewGroup)allView.getParent()).removeView(allView);
            }
            // Nothing is reported on this path; a later loadAd sees isLoaded and reports.
            isLoaded = true; // 加载完成
            attachView(allView);
            return;
        }
        String bigBitmapUrl = getFirstImageUrl();
        // A bitmap cached by an earlier load is drawn at once, with no network fetch.
        if (adRequest.getBigBitmap() != null) {
            isLoaded = true;
            drawBitmap(adRequest.getBigBitmap()); // 加载完成
        } else {
            // With no image or icon URL, the failure is recorded according to report mode.
            // isLoaded stays false, so a later loadAd does nothing.
            if (TextUtils.isEmpty(bigBitmapUrl)) {
                // 上报加载错误，没有有效地址
                if(adParam.getReportMode()!=-1){
                    adParam.reportError(StringDecryptor.decryptString(new byte[]{}, 25), StringDecryptor.decryptString(new byte[]{}, 116), "", "");
                }else{
                    AdInfo2.updateStatus(adParam.getString(StringDecryptor.decryptString(new byte[]{}, 85)), AdInfo2.AdConstants.LOAD_FAILED, adParam.getExtra());
                }
                return;
            }

            // 加载 bigBitmapUrl 对应的图片并绘制
            loadImage(bigBitmapUrl, new BitmapLoader.ImageLoadListener() {
                @Override
                public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                    // The callback can arrive after adParam has been cleared, so it is checked
                    // again here before any reporting.
                    if (adParam == null) {
                        LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 72), StringDecryptor.decryptString(new byte[]{}, 184));
                        return;
                    }
                    // Null and recycled bitmaps report an error whatever the report mode, unlike
                    // the empty-URL and onLoadFailed paths, which branch on mode.
                    if (bitmap == null) {
                        // 图片加载失败，上报错误
                        adParam.reportError(StringDecoder.decode(new byte[]{}, 116), StringDecryptor.decryptString(new byte[]{}, 197), "", "");
                        return;
                    }
                    // 如果图片已经回收，报错，图片已经回收
                    if (bitmap.isRecycled()) {
                        adParam.reportError(StringDecryptor.decryptString(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 54), "", "");
                        return;
                    }

                    // 进行图片绘制 or 数据上报
                    adRequest.setBigBitmap(bitmap);
                    isLoaded = true;
                    drawBitmap(bitmap);
                    if (showHost == null) {
                        return; // not shown yet: show hands the loaded ad to its host
                    }

                    // This repeats loadAd's loaded-path steps in the same order: register clicks
                    // first, then report and add to the host.
                    if (adConfig != null) {
                        setListener(adConfig.build());
                    }
                    reportEvent(showHost, getAdId());
                }

                @Override
                public void onLoadFailed(String imageUrl, String msg) {
                    if (adParam == null) {
                        LogUtil.debug(StringDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 93));
                        return;
                    }
                    // Report mode -1 switches from an error report to a LOAD_FAILED status keyed
                    // by a config string.
                    if(adParam.getReportMode()!=-1){
                        adParam.reportError(StringDecryptor.decryptString(new byte[]{}, 50), msg, "", "");
                    }else{
                        AdInfo2.updateStatus(adParam.getString(StringDecoder.decode(new byte[]{}, 139)), AdInfo2.AdConstants.LOAD_FAILED, adParam.getExtra());
                    }
                }
            });
        }
    }


    @Override
    public void setListener(NativeAdView nativeAdView) {
        // Both registrations always run, each in its own try block. The first casts the layout
        // params to FrameLayout.LayoutParams and the second casts the view to ViewGroup, so a
        // ClassCastException in one is logged without skipping the other.
        try {
            adRequest.registerView(nativeAdView, childViews, (FrameLayout.LayoutParams) nativeAdView.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 150), StringDecryptor.decryptString(new byte[]{}, 56), e);
        }

        try {
            adRequest.registerView((ViewGroup) nativeAdView.getView(), childViews, nativeAdView.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 91), e);
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(String imageUrl, BitmapLoader.ImageLoadListener imageLoadListener) {
        BitmapLoader.getDefault().fetchFromNetwork(getContext(), imageUrl, imageLoadListener);
    }

    // 获取第一个非空图片地址，没有时返回图标地址
    public String getFirstImageUrl() {
        // A null request gives null. If the list is empty or holds only empty strings, the icon
        // URL is returned, so ["", "b.jpg"] gives "b.jpg" and [""] gives the icon URL, which
        // bindAd treats as missing when it is also empty.
        if (adRequest != null) {
            List<String> imageUrls = adRequest.getImageList();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (String imageUrl : imageUrls) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        return imageUrl;
                    }
                }
            }
            return adRequest.getIconUrl();
        }
        return null;
    }

}
