/*
 * Dialog that sets its layout, then sizes its window from dp values and centres it on the screen.
 */
package consent.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import consent.ConsentManager;

public class CenteredDialog extends Dialog {

    public CenteredDialog(Context context, float width, float height, int contentView, int style){
        super(context, style);

        setContentView(contentView);

        Window window = getWindow(); // 得到对话框的窗口

        WindowManager.LayoutParams attrs = window.getAttributes();

        attrs.width = ConsentManager.dpToPx(context, width);

        // A negative height passes through unchanged, so layout constants such as MATCH_PARENT
        // (-1) or WRAP_CONTENT (-2) work; the width has no such check and is always converted from
        // dp.
        if(height < 0){
            attrs.height = (int)height;
        } else {
            attrs.height = ConsentManager.dpToPx(context, height);
        }

        attrs.gravity = Gravity.CENTER;

        // The edited attributes take effect on the window only once they are set back here.
        window.setAttributes(attrs);
    }

}
