package com.vivo.mobilead.unified.base.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.vivo.mobilead.unified.base.view.dialog.callback.ActionListener;

/** A prompt that shows an ad of type T and tells its action listener which choice was made. */
public abstract class AdPresenter<T> extends Dialog {

    protected ActionListener actionListener;

    public AdPresenter(Context context) {
        super(context);
    }

    public abstract void setAd(T ad);

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
