package app.hook.instrumentation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jh.zpfkjl.vivo.R;

import app.account.listener.AccountStateListener;

/**
 * Tells the player that the game needs a log-in: one button logs in again ({@link AccountStateListener#onLoginFailed}),
 * the other leaves the game ({@link AccountStateListener#onLoginCancel}). It cannot be dismissed otherwise.
 */
public class LoginTipDialog extends Dialog {
    private AccountStateListener listener;

    public LoginTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_login_tip);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.login_tip_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLoginFailed();
                }
            }
        });
        findViewById(R.id.login_tip_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLoginCancel();
                }
            }
        });
    }

    public void setListener(AccountStateListener listener) {
        this.listener = listener;
    }
}
