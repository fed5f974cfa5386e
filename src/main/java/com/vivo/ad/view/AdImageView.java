package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

import java.io.File;

/**
 * An ad's image, optionally with rounded corners; a click on it goes to its ad widget click listener with where it
 * was touched. An animated image shows its first frame.
 */
public class AdImageView extends ImageView implements View.OnClickListener, ClickableAdView {

    protected int rawX;
    protected int rawY;
    protected int x;
    protected int y;
    protected AdWidgetClickListener adWidgetClickListener;

    public AdImageView(Context context) {
        this(context, 0);
    }

    /** An image whose corners are rounded by the radius, in pixels. */
    public AdImageView(Context context, final int radius) {
        super(context);
        setOnClickListener(this);
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, AdParams2.create(rawX, rawY, x, y, true, ApiConfig.AdConstants.CLICK));
        }
    }

    @Override
    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        this.adWidgetClickListener = listener;
    }

    /** Shows an image given as its file, or as its bytes when there is no file. */
    public void setImageData(byte[] bytes, File file) {
        Bitmap bitmap = null;
        if (file != null && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public void setGifData(byte[] bytes, File file) {
        setImageData(bytes, file);
    }

    public void loadGif(byte[] bytes, File file) {
        setImageData(bytes, file);
    }

    /** A colour laid over the animated image, within its rounded corners. */
    public void setGifRoundWithOverlayColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
