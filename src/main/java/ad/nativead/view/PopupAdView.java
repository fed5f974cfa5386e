/*
 * Builds and positions a popup ad view whose size, margins, style and placement come from string
 * parameters in adParam. setupLayout runs first: it stores the ad id in adMode, creates the root
 * either as a plain white FrameLayout around a new AdMediaContainer or from an inflated layout
 * with a content layout and five close images, binds the listeners, and adds the root centered.
 * isAdReady then chooses layout params from adMode, style and position, and writes the resolved
 * size back into adParam. In its fallback branch it also registers a global-layout listener that
 * moves the view by screen-percentage offsets. parseSize supplies those percentages from JSON, by
 * weighted random when several entries exist.
 */
package ad.nativead.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.jh.zpfkjl.vivo.R;
import com.rentatec.agh.xxy.wqe.DeviceUtil;
import com.media.AdMediaContainer;

import java.util.Random;

import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import app.ad.registry.AdRegistry;
import app.ads.bitmap.LayoutWidthHelper;
import app.dispatch.toast.AdViewUtils;
import app.dispatch.toast.DensityUtils;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.splash.overlay.SplashOverlayConfig;
import app.stats.report.SdkManager;
import app.util3.IntPair;
import app.util3.LogUtil;

import ad.nativeview.base.BaseNativeAdView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on fields inherited from BaseNativeAdView (adParam, adConfig, childViews). This class
 * fills adConfig and childViews in setupLayout and reads adParam everywhere.
 */
public class PopupAdView extends BaseNativeAdView {

    /**
     * Either the plain FrameLayout or the inflated layout, added to this view with
     * FrameLayout.LayoutParams. That is why isAdReady can cast its layout params to
     * FrameLayout.LayoutParams.
     */
    public ViewGroup rootView1;

    public PopupAdView(@NonNull Context context, NativeAd ad) {
        // All setup happens later, in setupLayout and isAdReady, not here.
        super(context, ad);
    }

    @Override
    public void attachView(View view) {
        // The given view is added unscaled and centered inside contentContainer, so its own
        // measured size decides how much of the container it fills.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;
        contentContainer.addView(view, lp);
        // Called only after addView, so the helper receives a view that is already attached to the
        // container.
        LayoutWidthHelper.observeWidth(view);
    }

    /**
     * The close images are looked up only in the inflated branch of setupLayout. They stay null
     * when the plain-container branch runs, which is why bindClickListeners checks each one.
     */
    public ImageView closeView;
    public ImageView secondCloseView;
    public ImageView touchCloseView;
    public ImageView fourthCloseView;
    public ImageView floatCloseView;
    /**
     * Exists in both setupLayout branches and receives the views from attachView and the images
     * from drawBitmap.
     */
    public AdMediaContainer contentContainer;
    /**
     * Set only by the inflated branch; in the plain-container branch it remains null.
     */
    public RelativeLayout contentLayout;

