/*
 * Shows an image native ad. setupLayout inflates the media layout and a separate info panel with
 * title, description, button and icon, registers their ids with the NativeAdView.Builder, and
 * exposes the panel only through getRootLayout. drawBitmap puts the ad bitmap on top of a cropped
 * cover copy and a mask, and also shows it as the icon, while attachView adds a supplied view and
 * loads the icon from its URL. setupBackground falls back to loading the first image URL
 * asynchronously, or to a solid colour, when it gets no bitmap. close recycles the cover bitmap
 * after the base close runs.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jh.app.vivo.R;
import com.media.AdMediaContainer;

import image.cache.BitmapLoader;
import app.util3.LogUtil;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import ad.nativeview.base.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ImageAdView extends BaseNativeAdView {

    private static final String TAG = ImageAdView.class.getSimpleName();

    private View contentView;
    private AdMediaContainer container;
    private ImageView adLogoView;
    private ImageView iconView;
    private RelativeLayout rootLayout;
    /**
     * Background bitmap that this view owns: a copy made in drawBitmap or the bitmap from the
     * async load, recycled in close.
     */
    private Bitmap coverBitmap;
    private View.OnClickListener clickListener;

    public ImageAdView(@NonNull Context context, NativeAd ad) {
        super(context, ad);
    }

    @Override
    public void attachView(View view) {
        container.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // The icon is loaded from its URL only when the request has a non-empty one; otherwise the
        // icon keeps whatever drawBitmap set.
        if (!TextUtils.isEmpty(adRequest.getIconUrl())) {
            Glide.with(view.getContext()).load(adRequest.getIconUrl()).into(iconView);
        }
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ad_image);
        // The same ad bitmap also fills the icon in the info panel.
        iconView.setImageBitmap(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        // An image under 150px on either side is shown centered at its own pixel size instead of
        // filling the container; e.g. a 120x300 bitmap stays 120x300, while a 300x300 one fills
        // the container.
        if (w < 150 || h < 150) {
            params.width = w;
            params.height = h;
        }
        // The RGB_565 copy uses 2 bytes per pixel and drops alpha; because it is a separate
        // mutable bitmap, close can recycle it without touching the bitmap passed in.
        coverBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // Cover and mask are added before the image, so in the FrameLayout the image draws on top
        // of them.
        setupBackground(container, coverBitmap);
        container.addView(imageView, params);
    }

    @Override
    public String getAdId() {
        return StringDecoder.decode(new byte[]{}, 249);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    private void setupBackground(AdMediaContainer container, Bitmap bitmap) {
        // With a bitmap the cover is built at once: a CENTER_CROP cover filling the container,
        // then the cover_mask drawable stretched over it with FIT_XY.
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            ImageView coverView = createCoverView(getContext(), bitmap);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(coverView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            ImageView maskView = new ImageView(getContext());
            maskView.setScaleType(ImageView.ScaleType.FIT_XY);
            maskView.setImageResource(R.drawable.cover_mask);
            container.addView(maskView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        } else {
            // Without a bitmap, the cover and mask are added empty, and the cover is filled only
            // after the first image URL finishes loading.
            String imageUrl = getFirstImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView coverView = createCoverView(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                params.gravity = Gravity.CENTER;
                container.addView(coverView, params);
                ImageView maskView = new ImageView(getContext());
                maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                maskView.setImageResource(R.drawable.cover_mask);
                container.addView(maskView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                loadImage(imageUrl, new BitmapLoader.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        // The callback runs later, so it checks adParam again and does nothing if
                        // it is null.
                        if (adParam == null) {
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 18), StringDecoder.decode(new byte[]{}, 129));
                            return;
                        }

                        // A null bitmap here leaves the cover empty and gives the container a
                        // solid background colour instead, as a failed load does.
                        if (bitmap == null) {
                            LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[]{}, 93));
                            container.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 129)));
                            return;
                        }
                        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, 143));
                        // The loaded bitmap replaces coverBitmap, so close will recycle it too.
                        coverBitmap = bitmap;
                        coverView.setImageBitmap(coverBitmap);
                    }

                    @Override
                    public void onLoadFailed(String url, String error) {
                        if (adParam == null) {
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 145));
                            return;
                        }
                        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[]{}, 94) + error);
                        container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 85)));
                    }
                });
            } else {
                // No bitmap and no image URL: only a solid colour, with no cover or mask views.
                container.setBackgroundColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{}, 10)));
            }

        }
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, 224));
    }

    @Override
    public boolean isAdReady() {
        // Always ready; this view needs no sizing step before display.
        return true;
    }

    @Override
    public void setupLayout() {
        contentView = View.inflate(getContext(), R.layout.native_image_ad, null);
        adConfig = new NativeAdView.Builder(contentView);
        adConfig.setDescId(R.id.image_media_container);
        container = contentView.findViewById(R.id.image_media_container);
        adLogoView = contentView.findViewById(R.id.ad_logo);
        // The info panel is inflated separately and never added to this view; it is reachable only
        // through getRootLayout.
        rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.native_image_info, null);
        TextView titleView = rootLayout.findViewById(R.id.tv_tittle);
        iconView = rootLayout.findViewById(R.id.icon_view);
        adConfig.setTitleId(R.id.tv_tittle);
        TextView descView = rootLayout.findViewById(R.id.tv_desc);
        adConfig.setBodyId(R.id.tv_desc);
        TextView buttonView = rootLayout.findViewById(R.id.tv_btn);
        adConfig.setIconId(R.id.tv_btn);
        adConfig.setDescId(R.id.image_media_container);
        titleView.setText(adRequest.getTitle());
        descView.setText(adRequest.getDesc());
        buttonView.setText(adRequest.getButtonText());
        // Title, description and button go into the base class's childViews list; the media
        // container does not.
        childViews.add(titleView);
        childViews.add(descView);
        childViews.add(buttonView);
        // The ad logo is set only when the request supplies one; otherwise the layout's default
        // image stays.
        if (adRequest.getAdLogo() != null) {
            adLogoView.setImageBitmap(adRequest.getAdLogo());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    @Override
    public void close() {
        // adParam is read here, so close expects it to be non-null.
        LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 104) + adParam.getAdId());
        super.close();
        // Recycling runs after super.close so the base teardown finishes first; the isRecycled
        // check and nulling the field make a second close skip recycling.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }
}
