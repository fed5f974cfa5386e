/*
 * Shows a dialog that cannot be dismissed and whose single button ends the whole process. On
 * creation the page reads a message from its params and passes it to FailureDialog, which falls
 * back to a fixed text when that message is null or empty. FailureDialog overrides
 * setupContentView to use the DEFAULT layout style and sets its texts only after the base
 * constructor has bound the views. Both the dialog and the page swallow back presses, so the
 * button is the only way out.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class FailurePage extends BasePage {

    public static class FailureDialog extends BaseDialog {
        public String message;

        public FailureDialog(Context context, String message) {
            super(context);
            // Assigned only after super returns, so the overridden setupContentView, which runs
            // inside the base constructor, cannot read this field.
            this.message = message;
            // Called here rather than from the base constructor so that message is already set.
            setupViews();
        }

        @Override
        public void setupContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Same steps as the base version, but with the DEFAULT style passed to DialogLayout.
            DialogLayout dialogLayout = new DialogLayout(this.context, DialogLayout.Style.DEFAULT);
            setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
            this.contentView = dialogLayout;
        }

        public void setupViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 105));
            // TextUtils.isEmpty is true for both null and "", so a missing param also gets the
            // fallback text.
            if (TextUtils.isEmpty(this.message)) {
                this.message = StringDecryptor.decryptString(new byte[]{}, 57);
            }
            setMessage(this.message);
            View messageView = getMessageView();
            if (messageView instanceof TextView) {
                // Unit 1 is dip, so this left padding is 16dp; at a display density of 2.0 that
                // becomes 32 pixels.
                messageView.setPadding((int) TypedValue.applyDimension(1, 16.0f, this.context.getResources().getDisplayMetrics()), 0, 0, 0);
            }
            setRightButtonText(StringDecryptor.decryptString(new byte[]{}, 161)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button ends the process instead of closing the dialog, so nothing runs
                    // after this tap.
                    Helpers.killCurrentProcess();
                }
            });
        }

        // Back is ignored; the dialog only closes through its button.
        @Override
        public void onBackPressed() {
        }
    }

    public FailurePage(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 205));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The value from params may be null, which setupViews replaces with the fallback message.
        new FailureDialog(this.activity, this.params.get(StringDecryptor.decryptString(new byte[]{}, 46))).show();
    }

    @Override
    public boolean onBackPressed() {
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 197), StringDecryptor.decryptString(new byte[]{}, 100));
        // Returns true without calling super and only logs the press.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getScreenOrientation() {
        return 1;
    }
}
