/*
 * Builds the views for a full-screen H5 ad page: a white backdrop, an H5View with the web content,
 * an ad tag at the top left and a rounded close button at the top right. The constructor only
 * creates and styles these views. attachViews adds them to a caller's RelativeLayout and starts
 * the H5 load, and detachViews takes them out again. The other methods pass ad data, callbacks,
 * listeners and pause, resume and destroy calls to the right child view.
 */
package com.vivo.mobilead.unified.base.view.h5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdTagView;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Each instance keeps one set of view objects across attach and detach. An Android view can have
 * only one parent, so one instance should be attached to one container at a time.
 */
public class AdH5Layout {
    private View background;
    private H5View h5View;
    private AdTagView tagView;
    private TextView closeButton;
    private String buttonText = StringDecoder.decode(new byte[] {}, 34);

    public AdH5Layout(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        // -1 is MATCH_PARENT, so the white backdrop fills the container behind the web content.
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(-1, -1);
        background = new View(context);
        background.setBackgroundColor(Color.WHITE);
        background.setLayoutParams(mainParams);

        RelativeLayout.LayoutParams h5Params = new RelativeLayout.LayoutParams(-1, -1);
        h5View = new H5View(context);
        h5View.setLayoutParams(h5Params);

        closeButton = new TextView(context);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(Color.parseColor(StringDecoder.decode(new byte[] {}, 5)));
        shapeDrawable.setStroke(1, Color.parseColor(StringDecryptor.decryptString(new byte[] {}, 52)));
        // The dp sizes in this method are turned into pixels for the screen density. At density 3,
        // 12.67dp is about 38px.
        shapeDrawable.setCornerRadius(DensityUtils.dp2px(context, 12.67f));
        closeButton.setText(buttonText);
        closeButton.setTextSize(1, 12f);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(
                Color.parseColor(StringDecryptor.decryptString(new byte[] {}, 102)));
        closeButton.setBackground(shapeDrawable);
        // The button is 54.67 by 25.33 dp, which is about 164 by 76 px at density 3.
        int width = DensityUtils.dp2px(context, 54.67f);
        int height = DensityUtils.dp2px(context, 25.33f);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, height);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Any orientation value other than 1 uses the wider 24.66dp margin.
        if (DensityUtils.getOrientation(context) == 1) { // 竖屏
            closeParams.rightMargin = DensityUtils.dp2px(context, 20f);
        } else {
            closeParams.rightMargin = DensityUtils.dp2px(context, 24.66f);
        }
        closeParams.topMargin = DensityUtils.dip2px(context, 19.33f);
        closeButton.setLayoutParams(closeParams);

        tagView = new AdTagView(context);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(Color.parseColor(StringDecoder.decode(new byte[] {}, 42)));
        bgDrawable.setStroke(1, Color.parseColor(
                StringDecoder.decode(new byte[] {}, 190)));
        bgDrawable.setCornerRadius(DensityUtils.dp2px(context, 3f));
        tagView.setTagBackground(bgDrawable);
        tagView.setTextSizeAndColor(10, Color.WHITE);
        // -2 is WRAP_CONTENT, so the tag is as big as its icon and text.
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(-2, -2);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // This gives a 20dp left margin and a 25dp top margin.
        tagParams.leftMargin = DensityUtils.dip2px(context, 40f / 2);
        tagParams.topMargin = DensityUtils.dip2px(context, 50f / 2);
        tagView.setLayoutParams(tagParams);
    }

    /**
     * indexOfChild returns -1 unless h5View is a direct child, so this also gives false when the
     * view sits in another container.
     */
    public boolean isH5Attached(RelativeLayout container) {
        if (container == null) {
            return false;
        }
        return h5View != null && container.indexOfChild(h5View) >= 0;
    }

    public void pause() {
        if (h5View != null) {
            h5View.pause();
        }
    }

    public void resume() {
        if (h5View != null) {
            h5View.resume();
        }
    }

    /**
     * Only stores data on the H5View. startLoad is called from attachViews.
     */
    public void loadAd(AdModel adModel, String url, BackUrlInfo backUrlInfo, int scene, int from) {
        h5View.setSmartH5(true);
        h5View.setAdData(adModel, url, backUrlInfo, scene, from);
    }

    public void setFrom(int from) {
        if (h5View != null) {
            h5View.setFrom(from);
        }
    }

    /**
     * Views are added from back to front: backdrop, web content, tag, then the close button on
     * top. The indexOfChild checks mean calling this again does not add a view twice.
     */
    public void attachViews(RelativeLayout container, boolean showCloseButton) {
        if (container == null) {
            return;
        }
        if (container.indexOfChild(background) < 0) {
            container.addView(background);
        }
        if (container.indexOfChild(h5View) < 0) {
            // The load starts only when the H5View is newly added, so a repeat attach does not
            // reload. After detachViews, the next attach loads again.
            container.addView(h5View);
            h5View.setPreloadFlag(0);
            h5View.startLoad();
        }
        if (container.indexOfChild(tagView) < 0) {
            container.addView(tagView);
        }
        // Each call makes the button's presence match the flag, so a button added earlier is
        // removed when the flag is false.
        if (showCloseButton) {
            if (container.indexOfChild(closeButton) < 0) {
                container.addView(closeButton);
            }
        } else {
            if (container.indexOfChild(closeButton) >= 0) {
                container.removeView(closeButton);
            }
        }
    }

    /**
     * removeView does nothing for a view that is not in the container, so this works after a
     * partial attach.
     */
    public void detachViews(RelativeLayout container) {
        if (container == null) {
            return;
        }
        container.removeView(background);
        container.removeView(h5View);
        container.removeView(tagView);
        container.removeView(closeButton);
    }

    public void setWebCallback(WebCallback callback) {
        h5View.setWebCallback(callback);
    }

    public void setTagData(String url, String title, String text) {
        if (tagView != null) {
            // The icon is taken from ImageCache by url. The last argument is always false here.
            tagView.bindTag(ImageCache.getInstance().getBitmap(url),
                    title,
                    text,
                    false);
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Only the H5View is destroyed here. The other views stay attached until detachViews is
     * called.
     */
    public void destroy() {
        if (h5View != null) {
            h5View.destroy();
        }
    }
}
