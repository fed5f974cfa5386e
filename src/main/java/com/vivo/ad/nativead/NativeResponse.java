package com.vivo.ad.nativead;

import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad for the app to lay out itself: its texts, pictures and kind. The app's view, registered in the
 * SDK's container, reports the ad's show when it first draws and opens the ad when it is clicked.
 */
public class NativeResponse {

    /** The ad's material: pictures (1), a video (4), or neither (2). */
    public static final int MODE_IMAGE = 1;
    public static final int MODE_NONE = 2;
    public static final int MODE_VIDEO = 4;

    private final AdModel adModel;
    private final NativeAdListener listener;
    private boolean shown;

    public NativeResponse(AdModel adModel, NativeAdListener listener) {
        this.adModel = adModel;
        this.listener = listener;
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public String getAdMarkUrl() {
        return adModel.getLogoUrl();
    }

    public String getIconUrl() {
        return AdInfoUtils.getIconUrl(adModel);
    }

    public String getTitle() {
        return AdInfoUtils.getTitle(adModel);
    }

    public String getDesc() {
        return adModel.getDescription();
    }

    /** 0 an app not installed, 1 an installed app, 2 no app. */
    public int getAPPStatus() {
        if (!AdTypeUtil.isAppAd(adModel)) {
            return 2;
        }
        return DownloadUtils.isAppInstalled(com.vivo.mobilead.manager.AdContextManager.getInstance().getContext(),
                adModel.getAppInfo().getPackageName()) ? 1 : 0;
    }

    public int getMaterialMode() {
        if (adModel.getVideoInfo() != null) {
            return MODE_VIDEO;
        }
        return getImgUrl().isEmpty() ? MODE_NONE : MODE_IMAGE;
    }

    public List<String> getImgUrl() {
        AdMaterial material = adModel.getMaterial();
        return material == null ? new ArrayList<String>() : material.getImageUrls();
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null);
    }

    /** The container's first draw is the ad's show; a click on the view opens the ad; the video view plays it. */
    public void registerView(final VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!shown) {
                    shown = true;
                    AdErrorReporter.reportAdShow(adModel, "", adModel.getAdId(), "", 0, adModel.getRequestId(), 0);
                    listener.onAdShow(NativeResponse.this);
                }
                return true;
            }
        });
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(v.getContext(), adModel, container.getClickParams().setView(v));
                listener.onClick(NativeResponse.this);
            }
        });
        if (videoView != null) {
            videoView.setAdModel(adModel);
        }
    }
}
