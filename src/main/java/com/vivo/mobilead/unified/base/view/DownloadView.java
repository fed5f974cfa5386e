package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A view that shows an APK download's state as its text, as the download task sets it. */
public class DownloadView extends TextView {

    public DownloadView(Context context) {
        super(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstallText(String text) {
        setText(text);
    }
}
