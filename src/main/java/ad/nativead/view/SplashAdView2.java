/*
 * Builds a bottom-anchored native splash banner. setupLayout inflates the layout, fills the title,
 * body and call-to-action button, wires the close control and registers view ids in a
 * NativeAdView.Builder kept in adConfig. The media area is then filled either by attachView, which
 * places a supplied ad view, or by drawBitmap, which shows a bitmap; both lay down background
 * layers through setupBackground first. mediaContainer, buttonLayout and buttonView are only
 * assigned in setupLayout, so it must run before attachView, drawBitmap or reportEvent. close
 * releases whichever background bitmap the view ended up holding.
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

import androidx.annotation.NonNull;

import com.jh.zpfkjl.vivo.R;
import com.media.AdMediaContainer;

import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import ad.manager.AdHost;
import ad.nativeview.base.BaseNativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.DensityUtils;
import image.cache.BitmapLoader;
import app.util3.LogUtil;

public class SplashAdView2 extends BaseNativeAdView {

	public ViewGroup adLayout;
	/**
	 * Height of the banner in dp, also the base for the media width; it is static, so changing it
	 * affects every instance. If dp2px returns 300 for it, the media container becomes 300 * 16 /
	 * 9 = 533 px wide after integer truncation.
	 */
	public static int baseWidth = 100;
	public RelativeLayout contentLayout;
	public TextView buttonView;
	/**
	 * Holds either the RGB_565 copy made in drawBitmap or the bitmap delivered by the async
	 * loader; this view owns it and recycles it in close.
	 */
	public Bitmap backgroundBitmap;
	public AdMediaContainer mediaContainer;
	public LinearLayout buttonLayout;

	static {
		// 类加载时调用一次解码，结果不使用
		StringDecoder.decode(new byte[]{}, 74);
	}

	public SplashAdView2(@NonNull Context context, NativeAd nativeExpressADData) {
		super(context, nativeExpressADData);
	}

	@Override
	public void attachView(View nativeAdView) {
		FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		// Background goes in before the ad view so the ad view draws on top; when getBigBitmap
		// returns null, setupBackground falls back to loading the first image URL.
		setupBackground(mediaContainer, adRequest.getBigBitmap());
		mediaContainer.addView(nativeAdView, frameLayout);

		addSourceAndLogo(buttonLayout);

	}

	@Override
	public void setDownloadStatusView(final TextView downloadStatusView) {
		// Each callback changes the button label only when the ad supplies button text, so the
		// fallback label chosen in setupLayout is never overwritten; progress updates are ignored.
		adRequest.setDownloadListener(new AdActionConstants.DownloadListener2() {
			@Override
			public void appInstalled() {
				if (!TextUtils.isEmpty(adRequest.getButtonText())) {
					if (downloadStatusView != null) {
						downloadStatusView.setText(StringDecoder.decode(new byte[]{}, 46));
					}
				}
			}

			@Override
			public void downloadActive(int downloadPercent) {

			}

			@Override
			public void downloadFailed(int totalBytes, String fileName) {
				if (!TextUtils.isEmpty(adRequest.getButtonText())) {
					if (downloadStatusView != null) {
						// A failed download puts the ad's own button label back.
						downloadStatusView.setText(adRequest.getButtonText());
					}
				}
			}

			@Override
			public void downloadFinished() {
				if (!TextUtils.isEmpty(adRequest.getButtonText())) {
					if (downloadStatusView != null) {
						downloadStatusView.setText(StringDecoder.decode(new byte[]{}, 221));
					}
				}
			}
		});
	}

	@Override
	public boolean isAdReady() {
		// Resizes this view to full width and baseWidth dp high on every readiness query, and
		// always reports ready.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(getContext(), baseWidth)
		);
		this.setLayoutParams(layoutParams);
		return true;
	}

	@Override
	public void reportEvent(AdHost event, String type) {
		super.reportEvent(event, type);

		// Every call builds and starts a new set and replaces the reference in animator.
		// AnimatorSet.setDuration applies 1000 ms to the child, so the 13 keyframes give 12 swings
		// of about 83 ms each, i.e. three full rocks per second, repeating forever.
		AnimatorSet animatorSet = new AnimatorSet();
		//创建一个作用于button的属性动画，值在-15到15之间往复
		ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(buttonView, StringDecoder.decode(new byte[]{}, 8), 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);
		//setRepeatCount属性设置的是动画播放的重复次数
		rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		animatorSet.setDuration(1000);//设置动画持续的时间
		animatorSet.play(rotateAnimator);//设置需要播放的动画
		this.animator = animatorSet;
		animatorSet.start();//调用start()方法播放动画
	}

	@Override
	public void drawBitmap(Bitmap bitmap) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		imageView.setId(R.id.o69);
		// Only square bitmaps under 150 px keep their own pixel size, centered, instead of being
		// scaled by FIT_CENTER to fill the container: 100x100 stays 100x100, while 200x200 or
		// 100x150 fill the area.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
		);
		imageParams.gravity = Gravity.CENTER;

		if (width == height) {
			if (width < 150.0f || height < 150.0f) {
				// 正方形且边长小于150时，使用原始宽高
				imageParams.width = width;
				imageParams.height = height;
			}
		}

		// The background gets its own RGB_565 copy (no alpha, 2 bytes per pixel), so recycling it
		// in close leaves the bitmap shown by imageView untouched.
		backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
		setupBackground(mediaContainer, backgroundBitmap);
		mediaContainer.addView(imageView, imageParams);
		addSourceAndLogo(buttonLayout);
	}

	@Override
	public String getAdId() {
		return StringDecryptor.decode(new byte[]{}, 95);
	}

	@Override
	public void setupLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with a null parent drops the root's XML layout params; the params built here
		// anchor the layout to the bottom instead.
		adLayout = (ViewGroup) inflater.inflate(R.layout.cv3, null);
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		adLayoutParams.gravity = Gravity.BOTTOM;
		addView(adLayout, adLayoutParams);

		// These lookups succeed only because adLayout was added to this view just above.
		contentLayout = findViewById(R.id.h_1);
		buttonView = findViewById(R.id.nk_);
		TextView titleText = findViewById(R.id.title_text);
		TextView bodyText = findViewById(R.id.kg8);

		mediaContainer = findViewById(R.id.trn);
		ImageView imageview_close_btn = findViewById(R.id.close_view);

		// Built in code so it can carry the id registered as the call-to-action id below; it sits
		// at the bottom-right of contentLayout.
		buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setId(R.id.x78);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(buttonLayout, buttonLayoutParams);

		// The icon and description ids point at the button and the media container, not at an
		// image or the body text.
		NativeAdView.Builder builder = new NativeAdView.Builder(adLayout);
		builder.setIconId(R.id.nk_);
		builder.setDescId(R.id.trn);
		builder.setCallToActionId(R.id.x78);

		builder.setTitleId(R.id.title_text);
		builder.setBodyId(R.id.kg8);

		adConfig = builder;

		ViewGroup.LayoutParams params = mediaContainer.getLayoutParams();
		// Gives the media container a 16:9 width relative to the banner height.
		params.width = (DensityUtils.dp2px(getContext(), baseWidth) * 16) / 9;
		mediaContainer.setLayoutParams(params);

		childViews.add(contentLayout);
		childViews.add(mediaContainer);
		childViews.add(buttonView);
		childViews.add(titleText);

		// A null or empty description hides the body with INVISIBLE, which keeps its space so the
		// layout does not shift.
		String contentText = !TextUtils.isEmpty(adRequest.getDesc()) ? adRequest.getDesc() : "";

		if (!TextUtils.isEmpty(contentText)) {
			bodyText.setText(contentText);
		} else {
			bodyText.setVisibility(View.INVISIBLE);
		}

		String btnText = adRequest.getButtonText();
		if (!TextUtils.isEmpty(btnText)) {
			buttonView.setText(btnText);
		} else {
			buttonView.setText(StringDecoder.decode(new byte[]{}, 102));
		}

		titleText.setText(!TextUtils.isEmpty(adRequest.getTitle()) ? adRequest.getTitle() : StringDecryptor.decode(new byte[]{}, 225));

		// 消费根布局的点击事件
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		imageview_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// Registered after the label is set so the download callbacks can later replace it.
		setDownloadStatusView(buttonView);

	}

	/**
	 * With a bitmap, stacks a cover view and the stretched qji overlay; without one, stacks the
	 * same two layers with an empty cover and fills it asynchronously from the first image URL;
	 * with neither, only a solid color is set. Each call adds new views, so calling it twice on
	 * one container stacks duplicates.
	 */
	public final void setupBackground(final FrameLayout frameLayout, Bitmap backgroundBitmap) {

		if (backgroundBitmap != null) {
			final ImageView backgroundView = createCoverView(getContext(), backgroundBitmap);
			frameLayout.addView(backgroundView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT
			));

			ImageView backgroundLayer = new ImageView(getContext());
			backgroundLayer.setScaleType(ImageView.ScaleType.FIT_XY);
			backgroundLayer.setImageResource(R.drawable.qji);
			frameLayout.addView(backgroundLayer, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT
			));

		} else {
			String backgroundUrl = getFirstImageUrl();
			if (!TextUtils.isEmpty(backgroundUrl)) {
				final ImageView backgroundView = createCoverView(getContext(), null);
				frameLayout.addView(backgroundView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT
				));

				ImageView backgroundLayer = new ImageView(getContext());
				backgroundLayer.setScaleType(ImageView.ScaleType.FIT_XY);
				backgroundLayer.setImageResource(R.drawable.qji);
				frameLayout.addView(backgroundLayer, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT
				));

				loadImage(backgroundUrl, new BitmapLoader.ImageLoadListener() {
					@Override
					public void onBitmapLoaded(String url, Bitmap bitmap) {
						// Both callbacks return early when adParam is null, leaving the cover
						// empty and no color set.
						if (adParam == null) {
							LogUtil.debug(StringDecryptor.decode(new byte[]{}, 11), StringDecoder.decode(new byte[]{}, 210));
							return;
						}

						// A null bitmap or a load failure falls back to a solid color behind the
						// overlay.
						if (bitmap == null) {
							LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 203), StringDecryptor.decode(new byte[]{}, 221));
							frameLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 76)));
							return;
						}
						LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 11), StringDecoder.decode(new byte[]{}, 68));
						// Stored in the field so close recycles the loaded bitmap too.
						SplashAdView2.this.backgroundBitmap = bitmap;
						backgroundView.setImageBitmap(SplashAdView2.this.backgroundBitmap);

					}

					@Override
					public void onLoadFailed(String url, String error) {
						if (adParam == null) {
							LogUtil.debug(StringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 70));
							return;
						}
						LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 10) + error);
						frameLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 130)));
					}
				});

			} else {
				frameLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 232)));
			}
		}
		LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 190), StringDecryptor.decode(new byte[]{}, 166));
	}

	@Override
	public void close() {
		super.close();
		// Recycles only a bitmap that is still live and then clears the field, so a second close
		// does nothing.
		if (backgroundBitmap != null) {
			if (!backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
		}
	}

}
