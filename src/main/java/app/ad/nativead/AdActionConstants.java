package app.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ad.manager.AdInfo2;
import app.splash.overlay.SplashOverlayConfig;
import app.stats.report.SdkManager;

/**
 * A loaded native (self-rendered) ad: its texts, images or media view and the ad it belongs to. The channel that
 * loaded it fills it ({@link NativeAd}'s setters) and registers the views it must track when the ad is shown.
 */
public class AdActionConstants {

    /** The channel's registration of the shown ad view and its clickable views. */
    public interface AdViewRegisterCallback {
        void registerAd(NativeAdView nativeContainerView, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /** The channel's registration of a plain view group and its clickable views. */
    public interface GroupAdRegisterListener {
        void registerAd(ViewGroup group, List<View> clickViews, ViewGroup.LayoutParams layoutParams);
    }

    /** Download progress of an app ad. */
    public interface DownloadListener2 {
        void appInstalled();

        void downloadActive(int progress);

        void downloadFailed(int status, String msg);

        void downloadFinished();
    }

    /** Playback of a video ad. */
    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoError(int code, String message);
    }

    /** The app-information links of an app ad. */
    public static final class AdActionKind {
        public enum AdActionKindValues {
            PRIVACY, INTRODUCE, PERMISSION
        }
    }

    public AdInfo2 mADParam;
    public String mTitle;
    public String mDesc;
    public String mButtonText;
    public String mIconUrl;
    public String renderType;
    public View mediaView;
    public Object data;
    public Bitmap mLogoBitmap;
    public Bitmap mBigBitmap;
    public final List<String> mImageList = new ArrayList<>();
    public AdViewRegisterCallback mRegisterViewListener;
    public GroupAdRegisterListener mRegisterListener;
    public MediaListener mMediaListener;
    public DownloadListener2 mDownloadListener;

    public AdActionConstants(Context context, AdInfo2 adInfo) {
        this.mADParam = adInfo;
    }

    public AdInfo2 getADParam() {
        return mADParam;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getRenderType() {
        return renderType;
    }

    public View getMediaView() {
        return mediaView;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public Bitmap getBigBitmap() {
        return mBigBitmap;
    }

    public void setBigBitmap(Bitmap bitmap) {
        mBigBitmap = bitmap;
    }

    public Bitmap getAdLogo() {
        return mLogoBitmap;
    }

    public MediaListener getMediaListener() {
        return mMediaListener;
    }

    public String getAdSource() {
        return mADParam == null ? "" : mADParam.getAdSource();
    }

    /** The advertised app's name, company and version, from the ad's parameters. */
    public String getAdName() {
        return mADParam == null ? "" : mADParam.getAdName();
    }

    public String getAdCompany() {
        return mADParam == null ? "" : mADParam.getValue("adCompany");
    }

    public String getAdVersion() {
        return mADParam == null ? "" : mADParam.getValue("adVersion");
    }

    public void setDownloadListener(DownloadListener2 listener) {
        mDownloadListener = listener;
    }

    /** Opens the app ad's privacy, introduction or permission page that the ad's parameters name. */
    public void onViewClick(AdActionKind.AdActionKindValues kind, View view) {
        if (mADParam == null) {
            return;
        }
        String url = mADParam.getValue(kind.name().toLowerCase(Locale.ROOT) + "Url");
        Activity activity = SdkManager.getSharedInstance().getTopActivity();
        if (!TextUtils.isEmpty(url) && activity != null) {
            SplashOverlayConfig.openUrl(activity, url);
        }
    }

    public void registerView(NativeAdView nativeAdView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (mRegisterViewListener != null) {
            mRegisterViewListener.registerAd(nativeAdView, clickViews, layoutParams);
        }
    }

    public void registerView(ViewGroup group, List<View> clickViews, ViewGroup.LayoutParams layoutParams) {
        if (mRegisterListener != null) {
            mRegisterListener.registerAd(group, clickViews, layoutParams);
        }
    }

    /** Drops the ad's views, images and listeners. */
    public void destory() {
        mediaView = null;
        mBigBitmap = null;
        mLogoBitmap = null;
        mRegisterViewListener = null;
        mRegisterListener = null;
        mMediaListener = null;
        mDownloadListener = null;
    }
}
