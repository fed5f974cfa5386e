// Stand-in for the ad SDK's template engine (a VirtualView copy): an image node, its source and its picture.
package com.vivo.advv.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NativeImage extends ImageBase {

    private static final int SRC = "src".hashCode();

    private final ImageView imageView;
    private String src = "";
    private int autoDimX;
    private int autoDimY;

    public NativeImage(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        imageView = new ImageView(context.forViewConstruction());
        __mNative = imageView;
    }

    @Override
    public boolean setAttribute(int key, String value) {
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (key == SRC) {
            src = value;
            return true;
        }
        return false;
    }

    public String getSrc() {
        return src;
    }

    /** The picture's own width and height, which size the node when its template leaves them open. */
    public void setAutoDimX(int width) {
        autoDimX = width;
    }

    public void setAutoDimY(int height) {
        autoDimY = height;
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable, boolean autoDim) {
        imageView.setImageDrawable(drawable);
        if (autoDim && drawable != null) {
            autoDimX = drawable.getIntrinsicWidth();
            autoDimY = drawable.getIntrinsicHeight();
        }
    }
}
