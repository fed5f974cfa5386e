package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** A short tip over the reward video (how long to watch, how to leave), until it is hidden or times out. */
public class TipsView {

    private final Context context;
    private Toast toast;

    public TipsView(Context context) {
        this.context = context;
    }

    public void show(String message) {
        hide();
        if (!TextUtils.isEmpty(message)) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
