/*
 * Builds a full-screen interstitial ad view from one of two inflated layouts and fills its title,
 * body, action button and host-app details from the ad request. The ad's media arrives by one of
 * two paths: drawBitmap places a loaded image in the media container, while attachView places a
 * supplied native view over a cover-and-mask background. Both paths put a horizontal action strip
 * in the container's bottom-right corner for the source and logo. A four-second CountDownTimer,
 * created in setupLayout and started from reportEvent, counts down on the close view and closes
 * the ad when it ends, while close cancels it.
 */
package ad.nativead.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.vivo.R;
import com.buttonview.ActionButton;
import com.media.AdMediaContainer;

import ad.manager.AdInfo2;
import ad.manager.AdHost;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import ad.nativeview.base.BaseNativeAdView;
import app.splash.overlay.SplashOverlayConfig;
import image.cache.BitmapLoader.ImageLoadListener;
import app.util3.LogUtil;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class InterstitialView extends BaseNativeAdView {

    /**
     * The inflated layout; setupLayout creates it and loadAppInfo looks up the app views in it, so
     * loadAppInfo only works after inflation.
     */
    public ViewGroup rootView;
    public TextView close_view;
    public CountDownTimer timer;
    /**
     * Holds the banner image or native view, the background cover and mask, and the action strip,
     * stacked in the order they are added.
     */
    public AdMediaContainer adContainer;
    /**
     * Built in code rather than inflated; it is given the call-to-action id so the
     * NativeAdView.Builder can find it once it sits in the media container.
     */
    public LinearLayout action_view;

    public InterstitialView(Context context, NativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void setupLayout() {
        // Style 0 selects the default layout and media mode 0; any other value selects the
        // alternate layout and mode 1.
        int style = SplashOverlayConfig.getInstance().getStyle();
        if(style == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.interstitial_layout_default, null);
        }else{
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.interstitial_layout_alternate, null);
        }
        TextView title_text =  rootView.findViewById(R.id.title_text);
        close_view = rootView.findViewById(R.id.close_view);
        adContainer = rootView.findViewById(R.id.media_container);
        TextView body_text = rootView.findViewById(R.id.body_text);
        ActionButton btn = rootView.findViewById(R.id.action_button);
        // Gives the button's inner text view the id that the builder registers as the icon id
        // below.
        btn.getTextView().setId(R.id.action_text);
        action_view = new LinearLayout(getContext());
        action_view.setOrientation(LinearLayout.HORIZONTAL);
        action_view.setId(R.id.action_view);

        NativeAdView.Builder builder = new NativeAdView.Builder(rootView);
        builder.setIconId(R.id.action_text);
        builder.setTitleId(R.id.title_text);
        builder.setBodyId(R.id.body_text);
        builder.setDescId(R.id.media_container);
        builder.setCallToActionId(R.id.action_view);
        this.adConfig = builder;

        adContainer.setMode(
                style == 0 ?
                        0 : 1
        );
        // Shows the remaining seconds on the close view and closes when done
        timer = new CountDownTimer(1000 * 4, 100) {
            @Override public void onFinish() {close();}
            @Override public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so adding one shows a ceiling: 3950
                // ms gives second 3 and the label shows 4, and 120 ms gives 0 and shows 1; a tick
                // with 4000 ms left gives 4, which fails the check and leaves the view untouched.
                long second = (millisUntilFinished / 1000);
                if (close_view != null) {
                    if (second < 4) {
                        close_view.setVisibility(View.VISIBLE);
                        close_view.setText(StringDecoder.decode(new byte[]{}, 8) + (second + 1) + StringDecoder.decode(new byte[]{}, 233));
                    }
                }
            }
        };

        // The status bar strip is styled and registered before the null check, so it is added to
        // childViews even when there is no ad request.
        View status_bar_view_id2 =  rootView.findViewById(R.id.status_bar_view);
        status_bar_view_id2.setBackgroundColor(Color.WHITE);
        status_bar_view_id2.setPadding(0,0,0,0);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) status_bar_view_id2.getLayoutParams();
        layoutParams1.setMargins(0, 0, 0, 0);
        status_bar_view_id2.setLayoutParams(layoutParams1);
        childViews.add(status_bar_view_id2);

        // Without a request, rootView is never added to this view and no button or close handlers
        // are set.
        if (adRequest == null) {
            return;
        }

        if (btn != null) {
            btn.setButtonBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 98)));
            btn.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 0)));
        }
        // An empty description becomes an empty string, while an empty title or button text falls
        // back to a built-in default string.
        String body = !TextUtils.isEmpty(adRequest.getDesc()) ? adRequest.getDesc() : "";
        String title = !TextUtils.isEmpty(adRequest.getTitle()) ? adRequest.getTitle() : StringDecryptor.decryptString(new byte[]{}, 195);
        String action = !TextUtils.isEmpty(adRequest.getButtonText()) ? adRequest.getButtonText() : StringDecoder.decode(new byte[]{}, 187);
        if (title_text != null && !TextUtils.isEmpty(title)) title_text.setText(title);
        // With an empty description and a title of "Sale", body becomes "Sale", so the body line
        // repeats the title instead of staying hidden.
        if (TextUtils.isEmpty(body) && !TextUtils.isEmpty(title)) body = title;
        if (!TextUtils.isEmpty(body) || !TextUtils.isEmpty(title)) {
            body_text.setVisibility(View.VISIBLE);
            body_text.setText(body);
        }
        childViews.add(adContainer);

        childViews.add(btn);
        btn.getTextView().setText(action);
        // setupButtons must run after close_view is found above, because it attaches the close
        // handler to it.
        loadAppInfo();
        setupButtons(btn);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 244), StringDecoder.decode(new byte[]{}, 49));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    @Override
    public boolean isAdReady() {
        // Has the side effect of centring this view in a match-parent frame, and it reports ready
        // on every call.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void reportEvent(AdHost presenter, String event) {
        super.reportEvent(presenter, event);
        // The countdown starts only when an event is reported, not when the layout is built.
        if (timer != null) timer.start();
    }

    public final void setupButtons(ActionButton action_submit_button) {
        // The empty listener makes the whole view clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the interstitial.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        close_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialView.this.close();
            }
        });
        setDownloadStatusView(action_submit_button.getTextView());
    }

    public final void loadAppInfo() {
        TextView app_name = rootView.findViewById(R.id.app_name);
        TextView app_version = rootView.findViewById(R.id.app_version);
        ImageView app_icon = rootView.findViewById(R.id.app_icon);
        try {
            PackageManager packageManager = getContext().getPackageManager();
            // Reads the host app's own package, so the name, version and icon shown belong to the
            // app and not to the advertiser.
            PackageInfo info = packageManager.getPackageInfo(getContext().getPackageName(), 0);

            app_name.setText(info.applicationInfo.loadLabel(packageManager));
            app_version.setText(info.versionName);
            Drawable appIcon = info.applicationInfo.loadIcon(packageManager);
            app_icon.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the exception is only printed and the three views keep whatever the
            // layout gave them.
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Cancelling first stops further ticks from rewriting the close view after the ad has
        // gone; the call is harmless when close was reached through onFinish.
        if (timer != null) {
            timer.cancel();
        }
        super.close();
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 194));
            // When a report mode is set, the failure is only recorded as an empty string in
            // adParam; with mode -1 an image-load error is reported right away.
            if (adParam.getReportMode() != -1) {
                adParam.putString(StringDecryptor.decryptString(new byte[]{}, 93), "");
            } else {
                AdInfo2.reportError(adParam.getString(StringDecoder.decode(new byte[]{}, 158)), AdInfo2.AdConstants.errorImageLoadFailed, adParam.getMessage());
            }
            isLoaded = false;
            return;
        }

        ImageView banner_img = new ImageView(getContext());
        banner_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        banner_img.setImageBitmap(bitmap);
        banner_img.setId(R.id.banner_image);

        int widthImgBitmap =  bitmap.getWidth();
        int heightImgBitmap =  bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Small images keep their own size instead of filling the container
        if(widthImgBitmap < 150 || heightImgBitmap < 150){
            // Either side below 150 is enough: a 120 by 400 image is laid out at exactly 120 by
            // 400, not stretched.
            params.width = widthImgBitmap;
            params.height = heightImgBitmap;
        }

        // Only landscape images change the ratio, so a 600 by 300 bitmap sets 2.0, while a square
        // or portrait bitmap keeps the container's current ratio.
        if(widthImgBitmap > heightImgBitmap)
            adContainer.setRatio(widthImgBitmap* 1f/heightImgBitmap);

        adContainer.addView(banner_img, params);
        FrameLayout.LayoutParams action_view_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        action_view_params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Added after the banner so the strip is drawn above it in the bottom-right corner.
        adContainer.addView(action_view, action_view_params);
        addSourceAndLogo(action_view);
    }
    // 배경
    public final void setBackground(AdMediaContainer layout, final Bitmap bgBitmap) {
        if (bgBitmap != null) {
            layout.addView(createCoverView(getContext(), bgBitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView mask = new ImageView(getContext());
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(R.drawable.cover_mask);
            layout.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // If the ad has no image URL either, nothing is added and the container keeps only
            // what the caller puts in it.
            String image_url = getFirstImageUrl();
            if (!TextUtils.isEmpty(image_url)) {
                final ImageView cover = createCoverView(getContext(), null);
                layout.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView mask = new ImageView(getContext());
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.setImageResource(R.drawable.cover_mask);
                layout.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadImage(image_url, new ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, final Bitmap b) {
                        // Skips the update once adParam is null, so a late callback does not touch
                        // a released view.
                        if (InterstitialView.this.adParam == null) {
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 248));
                            return;
                        }
                        // A null bitmap is only logged and the cover stays empty behind the mask.
                        if (b == null) {
                            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 39), StringDecryptor.decryptString(new byte[]{}, 192));
                        } else {
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 12));
                            cover.setImageBitmap(b);
                        }

                    }

                    @Override
                    public void onLoadFailed(String url, String reason) {
                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 54) + reason);
                    }
                });
            }
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 247), StringDecryptor.decryptString(new byte[]{}, 10));
    }

    @Override
    public String getAdId() {
        // Returns the same constant for every instance, whatever ad is shown.
        return StringDecryptor.decryptString(new byte[]{}, 15);
    }

    @Override
    public void attachView(View nativeView) {
        FrameLayout.LayoutParams media_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        media_params.gravity = Gravity.CENTER;
        // Native views always get a fixed 4:3 ratio, unlike drawBitmap, which derives it from the
        // image.
        adContainer.setRatio(4f/3f);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 169)+4f/3f);
        // 배경 설정
        setBackground(adContainer, null);
        // Added after the background so the native view sits above the cover and mask, centred and
        // as wide as the container.
        adContainer.addView(nativeView, media_params);
        // 버튼 설정
        FrameLayout.LayoutParams action_view_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        action_view_params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Added last so the strip stays above both the background and the native view.
        adContainer.addView(action_view, action_view_params);
        addSourceAndLogo(action_view);
    }
}
