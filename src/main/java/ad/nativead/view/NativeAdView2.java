/*
 * A native ad view that inflates one of two templates chosen by the ad's template type and fills
 * its title, description and action button from the ad data. It keeps the button text in step with
 * download and install progress. A media area is filled with either a supplied ad view or a
 * bitmap, layered over a cover image and an overlay, with a small source/logo strip in the
 * bottom-right corner. setupLayout assigns the fields that every other method uses, so it must run
 * first. reportEvent reveals the close control and starts a pulsing button animation, and close
 * frees the cover bitmap this view kept. The static accessors near the end let the anonymous
 * listeners reach instance state.
 */
package ad.nativead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jh.app.vivo.R;
import com.media.AdMediaContainer;

import app.util3.LogUtil;
import image.cache.BitmapLoader;
import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import ad.nativeview.base.BaseNativeAdView;
import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeAdView2 extends BaseNativeAdView {
    public AdMediaContainer mediaContainer;
    public View contentView;
    public LinearLayout adMarkLayout;
    public TextView titleView;
    public TextView descView;
    public TextView ctaButton;
    public ImageView closeView;

    /**
     * Layout resource inflated by selectLayout; only the two template layouts are ever assigned.
     */
    public int layoutRes;
    /**
     * After selectLayout this is always 16 or 17, and formatButtonText only adds its separator
     * when it is 16.
     */
    public int layoutMode;

    /**
     * Bitmap owned by this view and recycled in close; it is set from the copy made in drawBitmap
     * or from the image loaded in setupMediaView.
     */
    public Bitmap backgroundBitmap;

    public NativeAdView2(@NonNull Context context, @NonNull NativeAd nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Maps template type 16 to the default layout and 17 to the alternate one, so any other value,
     * such as 0, ends up with layoutMode 16 and the default layout.
     */
    public final void selectLayout() {
        layoutMode = adParam.getTemplateType();
        switch (layoutMode) {
            case 16:
                this.layoutRes = R.layout.native_ad_template_default;
                break;
            case 17:
                this.layoutRes = R.layout.native_ad_template_alternate;
                break;
            default:
                // Unsupported template types fall back to the default layout
                this.layoutMode = 16;
                // On fallback an extra parameter is stored in adParam before the default layout is
                // chosen; its key and value come from StringDecoder and StringDecryptor.
                adParam.putParam(StringDecoder.decode(new byte[]{}, 175), StringDecryptor.decryptString(new byte[]{}, 10));
                this.layoutRes = R.layout.native_ad_template_default;
                break;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The layout is inflated with no parent, so its root's own layout attributes are dropped
        // and the params built above (full width, wrapped height, centred) apply instead.
        addView(LayoutInflater.from(getContext()).inflate(layoutRes, null), layoutParams);
        setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 118)));
        // Looked up only after addView, because before that the inflated tree is not under this
        // view; a template without ad_content leaves this null, and later code dereferences it.
        contentView = findViewById(R.id.ad_content);
    }

    @Override
    public void setupLayout() {
        // Must come first: the builder below and every findViewById need the inflated template and
        // contentView.
        selectLayout();

        NativeAdView.Builder adViewBuilder = new NativeAdView.Builder(this.contentView);
        adViewBuilder.setIconId(R.id.button_text);
        adViewBuilder.setDescId(R.id.media_container);
        adViewBuilder.setCallToActionId(R.id.logo_layout);
        adViewBuilder.setTitleId(R.id.title_text);
        adViewBuilder.setBodyId(R.id.desc_text);
        // The configured builder is kept in the inherited adConfig field; the ids it maps belong
        // to the inflated template, except logo_layout, which is given to adMarkLayout below.
        adConfig = adViewBuilder;

        this.closeView = findViewById(R.id.close_view);
        // The mark strip is built in code rather than found in the template; it only joins the
        // view tree when attachView or drawBitmap adds it to the media container.
        this.adMarkLayout = new LinearLayout(getContext());
        this.titleView = findViewById(R.id.title_text);
        this.mediaContainer = findViewById(R.id.media_container);
        this.descView = findViewById(R.id.desc_text);
        this.ctaButton = findViewById(R.id.button_text);
        adMarkLayout.setOrientation(LinearLayout.HORIZONTAL);
        adMarkLayout.setId(R.id.logo_layout);

        // childViews is inherited; the title view joins it only when the template provides one.
        childViews.add(contentView);
        childViews.add(mediaContainer);
        childViews.add(ctaButton);

        // A null or empty description becomes "", and the view is then hidden with INVISIBLE, so
        // it still takes up its space in the layout.
        String mediaDescText = !TextUtils.isEmpty(adRequest.getDesc()) ? adRequest.getDesc() : "";
        if (!TextUtils.isEmpty(mediaDescText)) {
            descView.setText(mediaDescText);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        // Both the ad's own label and the fallback label go through formatButtonText, so either
        // can gain the separator in layout 16.
        String ctaText = !TextUtils.isEmpty(adRequest.getButtonText()) ? formatButtonText(adRequest.getButtonText()) : formatButtonText(StringDecryptor.decryptString(new byte[]{}, 8));
        ctaButton.setText(ctaText);

        if (titleView != null) {
            String titleText = !TextUtils.isEmpty(adRequest.getTitle()) ? adRequest.getTitle() : StringDecoder.decode(new byte[]{}, 17);
            titleView.setText(titleText);
            childViews.add(titleView);
        }

        // bindDownloadListeners sets a click listener on closeView, so the template must contain
        // close_view or this call throws.
        bindDownloadListeners(ctaButton);
        // Hidden until reportEvent makes it visible.
        closeView.setVisibility(View.INVISIBLE);
    }

    public final void bindDownloadListeners(final TextView ctaButton) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adRequest.setDownloadListener(new AdActionConstants.DownloadListener2() {
            @Override
            public void downloadActive(int percent) {
            }

            // Restores the ad's own button label, passed through formatButtonText; nothing changes
            // when the ad has no label or no button was passed in.
            @Override
            public void downloadFailed(int errorCode, String fileName) {
                if (!TextUtils.isEmpty(getAdInfo(NativeAdView2.this).getButtonText()) &&
                        ctaButton != null) {
                    ctaButton.setText(getFormattedText(NativeAdView2.this, getAdDetails(NativeAdView2.this).getButtonText()));
                }
            }

            // Replaces the label with a fixed text, but only for ads that came with a button label
            // of their own.
            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(getAdModel(NativeAdView2.this).getButtonText()) &&
                        ctaButton != null) {
                    ctaButton.setText(getFormattedText(NativeAdView2.this,
                            StringDecoder.decode(new byte[]{}, 95)));
                }
            }

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(getAdMeta(NativeAdView2.this).getButtonText()) &&
                        ctaButton != null) {
                    ctaButton.setText(getFormattedText(NativeAdView2.this,
                            StringDecryptor.decryptString(new byte[]{}, 194)));
                }
            }
        });
        // Stretches the inner view until it fills the content view, then stops listening
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getRootView here is the static accessor and returns contentView, so the cast
                // requires contentView's parent to hand it FrameLayout.LayoutParams; this same
                // object, resized, is then set on the inner view.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getRootView(NativeAdView2.this).getLayoutParams();
                int rootWidth = getRootView(NativeAdView2.this).getWidth();
                int rootHeight = getRootView(NativeAdView2.this).getHeight();

                View dreView = getRootView(NativeAdView2.this).findViewById(R.id.inner_layout);
                int dreWidth = dreView.getWidth();
                int dreHeight = dreView.getHeight();

                // Example: content 1080x600 and inner 1080x540 gives an inner view resized to
                // 1080x600; on the next pass both sizes are at least equal, so the listener is
                // removed from the same observer it was added to.
                if (dreWidth < rootWidth || dreHeight < rootHeight) {
                    layoutParams.width = rootWidth;
                    layoutParams.height = rootHeight;
                    dreView.setLayoutParams(layoutParams);
                } else {
                    getRootView(NativeAdView2.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdView2.this.close();
            }
        });
    }

    // In the default layout a four-character label gets a separator between its halves
    public final String formatButtonText(String rawText) {
        // Example in layout 16: a four-character label "ABCD" becomes "AB" plus the separator plus
        // "CD"; null, empty, other lengths or layout 17 return the input unchanged.
        if (!TextUtils.isEmpty(rawText) && rawText.length() == 4 && layoutMode == 16) {
            String firstHalf = rawText.substring(0, 2);
            String secondHalf = rawText.substring(2);
            return firstHalf + StringDecryptor.decryptString(new byte[]{}, 134) + secondHalf;
        }
        return rawText;
    }

    @Override
    public void reportEvent(AdHost adEventInfo, String eventType) {
        super.reportEvent(adEventInfo, eventType);

        // A positive timeout delays the reveal by that many milliseconds; zero or a negative value
        // shows the close control at once.
        int closeDelayTime = getTimeout(NativeAdView2.this.adParam);

        if (closeDelayTime > 0) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCloseView(NativeAdView2.this).setVisibility(View.VISIBLE);
                }
            }, closeDelayTime);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        View linearLayout = contentView.findViewById(R.id.btn_layout);
        AnimatorSet animatorSet = new AnimatorSet();
        // The property names animated here come from StringDecoder; each cycle runs 1.0 to 0.8 and
        // back to 1.0 over 1000 ms and repeats without end.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(linearLayout,
                StringDecoder.decode(new byte[]{}, 163), 1.0f, 0.8f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(linearLayout,
                StringDecoder.decode(new byte[]{}, 51), 1.0f, 0.8f, 1.0f);

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(1000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // Kept in the inherited animator field so the running set stays reachable after this
        // method returns.
        animator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void attachView(View adView) {
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adViewParams.gravity = Gravity.CENTER;
        mediaContainer.setRatio(1.6f);

        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 227), StringDecoder.decode(new byte[]{}, 3) + 1.6f);

        setupMediaView(mediaContainer, adRequest.getBigBitmap());

        // A ConstraintLayout is added without the centred full-size params, so it keeps whatever
        // layout params it already has.
        if (adView instanceof ConstraintLayout) {
            mediaContainer.addView(adView);
        } else {
            mediaContainer.addView(adView, adViewParams);
        }

        FrameLayout.LayoutParams adMarkParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adMarkParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // adMarkLayout can have only one parent, so at most one of attachView and drawBitmap may
        // run, and only once.
        mediaContainer.addView(adMarkLayout, adMarkParams);
        addSourceAndLogo(adMarkLayout);
    }

    @Override
    public String getAdId() {
        return StringDecryptor.decryptString(new byte[]{}, 42);
    }

    @Override
    public boolean isAdReady() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        frameLayoutParams.gravity = Gravity.CENTER;
        setLayoutParams(frameLayoutParams);
        return true;
    }

    @Override
    public void drawBitmap(Bitmap iconBitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(iconBitmap);
        imageView.setId(R.id.media_image);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Bitmap.copy can return null, in which case setupMediaView takes its URL path instead.
        backgroundBitmap = iconBitmap.copy(Bitmap.Config.RGB_565, true);
        setupMediaView(mediaContainer, backgroundBitmap);
        mediaContainer.addView(imageView, layoutParams);
        FrameLayout.LayoutParams adMarkParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adMarkParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(adMarkLayout, adMarkParams);
        addSourceAndLogo(adMarkLayout);
    }

    /**
     * Picks one of three paths: a bitmap gives cover and overlay at once; with no bitmap and no
     * first image URL the container gets a flat color; with a URL the cover and overlay are added
     * empty and filled once loadImage calls back.
     */
    public final void setupMediaView(AdMediaContainer container, Bitmap mediaBitmap) {
        if (mediaBitmap != null) {
            ImageView coverView = createCoverView(getContext(), mediaBitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(coverView, params);

            ImageView maskView = new ImageView(getContext());
            maskView.setScaleType(ImageView.ScaleType.FIT_XY);
            maskView.setImageResource(R.drawable.media_overlay);
            container.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String imageUrl = getFirstImageUrl();

            if (TextUtils.isEmpty(imageUrl)) {
                container.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 64)));
            } else {
                final ImageView imageView = createCoverView(getContext(), null);
                container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView shadowView = new ImageView(getContext());
                shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
                shadowView.setImageResource(R.drawable.media_overlay);
                container.addView(shadowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                loadImage(imageUrl, new BitmapLoader.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        // A null adParam makes the callback return without touching any views.
                        if (getPresenter(NativeAdView2.this) == null) {
                            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 117));
                            return;
                        }

                        if (bitmap == null) {
                            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 1));
                            container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 30)));
                        } else {
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 51));
                            // The loaded bitmap becomes backgroundBitmap, so close will recycle it
                            // as well.
                            setBackgroundBitmap(NativeAdView2.this, bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(String url, String error) {
                        // Same null check as onBitmapLoaded, reached through another accessor over
                        // adParam.
                        if (getActionHandler(NativeAdView2.this) == null) {
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 12), StringDecryptor.decryptString(new byte[]{}, 59));
                            return;
                        }

                        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 176) + error);
                        container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 152)));

                    }
                });
            }
        }
        // Logged on every path, which for the URL path is before the image has loaded.
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 102), StringDecryptor.decryptString(new byte[]{}, 180));
    }

    @Override
    public void close() {
        // The base close runs first; the bitmap is then recycled once and set to null, so a second
        // close skips it.
        super.close();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * getAdInfo, getAdDetails, getAdMeta and getAdModel all return the same adRequest.
     */
    public static NativeAd getAdInfo(NativeAdView2 nativeAdView2) {
        return nativeAdView2.adRequest;
    }

    public static String getFormattedText(NativeAdView2 nativeAdView2, String str) {
        return nativeAdView2.formatButtonText(str);
    }

    public static ImageView getCloseView(NativeAdView2 nativeAdView2) {
        return nativeAdView2.closeView;
    }

    public static View getRootView(NativeAdView2 nativeAdView2) {
        return nativeAdView2.contentView;
    }

    public static NativeAd getAdDetails(NativeAdView2 nativeAdView2) {
        return nativeAdView2.adRequest;
    }

    /**
     * getActionHandler and getPresenter both return adParam.
     */
    public static AdInfo2 getActionHandler(NativeAdView2 nativeAdView2) {
        return nativeAdView2.adParam;
    }

    public static NativeAd getAdMeta(NativeAdView2 nativeAdView2) {
        return nativeAdView2.adRequest;
    }

    public static AdInfo2 getPresenter(NativeAdView2 nativeAdView2) {
        return nativeAdView2.adParam;
    }

    /**
     * Returns the bitmap it was given, after storing it as backgroundBitmap.
     */
    public static Bitmap setBackgroundBitmap(NativeAdView2 nativeAdView2, Bitmap bitmap) {
        nativeAdView2.backgroundBitmap = bitmap;
        return bitmap;
    }

    public static NativeAd getAdModel(NativeAdView2 nativeAdView2) {
        return nativeAdView2.adRequest;
    }
}
