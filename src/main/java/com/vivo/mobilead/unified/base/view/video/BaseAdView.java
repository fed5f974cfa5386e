package com.vivo.mobilead.unified.base.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.ad.list.request.ClickRequestBuilder;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

/**
 * The base of the SDK's ad views (banner, native, interstitial): the ad they show with its load parameters, their
 * scale, the hearers of their clicks, of their close button and of their ad tag; and the parts they build.
 */
public abstract class BaseAdView extends RelativeLayout {

    protected Context context;
    protected float scale = 1.0f;
    protected AdModel adModel;
    protected AdParams adParams;
    protected AdWidgetClickListener widgetClickListener;
    protected View.OnClickListener closeClickListener;
    protected String tagClickExtra = "";
    protected ClickRequestBuilder.TagClickHandler tagClickHandler;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /** Works out the view's spacings for its scale. */
    public abstract void computeSpacings(AdModel adModel, AdParams adParams);

    /** The row of the app's facts (rating, category, size); null without an app. */
    public abstract LinearLayout buildInfoLayout(AppInfo appInfo);

    /** The ad's tag as the view shows it by default. */
    public abstract LinearLayout buildDefaultLayout(AdModel adModel, AdParams adParams);

    public String getCategoryName(AppInfo appInfo) {
        return appInfo == null ? "" : appInfo.getCategory();
    }
}
