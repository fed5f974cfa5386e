/*
 * Builds and shows a mixed-template native ad view whose layout depends on the template type taken
 * from adParam. setupLayout picks a path: types 9, 10 and 11 wrap the request's media view in a
 * code-built frame, and every other type inflates an XML template and fills in title, description,
 * button and app details. show() then uses isAdReady() to size the view per template. It either
 * loads the ad or builds the rendered view and starts a pulsing button animation. attachView and
 * drawBitmap put video or image media over a background in mediaContainer, and close() frees the
 * bitmap that drawBitmap or the background loader stored in bitmap3.
 */
package ad.nativead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.media.AdMediaContainer;

import app.dispatch.toast.DensityUtils;
import image.cache.BitmapLoader;
import app.util3.LogUtil;
import ad.manager.AdHost;
import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import ad.nativeview.base.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 混合模板原生广告视图
 */
public class NativeAdView3 extends BaseNativeAdView {
    /**
     * Title, description and call-to-action views. They are only looked up by inflateTemplate, so
     * they stay null on the media-view path.
     */
    public TextView titleView;
    public TextView descView;
    public TextView buttonView;


    /**
     * Root child added to this view. It is either a new FrameLayout (addMediaView) or the inflated
     * template (inflateTemplate).
     */
    public ViewGroup container;
    public LinearLayout bottomLayout;

    /**
     * App detail views, found and filled only when fillAdInfo sees a non-empty ad name.
     */
    public TextView appNameView;
    public TextView companyView;
    public TextView versionView;

    public ImageView closeButton;

    public TextView privacyView;
    public TextView introduceView;
    /**
     * Holds the ad media and its background. Set only by inflateTemplate, so attachView,
     * drawBitmap and addBackground depend on that path having run.
     */
    public AdMediaContainer mediaContainer;
    /**
     * Copied from adParam in setupLayout. It must be set before inflateTemplate and isAdReady read
     * it.
     */
    public int templateType;
    public TextView permissionView;
    /**
     * Pixel height computed by isAdReady from the template's dp height.
     */
    public int layoutHeight;
    /**
     * Set by show() when the view takes the rendered-view branch instead of loadAd.
     */
    public boolean pendingRender;


    public NativeAdView3(Context context, NativeAd nativeAd) {
        super(context, nativeAd);
        StringDecoder.decode(new byte[]{}, 92);
    }

