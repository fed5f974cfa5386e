/*
 * Builds a vertically centred app card: a rounded icon, a one-line title, a two-line description,
 * a hidden hint line, and a row that holds a star rating, a download count and an app size split
 * by two thin dividers. All child views are created once in the constructor through initViews, and
 * the public setters only push data into them. showHint swaps the description for the hint line,
 * and setIconClick forwards clicks on the icon to a caller's listener.
 */
package com.vivo.ad.appcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.view.ClickableAdView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.adwidget.IndexedClickView;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AppInfoView extends LinearLayout {
    private IndexedClickView iconView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout scoreLayout;
    private StarRatingView ratingBar;
    private TextView downloadCountView;
    private TextView appSizeView;
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout.LayoutParams descParams;
    private LinearLayout.LayoutParams scoreParams;
    private LinearLayout.LayoutParams bottomParams;
    private TextView hintView;

    public AppInfoView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AppInfoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews always runs during construction. That is
     * why the setters can use the view fields without null checks.
     */
    public AppInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The 16dp value goes to IndexedClickView's constructor, and the icon is given a fixed 60
        // by 60 dp box.
        IndexedClickView cornerImageView = new IndexedClickView(context, DensityUtils.dp2px(context, 16.0f));
        this.iconView = cornerImageView;
        cornerImageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 60.0f), DensityUtils.dp2px(context, 60.0f)));
        TextView newTitleView = new TextView(context);
        this.titleView = newTitleView;
        // -2 is WRAP_CONTENT, so the title is as wide as its text up to the 181dp cap, and
        // setSingleLine with an END ellipsis trims longer titles.
        this.titleParams = new LinearLayout.LayoutParams(-2, -2);
        LinearLayout.LayoutParams titleLayoutParams = this.titleParams;
        titleLayoutParams.topMargin = DensityUtils.dp2px(context, 17.0f);
        this.titleView.setLayoutParams(titleLayoutParams);
        this.titleView.setMaxWidth(DensityUtils.dp2px(context, 181.0f));
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setSingleLine();
        this.titleView.setIncludeFontPadding(false);
        this.titleView.setTypeface(Typeface.create(StringDecryptor.decryptString(new byte[]{}, 185), 0));
        // Unit 1 is SP, so the title follows the user's font scale. The description, count and
        // size use unit 0 (raw pixels from dp2px), so they do not.
        this.titleView.setTextSize(1, 22.0f);
        TextView titleTextView = this.titleView;
        titleTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 53)));
        TextView newDescView = new TextView(context);
        this.descView = newDescView;
        this.descParams = new LinearLayout.LayoutParams(-2, -2);
        LinearLayout.LayoutParams descLayoutParams = this.descParams;
        descLayoutParams.topMargin = DensityUtils.dp2px(context, 10.0f);
        this.descView.setLayoutParams(descLayoutParams);
        this.descView.setTextSize(0, (float) DensityUtils.dp2px(context, 15.0f));
        this.descView.setMaxLines(2);
        this.descView.setMaxWidth(DensityUtils.dp2px(context, 260.0f));
        this.descView.setAlpha(0.7f);
        // 17 is CENTER, which centres each of the description's up to two lines within its 260dp
        // maximum width.
        this.descView.setGravity(17);
        this.descView.setIncludeFontPadding(false);
        TextView descTextView = this.descView;
        descTextView.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 63)));
        LinearLayout newScoreLayout = new LinearLayout(context);
        this.scoreLayout = newScoreLayout;
        newScoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 16 is CENTER_VERTICAL, so the stars, dividers and texts of the row share one centre
        // line.
        this.scoreLayout.setGravity(16);
        LinearLayout.LayoutParams scoreLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.scoreParams = scoreLayoutParams;
        scoreLayoutParams.topMargin = DensityUtils.dp2px(context, 10.0f);
        this.scoreLayout.setLayoutParams(this.scoreParams);
        this.ratingBar = new StarRatingView(context);
        View leftDivider = new View(context);
        View rightDivider = new View(context);
        // Both dividers share this one params object, each a 1 by 8 dp bar with 8dp on either
        // side, so editing it changes both.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1.0f), DensityUtils.dp2px(context, 8.0f));
        dividerParams.leftMargin = DensityUtils.dp2px(context, 8.0f);
        dividerParams.rightMargin = DensityUtils.dp2px(context, 8.0f);
        leftDivider.setLayoutParams(dividerParams);
        leftDivider.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 219)));
        rightDivider.setLayoutParams(dividerParams);
        rightDivider.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 215)));
        this.downloadCountView = new TextView(context);
        this.downloadCountView.setTextSize(0, (float) DensityUtils.dp2px(context, 15.0f));
        TextView downloadCountTextView = this.downloadCountView;
        downloadCountTextView.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 128)));
        Drawable drawable = BitmapUtils.getDrawable(context, StringDecoder.decode(new byte[]{}, 204));
        // If getDrawable returns null, the count is shown without a trailing icon. Otherwise the
        // icon sits to the right of the text with 4dp of padding, and its bounds come from its own
        // minimum width and intrinsic height passed through dp2px.
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dp2px(context, (float) drawable.getMinimumWidth()), DensityUtils.dp2px(context, (float) drawable.getIntrinsicHeight()));
            this.downloadCountView.setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            this.downloadCountView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4.0f));
        }
        this.appSizeView = new TextView(context);
        this.appSizeView.setTextSize(0, (float) DensityUtils.dp2px(context, 15.0f));
        TextView appSizeTextView = this.appSizeView;
        appSizeTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 91)));
        // The order of addView sets the row's left-to-right order: rating, divider, count,
        // divider, size.
        this.scoreLayout.addView(this.ratingBar);
        this.scoreLayout.addView(leftDivider);
        this.scoreLayout.addView(this.downloadCountView);
        this.scoreLayout.addView(rightDivider);
        this.scoreLayout.addView(this.appSizeView);
        this.bottomParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 200.0f), DensityUtils.dp2px(context, 41.0f));
        this.bottomParams.topMargin = DensityUtils.dp2px(context, 20.0f);
        // The vertical order is icon, title, description, hint, score row. initHintView has to run
        // between adding the description and the score row so the hint takes the description's
        // slot when showHint swaps them.
        addView(this.iconView);
        addView(this.titleView);
        addView(this.descView);
        initHintView();
        addView(this.scoreLayout);
    }

    public TextView getDescView() {
        return this.descView;
    }

    public TextView getTvTitle() {
        return this.titleView;
    }

    public void hideScoreLayout() {
        // 4 is INVISIBLE, so the row disappears but keeps its space, and the card's height and
        // centring do not shift.
        this.scoreLayout.setVisibility(4);
    }

    // Hidden until showHint() replaces the description with it
    private void initHintView() {
        this.hintView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // 17 centres the hint horizontally inside the vertical parent, and the 10dp side padding
        // keeps the ellipsized text off the edges.
        layoutParams.gravity = 17;
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 10.0f);
        this.hintView.setLayoutParams(layoutParams);
        this.hintView.setTextSize(1, 18.0f);
        // setLines(1) fixes the hint's height at one line, whatever the text.
        this.hintView.setLines(1);
        this.hintView.setEllipsize(TextUtils.TruncateAt.END);
        this.hintView.setTypeface(Typeface.DEFAULT_BOLD);
        this.hintView.setPadding(DensityUtils.dp2px(getContext(), 10.0f), 0, DensityUtils.dp2px(getContext(), 10.0f), 0);
        this.hintView.setVisibility(GONE);
        addView(this.hintView, layoutParams);
    }

    /**
     * Integer division truncates toward zero, so 5,242,880 shows as "5120" plus the appended
     * suffix, and any value from 0 to 1023 shows as "0". An exception is swallowed, leaving the
     * previous text in place.
     */
    public void setAppSize(long appSize) {
        try {
            TextView sizeView = this.appSizeView;
            StringBuilder sb = new StringBuilder();
            sb.append(appSize / 1024);
            sb.append(StringDecryptor.decryptString(new byte[]{}, 144));
            sizeView.setText(sb.toString());
        } catch (Exception unused) {
        }
    }

    public void setDesc(String desc) {
        this.descView.setText(desc);
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCountView.setText(downloadCount);
    }

    public void setIcon(Bitmap bitmap) {
        this.iconView.setImageBitmap(bitmap);
    }

    /**
     * A null listener is ignored and any listener already set stays. Otherwise a new wrapper
     * passes each click's view and AdParams2 straight through to the given listener.
     */
    public void setIconClick(final AdWidgetClickListener adWidgetClickListener) {
        if (adWidgetClickListener != null) {
            ClickableAdView clickableView = this.iconView;
            if (clickableView != null) {
                clickableView.setOnADWidgetClickListener(new AdWidgetClickListener() {
                    @Override
                    public void onClick(View view, AdParams2 adParams) {
                        adWidgetClickListener.onClick(view, adParams);
                    }
                });
            }
        }
    }

    public void setIconData(byte[] data, File file) {
        this.iconView.setImageData(data, file);
    }

    /**
     * false uses INVISIBLE just like hideScoreLayout, so the row's space is kept in both cases.
     */
    public void setLlScoreState(boolean visible) {
        if (visible) {
            this.scoreLayout.setVisibility(View.VISIBLE);
        } else {
            this.scoreLayout.setVisibility(4);
        }
    }

    public void setScore(float score) {
        this.ratingBar.setRating(score);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Passing the builder straight to setText keeps its spans. Nothing here hides the hint or
     * shows the description again, so the swap lasts; a later call only replaces the hint text.
     */
    public void showHint(SpannableStringBuilder spannableStringBuilder) {
        this.hintView.setText(spannableStringBuilder);
        this.hintView.setVisibility(VISIBLE);
        this.descView.setVisibility(GONE);
    }
}
