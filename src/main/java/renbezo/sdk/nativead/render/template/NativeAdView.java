/*
 * Builds and sizes a native ad view from one of seven template layouts, picked by the ad's
 * template style. setupLayout inflates the template, fills title, subtitle, icon and button from
 * the ad request, and registers the clickable views. isAdReady then works out the view's size and
 * margins from placement config, adjusts text and button sizes for the chosen template, and stores
 * the results as extras on the placement. attachView or drawBitmap fill the media container over a
 * background, and reportEvent reveals the close button, at once or after a timeout. close frees
 * the background bitmap held in backgroundBitmap.
 */
package renbezo.sdk.nativead.render.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jh.zpfkjl.vivo.R;
import com.rentatec.agh.xxy.wqe.DeviceUtil;
import com.media.AdMediaContainer;

import app.stats.report.SdkManager;
import app.util3.IntPair;
import app.util3.LogUtil;
import app.dispatch.toast.AdViewUtils;
import app.dispatch.toast.DensityUtils;
import image.cache.BitmapLoader;
import ad.manager.AdHost;
import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;
import ad.nativeview.base.BaseNativeAdView;
import app.ad.nativead.weight.WeightedPicker;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Native ad view rendered from one of several template layouts.
 */
public class NativeAdView extends BaseNativeAdView {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView buttonText;
    public AdMediaContainer adContainer;
    public ImageView closeView;
    public LinearLayout bottomBar;
    public TextView adAppNameView;
    public TextView adCompanyView;
    public TextView adVersionView;
    public TextView adPrivacyView;
    public TextView adPermissionView;
    public TextView adIntroduceView;
    /**
     * Display size in pixels, filled by setupLayout; isAdReady uses these for clamping, so they
     * stay 0 until setupLayout has run.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Template style after updateLayoutType has normalised it to 0–6; isAdReady branches on it to
     * size text and buttons.
     */
    public int layoutType;
    /**
     * Final size of the ad view in pixels; isAdReady makes it square first, and templates 1 and 3
     * then change the height.
     */
    public int contentHeight;
    public int contentWidth;
    public int layoutResId;
    public ViewGroup rootView;
    /**
     * Margins applied to this view's FrameLayout params and reported back through the placement
     * extras.
     */
    public int leftMargin;
    public int topMargin;
    /**
     * Bitmap owned by this view and recycled in close; it is set by drawBitmap's copy or by a
     * background loaded from a URL.
     */
    public Bitmap backgroundBitmap;
    public Bitmap coverBitmap;
    /**
     * Set to false only when the configured top offset is past the screen height.
     */
    public boolean layoutValid;

