/*
 * A two-frame image node. Its frames come either from two bitmaps passed to setFrames or from the
 * two drawable resource ids in frameResIds. showFirstFrame and showSecondFrame show index 0 or 1,
 * and bitmaps win over resources. They size the auto dimensions to the chosen image and then
 * display it. The constructor resolves two attribute names to loader ids. setAttribute compares
 * incoming keys against those ids and keeps the matching URL strings, which are only exposed
 * through the getters.
 */
package com.vivo.mobilead.unified.base.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;

import app.crypto.StringDecoder;

public class NativeFrameImage extends NativeImage {
    /**
     * Read only when frames is unusable, and only if it holds exactly two ids.
     */
    private int[] frameResIds;
    /**
     * Holds exactly two bitmaps when non-null, because setFrames rejects any other length.
     */
    private Bitmap[] frames;
    private int firstUrlId;
    private int secondUrlId;
    private String firstUrl;
    private String secondUrl;

    public NativeFrameImage(VafContext context, ViewCache cache) {
        super(context, cache);
        StringLoader loader = context.getStringLoader();
        // The loader turns each attribute name into the integer key that setAttribute later
        // compares against.
        firstUrlId = loader.getStringId(StringDecoder.decode(new byte[]{}, 45), false);
        secondUrlId = loader.getStringId(StringDecoder.decode(new byte[]{}, 10), false);
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public void showFirstFrame() {
        // Bitmaps take priority, and a frames array of any other length falls through to the
        // resource path.
        if (frames != null && frames.length == 2) {
            setAutoDimX(frames[0].getWidth());
            setAutoDimY(frames[0].getHeight());
            setBitmap(frames[0]);
        } else if (frameResIds != null && frameResIds.length == 2) {
            // If the context, resources or drawable turns out null, the method returns with the
            // current image unchanged.
            Context context = mContext.forViewConstruction();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Drawable drawable = resources.getDrawable(frameResIds[0]);
                    if (drawable != null) {
                        // Android reports -1 for a drawable with no intrinsic size, and that value
                        // is passed through as the auto dimension.
                        setAutoDimX(drawable.getIntrinsicWidth());
                        setAutoDimY(drawable.getIntrinsicHeight());
                        setImageDrawable(drawable, false);
                    }
                }
            }
        }
    }

    /**
     * Works the same as showFirstFrame but uses index 1 of whichever source is available.
     */
    public void showSecondFrame() {
        if (frames != null && frames.length == 2) {
            setAutoDimX(frames[1].getWidth());
            setAutoDimY(frames[1].getHeight());
            setBitmap(frames[1]);
        } else if (frameResIds != null && frameResIds.length == 2) {
            Context context = mContext.forViewConstruction();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Drawable drawable = resources.getDrawable(frameResIds[1]);
                    if (drawable != null) {
                        setAutoDimX(drawable.getIntrinsicWidth());
                        setAutoDimY(drawable.getIntrinsicHeight());
                        setImageDrawable(drawable, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // The URL keys are checked only after the base class declines the key.
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (key == firstUrlId) {
                // The URL is only stored here and nothing loads it in this class.
                firstUrl = value;
            } else if (key == secondUrlId) {
                secondUrl = value;
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }

    public void setFrames(Bitmap[] frames) {
        // A null array or one whose length is not two is ignored, and the previous frames stay in
        // place.
        if (frames != null && frames.length == 2) {
            this.frames = frames;
        }
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NativeFrameImage(context, cache);
        }
    }
}
