/*
 * Builds the small pieces of UI that sit around a video ad: an ad-mark tag with a rounded
 * background, a close button, a row of app rating, category and size, and a row of developer,
 * version and three underlined links. Each link stores a page index in selectedIndex and then
 * opens an AdDialog on that page through triggerDialog and showDialog. The builders size their
 * gaps from static pixel fields that computeSpacings fills from the inherited scale, so it has to
 * run before any builder that reads them. Image loading hands its results back through post so
 * that the views are changed on this view's UI thread.
 */
package com.vivo.mobilead.unified.base.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.list.request.ClickRequestBuilder;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.ad.view.AdContainerView;
import com.vivo.ad.view.AdDialog;
import com.vivo.ad.view.AdImageView;
import com.vivo.ad.view.AdTagView;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.adwidget.AdClickLayout;
import com.vivo.mobilead.unified.base.view.adwidget.AdClickLayoutS7;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.listener.ImageLoadCallback2;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Subclasses inherit these builders. context, scale, adModel, adParams and the click listeners and
 * handlers used here are all inherited from BaseAdView.
 */
public abstract class AdInfoView extends BaseAdView {
    /**
     * Replaced by a fresh dialog on every showDialog call and never reused.
     */
    private AdDialog dialog;
    /**
     * Page that the next dialog opens on: 0, 1 or 2, written by the matching link just before the
     * dialog is triggered.
     */
    private int selectedIndex;

    /**
     * Static entry point that the anonymous link listeners call; it only forwards to the private
     * showDialog of the given view.
     */
    public static void triggerDialog(AdInfoView adInfoView) {
        adInfoView.showDialog();
    }

    public AdInfoView(Context context) {
        super(context);
    }

    public AdInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when adModel is null. Otherwise it builds a new AdDialog, with an empty source
     * string when adParams is null, and shows the page held in selectedIndex. Because the dialog
     * is new, the isShowing check tests that fresh instance, not one opened earlier.
     */
    private void showDialog() {
        if (adModel == null) {
            return;
        }
        dialog = new AdDialog(getContext(), adModel, adParams == null ? "" : adParams.getSourceAppend());
        if (!dialog.isShowing()) {
            dialog.showPage(selectedIndex);
        }
    }


    /**
     * Passes a null radius array, so buildLayout takes the default branch and the tag gets a
     * uniform 4dp corner radius.
     */
    public LinearLayout buildLabelLayout(final AdModel model, final AdParams adParams, boolean isShowClose) {
        return buildLayout(model, adParams, isShowClose, null);
    }

    /**
     * Static fields are shared by every AdInfoView, so the last computeSpacings call sets them for
     * all instances. They stay 0 until the first call, and each holds the named dp value times
     * scale, in pixels.
     */
    public static int spacing4Dp;

    public static int spacing37Dp;
    public static int spacing3Dp;
    public static int spacing60Dp;
    public static int spacing66Dp;
    public static int spacing6Dp;
    public static int spacing5Dp;
    public static int spacing12Dp;
    public static int spacing10Dp;
    public static int spacing8Dp;
    public static int spacing13Dp;
    public static int spacing53Dp;
    public static int spacing8_67Dp;
    public static int spacing71Dp;
    public static int spacing98Dp;
    public static int spacing44Dp;
    public static int spacing50Dp;
    public static int spacing100Dp;
    public static int spacing144Dp;
    public static int spacing212Dp;
    public static int spacing783Dp;

