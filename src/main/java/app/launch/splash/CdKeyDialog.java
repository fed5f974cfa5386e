/*
 * Shows an input dialog whose confirm button hands the typed key to a CdKeyListener and whose
 * close button dismisses it. onCreate builds the view and then sizes the window to 90% of the
 * screen width. The listener may be set at any time before the confirm click, because onClick
 * reads it only then.
 */
package app.launch.splash;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.crypto.StringDecoder;

import com.jh.zpfkjl.vivo.R;

public class CdKeyDialog extends Dialog implements android.view.View.OnClickListener {
    public ImageView confirmButton;
    public ImageView closeButton;
    public EditText cdKeyInput;
    public LayoutInflater inflater;
    public CdKeyListener listener;

    public interface CdKeyListener {
        void startUseCDKey(String cdKey);
    }

    public CdKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setWidthRatio(float ratio) {
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        double width = (double) dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is truncated to whole pixels: on a 1080-pixel-wide display with ratio 0.9, this
        // gives 972.
        lp.width = (int) (width * ratio);
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Every click on either button replays a 300 ms fade-in of the pressed view before the id
        // is checked.
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300).start();
        if (view.getId() == R.id.aim) {
            String key = cdKeyInput.getText().toString();
            // Empty input shows a short toast and stops, so the listener never receives an empty
            // key. With a null listener, the confirm click does nothing.
            if (TextUtils.isEmpty(key)) {
                String hint = StringDecoder.decode(new byte[] {

                }, 239);
                Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.startUseCDKey(key);
            }
        } else if (view.getId() == R.id.ui9) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        setWidthRatio(0.9f);
        // Tapping outside the dialog cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public void setListener(CdKeyListener listener) {
        this.listener = listener;
    }

    public void initView () {
        Context context = getContext();
        context.getPackageName();

        String serviceName = StringDecoder.decode(new byte[] {

        }, 96);
        inflater = (LayoutInflater) context.getSystemService(serviceName);
        // Because the root is null, the size attributes on the layout's root are ignored, and the
        // width comes from setWidthRatio instead.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ed, null);
        closeButton = view.findViewById(R.id.ui9);
        cdKeyInput = view.findViewById(R.id.tgv);
        confirmButton = view.findViewById(R.id.aim);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
