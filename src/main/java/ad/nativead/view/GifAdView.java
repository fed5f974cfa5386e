/*
 * Builds a horizontal GIF banner native ad. setupLayout inflates the banner layout, registers the
 * media container and call-to-action ids with the NativeAdView.Builder, and loads a bundled
 * animated background into gifView through Glide. isAdReady then sizes the whole view from the
 * layout mode at a six-to-one width-to-height ratio, and widens a host layout fetched from
 * AdManager2 when the banner is wider, keeping the old width in savedWidth. close writes
 * savedWidth back to the layout it looks up before calling the base close. setupLayout must run
 * before isAdReady, because isAdReady uses the views it finds.
 */
package ad.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jh.app.vivo.R;
import com.media.AdMediaContainer;

import app.dispatch.toast.DensityUtils;
import ad.manager.AdManager2;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import ad.nativeview.base.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class GifAdView extends BaseNativeAdView {
    public ImageView closeView;
    public AdMediaContainer container;
    public ImageView gifView;
    public View contentView;
    /**
     * Host layout width from before isAdReady widened it; stays 0 when no widening happened, which
     * makes close skip the restore.
     */
    public int savedWidth;

    public GifAdView(@NonNull Context context, NativeAd ad) {
        super(context, ad);
    }

    @Override
    public void attachView(View view) {
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public boolean isAdReady() {
        // The local named width holds the layout mode: mode 7 and mode 8 pick taller banners, and
        // any other mode keeps the 50dp default height.
        int width = adParam.getLayoutMode();
        int height = DensityUtils.dpToPx(getContext(), 50.0F);
        ViewGroup.LayoutParams params = closeView.getLayoutParams();
        if (width == 7) {
            height = DensityUtils.dpToPx(getContext(), 80.0F);
            // The close button is a quarter of the banner height in mode 7 (80dp gives 20dp) and a
            // fifth in mode 8 (100dp gives 20dp), so it stays near 20dp; other modes leave the
            // button's layout height as is.
            params.height = (height / 4);
            closeView.setLayoutParams(params);
        } else if (width == 8) {
            height = DensityUtils.dpToPx(getContext(), 100.0F);
            params.height = (height / 5);
            closeView.setLayoutParams(params);
        }
        // Banner width is six times its height, e.g. 50dp high gives 300dp wide and 100dp high
        // gives 600dp wide; the view and gifView both take this size.
        int h = height * 6;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(h, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);

        ViewGroup.LayoutParams tempParams = gifView.getLayoutParams();
        tempParams.width = h;
        tempParams.height = height;
        gifView.setLayoutParams(tempParams);

        // widen the host layout to fit the banner; the old width is restored in close()
        ViewGroup layout = AdManager2.getManager().getLayout(StringDecryptor.decryptString(new byte[]{}, 233));
        if (layout != null) {
            ViewGroup.LayoutParams layoutParams1 = layout.getLayoutParams();
            // The host is only ever widened, never narrowed; if it is already at least h wide,
            // savedWidth keeps its previous value.
            if (h > layoutParams1.width) {
                savedWidth = layoutParams1.width;
                layoutParams1.width = h;
                layout.setLayoutParams(layoutParams1);
            }
        }
        // Always reports ready; the sizing above is a side effect of the readiness check.
        return true;
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // The bitmap view wraps its content width but fills the container height, and FIT_CENTER
        // keeps the image's aspect ratio inside it.
        container.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public String getAdId() {
        return StringDecryptor.decryptString(new byte[]{}, 2);
    }

    @Override
    public void setupLayout() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.native_gif_ad, null);
        addView(contentView);
        container = contentView.findViewById(R.id.gif_media_container);
        closeView = contentView.findViewById(R.id.close_view);
        LinearLayout operateLayout = contentView.findViewById(R.id.operate_layout);
        gifView = contentView.findViewById(R.id.gif_view);
        adConfig = new NativeAdView.Builder(contentView);
        adConfig.setDescId(R.id.gif_media_container);
        adConfig.setCallToActionId(R.id.operate_layout);
        container.setRatio(1.6F);
        container.setMode(0);
        // The animated background is a bundled drawable, so it does not depend on the ad's
        // content.
        Glide.with(getContext()).load(R.drawable.native_msg_gif_bg).into(gifView);
        addSourceAndLogo(operateLayout);
        // Both the whole content view and the media container go into the base class's childViews
        // list; the close button does not.
        childViews.add(contentView);
        childViews.add(container);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    @Override
    public void close() {
        ViewGroup layout = AdManager2.getManager().getLayout(StringDecoder.decode(new byte[]{}, 0x61));
        // The savedWidth > 0 check skips the restore when isAdReady never widened the layout.
        if (layout != null && savedWidth > 0) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = savedWidth;
            layout.setLayoutParams(layoutParams);
        }
        super.close();
    }
}