    /**
     * Recomputes every spacing from the current scale. For example, with scale 1.5, spacing4Dp
     * becomes the pixel size of 6dp and spacing10Dp that of 15dp. The 16dp result is computed and
     * not stored.
     */
    @Override
    public void computeSpacings(AdModel adModel, AdParams adParams) {
        spacing3Dp = DensityUtils.dp2px(context, 3f * scale);
        spacing4Dp = DensityUtils.dp2px(context, 4f * scale);
        spacing5Dp = DensityUtils.dp2px(context, 5f * scale);
        spacing6Dp = DensityUtils.dp2px(context, 6f * scale);
        spacing8Dp = DensityUtils.dp2px(context, 8f * scale);
        spacing8_67Dp = DensityUtils.dp2px(context, 8.67f * scale);
        spacing10Dp = DensityUtils.dp2px(context, 10f * scale);
        spacing12Dp = DensityUtils.dp2px(context, 12f * scale);
        spacing13Dp = DensityUtils.dp2px(context, 13f * scale);
        DensityUtils.dp2px(context, 16f * scale);
        spacing37Dp = DensityUtils.dp2px(context, 37f * scale);
        spacing44Dp = DensityUtils.dp2px(context, 44f * scale);
        spacing50Dp = DensityUtils.dp2px(context, 50f * scale);
        spacing53Dp = DensityUtils.dp2px(context, 53f * scale);
        spacing60Dp = DensityUtils.dp2px(context, 60f * scale);
        spacing66Dp = DensityUtils.dp2px(context, 66f * scale);
        spacing71Dp = DensityUtils.dp2px(context, 71f * scale);
        spacing98Dp = DensityUtils.dp2px(context, 98f * scale);
        spacing100Dp = DensityUtils.dp2px(context, 100f * scale);
        spacing144Dp = DensityUtils.dp2px(context, 144f * scale);
        spacing212Dp = DensityUtils.dp2px(context, 212f * scale);
        spacing783Dp = DensityUtils.dp2px(context, 783f * scale);
    }