    /**
     * Wires clicks after setupLayout has built the views. A close-button tap calls close(). Giving
     * the root an empty listener makes the root clickable.
     */
    public final void bindListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // buttonView exists only on the inflated-template path, so download status is bound only
        // there.
        if (buttonView != null) {
            setDownloadStatusView(buttonView);
        }
    }


    /**
     * Shows a video or media view at a fixed 1.6 ratio. addBackground adds its cover and overlay
     * first, so the media view added afterwards draws above them. The media view gets a 4 dp right
     * margin, and the source and logo go into bottomLayout last.
     */
    @Override
    public void attachView(View mediaView) {
        mediaContainer.setRatio(1.6f);
        FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 4.0f);
        mediaLayoutParams.gravity = Gravity.CENTER;
        addBackground(mediaContainer, adRequest.getBigBitmap());
        mediaContainer.addView(mediaView, mediaLayoutParams);
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 118), StringDecryptor.decryptString(new byte[]{}, 10));
        addSourceAndLogo(bottomLayout);

    }


    /**
     * Each of these three handlers forwards the clicked view to the ad request with its own action
     * kind: privacy, introduce or permission.
     */
    private void onPrivacyClick(View view) {
        adRequest.onViewClick(AdActionConstants.AdActionKind.AdActionKindValues.PRIVACY, view);
    }

    private void onIntroduceClick(View view) {
        adRequest.onViewClick(AdActionConstants.AdActionKind.AdActionKindValues.INTRODUCE, view);
    }

    private void onPermissionClick(View view) {
        adRequest.onViewClick(AdActionConstants.AdActionKind.AdActionKindValues.PERMISSION, view);
    }

    /**
     * Fills the app-detail block only when the request has a non-empty ad name; otherwise it just
     * logs. The views are looked up here rather than in inflateTemplate, so they exist only once a
     * name is present. Catching Throwable means a missing view or a failed setter only logs and
     * leaves the rest of the ad intact.
     */
    public final void fillAdInfo() {
        try {

            String name = adRequest.getAdName();
            if (!TextUtils.isEmpty(name)) {
                RelativeLayout adLayout = findViewById(R.id.t3k);
                appNameView = findViewById(R.id.ad_app_name);
                companyView = findViewById(R.id.ad_company);
                versionView = findViewById(R.id.ad_app_version);
                privacyView = findViewById(R.id.ad_privacy);
                permissionView = findViewById(R.id.ad_permission);
                introduceView = findViewById(R.id.ad_introduce);
                adLayout.setVisibility(VISIBLE);
                String company = adRequest.getAdCompany();
                String version = adRequest.getAdVersion();
                appNameView.setText(name);
                companyView.setText(company);
                versionView.setText(version);
                LogUtil.debug(StringDecoder.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 133) + name
                        + StringDecoder.decode(new byte[]{}, 29) + company
                        + StringDecryptor.decryptString(new byte[]{}, 96) + version);
                privacyView.setText(StringDecoder.decode(new byte[]{}, 59));
                privacyView.setOnClickListener((View view) -> {
                    onPrivacyClick(view);
                });
                permissionView.setText(StringDecoder.decode(new byte[]{}, 147));
                permissionView.setOnClickListener((View view) -> {
                    onPermissionClick(view);
                });
                introduceView.setText(StringDecryptor.decryptString(new byte[]{}, 65));
                introduceView.setOnClickListener((View view) -> {
                    onIntroduceClick(view);
                });

            } else {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, 79), StringDecryptor.decryptString(new byte[]{}, 151));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 146) + e);
        }
    }

    /**
     * Sizes this view for its template and reports whether show() should call loadAd. Example:
     * type 3 gives 120 dp and three description lines and returns true. Types 9, 10 and 11 only
     * set a height (50, 80 and 100 dp) and return false. Those types come from addMediaView, where
     * titleView and descView are null, so they must not touch the text views.
     */
    @Override
    public boolean isAdReady() {
        int height = 100;
        boolean isVideo = false;
        switch (templateType) {
            case 1:
                height = 80;
                descView.setLines(2);
                isVideo = true;
                break;
            case 2:
                descView.setLines(2);
                isVideo = true;
                break;
            case 3:
                height = 120;
                descView.setLines(3);
                isVideo = true;
                break;
            case 4:
                height = 150;
                isVideo = true;
                descView.setLines(3);
                break;
            case 9:
                height = 50;
                break;
            case 10:
                height = 80;
                break;
            case 11:
                break;
            // Any other type, including 0, falls here: a single-line title and description, 50 dp,
            // and true.
            default:
                titleView.setLines(1);
                descView.setLines(1);
                isVideo = true;
                height = 50;
                break;
        }


        // The dp height becomes pixels for the current density, so 120 dp at density 2.0 gives 240
        // px, used as a full-width fixed height.
        layoutHeight = DensityUtils.dpToPx(getContext(), height);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        setLayoutParams(layoutParams2);
        return isVideo;
    }

    /**
     * After the base report, pulses the call-to-action button. Two animators on buttonView each
     * run 1.0 to 0.8 and back, repeat without end, and play together with a 1000 ms duration. The
     * set is stored in the inherited animator field before it starts.
     */
    @Override
    public void reportEvent(AdHost host, String tag) {
        super.reportEvent(host, tag);
        if (buttonView == null) {
            return;
        }

        AnimatorSet scaleAnimatorSet = new AnimatorSet();

        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(
                buttonView,
                StringDecryptor.decryptString(new byte[]{}, 219),
                1.0f, 0.8f, 1.0f);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(
                buttonView,
                StringDecryptor.decryptString(new byte[]{}, 36),
                1.0f, 0.8f, 1.0f);
        scaleXObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scaleAnimatorSet.setDuration(1000).play(scaleXObjectAnimator).with(scaleYObjectAnimator);

        animator = scaleAnimatorSet;
        animator.start();
    }

    /**
     * Bitmap owned by this view: either an RGB_565 copy made in drawBitmap or the bitmap delivered
     * by the background loader. close() recycles it.
     */
    public Bitmap bitmap3;

    /**
     * Shows an image ad. The container ratio is taken from the bitmap, so 1280x720 gives about
     * 1.78. The RGB_565 copy is used as the blurred background, while the original bitmap fills
     * the front ImageView. That ImageView is added after addBackground's views, so it sits on top.
     */
    @Override
    public void drawBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.o69);
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        mediaContainer.setRatio(ratio);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        bitmap3 = bitmap.copy(Bitmap.Config.RGB_565,true);
        addBackground(mediaContainer, bitmap3);
        mediaContainer.addView(imageView, layoutParams);
        int childCount = mediaContainer.getChildCount();
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 44)+childCount);
        addSourceAndLogo(bottomLayout);
    }

    /**
     * Returns a fixed identifier string, which show() passes to reportEvent.
     */
    @Override
    public String getAdId() {
        return StringDecryptor.decryptString(new byte[]{}, 129);
    }

    /**
     * Adds the background layers to the media container, in one of three cases. With a bitmap, it
     * adds a cover view of it plus a stretched overlay drawable. Without one but with an image
     * URL, it adds the same two layers and fills the cover when the image arrives. With neither,
     * it only sets a solid background colour. The layers are added before the caller's media view,
     * so they stay behind it.
     */
    public final void addBackground(AdMediaContainer parentLayout, Bitmap bmp) {
        if (bmp != null) {
            LogUtil.debugTraced( StringDecryptor.decryptString(new byte[]{}, 221), StringDecryptor.decryptString(new byte[]{}, 195));
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            final ImageView imageView = createCoverView(getContext(), bmp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            parentLayout.addView(imageView, layoutParams);
            ImageView bgView = new ImageView(getContext());
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgView.setImageResource(R.drawable.qji);
            FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            parentLayout.addView(bgView, bgLayoutParams);
        } else {
            // No bitmap was given, so the ad's first image URL is the fallback source.
            String url = getFirstImageUrl();
            if (!TextUtils.isEmpty(url)) {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 38), StringDecryptor.decryptString(new byte[]{}, 102) );

                final ImageView imageView = createCoverView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                parentLayout.addView(imageView, layoutParams);
                ImageView bgView = new ImageView(getContext());
                bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                bgView.setImageResource(R.drawable.qji);
                FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                parentLayout.addView(bgView, bgLayoutParams);
                // The callbacks may arrive after the ad is gone. When adParam is null they only
                // log and leave the views untouched.
                loadImage(url, new BitmapLoader.ImageLoadListener() {

                    @Override
                    public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                        if (adParam == null)
                        {
                            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 118));
                            return;
                        }
                        // A load that succeeds but yields no bitmap gets the same solid colour
                        // fallback as a failed load.
                        if (bitmap == null) {
                            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 151),StringDecryptor.decryptString(new byte[]{}, 49));
                            parentLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 14)));
                            return;
                        }
                        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 181), StringDecryptor.decryptString(new byte[]{}, 198));
                        // The loaded bitmap is kept in bitmap3, so close() recycles it as well.
                        bitmap3 = bitmap;
                        imageView.setImageBitmap(bitmap3);
                    }

                    @Override
                    public void onLoadFailed(String imageUrl, String errorMessage) {
                        if (adParam == null) {
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 106), StringDecoder.decode(new byte[]{}, 240));
                            return;
                        }
                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 202), StringDecryptor.decryptString(new byte[]{}, 174)+errorMessage);
                        parentLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 154)));
                    }
                });
            } else {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 254), StringDecryptor.decryptString(new byte[]{}, 227));
                parentLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 249)));
            }
        }
        LogUtil.logDebug( StringDecoder.decode(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 67));
    }

    /**
     * Builds the layout for the template type. Types 9 to 11 use addMediaView; every other type
     * inflates the template and then fills the app details. In both cases this view is registered
     * in childViews and the listeners are bound last, after the close and button views exist.
     */
    @Override
    public void setupLayout() {
        templateType = adParam.getTemplateType();
        // 9、10、11 使用媒体视图，其余使用混合模板布局
        switch (templateType) {
            case 9:
            case 10:
            case 11:
                addMediaView();
                break;
            default:
                inflateTemplate();
                fillAdInfo();
                break;

        }
        childViews.add(this);
        bindListeners();
    }

    /**
     * Builds the layout for media-view templates in code. It creates a full-size frame and a
     * builder pointing its description id at the media holder, and it takes the close button from
     * code rather than XML.
     */
    public final void addMediaView() {
        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        NativeAdView.Builder viewBuilder = new NativeAdView.Builder(container);
        viewBuilder.setDescId(R.id.trn);
        this.adConfig = viewBuilder;

        // 18 dp is both the close button's size and twice the media holder's margin. At density
        // 2.0 that is 36 px, so the holder sits 18 px from the top and left.
        int dp18 = DensityUtils.dpToPx(getContext(), 18f);

        if (adRequest.getMediaView() != null) {
            View view = adRequest.getMediaView();
            try{
                // A View can have only one parent, and adding it while still attached throws. So
                // the request's media view is detached from any previous parent before it is
                // reparented.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

            FrameLayout closeContainer = new FrameLayout(getContext());
            // The holder takes the id given to the builder's setDescId, which links the builder to
            // this view.
            closeContainer.setId(R.id.trn);
            int dp2 = DensityUtils.dpToPx(getContext(), 2f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2, dp2);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.topMargin = layoutParams.leftMargin = dp18 / 2;
            closeContainer.addView(view);
            container.addView(closeContainer, layoutParams);
        }
        // The close button is added last, so it draws above the media holder in the top-left
        // corner.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(dp18,
                dp18);
        closeLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        container.addView(closeButton, closeLayoutParams);
    }

    /**
     * A view that already has a parent reports an error and is not shown twice. Otherwise
     * isAdReady decides the path: loadAd for inflated templates, or, for media-view templates,
     * building the view from adConfig, attaching listeners and starting the button animation.
     */
    @Override
    public void show(AdHost adHost) {
        if (getParent() != null) {
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 23), StringDecryptor.decryptString(new byte[]{}, 157) + this);
            adParam.reportError(StringDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 166), "", "");
            return;
        }
        if (isAdReady()) {
            loadAd(adHost);
        } else {
            pendingRender = true;
            if (adConfig != null) {
                NativeAdView renderedView = adConfig.build();
                setListener(renderedView);
            }
            reportEvent(adHost, getAdId());
        }
    }

    /**
     * After the base close, it recycles bitmap3 and nulls it. The isRecycled check and the nulling
     * make a second close do nothing.
     */
    @Override
    public void close() {
        super.close();
        if(bitmap3 != null && !bitmap3.isRecycled()){
            bitmap3.recycle();
            bitmap3 = null;
        }
    }

    /**
     * Inflates the mixed template, finds its views and sets up the builder with description,
     * call-to-action and icon ids. It fills in the title, description and button text. The inflate
     * passes no root, so the container gets full-size params when it is added here.
     */
    public final void inflateTemplate() {
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.iut, null);
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = findViewById(R.id.mix_tv_tittle);
        descView = findViewById(R.id.mix_tv_desc);
        closeButton = findViewById(R.id.mix_img_close);
        // Raising the close button keeps it above siblings added later in the same parent.
        closeButton.bringToFront();

        bottomLayout = findViewById(R.id.x78);
        mediaContainer = findViewById(R.id.trn);
        View titleLayout = findViewById(R.id.mix_title_layout);


        NativeAdView.Builder viewBuilder = new NativeAdView.Builder(container);
        viewBuilder.setDescId(R.id.trn);
        viewBuilder.setCallToActionId(R.id.x78);
        this.adConfig = viewBuilder;

        // The button starts with a fixed default label, replaced by the request's button text when
        // that is non-empty.
        String buttonText = StringDecryptor.decryptString(new byte[]{}, 219);
        if (!TextUtils.isEmpty(adRequest.getButtonText())) {
            buttonText = adRequest.getButtonText();
        }
        if (!TextUtils.isEmpty(adRequest.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(adRequest.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(adRequest.getDesc())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(adRequest.getDesc());
        } else {
            descView.setVisibility(View.GONE);
        }
        // An empty title is first hidden and then made visible here with fallback text, so the
        // title ends up shown either way.
        if (TextUtils.isEmpty(adRequest.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(StringDecryptor.decryptString(new byte[]{}, 144));
        }

        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        // Template 4 uses a second button view and makes the title row match its parent's width
        // (-1). Other templates use the regular button with a wrap-content title row (-2). Either
        // way, the chosen button is also the builder's icon id.
        if(templateType == 4){
            buttonView = findViewById(R.id.mix_tv_btn1);
            viewBuilder.setIconId(R.id.mix_tv_btn1);
            layoutParams.width = -1;
        }else {
            buttonView = findViewById(R.id.nk_);
            viewBuilder.setIconId(R.id.nk_);
            layoutParams.width = -2;
        }
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setText(buttonText);
        titleLayout.setLayoutParams(layoutParams);

        // Only when the ad type equals one specific string is a right-align rule added to the
        // close button's RelativeLayout params.
        String adType = adParam.getAdType();
        if (!TextUtils.isEmpty(adType) && StringDecryptor.decryptString(new byte[]{}, 217).equals(adType)) {
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
        }
    }
}