    /**
     * Must run after setupLayout has looked up the close images; otherwise every null check skips
     * its listener. Three of the images call close(). fourthCloseView gets no listener here.
     */
    public final void bindClickListeners() {
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }
        if (secondCloseView != null) {
            secondCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }
        if (touchCloseView != null) {
            // Returning true consumes every touch on this image, so it neither closes the popup
            // nor passes the gesture on. It only writes a trace log.
            touchCloseView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.debugTraced(
                            StringDecoder.decode(new byte[]{}, 89),
                            StringDecryptor.decryptString(new byte[]{}, 174)
                    );
                    return true;
                }
            });
        }
        if (floatCloseView != null) {
            floatCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.debugTraced(
                            StringDecoder.decode(new byte[]{}, 114),
                            StringDecryptor.decryptString(new byte[]{}, 73)
                    );
                    close();
                }
            });
        }
        // Setting any click listener makes this view clickable. The empty body means taps on the
        // popup's own area are swallowed with no action. isAdReady later calls setClickable(false)
        // if it runs after this.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Set from adParam.getAdId() in setupLayout. isAdReady compares it with two decoded constants
     * and overwrites it with a third in its fallback branch, and onClick reads that value.
     */
    public String adMode;

    /**
     * Returns true once layout params are applied. Any exception inside the try block, including a
     * null adMode when setupLayout has not run, is reported through adParam and logged, and the
     * method returns false.
     */
    @Override
    public boolean isAdReady() {
        // Disables this container and turns off its clickability before any sizing decisions are
        // made.
        this.setEnabled(false);
        this.setClickable(false);
        // getSecond() is used as the screen width and getFirst() as the height throughout this
        // method.
        IntPair size1 = DeviceUtil.getScreenSize(AdManager2.getManager().getCurrentActivity());
        // These parses run before the try block, so a missing or non-numeric value throws
        // NumberFormatException out of isAdReady instead of producing false.
        int i = Integer.parseInt(adParam.getParam(StringDecoder.decode(new byte[]{}, 64)));
        int i1 = Integer.parseInt(adParam.getParam(StringDecryptor.decryptString(new byte[]{}, 167)));

        int viewWidth = size1.getSecond();
        int viewHeight = size1.getFirst();
        // If either configured dimension is 0, both are replaced. On a special device: full screen
        // width with WRAP_CONTENT (-2) height. Otherwise both become the screen height. On a
        // 1080x2400 screen the second case gives i = i1 = 2400.
        if (i == 0 || i1 == 0) {
            if (AdViewUtils.isSpecialDevice(SdkManager.getSharedInstance().getActiveContext())) {
                i = viewWidth;
                i1 = -2;
            } else {
                i = viewHeight;
                i1 = i;
            }
        }
        String param = adParam.getParam(StringDecoder.decode(new byte[]{}, 9));
        // first becomes leftPercent and second becomes topPercent in the layout listener. A pair
        // of (-1, -1) means no percentages were configured.
        Pair<Integer, Integer> pair1 = parseSize(param);
        int vertical = pair1.first;
        int horizontal = pair1.second;
        // Pixels per percent of the screen: a 1080 px width gives 10.8, and a 2400 px height gives
        // 24.
        float width = viewWidth / 100f;
        float height = viewHeight / 100f;
        // Also parsed outside the try block, so a bad margin value escapes as
        // NumberFormatException.
        int margin_x = Integer.parseInt(adParam.getParam(StringDecoder.decode(new byte[]{}, 5)));
        int margin_y = Integer.parseInt(adParam.getParam(StringDecoder.decode(new byte[]{}, 100)));

        // Two specific positions get wrap-content in both directions; every other position starts
        // full-width with wrap-content height.
        FrameLayout.LayoutParams params = (adParam.getPosition().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 46)) || adParam.getPosition().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 191))) ? new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ) : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        LogUtil.logDebug(
                StringDecryptor.decryptString(new byte[]{}, 24),
                StringDecoder.decode(new byte[]{}, 100) + adParam.getAdName()
        );

        LogUtil.logDebug(
                StringDecoder.decode(new byte[]{}, 218),
                StringDecoder.decode(new byte[]{}, 203) + viewWidth
        );

        LogUtil.logDebug(
                StringDecoder.decode(new byte[]{}, 115),
                StringDecryptor.decryptString(new byte[]{}, 150) + viewHeight
        );

        LogUtil.logDebug(
                StringDecoder.decode(new byte[]{}, 93),
                StringDecryptor.decryptString(new byte[]{}, 213) + i
        );

        LogUtil.logDebug(
                StringDecryptor.decryptString(new byte[]{}, 121),
                StringDecryptor.decryptString(new byte[]{}, 98) + i1
        );

        LogUtil.logDebug(
                StringDecoder.decode(new byte[]{}, 176),
                StringDecoder.decode(new byte[]{}, 40) + vertical
        );

        LogUtil.logDebug(
                StringDecoder.decode(new byte[]{}, 149),
                StringDecoder.decode(new byte[]{}, 189) + horizontal
        );


        try {
            // style is lowercased once, or left empty when unset, so every later TextUtils.equals
            // check compares against the same normalized value.
            String style = "";
            if (!TextUtils.isEmpty(adParam.getStyle())) {
                style = adParam.getStyle().toLowerCase();
            }
            // First mode: the popup's children are sized here, and the 10 dp padding is reused for
            // the framed styles below.
            if (adMode.equals(StringDecryptor.decryptString(new byte[]{}, 21))) {
                int padding = DensityUtils.dpToPx(getContext(), 10f);
                LogUtil.debugTraced(
                        StringDecoder.decode(new byte[]{}, 123),
                        StringDecryptor.decryptString(new byte[]{}, 222) + adParam.getPosition()
                );
                // Two positions keep a centered, content-height popup. All others fill the
                // parent's height and tint this view with a parsed color. Color.parseColor throws
                // on a malformed value, which the catch block turns into a false result.
                if (adParam.getPosition().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 138)) || adParam.getPosition().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 140))) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                } else {
                    this.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 101)));
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // Makes contentLayout a square whose side is the screen width, for example 1080 x
                // 1080.
                if (TextUtils.equals(style, StringDecoder.decode(new byte[]{}, 182))) {
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.height = layoutParams.width = size1.getSecond();
                    contentLayout.setLayoutParams(layoutParams);
                }
                String adLayout = adParam.getAdLayout();
                int orientation = SdkManager.getSharedInstance().getTopActivity().getResources().getConfiguration().orientation;
                // In landscape only, the width becomes three quarters of the screen width and the
                // height three quarters of that. With a width of 2400, that gives 1800 x 1350. The
                // height set on the first line is overwritten by the second.
                if (TextUtils.equals(style, StringDecoder.decode(new byte[]{}, 46)) && adLayout.contains(StringDecoder.decode(new byte[]{}, 210))) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                        layoutParams.height = layoutParams.width = size1.getSecond() * 3 / 4;
                        layoutParams.height = layoutParams.width * 3 / 4;
                        contentLayout.setLayoutParams(layoutParams);
                    }
                }
                // Framed styles get padding and a background drawable. The SplashOverlayConfig
                // mode decides which close control appears: mode 0 shows secondCloseView, any
                // other mode shows the pyp view and closeView.
                if (TextUtils.equals(style, StringDecryptor.decryptString(new byte[]{}, 188)) || TextUtils.equals(style, StringDecoder.decode(new byte[]{}, 9)) || TextUtils.equals(style, StringDecryptor.decryptString(new byte[]{}, 206))) {
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.quh);
                    if (SplashOverlayConfig.getConfig().getMode() == 0) {
                        secondCloseView.setVisibility(VISIBLE);
                    } else {
                        rootView1.findViewById(R.id.pyp).setVisibility(VISIBLE);
                        closeView.setVisibility(VISIBLE);
                    }
                }
                if (TextUtils.equals(style, StringDecoder.decode(new byte[]{}, 70))) {
                    // A value of 0 or less leaves all three close images hidden. A positive value
                    // is clamped to the range 10 to 20 before being used as a dp size: 5 becomes
                    // 10, 15 stays 15, and 25 becomes 20.
                    int autoClose = adParam.getIntParam(StringDecryptor.decryptString(new byte[]{}, 155));
                    LogUtil.debugTraced(
                            StringDecryptor.decryptString(new byte[]{}, 110),
                            StringDecoder.decode(new byte[]{}, 25) + autoClose
                    );
                    if (autoClose > 0) {
                        touchCloseView.setVisibility(VISIBLE);
                        fourthCloseView.setVisibility(VISIBLE);
                        floatCloseView.setVisibility(VISIBLE);
                        if (autoClose < 10) {
                            autoClose = 10;
                        } else if (autoClose >= 20) {
                            autoClose = 20;
                        }
                        setCloseSize(autoClose);
                    }
                }
            } else if (adMode.equals(StringDecoder.decode(new byte[]{}, 252))) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        200
                );
                params.gravity = Gravity.CENTER;
            } else {
                // From here on adMode holds this constant instead of the ad id, which affects the
                // comparison in onClick.
                adMode = StringDecoder.decode(new byte[]{}, 224);
                // For one style, outside positions containing the decoded token, the size is
                // raised to at least 240 dp and made square. At density 3 that is 720 x 720 when i
                // was smaller.
                if (!adParam.getPosition().contains(StringDecryptor.decryptString(new byte[]{}, 181))) {
                    if (TextUtils.equals(style, StringDecryptor.decryptString(new byte[]{}, 104))) {
                        if (i < DensityUtils.dpToPx(SdkManager.getSharedInstance().getActiveContext(), 240)) {
                            i = DensityUtils.dpToPx(SdkManager.getSharedInstance().getActiveContext(), 240);
                            i1 = i;
                        }
                    }
                }
                // When a ClickViewHelper exists and refuses this position and ad, the popup
                // shrinks to a square one third of the screen width: 1080 gives 360 x 360.
                if (adParam.getPosition().contains(StringDecryptor.decryptString(new byte[]{}, 202))) {
                    if (AdRegistry.ClickViewHelper != null && !AdRegistry.ClickViewHelper.canShow(adParam.getPosition(), adParam.getAdId(), true, true, false)) {
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 125),
                                StringDecoder.decode(new byte[]{}, 230)
                        );
                        i = i1 = size1.getSecond() / 3;
                    }
                }
                // A remaining 0 is mapped to WRAP_CONTENT so the view is never laid out with zero
                // size along that axis.
                if (i1 == 0) {
                    i1 = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (i == 0) {
                    i = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                params.width = i;
                params.height = i1;
                // Margins are applied only when nonzero, leaving the params' defaults otherwise.
                // The layout listener later overwrites both margins anyway.
                if (margin_x != 0) {
                    params.leftMargin = margin_x;
                }
                if (margin_y != 0) {
                    params.topMargin = margin_y;
                }
                // The root's height becomes 90% of the width value, and the popup's height is
                // matched to it. For example, i = 800 gives 720. The cast holds because
                // setupLayout added rootView1 with FrameLayout.LayoutParams.
                if (TextUtils.equals(style, StringDecryptor.decryptString(new byte[]{}, 129))) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView1.getLayoutParams();
                    layoutParams.height = (int) (i * 0.9);
                    params.height = layoutParams.height;
                    rootView1.setLayoutParams(layoutParams);
                }

                // Writes the resolved width, height and margins back into adParam as decimal
                // strings. WRAP_CONTENT is stored as "-2".
                adParam.putParam(StringDecryptor.decryptString(new byte[]{}, 239), i + "");
                adParam.putParam(StringDecryptor.decryptString(new byte[]{}, 206), i1 + "");
                adParam.putParam(StringDecoder.decode(new byte[]{}, 172), margin_x + "");
                adParam.putParam(StringDecoder.decode(new byte[]{}, 187), margin_y + "");
                // Lighter framed styles: 5 dp padding, the same background, and always
                // secondCloseView, with no check of the overlay mode.
                if (TextUtils.equals(style, StringDecryptor.decryptString(new byte[]{}, 22)) || TextUtils.equals(style, StringDecoder.decode(new byte[]{}, 144))) {
                    int padding = DensityUtils.dpToPx(getContext(), 5f);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.quh);
                    secondCloseView.setVisibility(VISIBLE);
                }

                // The width is MATCH_PARENT either way. Only non-special devices also get a 1:1
                // ratio and mode 0 on the container.
                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                if (AdViewUtils.isSpecialDevice(SdkManager.getSharedInstance().getTopActivity())) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    contentContainer.setRatio(1f);
                    contentContainer.setMode(0);
                }
                contentContainer.setLayoutParams(layoutParams);
                // reposition by percentage offsets whenever the measured size changes
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // These fields persist across callbacks. The listener is never removed, so
                    // lastHeight and lastWidth are what stop the repeated passes.
                    public int targetLeft;
                    public int targetTop;
                    public int lastHeight = 0;
                    public int lastWidth = 0;

                    @Override
                    public void onGlobalLayout() {
                        // The setLayoutParams call at the end triggers another layout pass. When
                        // the size is unchanged, that pass returns here instead of recomputing
                        // again.
                        if (lastHeight == getHeight() && lastWidth == getWidth()) {
                            return;
                        }
                        // Copied into locals so the captured configuration stays untouched and
                        // every pass starts from the same values.
                        int topPercent = horizontal;
                        int leftPercent = vertical;
                        lastHeight = getHeight();
                        lastWidth = getWidth();
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 30),
                                StringDecryptor.decryptString(new byte[]{}, 169) + getDataOfClose(PopupAdView.this).getPosition() + this
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 250),
                                StringDecryptor.decryptString(new byte[]{}, 112) + viewWidth
                        );
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 89),
                                StringDecoder.decode(new byte[]{}, 98) + viewHeight
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 133),
                                StringDecryptor.decryptString(new byte[]{}, 10) + leftPercent
                        );
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 90),
                                StringDecryptor.decryptString(new byte[]{}, 209) + topPercent
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 126),
                                StringDecoder.decode(new byte[]{}, 57) + lastWidth
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 77),
                                StringDecoder.decode(new byte[]{}, 248) + lastHeight
                        );
                        // Both values are -1 when parseSize found nothing or failed, so a preset
                        // is chosen by position. Example in portrait, 1080x2400 screen, 600x400
                        // view: top = 20*24 - 200 = 280 and left = 50*10.8 - 300 = 240. In
                        // landscape the two percentages swap.
                        if (topPercent == -1 && leftPercent == -1) {
                            if (StringDecryptor.decryptString(new byte[]{}, 195).equals(getDataOfPopup(PopupAdView.this).getPosition())) {
                                if (viewHeight > viewWidth) {
                                    topPercent = 20;
                                    leftPercent = 50;
                                } else {
                                    topPercent = 50;
                                    leftPercent = 20;
                                }
                                targetTop = (int) (topPercent * height) - lastHeight / 2;
                                targetLeft = (int) (leftPercent * width) - lastWidth / 2;
                            } else if (StringDecoder.decode(new byte[]{}, 203).equals(getDataOfSize(PopupAdView.this).getPosition())) {
                                if (viewHeight > viewWidth) {
                                    topPercent = 80;
                                    leftPercent = 50;
                                } else {
                                    topPercent = 50;
                                    leftPercent = 80;
                                }
                                targetTop = (int) (topPercent * height) - lastHeight / 2;
                                targetLeft = (int) (leftPercent * width) - lastWidth / 2;
                            } else if (getDataOfLayout(PopupAdView.this).getPosition().equals(StringDecoder.decode(new byte[]{}, 136))) {
                                topPercent = 50;
                                leftPercent = 50;
                                targetTop = (int) (topPercent * height) - lastHeight / 2;
                                targetLeft = (int) (leftPercent * width) - lastWidth / 2;
                            } else {
                                targetTop = margin_y;
                                targetLeft = margin_x;
                            }
                        } else {
                            // A missing axis defaults to 50. The top value is then inverted, so it
                            // measures from the bottom. A top of 30 on a 2400 px screen with a 400
                            // px view gives 70*24 - 200 = 1480.
                            if (topPercent == -1) {
                                topPercent = 50;
                            }
                            if (leftPercent == -1) {
                                leftPercent = 50;
                            }
                            topPercent = 100 - topPercent;
                            targetTop = (int) (topPercent * height) - lastHeight / 2;
                            targetLeft = (int) (leftPercent * width) - lastWidth / 2;
                        }
                        // Margins are changed only when the params are FrameLayout params.
                        // Otherwise the same params are reapplied unchanged.
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                            lp.topMargin = targetTop;
                            lp.leftMargin = targetLeft;
                        }
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 55),
                                StringDecryptor.decryptString(new byte[]{}, 93) + leftPercent
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 142),
                                StringDecoder.decode(new byte[]{}, 55) + topPercent
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 39),
                                StringDecoder.decode(new byte[]{}, 226) + targetLeft
                        );
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 28),
                                StringDecoder.decode(new byte[]{}, 143) + targetTop
                        );
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 29),
                                StringDecoder.decode(new byte[]{}, 187) + layoutParams.width
                        );
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 63),
                                StringDecryptor.decryptString(new byte[]{}, 230) + layoutParams.height
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 101),
                                StringDecryptor.decryptString(new byte[]{}, 194) + lastWidth
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 19),
                                StringDecryptor.decryptString(new byte[]{}, 93) + lastHeight
                        );
                        // Reapplying the params forces the new margins into effect. The size check
                        // at the top keeps this from repeating endlessly.
                        setLayoutParams(layoutParams);
                    }
                });
            }
            // Applied in every branch. In the fallback branch, the listener later edits these same
            // params via getLayoutParams().
            setLayoutParams(params);
            return true;
        } catch (Exception e) {
            // Any failure while building the layout is reported through adParam with empty extra
            // fields, then logged with the ad name.
            adParam.reportEvent(StringDecryptor.decryptString(new byte[]{}, 125), StringDecryptor.decryptString(new byte[]{}, 35), "", "");
            LogUtil.error(
                    StringDecryptor.decryptString(new byte[]{}, 231),
                    StringDecoder.decode(new byte[]{}, 190) + adParam.getAdName() + StringDecoder.decode(new byte[]{}, 158),
                    e
            );
        }
        return false;

    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        // FIT_CENTER keeps the bitmap's aspect ratio inside a full-width, content-height slot
        // centered in the container.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;
        contentContainer.addView(imageView, lp);
    }

    @Override
    public String getAdId() {
        // Reads the id straight from adParam; setupLayout copies the same value into adMode.
        return adParam.getAdId();
    }

    /**
     * All four static accessors return the same adParam. The layout listener uses them to read the
     * position from inside the anonymous class.
     */
    public static AdInfo2 getDataOfPopup(PopupAdView popupAdView) {
        return popupAdView.adParam;
    }

    public static AdInfo2 getDataOfLayout(PopupAdView popupAdView) {
        return popupAdView.adParam;
    }

    public static AdInfo2 getDataOfSize(PopupAdView popupAdView) {
        return popupAdView.adParam;
    }

    public static AdInfo2 getDataOfClose(PopupAdView popupAdView) {
        return popupAdView.adParam;
    }

    /**
     * Sizes floatCloseView as a square of f dp, for example 20 dp at density 3 gives 60 px. At 10
     * or less, its params are first rebuilt from the current ones with 22 px left and top margins.
     * Those margins are pixels, not dp.
     */
    public final void setCloseSize(float f) {
        if (f <= 10) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(floatCloseView.getLayoutParams());
            layoutParams.setMargins(22, 22, 0, 0);
            floatCloseView.setLayoutParams(layoutParams);
        }
        floatCloseView.getLayoutParams().width = DensityUtils.dpToPx(SdkManager.getSharedInstance().getApplication(), f);
        floatCloseView.getLayoutParams().height = DensityUtils.dpToPx(SdkManager.getSharedInstance().getApplication(), f);
        // The width and height are changed in place on the existing params object, so
        // requestLayout is needed for them to take effect.
        floatCloseView.requestLayout();
    }

    @Override
    public void setupLayout() {
        FrameLayout.LayoutParams layoutParams;
        // adMode starts as the ad id. Matching one constant selects the plain-container root, in
        // which contentLayout and every close image remain null.
        adMode = adParam.getAdId();
        if (TextUtils.equals(adMode, StringDecryptor.decryptString(new byte[]{}, 247))) {
            rootView1 = new FrameLayout(this.getContext());
            rootView1.setBackgroundColor(Color.WHITE);
            contentContainer = new AdMediaContainer(this.getContext());
            rootView1.addView(contentContainer);
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } else {
            // Inflating with a null parent drops the root's XML layout_ attributes. The
            // FrameLayout.LayoutParams built below decide how it sits in this view.
            View rootView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.c6u, null);
            rootView1 = (ViewGroup) rootView;
            contentLayout = rootView1.findViewById(R.id.h_1);
            contentContainer = rootView1.findViewById(R.id.trn);
            closeView = rootView1.findViewById(R.id.close_view);
            secondCloseView = rootView1.findViewById(R.id.close_view2);
            touchCloseView = rootView1.findViewById(R.id.close_view3);
            fourthCloseView = rootView1.findViewById(R.id.close_view4);
            floatCloseView = rootView1.findViewById(R.id.close_view5);
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // The builder is given the container's id, trn, as its description id and kept as
        // adConfig.
        NativeAdView.Builder builder = new NativeAdView.Builder(rootView1);
        builder.setDescId(R.id.trn);
        this.adConfig = builder;
        // Called only after the close images have been looked up, so the listeners can attach.
        bindClickListeners();
        // In the plain-container branch contentLayout is null here, so a null entry is added.
        childViews.add(contentLayout);
        childViews.add(contentContainer);
        layoutParams.gravity = Gravity.CENTER;
        // The root is centered inside this view; isAdReady decides how this view itself is sized
        // and placed.
        this.addView(rootView1, layoutParams);
    }

    @Override
    public void onClick() {
        // Base click handling runs first. The close image is enlarged only for one style combined
        // with one adMode value.
        super.onClick();
        String style = !TextUtils.isEmpty(adParam.getStyle()) ? adParam.getStyle().toLowerCase() : "";
        if (TextUtils.equals(style, StringDecryptor.decryptString(new byte[]{}, 129)) && StringDecryptor.decryptString(new byte[]{}, 151).equals(adMode)) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 230),
                    StringDecryptor.decryptString(new byte[]{}, 188)
            );
            // 20 is above 10, so setCloseSize only resizes the image and does not reset its
            // margins.
            setCloseSize(20);
        }
    }

    @Override
    public void close() {
        // Adds no behavior of its own; the close listeners in bindClickListeners all end up here.
        super.close();
    }

    /**
     * Expects two arrays of equal length: objects holding two int fields, and integer weights.
     * Returns (-1, -1) for an empty array and for any failure. One element returns that object's
     * fields, each defaulting to -1. Several elements are picked by weight.
     */
    public Pair<Integer, Integer> parseSize(String param) {
        try {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 31),
                    StringDecoder.decode(new byte[]{}, 83) + param
            );
            JSONObject json = new JSONObject(param);
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 53),
                    StringDecryptor.decryptString(new byte[]{}, 82) + json
            );
            JSONArray jsonElements = json.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 31));
            JSONArray jsonElements2 = json.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 160));
            // A missing array makes optJSONArray return null, so length() throws here. That is
            // caught and turns into (-1, -1), as does a length mismatch.
            if (jsonElements2.length() != jsonElements.length()) {
                throw new Exception(StringDecoder.decode(new byte[]{}, 211));
            }
            if (jsonElements.length() == 0) {
                return new Pair<>(-1, -1);
            } else if (jsonElements.length() == 1) {
                JSONObject jsonObject1 = jsonElements.getJSONObject(0);
                int v = jsonObject1.optInt(StringDecoder.decode(new byte[]{}, 252), -1);
                int v1 = jsonObject1.optInt(StringDecryptor.decryptString(new byte[]{}, 214), -1);
                return new Pair<>(v, v1);
            } else {
                // weighted random pick, the second array holds the weights
                int total = 0;
                for (int i = 0; i < jsonElements2.length(); i++) {
                    total += jsonElements2.getInt(i);
                }
                // nextInt needs a positive total. All-zero or negative weights throw
                // IllegalArgumentException, which the catch block turns into (-1, -1).
                int jsonLength = new Random().nextInt(total);
                LogUtil.debugTraced(
                        StringDecryptor.decryptString(new byte[]{}, 246),
                        StringDecoder.decode(new byte[]{}, 24) + total
                );
                LogUtil.debugTraced(
                        StringDecryptor.decryptString(new byte[]{}, 34),
                        StringDecryptor.decryptString(new byte[]{}, 75) + jsonLength
                );
                int j = 0;
                // Cumulative scan: with weights [1, 3] the total is 4. A draw of 0 picks the first
                // entry and draws 1 to 3 pick the second, a 25%/75% split.
                for (int i = 0; i < jsonElements2.length(); i++) {
                    j += jsonElements2.getInt(i);
                    if (jsonLength < j) {
                        JSONObject jsonObject1 = jsonElements.getJSONObject(i);
                        int v = jsonObject1.optInt(StringDecryptor.decryptString(new byte[]{}, 235), -1);
                        int v1 = jsonObject1.optInt(StringDecoder.decode(new byte[]{}, 253), -1);
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 149),
                                StringDecryptor.decryptString(new byte[]{}, 2) + v
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 227),
                                StringDecryptor.decryptString(new byte[]{}, 49) + v1
                        );
                        LogUtil.debugTraced(
                                StringDecoder.decode(new byte[]{}, 245),
                                StringDecryptor.decryptString(new byte[]{}, 185) + i
                        );
                        LogUtil.debugTraced(
                                StringDecryptor.decryptString(new byte[]{}, 152),
                                StringDecoder.decode(new byte[]{}, 246) + jsonElements2.getInt(i)
                        );
                        return new Pair<>(v, v1);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(
                    StringDecoder.decode(new byte[]{}, 159),
                    StringDecoder.decode(new byte[]{}, 10) + e.getMessage(),
                    e
            );
        }
        // Reached after any caught exception. A positive total always ends the scan earlier with a
        // return.
        return new Pair<>(-1, -1);
    }


}
