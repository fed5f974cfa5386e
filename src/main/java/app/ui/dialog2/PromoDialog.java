/*
 * Builds a promotional dialog from layout and view resources looked up by name at runtime, then
 * sizes and places its views to fit the screen. The constructor runs setupViews, which inflates
 * the layout, wires three click handlers to the listener fields, stacks the two sections according
 * to a stored layout mode, and picks a portrait or landscape geometry from the display size.
 * Callers set listeners afterwards through the setters. The close handler always dismisses the
 * dialog after notifying its listener, while the left and right handlers only forward clicks.
 */
package app.ui.dialog2;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.DensityUtils;
import app.util3.LogUtil;
import app.util3.PrefsStore;

public class PromoDialog extends Dialog{
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public ImageView image;
    public ImageView closeIcon;
    public LinearLayout contentLayout;
    public View rightButton;
    public View leftButton;

    /**
     * Listener fields are read at click time, not during setup, so callers can replace them at any
     * point after construction; a null field means the click reaches nobody.
     */
    public View.OnClickListener closeListener = null;
    public View.OnClickListener rightListener = null;
    public View.OnClickListener leftListener = null;

    /**
     * Resource ids of the two stacked sections, kept so either one can serve as the anchor of a
     * BELOW rule on the other.
     */
    public int mainLayoutId;
    public int altLayoutId;
    /**
     * Loaded from PrefsStore with a default of 0: 0 puts bottomLayout under topLayout, 1 puts
     * topLayout under bottomLayout, and any other value leaves the inflated arrangement as it is.
     */
    public int layoutMode;

    public PromoDialog(Context context) {
        super(context);
        // All view fields are assigned here, so the setters below work only after this call has
        // found the views.
        setupViews(context);
    }

    /**
     * Unlike the button setters, this one leaves visibility alone, so the close icon stays shown
     * and still dismisses the dialog when no listener is set.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }
    /**
     * A null listener hides the button with GONE, so it takes no space in the layout, and a
     * non-null one shows it again.
     */
    public void setLeftListener(View.OnClickListener listener) {
        leftButton.setVisibility((listener == null) ? View.GONE : View.VISIBLE);
        leftListener = listener;
    }
    public void setRightListener(View.OnClickListener listener) {
        rightButton.setVisibility((listener == null) ? View.GONE : View.VISIBLE);
        rightListener = listener;
    }

