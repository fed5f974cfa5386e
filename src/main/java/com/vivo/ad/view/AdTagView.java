package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.DensityUtils;

/** The ad's mark: the ad source's logo, the ad mark's text and the source's name. */
public class AdTagView extends LinearLayout {

    private final ImageView logoView;
    private final TextView markView;
    private final TextView sourceView;

    public AdTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new ImageView(context);
        int size = DensityUtils.dp2px(context, 12);
        addView(logoView, new LayoutParams(size, size));
        markView = new TextView(context);
        addView(markView);
        sourceView = new TextView(context);
        addView(sourceView);
    }

    public void setTextSizeAndColor(int sizeDp, int color) {
        markView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        markView.setTextColor(color);
        sourceView.setTextColor(color);
    }

    public void setTagBackground(Drawable background) {
        setBackground(background);
    }

    /** The logo (hidden when there is none), the mark and the source's name (hidden when empty). */
    public void setTagContent(Bitmap logo, String mark, String source) {
        logoView.setImageBitmap(logo);
        logoView.setVisibility(logo == null ? View.GONE : View.VISIBLE);
        markView.setText(mark);
        sourceView.setText(source);
        sourceView.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
    }

    /** As {@link #setTagContent}; with the ad's tag icons the source's name goes before the mark. */
    public void setTagContentWithIcons(Bitmap logo, String mark, String source, boolean sourceFirst) {
        setTagContent(logo, mark, source);
        if (sourceFirst && indexOfChild(sourceView) > indexOfChild(markView)) {
            removeView(sourceView);
            addView(sourceView, indexOfChild(markView));
        }
    }

    public void bindTag(Bitmap logo, String mark, String source, boolean sourceFirst) {
        setTagContentWithIcons(logo, mark, source, sourceFirst);
    }
}
