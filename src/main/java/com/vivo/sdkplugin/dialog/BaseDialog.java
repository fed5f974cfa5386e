/*
 * Builds a two-button dialog on a DialogLayout and gives subclasses setters for its title, message
 * and buttons. The constructor runs a fixed order: setupContentView installs the layout, bindViews
 * pulls the title, message and button views out of it, and clearBackgroundView then clears one
 * system view's background. Subclasses override setupContentView to pick another layout style and
 * fill in text and listeners afterwards. The public clickHandled flag is shared with subclasses
 * and with the page that owns the dialog, which clears it through resetClickHandled.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.crypto.StringDecryptor;

public class BaseDialog extends Dialog {
    /**
     * Subclasses set this to ignore repeat taps; only resetClickHandled or direct assignment
     * clears it again.
     */
    public boolean clickHandled;
    public DialogLayout contentView;
    public Context context;
    private TextView leftButton;
    private TextView messageView;
    private TextView rightButton;
    private TextView titleView;

    public BaseDialog(Context context) {
        super(context);
        this.clickHandled = false;
        this.context = context;
        // Outside taps never cancel, so cancel listeners fire only through back or code that calls
        // cancel.
        setCanceledOnTouchOutside(false);
        // setupContentView is overridable and runs inside this constructor, before any subclass
        // field initialisers or constructor body have run.
        setupContentView();
        // Must follow setupContentView, since it reads views from the contentView that call
        // assigned.
        bindViews();
        // Runs last because findViewById only finds views once the content view is installed.
        clearBackgroundView();
    }

    private void bindViews() {
        DialogLayout dialogLayout = this.contentView;
        if (dialogLayout != null) {
            this.titleView = dialogLayout.getTitleTextView();
            this.messageView = this.contentView.getContentView();
            this.leftButton = this.contentView.getLeftButton();
            this.rightButton = this.contentView.getRightButton();
        }
    }

    private void clearBackgroundView() {
        try {
            // getIdentifier returns 0 when no such resource exists, findViewById then returns
            // null, and the NullPointerException lands in the catch below.
            findViewById(getContext().getResources().getIdentifier(StringDecryptor.decryptString(new byte[]{}, 51), null, null)).setBackgroundColor(0);
        } catch (Exception ignored) {
            // The view may not exist on every system; the background is then left as is.
        }
    }

    public View getMessageView() {
        return this.messageView;
    }

    public Context getHostContext() {
        return this.context;
    }

    public void resetClickHandled() {
        this.clickHandled = false;
    }

    public void setMessage(String text) {
        TextView textView = this.messageView;
        if (textView != null) {
            // The text is parsed as HTML, so markup tags are rendered rather than shown literally.
            textView.setText(Html.fromHtml(text));
        }
    }

    public void setTitleText(String text) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(Html.fromHtml(text));
        }
    }

    public void setupContentView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogLayout dialogLayout = new DialogLayout(this.context);
        // The layout supplies its own default layout params instead of matching the window.
        setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
        this.contentView = dialogLayout;
    }

    public TextView setLeftButtonText(String text) {
        // Unlike the title and message setters this has no null check, so it needs bindViews to
        // have found the button; the view is returned so callers can attach a listener.
        this.leftButton.setText(text);
        return this.leftButton;
    }

    public TextView setRightButtonText(String text) {
        this.rightButton.setText(text);
        return this.rightButton;
    }
}
