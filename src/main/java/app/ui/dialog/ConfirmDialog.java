/*
 * Shows a dialog built from the dialog_confirm layout that the user cannot dismiss by back press
 * or outside tap. Every constructor passes its arguments to Dialog and then calls initView.
 * Pressing the confirm button saves a true boolean preference, sends a tracking event and closes
 * the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jh.app.vivo.R;
import com.evtelin.EventTracker;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.PrefsStore;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public ConfirmDialog(@NonNull Context context, int themeResId){
        super(context,themeResId);
        initView();
    }



    public ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener){
        super(context,cancelable,cancelListener);
        initView();
    }

    /**
     * Public and called by every constructor, so a second call inflates a fresh view and replaces
     * the current content.
     */
    public void initView() {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View view=inflater.inflate(R.layout.dialog_confirm,null);

        view.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written and the event sent before dismiss, so both run on every
                // confirm click.
                PrefsStore.saveBoolean(StringDecoder.decode(new byte[]{}, 97), StringDecryptor.decryptString(new byte[]{}, 119),true);
                EventTracker.sendEventWithDeviceInfo(StringDecryptor.decryptString(new byte[]{}, 105));
                dismiss();
            }
        });

        // With both kinds of cancel turned off, the confirm button is the dialog's only built-in
        // way to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
