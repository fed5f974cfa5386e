package com.vivo.mobilead.unified.base.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/** The view of a template's button text: its text, and a background colour or picture within rounded corners. */
public class TextWidget extends TextView {

    private final float[] radii = new float[8];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public TextWidget(Context context) {
        super(context);
    }

    /** How a background picture fills the view (FIT_XY stretches it, others keep its own size). */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void applyTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void applyTypeface(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    public void applyLineSpacing(float add, float multiplier) {
        setLineSpacing(add, multiplier);
    }

    public void setBorderTopLeftRadius(int radius) {
        radii[0] = radii[1] = radius;
    }

    public void setBorderTopRightRadius(int radius) {
        radii[2] = radii[3] = radius;
    }

    public void setBorderBottomRightRadius(int radius) {
        radii[4] = radii[5] = radius;
    }

    public void setBorderBottomLeftRadius(int radius) {
        radii[6] = radii[7] = radius;
    }

    /** A background of the colour; 0 takes the background away. */
    public void setTvBg(int color) {
        if (color == 0) {
            setBackground(null);
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadii(radii);
        background.setColor(color);
        setBackground(background);
    }

    public void setPicBg(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        if (scaleType != ImageView.ScaleType.FIT_XY) {
            background.setGravity(android.view.Gravity.CENTER);
        }
        setBackground(background);
    }

    /** A background picture given as its file, or as its bytes when there is no file. */
    public void setImageDataBg(byte[] bytes, File file) {
        if (file != null && file.isFile()) {
            setPicBg(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else if (bytes != null) {
            setPicBg(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }
}
