/*
 * Builds a dialog's content in code as a vertical white card with rounded corners: a bold centered
 * title, a gray message, and a row of two equal buttons, gray on the left and blue on the right.
 * No text is set here. Callers fill in the title, message and buttons and attach click handlers
 * through the getters, then size the card with getDefaultLayoutParams. Every size goes through dp,
 * so it scales with the screen density.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK dialogs' content, built in code: a title, a message and a row of two buttons on a light card.
 */
public class DialogLayout extends LinearLayout {
    private final TextView titleTextView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    public enum Style {
        DEFAULT
    }

    public DialogLayout(Context context) {
        // Delegates with the only style the enum has.
        this(context, Style.DEFAULT);
    }

    public DialogLayout(Context context, Style style) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        setBackground(rounded(Color.WHITE));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 12dp above the message and 16dp below keep it apart from the title and the buttons.
        contentParams.topMargin = dp(12);
        contentParams.bottomMargin = dp(16);
        addView(contentView, contentParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftButton = button(context, Color.rgb(0xE0, 0xE0, 0xE0), Color.rgb(0xB0, 0xB0, 0xB0), Color.BLACK);
        rightButton = button(context, Color.rgb(0x41, 0x6C, 0xF5), Color.rgb(0x2A, 0x4C, 0xB8), Color.WHITE);
        // Width 0 with weight 1 on both buttons splits the row evenly between them, whatever their
        // text.
        LayoutParams buttonParams = new LayoutParams(0, dp(44), 1f);
        buttons.addView(leftButton, buttonParams);
        LayoutParams rightParams = new LayoutParams(0, dp(44), 1f);
        // The 12dp gap goes only before the right button, so the pair lines up with the card's
        // padding on both sides.
        rightParams.leftMargin = dp(12);
        buttons.addView(rightButton, rightParams);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView button(Context context, int color, int pressedColor, int textColor) {
        TextView button = new TextView(context);
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come before the empty state set, because the drawable uses the
        // first entry that matches and an empty set matches every state; if they were swapped, the
        // pressed color would never show.
        background.addState(new int[]{android.R.attr.state_pressed}, rounded(pressedColor));
        background.addState(new int[]{}, rounded(color));
        button.setBackground(background);
        button.setTextColor(ColorStateList.valueOf(textColor));
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        return button;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The card and both buttons share these 8dp corners.
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(float value) {
        // The cast truncates toward zero, so at density 2.75 dp(16) is 44 px and dp(44) is 121 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        // Four fifths of the screen width, multiplied before dividing so integer math keeps
        // precision; a screen 1080 px wide gives 864 px, and the height follows the content.
        return new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