    public NativeAdView(@NonNull Context context, @NonNull NativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void close() {
        // Logs the placement id before closing.
        LogUtil.debug(StringDecoder.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 151) + adParam.getPlacementId());
        super.close();
        // Recycles after super.close() and clears the field, so a second close neither touches a
        // recycled bitmap nor recycles it twice.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Maps the template style to a layout resource. Styles 0–6 each get their own layout. Any
     * other value uses the style 0 layout and resets layoutType to 0, so the branches in isAdReady
     * always see a known style.
     */
    public final void updateLayoutType() {
        layoutType = adParam.getTemplateStyle();
        switch (layoutType) {
            case 0:
                layoutResId = R.layout.bsq;
                break;
            case 1:
                layoutResId = R.layout.quv;
                break;
            case 2:
                layoutResId = R.layout.nrr;
                break;
            case 3:
                layoutResId = R.layout.ne6;
                break;
            case 4:
                layoutResId = R.layout.yz_;
                break;
            case 5:
                layoutResId = R.layout.gf;
                break;
            case 6:
                layoutResId= R.layout.ech;
                break;
            default:
                layoutResId = R.layout.bsq;
                layoutType = 0;
                break;
        }
    }

    @Override
    public void setupLayout() {
        // Must run first, because the inflate below needs layoutResId.
        updateLayoutType();
        WindowManager wm = (WindowManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, 216));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        // Inflated with no parent, so the template root gets its layout params only when addView
        // is called at the end of this method.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, null);
        closeView = rootView.findViewById(R.id.close_view);
        adContainer = rootView.findViewById(R.id.trn);
        // These lookups return null when a template lacks the id. Later steps check iconView,
        // titleView, subtitleView and buttonText for null, but closeView and adContainer are used
        // directly.
        subtitleView = rootView.findViewById(R.id.kg8);
        buttonText = rootView.findViewById(R.id.nk_);
        iconView = rootView.findViewById(R.id.tlg);
        titleView = rootView.findViewById(R.id.title_text);
        bottomBar = rootView.findViewById(R.id.x78);
        View coverView = rootView.findViewById(R.id.h_1);

        // Needs rootView, so it must follow the inflate.
        bindAdInfo();

        // setup view builder
        app.ad.nativead.NativeAdView.Builder builder = new app.ad.nativead.NativeAdView.Builder(rootView);
        builder.setDescId(R.id.trn);
        builder.setCallToActionId(R.id.x78);
        // The builder is kept in adConfig so the content steps below can record which view ids
        // hold the title, body and so on.
        adConfig = builder;
        if (iconView != null) {
            builder.setMediaId(iconView.getId());
        }
        adContainer.setMode(1);
        // add clickable children
        childViews.add(coverView);
        childViews.add(adContainer);

        if (iconView != null && !TextUtils.isEmpty(adRequest.getIconUrl())) {
            loadImage(adRequest.getIconUrl(), new BitmapLoader.ImageLoadListener() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    // The icon arrives asynchronously. If adParam has been cleared by then, the
                    // result is dropped instead of being applied.
                    if(NativeAdView.this.adParam == null){
                        LogUtil.debug(StringDecoder.decode(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 234));
                        return;
                    }
                    NativeAdView.this. coverBitmap = bitmap;
                    iconView.setImageBitmap(NativeAdView.this. coverBitmap);
                }

                @Override
                public void onLoadFailed(String url, String error) {
                }
            });
        }
        // Uses the request title, or a decoded fallback string when the title is empty, so the
        // title view is never left blank.
        String title = "";
        if (!TextUtils.isEmpty(adRequest.getTitle())) {
            title = adRequest.getTitle();
        } else{
            title = StringDecryptor.decryptString(new byte[]{}, 20);
        }
        String desc = "";
        if (!TextUtils.isEmpty(adRequest.getDesc())) {
            desc = adRequest.getDesc();
        }
        String buttonTextStr = !TextUtils.isEmpty(adRequest.getButtonText()) ? adRequest.getButtonText()
                : StringDecoder.decode(new byte[]{}, 242);
        // apply content
        if (titleView != null) {
            titleView.setText(title);
            adConfig.setTitleId(titleView.getId());
        }
        // The subtitle shows the description, or the title when there is no description. For
        // example, a request with title "X" and no description shows "X" in both views.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            String mDesc = !TextUtils.isEmpty(desc) ? desc : title;
            if (subtitleView != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(mDesc);
                adConfig.setBodyId(subtitleView.getId());
            }
        }
        if (buttonText != null) {
            childViews.add(buttonText);
            buttonText.setText(buttonTextStr);
            adConfig.setIconId(R.id.nk_);
        }

        // INVISIBLE keeps the close button's space in the layout; reportEvent makes it visible
        // later.
        closeView.setVisibility(INVISIBLE);
        bindListeners();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // The template fills this view, centred.
        addView(rootView, layoutParams);
    }
    /**
     * Fills the optional app-info block when the request has an app name. Templates without that
     * block have no R.id.t3k view, so setVisibility throws on null; the Throwable catch logs this
     * so setupLayout carries on.
     */
    public final void bindAdInfo() {
        try {
            String adName = adRequest.getAdName();

            if (!TextUtils.isEmpty(adName)) {
                RelativeLayout adInfoLayout = rootView.findViewById(R.id.t3k);
                adAppNameView = rootView.findViewById(R.id.ad_app_name);
                adCompanyView = rootView.findViewById(R.id.ad_company);
                adVersionView = rootView.findViewById(R.id.ad_app_version);
                adPrivacyView = rootView.findViewById(R.id.ad_privacy);
                adPermissionView = rootView.findViewById(R.id.ad_permission);
                adIntroduceView = rootView.findViewById(R.id.ad_introduce);

                adInfoLayout.setVisibility(View.VISIBLE);

                String adCompany = adRequest.getAdCompany();
                String adVersion = adRequest.getAdVersion();


                adAppNameView.setText(adName);
                adCompanyView.setText(adCompany);
                adVersionView.setText(adVersion);
                LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 35), StringDecryptor.decryptString(new byte[]{}, 163) + adName + StringDecoder.decode(new byte[]{}, 114) + adCompany + StringDecryptor.decryptString(new byte[]{}, 198) + adVersion);
                adPrivacyView.setText(StringDecryptor.decryptString(new byte[]{}, 251));
                // The privacy, permission and introduce labels each send their own action kind
                // through adRequest.onViewClick.
                adPrivacyView.setOnClickListener(this::onPrivacyClick);

                adPermissionView.setText(StringDecryptor.decryptString(new byte[]{}, 39));
                adPermissionView.setOnClickListener(this::onPermissionClick);

                adIntroduceView.setText(StringDecoder.decode(new byte[]{}, 212));
                adIntroduceView.setOnClickListener(this::onIntroduceClick);

            } else {
                LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 225));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 103), StringDecryptor.decryptString(new byte[]{}, 204) + e);
        }
    }
    private void onPrivacyClick(View view) {
        adRequest.onViewClick(AdActionConstants.AdActionKind.AdActionKindValues.PRIVACY, view);
    }
    private void onPermissionClick(View view) {
        adRequest.onViewClick(AdActionConstants.AdActionKind.AdActionKindValues.PERMISSION, view);
    }
    private  void onIntroduceClick(View view){
        adRequest.onViewClick(AdActionConstants.AdActionKind.AdActionKindValues.INTRODUCE,view);
    }
    /**
     * Adds the background, and then the given view centred in the media container. FrameLayout
     * draws later children on top, so the view appears above the background.
     */
    @Override
    public void attachView(View parent) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        Bitmap backgroundBitmap = adRequest.getBigBitmap();
        renderBackground(adContainer, backgroundBitmap);
        adContainer.addView(parent, layoutParams);

        addSourceAndLogo(bottomBar);
    }

    @Override
    public boolean isAdReady() {
        try {
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 24), StringDecryptor.decryptString(new byte[]{}, 16) + adParam.getPlacementId());
            IntPair screenSize = DeviceUtil.getScreenSize(SdkManager.getSharedInstance().getTopActivity().getApplication());
            int displayWidth = screenSize.getFirst();
            int displayHeight = screenSize.getSecond();
            int presetWidth = Integer.parseInt(adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 70)));
            int presetHeight = Integer.parseInt(adParam.getConfigValue(StringDecryptor.decryptString(new byte[]{}, 94)));
            // When both preset dimensions are set, this is always false. Otherwise it follows
            // portrait orientation and picks which display side sizes the fallback square.
            boolean useWidth = presetWidth != 0 && presetHeight != 0 ? false
                    : AdViewUtils.isPortrait(SdkManager.getSharedInstance().getTopActivity());
            // Picks a horizontal/vertical percentage pair from the weighted config. A value of -1
            // in either slot means that axis is not configured.
            Pair pair = WeightedPicker.pickWeighted(adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 23)));
            int horizontalPercent = (Integer) pair.first;
            int verticalPercent = (Integer) pair.second;
            // One percent of the display in pixels. For example, a 1080×1920 display gives 10.8
            // and 19.2.
            float widthUnit = displayWidth / 100.0F;
            float heightUnit = displayHeight / 100.0F;
            int offsetLeft = Integer.parseInt(adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 217)));
            int offsetTop = Integer.parseInt(adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 9)));
            contentWidth = Integer.parseInt(adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 59)));
            leftMargin = Integer.parseInt(adParam.getConfigValue(StringDecryptor.decryptString(new byte[]{}, 223)));
            int configTop = Integer.parseInt(adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 97)));
            topMargin = configTop;
            // If the square content plus the top offset would run past the screen bottom, the side
            // is shrunk to fit and the view is centred horizontally. For example, with a 1080×1920
            // screen, side 1000 and top 1200, the side becomes 720 and leftMargin becomes
            // (1080−720)/2 = 180.
            if (contentWidth + configTop > screenHeight) {
                contentWidth = screenHeight - configTop;
                leftMargin = (screenWidth - contentWidth) / 2;
            } else if (configTop > screenHeight) {
                adParam.trackEvent(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 150), "", "");
                layoutValid = false;
                return false;
            }
            // The content area is made square here; templates 1 and 3 change the height further
            // down.
            contentHeight = contentWidth;
            FrameLayout.LayoutParams params;
            if (contentWidth != 0 && contentHeight != 0) {
                params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
            } else {
                // With no configured size, the view becomes a square whose side is the display
                // width (when useWidth is true) or the display height.
                params = useWidth ? new FrameLayout.LayoutParams(displayWidth, displayWidth)
                        : new FrameLayout.LayoutParams(displayHeight, displayHeight);
                // without a configured size, place the view by screen percentage once it has been measured
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Margins are kept on the listener, so a mode that matches neither preset
                    // leaves the previous values, which start at 0.
                    public int marginLeft;
                    public int marginTop;
                    public int lastHeight = 0;
                    public int lastWidth = 0;

                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires on every pass, and setLayoutParams below triggers a
                        // new one. Returning when the size is unchanged stops that from repeating
                        // forever.
                        if (lastHeight == NativeAdView.this.getHeight() && lastWidth == NativeAdView.this.getWidth()) {
                            return;
                        }
                        lastHeight = NativeAdView.this.getHeight();
                        lastWidth = NativeAdView.this.getWidth();
                        LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 207), StringDecryptor.decryptString(new byte[]{}, 167) + adParam.getPositionMode() + this);
                        LogUtil.info(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 235) + displayWidth);
                        LogUtil.info(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 65) + displayHeight);
                        LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 99), StringDecryptor.decryptString(new byte[]{}, 19) + horizontalPercent);
                        LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 211), StringDecryptor.decryptString(new byte[]{}, 128) + verticalPercent);
                        LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 56) + lastWidth);
                        LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 167), StringDecryptor.decryptString(new byte[]{}, 1) + lastHeight);
                        if (verticalPercent == -1 && horizontalPercent == -1) {
                            // no position configured: use a preset spot depending on the position mode and orientation
                            if (StringDecoder.decode(new byte[]{}, 60).equals(adParam.getPositionMode())) {
                                int topPercent = 20;
                                int leftPercent = 50;
                                if (displayHeight <= displayWidth) {
                                    topPercent = 50;
                                    leftPercent = 20;
                                }
                                // Subtracting half the measured size centres the view on the
                                // chosen point. For example, on a 1080×1920 screen a 400×400 view
                                // gets top 20×19.2−200 = 184 and left 50×10.8−200 = 340.
                                marginTop = (int) (topPercent * heightUnit) - lastHeight / 2;
                                marginLeft = (int) (leftPercent * widthUnit) - lastWidth / 2;
                            } else if (StringDecoder.decode(new byte[]{}, 55).equals(adParam.getPositionMode())) {
                                int topPercent = 50;
                                int leftPercent = 80;
                                if (displayHeight > displayWidth) {
                                    topPercent = 80;
                                    leftPercent = 50;
                                }
                                marginTop = (int) (topPercent * heightUnit) - lastHeight / 2;
                                marginLeft = (int) (leftPercent * widthUnit) - lastWidth / 2;
                            }
                        } else {
                            // vertical percentage is measured from the bottom, -1 means centered
                            marginTop = (int) ((100 - (verticalPercent == -1 ? 50 : verticalPercent)) * heightUnit) - lastHeight / 2;
                            marginLeft = (int) ((horizontalPercent == -1 ? 50 : horizontalPercent) * widthUnit) - lastWidth / 2;
                        }
                        ViewGroup.LayoutParams currentParams = NativeAdView.this.getLayoutParams();
                        // Margins are changed only when this view sits in a FrameLayout. The
                        // params object is set back either way to request a new layout.
                        if (currentParams instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) currentParams;
                            frameParams.topMargin = marginTop;
                            frameParams.leftMargin = marginLeft;
                        }
                        NativeAdView.this.setLayoutParams(currentParams);
                    }
                });
            }
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            // Templates 4–6 size the button from the content size. For example, template 4 with a
            // content width of 700 gives a button width of 300 and a height cap of 300×4/9 = 133.
            if (layoutType > 3 && layoutType < 7) {
                ViewGroup.LayoutParams buttonParams = buttonText.getLayoutParams();
                int width = buttonParams.width;
                int height = buttonParams.height;
                if (layoutType == 4) {
                    width = contentWidth * 3 / 7;
                    height = width * 4 / 9;
                } else if (layoutType == 5) {
                    // Template 5 changes only the height cap; the button keeps its layout width.
                    height = contentHeight / 6;
                } else if (layoutType == 6) {
                    try {
                        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        // Template 6 also pushes the media container down by 1/20 of the content
                        // height. A container that is not in a RelativeLayout fails the cast,
                        // which is caught so the sizing still goes on.
                        containerParams.topMargin = contentHeight / 20;
                        adContainer.setLayoutParams(containerParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    width = contentWidth * 3 / 7;
                    height = width * 4 / 9;
                }
                // The button height only ever shrinks to the computed value and is never raised.
                if (buttonParams.height > height) {
                    buttonParams.height = height;
                }
                buttonParams.width = width;
                // The button text is 2/5 of the button height, converted to sp and capped at 18.
                // The subtitle uses the uncapped size, and the title uses that size plus 5.
                float textSize = DensityUtils.px2sp(getContext(), buttonParams.height * 2 / 5);
                buttonText.setTextSize(textSize > 18.0F ? 18.0F : textSize);
                buttonText.setLayoutParams(buttonParams);
                subtitleView.setTextSize(textSize);
                TextView titleText = rootView.findViewById(R.id.title_text);
                if (titleText != null) {
                    titleText.setTextSize(textSize + 5.0F);
                }
            } else if (layoutType == 1) {
                // full screen
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.topMargin = 0;
                params.leftMargin = 0;
                contentWidth = screenWidth;
                contentHeight = screenHeight;
                leftMargin = 0;
                topMargin = 0;
                adContainer.setRatio(1.7777778F);
            } else if (layoutType == 3) {
                // Template 3 uses a 4:3 content area. For example, a width of 720 gives a height
                // of 540, title text of 40px, subtitle text of 33px, and a button of 360×132 whose
                // text is 4/10 of its height in sp.
                params.height = contentHeight = params.width * 3 / 4;
                if (titleView != null) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentWidth * 40 / 720);
                }
                if (subtitleView != null) {
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentWidth * 33 / 720);
                }
                if (buttonText != null) {
                    ViewGroup.LayoutParams buttonParams = buttonText.getLayoutParams();
                    buttonParams.width = contentWidth / 2;
                    buttonParams.height = contentWidth * 110 / 598;
                    buttonText.setTextSize(DensityUtils.px2sp(getContext(), contentWidth * 110.0F / 598.0F) * 4 / 10);
                    buttonText.setLayoutParams(buttonParams);
                }
                ImageView borderView = rootView.findViewById(R.id.yew);
                Glide.with(getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_border)).into(borderView);
            } else if (layoutType != 2) {
                if (titleView != null) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentWidth * 30 / 720);
                }
                if (subtitleView != null) {
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentWidth * 33 / 720);
                }
                if (iconView != null) {
                    ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
                    iconParams.height = iconParams.width = contentWidth * 18 * 3 / 720;
                    iconView.setLayoutParams(iconParams);
                }
                if (buttonText != null) {
                    ViewGroup.LayoutParams buttonParams = buttonText.getLayoutParams();
                    buttonParams.width = contentWidth / 2;
                    buttonParams.height = contentWidth * 110 / 598;
                    buttonText.setTextSize(DensityUtils.px2sp(getContext(), contentWidth * 110.0F / 598.0F) * 4 / 10);
                    buttonText.setLayoutParams(buttonParams);
                }
                ImageView borderView = rootView.findViewById(R.id.yew);
                Glide.with(getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_border)).into(borderView);
            }
            // The margins are applied again here, so the final params follow the fields after any
            // template branch has changed them.
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            setLayoutParams(params);
            // Publishes the final width, height and margins as strings on the placement.
            adParam.putExtra(StringDecoder.decode(new byte[]{}, 179), contentWidth + "");
            adParam.putExtra(StringDecryptor.decryptString(new byte[]{}, 111), "" + contentHeight);
            adParam.putExtra(StringDecryptor.decryptString(new byte[]{}, 73), "" + leftMargin);
            adParam.putExtra(StringDecoder.decode(new byte[]{}, 222), "" + topMargin);
            return true;
        } catch (Exception e) {
            adParam.trackEvent(StringDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 26), "", "");
            LogUtil.error(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 169) + adParam.getPlacementId() + StringDecoder.decode(new byte[]{}, 238), e);
            return false;
        }
    }

    public final void bindListeners() {

        // Setting a listener makes this view clickable, so taps on its own area are consumed here
        // and do not reach views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        if (buttonText != null) {
            setDownloadStatusView(buttonText);
        }
    }

    /**
     * Reveals the close button after the placement's timeout in milliseconds, or at once when the
     * timeout is zero or negative. The Handler posts to the looper of the thread calling this
     * method.
     */
    @Override
    public void reportEvent(AdHost host, String s) {
        super.reportEvent(host, s);
        int timeout = getTimeout(adParam);
        if (timeout > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(VISIBLE);
                }
            }, timeout);
        } else {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows a bitmap over the rendered background inside the media container, then adds the source
     * and logo to the bottom bar.
     */
    @Override
    public void drawBitmap(Bitmap bitmap) {

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.o69);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageViewParams.gravity = Gravity.CENTER;
        // Bitmaps narrower or shorter than 150px keep their own pixel size instead of being
        // stretched to fill the container.
        if (width < 150 || height < 150) {
            imageViewParams.width = width;
            imageViewParams.height = height;
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 16), StringDecryptor.decryptString(new byte[]{}, 218) + layoutType + StringDecoder.decode(new byte[]{}, 14) + adContainer.getRatio());

        // A mutable RGB_565 copy is used as the background and kept in backgroundBitmap, so close
        // recycles this copy. The image view above shows the bitmap that was passed in.
        Bitmap processedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);

        backgroundBitmap = processedBitmap;
        renderBackground(adContainer, processedBitmap);
        // 使用adContainer显示图片
        adContainer.addView(imageView, imageViewParams);
        addSourceAndLogo(bottomBar);
    }

    @Override
    public String getAdId() {
        return StringDecoder.decode(new byte[]{}, 250);
    }

    /**
     * Fills the container with a centre-cropped cover and a full-size frame overlay. If no bitmap
     * is given, it loads the first image URL into a placeholder cover and uses a solid colour when
     * loading fails or there is no URL.
     */
    public final void renderBackground(AdMediaContainer adContainer, Bitmap bitmap) {
        // 获取图片宽高
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            ImageView imageView = createCoverView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView floatFrame = new ImageView(getContext());
            floatFrame.setScaleType(ImageView.ScaleType.FIT_XY);
            floatFrame.setImageResource(R.drawable.qji);
            adContainer.addView(floatFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The cover and frame are added before the image loads, so the frame stays above the
            // cover whenever the bitmap arrives.
            String imageUrl = getFirstImageUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView imageView = createCoverView(getContext(), null);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams1.gravity = Gravity.CENTER;
                adContainer.addView(imageView, layoutParams1);

                ImageView floatFrame = new ImageView(getContext());
                floatFrame.setScaleType(ImageView.ScaleType.FIT_XY);
                floatFrame.setImageResource(R.drawable.qji);
                adContainer.addView(floatFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(imageUrl, new BitmapLoader.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        if(NativeAdView.this.adParam == null){
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 90), StringDecryptor.decryptString(new byte[]{}, 141));
                            return;
                        }
                        // A null result is handled like a failed load and gets a fallback colour
                        // instead of an image.
                        if (bitmap == null) {
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 96), StringDecryptor.decryptString(new byte[]{}, 184));
                            adContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 225)));
                        } else {
                            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 111));
                            // Stored in backgroundBitmap, so close recycles the loaded bitmap as
                            // well.
                            backgroundBitmap = bitmap;
                            imageView.setImageBitmap(backgroundBitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(String url, String error) {
                        if(NativeAdView.this.adParam == null){
                            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 107), StringDecryptor.decryptString(new byte[]{}, 189));
                            return;
                        }
                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 151), StringDecryptor.decryptString(new byte[]{}, 206) + error);
                        // 处理加载失败的情况
                        adContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 75)));
                    }
                });
            } else {
                // 如果没有 URL,设置一个默认的背景色
                adContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 201)));
            }
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 65), StringDecryptor.decryptString(new byte[]{}, 234));
    }
}
