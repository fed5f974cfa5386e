/*
 * Builds an ad strip in code from left to right: an icon, a slot for the media view, a stretched
 * column with the title and description, and an action button. The texts come from adRequest. A
 * NativeAdView.Builder that names the title, body and button by view id becomes the base class's
 * adConfig. The strip and the button go into childViews, and later calls to attachView and
 * drawBitmap fill the media slot and the icon.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.nativeview.base.BaseNativeAdView;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import app.dispatch.toast.DensityUtils;

/** An embedded native ad as a text strip: icon, title, description and the action button. */
public class NativeTextAdView extends BaseNativeAdView {
    public LinearLayout strip;
    public ImageView iconView;
    public FrameLayout mediaContainer;
    public TextView titleView;
    public TextView descView;
    public TextView buttonView;

    public NativeTextAdView(@NonNull Context context, NativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void setupLayout() {
        Context context = getContext();
        // One padding value, 8 dp in pixels, goes on all four sides of the strip and on the left
        // and right of the text column.
        int padding = DensityUtils.dp2px(context, 8);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        strip.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        int iconSize = DensityUtils.dp2px(context, 40);
        strip.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        mediaContainer = new FrameLayout(context);
        strip.addView(mediaContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        // Each id is generated before the builder reads it with getId(). A view without an id
        // returns View.NO_ID, and the builder could not find it.
        titleView.setId(View.generateViewId());
        titleView.setText(adRequest.getTitle());
        descView = new TextView(context);
        descView.setId(View.generateViewId());
        descView.setText(adRequest.getDesc());
        texts.addView(titleView);
        texts.addView(descView);
        // Width 0 with weight 1 gives the text column whatever room the icon, the media slot and
        // the button leave, so the button stays at the strip's right end.
        strip.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonView = new TextView(context);
        buttonView.setId(View.generateViewId());
        // TextUtils.isEmpty is true for both null and "", so a missing button text shows "Open".
        buttonView.setText(TextUtils.isEmpty(adRequest.getButtonText()) ? "Open" : adRequest.getButtonText());
        strip.addView(buttonView);
        addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        NativeAdView.Builder builder = new NativeAdView.Builder(strip);
        builder.setTitleId(titleView.getId());
        builder.setBodyId(descView.getId());
        builder.setCallToActionId(buttonView.getId());
        adConfig = builder;
        childViews.add(strip);
        childViews.add(buttonView);
        setDownloadStatusView(buttonView);
    }

    @Override
    public boolean isAdReady() {
        // Always reports ready, after setting full width and bottom gravity in FrameLayout params
        // for this view.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return true;
    }

    @Override
    public void attachView(View mediaView) {
        mediaContainer.addView(mediaView);
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    @Override
    public String getAdId() {
        return adParam.getPositionName();
    }
}
