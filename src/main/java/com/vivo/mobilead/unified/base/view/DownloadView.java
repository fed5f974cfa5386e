package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.util.AdInfoUtils;

/**
 * An ad's button, which shows what a click does (download, open, view) and, during an APK's download, its state as
 * the download task sets it. A click goes to its ad widget click listener with where it was touched.
 */
public class DownloadView extends TextView implements View.OnClickListener {

    protected int rawX;
    protected int rawY;
    protected int x;
    protected int y;
    protected AdWidgetClickListener adWidgetClickListener;
    /** The button's kind when it was last set (see AdInfoUtils.getButtonTextType). */
    protected int clickState;
    private int lastClickState = -1;

    public DownloadView(Context context) {
        this(context, null);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setInstallText(String text) {
        setText(text);
    }

    /** Shows the button's text for the ad. */
    public void setText(AdModel adModel) {
        if (adModel == null) {
            return;
        }
        clickState = AdInfoUtils.getButtonTextType(getContext(), adModel);
        setText(AdInfoUtils.getButtonText(getContext(), adModel));
    }

    /** The button's look: its text bold and centred on one line. */
    public void updateStyle() {
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** Keeps the kind of button that was clicked, which the click's report gives. */
    public void handleClick(int state) {
        lastClickState = state;
    }

    public int getLastClickState() {
        return lastClickState;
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

    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        this.adWidgetClickListener = listener;
    }
}