    public void setupViews(Context context) {
        Resources res1 = context.getResources();
        String pName1 = context.getPackageName();
        // Each resource id is resolved by name through getIdentifier against the app's own
        // package, so the ids follow whatever resources the app ships rather than a generated R
        // class.
        int layout_id = res1.getIdentifier(StringDecoder.decode(new byte[]{},104), StringDecoder.decode(new byte[]{},189), pName1);
        layoutMode = PrefsStore.loadInt(StringDecryptor.decryptString(new byte[]{},16), StringDecryptor.decryptString(new byte[]{},135), 0);
        if (layout_id != -1) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            RelativeLayout layout = (RelativeLayout) mInflater.inflate(layout_id, null);
            Resources res2 = context.getResources();
            String pName2 = context.getPackageName();
            int content_id = res2.getIdentifier(StringDecryptor.decryptString(new byte[]{},237), StringDecryptor.decryptString(new byte[]{},105), pName2);
            Resources res3 = context.getResources();
            String pName3 = context.getPackageName();
            int image_id = res3.getIdentifier(StringDecryptor.decryptString(new byte[]{},159), StringDecryptor.decryptString(new byte[]{},146), pName3);
            contentLayout = (LinearLayout) layout.findViewById(content_id);
            image = (ImageView) layout.findViewById(image_id);

            Resources res4 = context.getResources();
            String pName4 = context.getPackageName();
            int left_button_id = res4.getIdentifier(StringDecryptor.decryptString(new byte[]{},70), StringDecryptor.decryptString(new byte[]{},253), pName4);
            leftButton = layout.findViewById(left_button_id);

            Resources res5 = context.getResources();
            String pName5 = context.getPackageName();
            int rightButtonId = res5.getIdentifier(StringDecoder.decode(new byte[]{},239), StringDecoder.decode(new byte[]{},18), pName5);
            rightButton = layout.findViewById(rightButtonId);

            Resources res6 = context.getResources();
            String pName6 = context.getPackageName();
            int img_close_id = res6.getIdentifier(StringDecoder.decode(new byte[]{},189), StringDecryptor.decryptString(new byte[]{},171), pName6);
            closeIcon = (ImageView)layout.findViewById(img_close_id);

            mainLayoutId = getContext().getResources().getIdentifier(StringDecryptor.decryptString(new byte[]{},50), StringDecryptor.decryptString(new byte[]{},166), getContext().getPackageName());
            altLayoutId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{},177), StringDecoder.decode(new byte[]{},160), getContext().getPackageName());

            topLayout = (LinearLayout) layout.findViewById(mainLayoutId);
            bottomLayout = (LinearLayout) layout.findViewById(altLayoutId);

            // Both branches use a 20dp gap between the sections and span the full width.
            if (layoutMode == 0) {
                RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                topParams.addRule(RelativeLayout.BELOW, mainLayoutId);
                topParams.topMargin = DensityUtils.dpToPx(context, 20);
                bottomLayout.setLayoutParams(topParams);
            } else if (layoutMode == 1) {
                RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                topParams.addRule(RelativeLayout.BELOW, altLayoutId);
                topParams.topMargin = DensityUtils.dpToPx(context, 20);
                topLayout.setLayoutParams(topParams);
            }

            // Fades the tapped icon from transparent to opaque over 300 ms, then calls
            // closeListener before dismiss, so the listener runs while the dialog is still
            // showing.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                            View.ALPHA,0.0f,1.0f).setDuration(300);
                    animator.start();

                    if (closeListener != null) {
                        closeListener.onClick(view);
                    }
                    dismiss();
                }
            });
            // The left and right handlers forward clicks only when a listener is set and never
            // dismiss the dialog, so a listener that wants to close it must call dismiss itself.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        leftListener.onClick(view);
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(view);
                    }
                }
            });
            // The screen size in pixels decides the geometry, and a square screen takes the
            // portrait branch because the test is width <= height. The base sizes are 60dp for the
            // image strip and 340dp for the content box.
            DisplayMetrics metric = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            int height = metric.heightPixels;
            int imageHeight = DensityUtils.dpToPx(context, 60);
            int contentHeight = DensityUtils.dpToPx(context, 340);
            // Logs the content height before any landscape cap, together with the screen width and
            // height.
            String debugMsg = StringDecryptor.decryptString(new byte[]{},223) + contentHeight + StringDecryptor.decryptString(new byte[]{},20) + width + StringDecryptor.decryptString(new byte[]{},236) + height;
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{},166), debugMsg);
            if (width <= height) {
                // In portrait the content box spans the width less 30dp on each side, is 340dp
                // tall, and is centred in the parent.
                int margin = DensityUtils.dpToPx(context, 30);
                RelativeLayout.LayoutParams para1 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,contentHeight);
                para1.rightMargin = margin;
                para1.leftMargin = margin;
                para1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contentLayout.setLayoutParams(para1);


                int image_margin_h = DensityUtils.dpToPx(context, 70);
                RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
                para2.rightMargin = image_margin_h;
                para2.leftMargin = image_margin_h;
                // With the ABOVE rule, a negative bottom margin lowers the image's bottom edge
                // below the content box's top, so the image overlaps the box by 22dp.
                para2.bottomMargin = DensityUtils.dpToPx(context, -22);
                para2.addRule(RelativeLayout.ABOVE, content_id);
                para2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                image.setLayoutParams(para2);
            } else{// landscape: the content box is limited by the screen height
                // Worked example at density 2 on a 1200x600 screen: 680 is capped to 600 and
                // imageHeight is 120, so boxSize is 480 and the content box becomes 480 wide by
                // 460 tall (480 less 10dp).
                if (contentHeight > height) {
                    contentHeight = height;
                }
                int boxSize = contentHeight - imageHeight;
                RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(boxSize,boxSize-DensityUtils.dpToPx(context, 10));
                para2.bottomMargin = imageHeight * -1;
                para2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contentLayout.setLayoutParams(para2);

                String debugMsg1 = StringDecryptor.decryptString(new byte[]{},175) + contentHeight;
                LogUtil.debug(StringDecryptor.decryptString(new byte[]{},63), debugMsg1);

                String debugImageSizeMsg = StringDecoder.decode(new byte[]{},234)+imageHeight;
                LogUtil.debug(StringDecoder.decode(new byte[]{},54), debugImageSizeMsg);

                int image_margin_h = DensityUtils.dpToPx(context, 70);
                // The image width is the capped content height less 70dp on each side, so the
                // example gives 600 - 280 = 320 by 120. The -34dp bottom margin makes it overlap
                // the content box by 34dp.
                RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(contentHeight-(image_margin_h*2), imageHeight);
                para3.bottomMargin = DensityUtils.dpToPx(context, -34);
                para3.topMargin = DensityUtils.dpToPx(context, 10);
                para3.addRule(RelativeLayout.ABOVE, content_id);
                para3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                image.setLayoutParams(para3);

                int close_icon_margin = DensityUtils.dpToPx(context, 40);
                // The close icon is a 40dp square placed right of the image, 10dp from its edge
                // and 18dp from the layout's top, since no vertical rule is set.
                RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(close_icon_margin, close_icon_margin);
                param4.addRule(RelativeLayout.RIGHT_OF, image_id);
                param4.leftMargin = DensityUtils.dpToPx(context, 10);
                param4.topMargin = DensityUtils.dpToPx(context, 18);
                closeIcon.setLayoutParams(param4);
            }

            // This must come before setContentView, because Android rejects window feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = getWindow();
            // The window is made transparent, undimmed, unpadded and full-screen, so what the user
            // sees comes from the layout's own sizing and positioning.
            if (null != window) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0);
            }
        }
    }
}