    /**
     * Returns null when the model or its AppInfo is missing. isShake selects AdClickLayoutS7 over
     * AdClickLayout, and both are later cast to AdContainerView to take the widget click listener.
     * Developer and version appear only when non-empty, each followed by a divider. The three
     * links are always added, with dividers between them but none after the last. isShake2 adds a
     * drop shadow to every text.
     */
    public LinearLayout buildTagLayout(final AdModel model, boolean isShake, final String sourceParams, int titleMaxWidth, int detailMaxWidth, int color, boolean isShake2) {
        if (model == null || model.getAppInfo() == null) {
            return null;
        }
        LinearLayout linearLayout;
        if (isShake) {
            linearLayout = new AdClickLayoutS7(context);
        } else {
            linearLayout = new AdClickLayout(context);
        }
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final AppInfo appInfo = model.getAppInfo();

        // One LayoutParams object serves every divider: 0.5dp wide and 10dp tall, with spacing4Dp
        // on each side, which is 0 if computeSpacings has not yet run.
        final LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(-2, -2);
        splitParams.height = DensityUtils.dp2px(context, 10f);
        splitParams.width = DensityUtils.dp2px(context, 0.5f);
        splitParams.leftMargin = splitParams.rightMargin = spacing4Dp;

        // The developer name is capped at titleMaxWidth and cut with an ellipsis at the end, so a
        // long name cannot push the links out of the row.
        if (!TextUtils.isEmpty(appInfo.getDeveloper())) {
            final TextView companyTv = new TextView(context);
            companyTv.setIncludeFontPadding(false);
            companyTv.setSingleLine();
            companyTv.setEllipsize(TextUtils.TruncateAt.END);
            companyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            companyTv.setTextColor(color);
            companyTv.setMaxWidth(titleMaxWidth);
            companyTv.setText(appInfo.getDeveloper());
            linearLayout.addView(companyTv);
            if (isShake2) {
                // Shadow with radius 4 and a downward offset of 4 pixels, in black at alpha 0x4D,
                // which is about 30 percent of full opacity.
                companyTv.setShadowLayer(4f, 0, 4f, 0x4D000000);
            }
            View view = new View(context);
            view.setBackgroundColor(color);
            linearLayout.addView(view, splitParams);
        }

        // The version text is the decoded prefix plus the version name, capped at detailMaxWidth
        // rather than the title width.
        if (!TextUtils.isEmpty(appInfo.getVersionName())) {
            final TextView versionTv = new TextView(context);
            versionTv.setIncludeFontPadding(false);
            versionTv.setSingleLine();
            versionTv.setEllipsize(TextUtils.TruncateAt.END);
            versionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            versionTv.setTextColor(color);
            versionTv.setMaxWidth(detailMaxWidth);
            versionTv.setText(StringDecoder.decode(new byte[]{}, 62) + appInfo.getVersionName());
            linearLayout.addView(versionTv);

            if (isShake2) {
                versionTv.setShadowLayer(4f, 0, 4f, 0x4D000000);
            }

            View view = new View(context);
            view.setBackgroundColor(color);
            linearLayout.addView(view, splitParams);
        }

        // Each link opens the info dialog on its own page.
        final TextView firstLinkTv = new TextView(context);
        firstLinkTv.setIncludeFontPadding(false);
        firstLinkTv.setSingleLine();
        firstLinkTv.setEllipsize(TextUtils.TruncateAt.END);
        firstLinkTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        firstLinkTv.setTextColor(color);
        firstLinkTv.setText(StringDecryptor.decode(new byte[]{}, 225));
        firstLinkTv.setPaintFlags(firstLinkTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // selectedIndex has to be set before triggerDialog, because showDialog reads it to pick
        // the page. The click is also reported with the model and sourceParams.
        firstLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                AdErrorReporter.reportLinkClick(model, sourceParams);
                triggerDialog(AdInfoView.this);
            }
        });
        linearLayout.addView(firstLinkTv);

        // Divider between the first and second links, reusing the shared splitParams.
        View view = new View(context);
        view.setBackgroundColor(color);
        linearLayout.addView(view, splitParams);

        final TextView secondLinkTv = new TextView(context);
        secondLinkTv.setIncludeFontPadding(false);
        secondLinkTv.setSingleLine();
        secondLinkTv.setEllipsize(TextUtils.TruncateAt.END);
        secondLinkTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        secondLinkTv.setTextColor(color);
        secondLinkTv.setText(StringDecoder.decode(new byte[]{}, 146));
        secondLinkTv.setPaintFlags(secondLinkTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        secondLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second link opens page 1 of the dialog.
                selectedIndex = 1;
                AdErrorReporter.reportLinkClick(model, sourceParams);
                triggerDialog(AdInfoView.this);
            }
        });
        linearLayout.addView(secondLinkTv);
        view = new View(context);
        view.setBackgroundColor(color);
        linearLayout.addView(view, splitParams);

        final TextView thirdLinkTv = new TextView(context);
        thirdLinkTv.setIncludeFontPadding(false);
        thirdLinkTv.setSingleLine();
        thirdLinkTv.setEllipsize(TextUtils.TruncateAt.END);
        thirdLinkTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        thirdLinkTv.setTextColor(color);
        thirdLinkTv.setText(StringDecoder.decode(new byte[]{}, 252));
        thirdLinkTv.setPaintFlags(thirdLinkTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        thirdLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third link opens page 2 of the dialog.
                selectedIndex = 2;
                AdErrorReporter.reportLinkClick(model, sourceParams);
                triggerDialog(AdInfoView.this);
            }
        });
        // The third link ends the row with no trailing divider. The container then gets the
        // inherited widgetClickListener for taps outside the links.
        linearLayout.addView(thirdLinkTv);

        ((AdContainerView) linearLayout).setOnADWidgetClickListener(widgetClickListener);

        // Shadows are added to the links only after they are placed. setShadowLayer changes only
        // how the text is drawn, so this order has no effect on layout.
        if (isShake2) {
            thirdLinkTv.setShadowLayer(4f, 0, 4f, 0x4D000000);
            secondLinkTv.setShadowLayer(4f, 0, 4f, 0x4D000000);
            firstLinkTv.setShadowLayer(4f, 0, 4f, 0x4D000000);
        }
        return linearLayout;
    }

    /**
     * Chooses the title by priority: the app name for app ads, then the material title, then the
     * basic-info title. It returns an empty string when the model is null or has none of these.
     */
    public String getAdTitle(AdModel adModel) {
        if (adModel != null) {
            if (AdTypeUtil.isAppAd(adModel)) {
                return adModel.getAppInfo().getAppName();
            }
            if (adModel.getMaterial() != null) {
                return adModel.getMaterial().getTitle();
            }
            if (adModel.getBasicInfo() != null) {
                return adModel.getBasicInfo().getTitle();
            }
        }
        return "";
    }

    /**
     * With hasBg true, the button gets 2dp padding, a rounded 4dp background and an 11.3dp icon,
     * giving a box of about 15.3dp. With hasBg false, it gets 6dp padding, no background and an
     * 8dp icon from a different asset, giving a box of about 20dp.
     */
    public RelativeLayout createCloseLayout(boolean hasBg) {
        int dp2 = DensityUtils.dp2px(getContext(), hasBg ? 2 : 6);
        RelativeLayout closeLayout = new RelativeLayout(getContext());
        if (hasBg) {
            int radius = DensityUtils.dp2px(getContext(), 4);
            // GradientDrawable reads corner radii as four x/y pairs, so eight equal values give
            // four evenly rounded corners.
            float[] rect = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 94)));
            gradientDrawable.setCornerRadii(rect);
            closeLayout.setBackgroundDrawable(gradientDrawable);
        }
        closeLayout.setPadding(dp2, dp2, dp2, dp2);
        closeLayout.setContentDescription(StringDecoder.decode(new byte[]{}, 150));
        ImageView closeImg = new ImageView(getContext());
        Drawable drawable = BitmapUtils.getDrawableFromAssets(getContext(), hasBg ? StringDecoder.decode(new byte[]{}, 69) : StringDecryptor.decode(new byte[]{}, 154));
        closeImg.setImageDrawable(drawable);
        int imgWidth = DensityUtils.dp2pxRound(getContext(), hasBg ? 11.3f : 8f);
        closeLayout.addView(closeImg, new RelativeLayout.LayoutParams(imgWidth, imgWidth));
        // closeClickListener is read when the click happens, not when the button is built, so it
        // may be assigned after this call but must be set before a tap.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClickListener.onClick(v);
            }
        });
        return closeLayout;
    }

    @Override
    public LinearLayout buildInfoLayout(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (adModel.hasAppDetail() && appInfo != null) {
            Bitmap ratingBitmap = BitmapUtils.getBitmapFromAssets(context, StringDecryptor.decode(new byte[]{}, 67));
            ImageView ratingImgView = new ImageView(context);
            // The star is a square of 9dp times scale, rounded to whole pixels by dp2pxRound.
            int imgWidth = DensityUtils.dp2pxRound(context, scale * 9f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            ratingImgView.setImageBitmap(ratingBitmap);

            infoLayout.addView(ratingImgView, layoutParams);

            TextView scoreTv = new TextView(getContext());
            scoreTv.setTextColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 199)));
            scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * scale);
            // Rounds the score to one decimal place: 4.26 becomes round(42.6) = 43, which is
            // divided by 10 to give 4.3.
            scoreTv.setText(String.valueOf(Math.round(appInfo.getScore() * 10f) / 10f));
            LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(-2, -2);
            scoreParams.setMargins(DensityUtils.dp2px(getContext(), scale * 1f), 0, 0, 0);
            infoLayout.addView(scoreTv, scoreParams);

            View leftLine = new View(getContext());
            leftLine.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 176)));
            // Each vertical divider is 1dp wide and spacing6Dp tall, with spacing6Dp on both
            // sides.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 1f), spacing6Dp);
            lineParams.setMargins(spacing6Dp, 0, spacing6Dp, 0);

            infoLayout.addView(leftLine, lineParams);

            TextView catNameTv = new TextView(getContext());
            catNameTv.setTextColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 92)));
            catNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scale * 10.0f);
            catNameTv.setText(getCategoryName(appInfo));
            catNameTv.setLines(1);
            Drawable drawable = BitmapUtils.getDrawableFromAssets(context, StringDecryptor.decode(new byte[]{}, 168));
            if (drawable != null) {
                // setCompoundDrawables draws a drawable only within the bounds already set on it.
                // Here the bounds come from passing the drawable's minimum width and intrinsic
                // height through dp2px, and the icon is left out when the asset is missing.
                drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), drawable.getMinimumWidth()), DensityUtils.dp2px(getContext(), drawable.getIntrinsicHeight()));
                catNameTv.setCompoundDrawables(drawable, null, null, null);
                catNameTv.setCompoundDrawablePadding(spacing4Dp);
            }
            infoLayout.addView(catNameTv);

            View rightLine = new View(getContext());
            rightLine.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 168)));
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 1f), spacing6Dp);
            layoutParams5.setMargins(spacing6Dp, 0, spacing6Dp, 0);
            infoLayout.addView(rightLine, layoutParams5);
        }
        // The size is integer-divided by 1024 before the decoded suffix is appended, so 2048 shows
        // as 2 and 3000 shows as 2.
        TextView sizeTv = new TextView(context);
        sizeTv.setTextColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 39)));
        sizeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scale * 10);
        sizeTv.setText(appInfo.getSize() / 1024L + StringDecoder.decode(new byte[]{}, 202));
        sizeTv.setLines(1);
        infoLayout.addView(sizeTv);

        return infoLayout;
    }

    /**
     * The row is 15dp tall. A null or empty rect falls back to buildDefaultLayout. Any other rect
     * is used as the tag's corner radii. When isShowClose is set, a close button with a background
     * follows, with 7dp times scale on the left and 13.67dp times scale on the right.
     */
    public LinearLayout buildLayout(AdModel adModel, AdParams adParams,
                                    boolean isShowClose, float[] rect) {
        LinearLayout layoutMain = new LinearLayout(getContext());
        layoutMain.setOrientation(LinearLayout.HORIZONTAL);
        layoutMain.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(-2,
                DensityUtils.dp2px(context, 15f));
        parentParams.gravity = Gravity.CENTER;
        if (rect == null || rect.length == 0) {
            LinearLayout adTagView = buildDefaultLayout(adModel, adParams);
            layoutMain.addView(adTagView, parentParams);
        } else {
            LinearLayout adTagView = buildBackgroundTag(adModel, adParams, rect);
            layoutMain.addView(adTagView, parentParams);
        }

        if (isShowClose) {
            int leftMargin = DensityUtils.dp2px(getContext(), scale * 7f);
            int rightMargin = DensityUtils.dp2px(getContext(), scale * 13.67f);
            RelativeLayout closeLayout = createCloseLayout(true);
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
            closeParams.setMargins(leftMargin, 0, rightMargin, 0);
            layoutMain.addView(closeLayout, closeParams);
        }
        return layoutMain;
    }

    /**
     * radius goes straight to setCornerRadii, which reads it as four x/y pairs, so it should hold
     * eight values. The text is white at size 10, padded by 4dp times scale on each side.
     */
    public LinearLayout buildBackgroundTag(final AdModel adModel, final AdParams adParams,
                                           float[] radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 144)));
        background.setCornerRadii(radius);

        AdTagView tag = new AdTagView(getContext());
        tag.setTextSizeAndColor(10, Color.WHITE);
        int paddingLeft = DensityUtils.dp2px(getContext(), scale * 4f);
        tag.setPadding(paddingLeft, 0, paddingLeft, 0);
        tag.setTagBackground(background);

        if (adModel != null) {
            // A non-empty tag icon list selects the icon variant of the tag. Either way the logo
            // comes only from ImageCache for the model's logo URL, so the bitmap passed is
            // whatever the cache returns for that URL.
            if (adModel.getTagIcons() != null && !adModel.getTagIcons().isEmpty()) {
                tag.setTagContentWithIcons(ImageCache.getInstance().getBitmap(adModel.getLogoUrl()), adModel.getAdMarkText(), adModel.getAdSourceText(), true);
            } else {
                tag.setTagContent(ImageCache.getInstance().getBitmap(adModel.getLogoUrl()), adModel.getAdMarkText(), adModel.getAdSourceText());
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new click request from the model, the source string (empty
                    // when adParams is null) and the inherited tagClickExtra and tagClickHandler.
                    new ClickRequestBuilder(getContext())
                            .setAdModel(adModel)
                            .setSourceAppend(adParams == null ? "" : adParams.getSourceAppend())
                            .setTagClickExtra(tagClickExtra)
                            .setTagClickHandler(tagClickHandler)
                            .request();
                }
            });
        } else {
            // Without a model, the tag shows a fixed decoded text with no logo and no click
            // listener.
            tag.setTagContent(null, "", StringDecryptor.decode(new byte[]{}, 94));
        }
        return tag;
    }

    /**
     * Default tag: all four corners rounded by 4dp, then built by buildBackgroundTag.
     */
    @Override
    public LinearLayout buildDefaultLayout(AdModel adModel, AdParams adParams) {
        int radius = DensityUtils.dp2px(getContext(), 4f);
        float[] rect = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        return buildBackgroundTag(adModel, adParams, rect);
    }

    /**
     * Both callbacks hand their result to post so that the image view is changed on the UI thread
     * of this view. A null imageView is skipped at that point rather than before loading.
     */
    public void loadImageInto(final AdImageView imageView, String imgUrl) {
        ImageLoader.getInstance().loadWithCallback(imgUrl, new ImageLoadCallback2() {
            @Override
            public void onBitmapLoaded(String url, final Bitmap bitmap) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onGifLoaded(String url, final byte[] b, final File file) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (imageView != null) {
                            // The overlay colour is set before loadGif, so it is in place when the
                            // GIF data is applied.
                            imageView.setGifRoundWithOverlayColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 197)));
                            imageView.loadGif(b, file);
                        }
                    }
                });
            }
        });
    }
}
