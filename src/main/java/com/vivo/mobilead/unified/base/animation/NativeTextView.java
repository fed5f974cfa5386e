/*
 * A virtual-view text node backed by a TextWidget. The setAttribute and setRPAttribute overloads
 * collect values: dp values pass through Utils.dp2px, rp values through rp2px, and string values
 * that Utils.isEL flags go into the view cache instead of fields. onParseValueFinished then pushes
 * all collected state onto the widget, scaled by mScaleFactor, and renders the text. bindAd picks
 * a button text from the ad model, loads a background image or applies a color, and renders the
 * text again through setRealText.
 */
package com.vivo.mobilead.unified.base.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;

import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.Helper.RtlHelper;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.listener.ImageLoadCallback2;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeTextView extends NativeViewBase {
    private TextWidget nativeWidget;
    private int paintFlags;
    /**
     * -1 means no ellipsizing, and any other value is an index into TextUtils.TruncateAt.values().
     */
    private int ellipsizeIndex = -1;
    private int textColor = Color.BLACK;

    private String text;
    private String backgroundUrl;
    /**
     * Zero counts as unset, and bindAd swaps it for a parsed default color.
     */
    private int backgroundColor;
    private String primaryText;
    private String secondaryText;
    private String fallbackText;
    private String tertiaryText;
    private int fontSize;
    private int lines;

    private int contentId;
    private int clickId;
    private int bgColorId;
    private int bgImageId;
    private int primaryTextId;
    private int secondaryTextId;

    private int fallbackTextId;
    private int tertiaryTextId;

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NativeTextView(context, cache);
        }
    }

    /**
     * Static access to the widget, which the image-load callback in bindAd uses to reach this
     * view's widget.
     */
    public static TextWidget getNativeWidget(NativeTextView nativeTextView) {
        return nativeTextView.nativeWidget;
    }

    public NativeTextView(VafContext context, ViewCache cache) {
        super(context, cache);
        nativeWidget = new TextWidget(context.forViewConstruction());
        __mNative = nativeWidget;
        StringLoader loader = context.getStringLoader();

        // These ids are resolved per instance, not fixed constants, so setAttribute has to compare
        // them at runtime in its if/else chains.
        contentId = loader.getStringId(StringDecryptor.decrypt(new byte[]{}, 248), false);
        clickId = loader.getStringId(StringDecoder.decode(new byte[]{}, 116), false);

        bgColorId = loader.getStringId(StringDecoder.decode(new byte[]{}, 174), false);

        bgImageId = loader.getStringId(StringDecoder.decode(new byte[]{}, 164), false);

        primaryTextId = loader.getStringId(StringDecryptor.decrypt(new byte[]{}, 216), false);
        secondaryTextId = loader.getStringId(StringDecoder.decode(new byte[]{}, 141), false);

        fallbackTextId = loader.getStringId(StringDecoder.decode(new byte[]{}, 135), false);
        tertiaryTextId = loader.getStringId(StringDecryptor.decrypt(new byte[]{}, 77), false);
    }

    @Override
    public void onParseValueFinished(float scale) {
        super.onParseValueFinished(scale);
        // RTL gravity is resolved before the gravity bits are mapped further down.
        if (isRtl()) {
            mGravity = RtlHelper.resolveRtlGravity(mGravity);
        }
        nativeWidget.setScaleType(ImageBase.IMAGE_SCALE_TYPE.get(scaleType));

        // A maxEms value other than -1 wins, and then maxWidth and maxHeight are skipped;
        // Integer.MAX_VALUE marks either one as unset. For example, maxWidth 100 px with
        // mScaleFactor 1.5 becomes 150.
        if (maxEms != -1) {
            nativeWidget.setMaxEms(maxEms);
        } else {
            if (maxWidth != Integer.MAX_VALUE) {
                nativeWidget.setMaxWidth((int) (maxWidth * mScaleFactor));
            }
            if (maxHeight != Integer.MAX_VALUE) {
                nativeWidget.setMaxHeight((int) (maxHeight * mScaleFactor));
            }
        }
        // fontSize is stored already converted to pixels, so only the scale factor is applied
        // here; if no size was ever set, it stays 0.
        nativeWidget.applyTextSize(0, fontSize * mScaleFactor);
        nativeWidget.setBorderTopLeftRadius((int) (mBorderTopLeftRadius * mScaleFactor));
        nativeWidget.setBorderTopRightRadius((int) (mBorderTopRightRadius * mScaleFactor));
        nativeWidget.setBorderBottomLeftRadius((int) (mBorderBottomLeftRadius * mScaleFactor));
        nativeWidget.setBorderBottomRightRadius((int) (mBorderBottomRightRadius * mScaleFactor));

        nativeWidget.setTextColor(textColor);
        int flags;
        // Bit 1 adds fake bold, bit 8 adds strike-through and bit 4 adds underline, and
        // anti-aliasing is always on. For example, paintFlags 13 (1|4|8) gives all four paint
        // flags.
        if ((paintFlags & 1) != 0) {
            flags = Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG;
        } else {
            flags = Paint.ANTI_ALIAS_FLAG;
        }
        if ((paintFlags & 8) != 0) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        if ((paintFlags & 4) != 0) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        nativeWidget.setPaintFlags(flags);

        // Bit 2 is applied separately, as a bold-italic typeface instead of a paint flag.
        if ((paintFlags & 2) != 0) {
            nativeWidget.applyTypeface(null, Typeface.BOLD_ITALIC);
        }

        // A lines value of zero or less leaves the widget's own line count alone.
        if (lines > 0) {
            nativeWidget.setLines(lines);
        }
        if (ellipsizeIndex >= 0) {
            // ellipsizeIndex has to lie within the TruncateAt constants, because a larger index
            // throws ArrayIndexOutOfBoundsException here.
            nativeWidget.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeIndex]);
        }

        // map the virtual view gravity bits to android gravity
        int gravity = 0;
        // Only the first horizontal bit that is set counts, in the order 1, 2, 4, and vertical
        // bits work the same way in the order 8, 0x10, 0x20. The two results are ORed together, so
        // mGravity 0x24 gives CENTER_HORIZONTAL|CENTER_VERTICAL, and 0 leaves the gravity at 0.
        if ((mGravity & 1) != 0) {
            gravity = Gravity.LEFT;
        } else if ((mGravity & 2) != 0) {
            gravity = Gravity.RIGHT;
        } else if ((mGravity & 4) != 0) {
            gravity = Gravity.CENTER_HORIZONTAL;
        }

        if ((mGravity & 8) != 0) {
            gravity |= Gravity.TOP;
        } else if ((mGravity & 0x10) != 0) {
            gravity |= Gravity.BOTTOM;
        } else if ((mGravity & 0x20) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }

        nativeWidget.setGravity(gravity);
        nativeWidget.applyLineSpacing(lineSpacingAdd, lineSpacingMultiplier);

        // Null or empty text is rendered as "", so setRealText always receives a non-null string.
        if (!TextUtils.isEmpty(text)) {
            setRealText(text);
        } else {
            setRealText("");
        }
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (key == -1003668786) {
                // A float font size is rounded before conversion, so 13.6 becomes 14 dp.
                fontSize = Utils.dp2px(Math.round(value));
            } else if (key == 506010071) {
                // Any positive value turns on HTML parsing, and zero or a negative value turns it
                // off.
                htmlEnabled = value > 0;
            } else if (key == -667362093) {
                this.lineSpacingMultiplier = value;
            } else if (key == -1118334530) {
                this.lineSpacingAdd = value;
            } else if (key == -515807685) {
                // A float line height is converted without rounding, unlike the font size above.
                lineHeight = Utils.dp2px(value);
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }


    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            if (key == -1003668786) {
                // These rp overloads match the dp keys but convert with rp2px.
                fontSize = rp2px(value);
            } else if (key == -515807685) {
                lineHeight = rp2px(value);
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }


    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            if (key == -1003668786) {
                fontSize = rp2px(value);
            } else if (key == -515807685) {
                lineHeight = rp2px(value);
            } else if (key == 400381634) {
                maxWidth = rp2px(value);
            } else if (key == -906066005) {
                maxHeight = rp2px(value);
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (-1003668786 == key) {
                fontSize = Utils.dp2px(value);
            } else if (-1063571914 == key) {
                textColor = value;
            } else if (-1048634236 == key) {
                paintFlags = value;
            } else if (102977279 == key) {
                // The line count is only stored here and takes effect in onParseValueFinished when
                // it is above zero.
                lines = value;
            } else if (1554823821 == key) {
                ellipsizeIndex = value;
            } else if (400381634 == key) {
                maxWidth = Utils.dp2px(value);
            } else if (-906066005 == key) {
                maxHeight = Utils.dp2px(value);
            } else if (-1081163577 == key) {
                maxEms = value;
            } else if (506010071 == key) {
                htmlEnabled = value > 0;
            } else if (-1118334530 == key) {
                this.lineSpacingAdd = value;
            } else if (-667362093 == key) {
                this.lineSpacingMultiplier = value;
            } else if (bgColorId == key) {
                backgroundColor = value;
            } else if (bgImageId == key) {
                // accepted without a stored value
            } else if (-515807685 == key) {
                lineHeight = Utils.dp2px(value);
            } else if (-1877911644 == key) {
                scaleType = value;
            } else if (390232059 == key) {
                // Max lines goes straight to the widget, not waiting for onParseValueFinished.
                nativeWidget.setMaxLines(value);
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean setAttribute(int key, String value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (3556653 == key) {
                // An expression value is deferred to the view cache with a per-key type code, and
                // a literal is stored as the text.
                if (Utils.isEL(value)) {
                    mViewCache.put(this, 3556653, value, 2);
                } else {
                    text = value;
                }
            } else if (-675792745 == key) {
                // accepted without a stored value
            } else if (-1003668786 == key) {
                mViewCache.put(this, -1003668786, value, 1);
            } else if (-1063571914 == key) {
                mViewCache.put(this, -1063571914, value, 3);
            } else if (-1048634236 == key) {
                mViewCache.put(this, -1048634236, value, 8);
            } else if (-515807685 == key) {
                mViewCache.put(this, -515807685, value, 1);
            } else if (contentId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    // Literal values for contentId become backgroundUrl, which bindAd loads as the
                    // background image.
                    backgroundUrl = value;
                }
            } else if (clickId == key) {
                // A literal click value is dropped, but the key is still reported as handled.
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                }
            } else if (bgColorId == key) {
                // Color and image strings always go to the cache, even when they are literals.
                mViewCache.put(this, key, value, 3);
            } else if (bgImageId == key) {
                mViewCache.put(this, key, value, 3);
            } else if (primaryTextId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    primaryText = value;
                }
            } else if (secondaryTextId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    secondaryText = value;
                }
            } else if (fallbackTextId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    fallbackText = value;
                }
            } else if (tertiaryTextId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    tertiaryText = value;
                }
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * When htmlEnabled is set, the string is parsed as HTML first. When lineHeight is set, the
     * text is wrapped in one lazily created builder that is reused across calls, using the scaled
     * height: lineHeight 30 px at scale 2 gives 60.
     */
    public void setRealText(String content) {
        CharSequence seq = content;
        if (htmlEnabled) {
            seq = Html.fromHtml(content);
        }

        if (!Float.isNaN(lineHeight)) {
            if (lineHeightBuilder == null) {
                lineHeightBuilder = new NativeText.VVLineHeightSpannableStringBuilder();
            }
            lineHeightBuilder.setContent(seq, lineHeight * mScaleFactor);
            nativeWidget.setText(lineHeightBuilder);
        } else {
            nativeWidget.setText(seq);
        }
    }

    private boolean htmlEnabled = false;
    /**
     * NaN marks the line height as unset, which setRealText checks with Float.isNaN.
     */
    private float lineHeight = Float.NaN;
    /**
     * An index into ImageBase.IMAGE_SCALE_TYPE that is applied when parsing ends.
     */
    public int scaleType = 1;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    /**
     * -1 means unset, so the max width and max height limits apply instead.
     */
    private int maxEms = -1;
    public NativeText.VVLineHeightSpannableStringBuilder lineHeightBuilder;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;

    /**
     * Returns without doing anything if the model, mContext or its construction context is null.
     * Button types 1, 2 and 4 pick the stored primary, secondary or tertiary text. Type 3 uses the
     * ad settings' button text when that is enabled and non-empty, and otherwise falls back to
     * fallbackText. Any other type leaves the text as "".
     */
    public void bindAd(AdModel adModel) {
        if (adModel == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        Context context = mContext.forViewConstruction();
        if (context == null) {
            return;
        }

        String text = "";
        int type = AdInfoUtils.getButtonTextType(context, adModel);
        if (type == 1) {
            text = primaryText;
        } else if (type == 2) {
            text = secondaryText;
        } else if (type == 3) {
            // 先取广告信息中的按钮文字
            AdSettings adSettings = adModel.getSettings();
            boolean useNew = AdInfoUtils.isButtonTextEnabled(adSettings);
            if (useNew && adSettings != null) {
                String iaaText = adSettings.getButtonText();
                if (!TextUtils.isEmpty(iaaText)) {
                    text = iaaText;
                }
            }
            // 拿不到文本时使用模板配置的文字
            if (com.vivo.advv.TextUtils.isEmpty(text)) {
                text = fallbackText;
            }
        } else if (type == 4) {
            text = tertiaryText;
        }
        // This overwrites the parsed text, so a later onParseValueFinished shows the ad's text
        // again.
        this.text = text;
        final String bgImg = backgroundUrl;
        int bgColor = backgroundColor;
        // Because zero means unset, an explicitly set fully transparent color is also replaced by
        // the default.
        if (bgColor == 0) {
            bgColor = ColorUtils.parseColor(StringDecryptor.decrypt(new byte[]{}, 152));
        }
        if (!com.vivo.advv.TextUtils.isEmpty(bgImg)) {
            // The anonymous callback needs an effectively final copy of the chosen color.
            final int bgColorTemp = bgColor;
            final ImageLoadCallback2 imageLoadCallback2cb = new ImageLoadCallback2() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    super.onBitmapLoaded(url, bitmap);
                    // On success the color background is cleared to 0 before the bitmap or GIF
                    // data is set. On failure the chosen color is shown instead.
                    getNativeWidget(NativeTextView.this).setTvBg(0);
                    getNativeWidget(NativeTextView.this).setPicBg(bitmap);
                }

                @Override
                public void onGifLoaded(String url, byte[] gifData, File dest) {
                    super.onGifLoaded(url, gifData, dest);
                    getNativeWidget(NativeTextView.this).setTvBg(0);
                    getNativeWidget(NativeTextView.this).setImageDataBg(gifData, dest);
                }

                @Override
                public void onFail(VivoAdError reason) {
                    getNativeWidget(NativeTextView.this).setTvBg(bgColorTemp);
                }
            };
            // The image loads asynchronously, so the background changes after bindAd has already
            // returned.
            ImageLoader.getInstance().loadWithCallback(bgImg, imageLoadCallback2cb);
        } else {
            // With no image URL, the color is applied right away.
            nativeWidget.setTvBg(bgColor);
        }


        // Unset text fields give null, which is turned into "" before rendering.
        setRealText(text == null ? "" : text);

    }
}
