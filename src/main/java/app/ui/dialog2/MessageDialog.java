/*
 * Builds and shows a modal dialog whose layout is chosen at construction from the app's resources,
 * then fills it with an amount, a scrolling hint message and button callbacks. The constructor
 * calls setup, which resolves two layout ids by name and reads a saved style integer from
 * PrefsStore. It then hands off to exactly one of three builders: the skin layout, the background
 * layout or the built-in layout. Each builder finds its child views by resource name, stores them
 * in the public fields, and wraps the buttons so that the listener fields are read at click time.
 * Callers attach behaviour later through setPositiveClickListener, setNegativeClickListener,
 * setProgress and setTitle, whose effect depends on which builder ran.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;

import java.text.DecimalFormat;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.DensityUtils;
import app.util3.LogUtil;
import app.util3.PrefsStore;

/**
 * A Dialog whose fields are filled in by whichever layout builder setup picks; a field that
 * builder does not look up stays null, so later calls check for null or depend on that builder
 * having run.
 */
public class MessageDialog extends Dialog
{
    /**
     * Found by resource name inside the chosen layout; the setters below toggle its visibility, so
     * it must be non-null before either setter is called.
     */
    public View positiveButton;
    public View negativeButton;
    /**
     * Read at click time by the wrapper listeners installed in the builders, so replacing it later
     * takes effect without rebinding the view.
     */
    public View.OnClickListener positiveClickListener = null;
    public View.OnClickListener negativeClickListener = null;
    /**
     * Text view for the hint message in the relative and themed layouts; the default layout uses a
     * local view for the hint instead.
     */
    public TextView messageView;
    public TextView subtitleView;
    public LinearLayout mainLayout;
    public ImageView closeButton;
    public ImageView bannerImage;
    public LinearLayout contentLayout;
    /**
     * Resource id of the content block, used both to find contentLayout and as the anchor for a
     * RelativeLayout BELOW rule.
     */
    public int anchorId;
    /**
     * Resource id of the button row, used both to find topButtonLayout and as the anchor when the
     * content goes below the buttons.
     */
    public int buttonLayoutId;
    /**
     * Saved style read from PrefsStore with default 0; values 0 and 1 swap the order of content
     * and buttons (relative layout) or which button starts highlighted (themed layout), and any
     * other value leaves the inflated layout as it is.
     */
    public int layoutStyle;
    public LinearLayout topButtonLayout;
    public ImageView progressImage;
    public TextView progressText;
    public TextView titleView;
    public ImageView iconImage;
    /**
     * In the themed layout, records which of the two buttons is currently chosen; the icon click
     * fires the positive listener when true and the negative one when false.
     */
    public boolean leftSelected;
    
    /**
     * Builds the whole dialog immediately, so the view fields are ready as soon as the constructor
     * returns; flags is the amount in hundredths and msg the hint text.
     */
    public MessageDialog(Context context, int flags, String msg)
    {
        super(context);
        // Set before setup because the themed builder only overwrites it for styles 0 and 1; for
        // any other style it stays true and the icon fires the positive listener.
        this.leftSelected = true;
        this.setup(context, flags, msg);
    }
    
    /**
     * Shows the positive button only when a listener is given: null maps to View.GONE (8),
     * anything else to View.VISIBLE (0). In the themed layout the button only changes the
     * selection; the listener itself runs from the icon click.
     */
    public void setPositiveClickListener(View.OnClickListener clickListener) {
        final int visibility = (clickListener == null) ? 8 : 0;
        this.positiveButton.setVisibility(visibility);
        this.positiveClickListener = clickListener;
    }
    
    /**
     * Mirror of setPositiveClickListener for the negative button: null hides it with View.GONE, a
     * listener makes it visible and is read when the wrapped click fires.
     */
    public void setNegativeClickListener(View.OnClickListener clickListener) {
        final int visibility = (clickListener == null) ? 8 : 0;
        this.negativeButton.setVisibility(visibility);
        this.negativeClickListener = clickListener;
    }
    
    // Uses the skin layout if present, else the background layout, else the built-in fallback.
    public void setup(final Context context, final int flags, final String msg) {
        final Resources res = this.getContext().getResources();
        final String packageName = this.getContext().getPackageName();
        final String decryptString7 = StringDecryptor.decryptString(new byte[0], 252);
        final String decode5 = StringDecoder.decode(new byte[0], 230);
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // package, which is why the branch below tests for a value above 0.
        final int bkg_layout = res.getIdentifier(decryptString7, decode5, packageName);
        final Resources res2 = this.getContext().getResources();
        final String packageName2 = this.getContext().getPackageName();
        final String decode6 = StringDecoder.decode(new byte[0], 51);
        final String decryptString8 = StringDecryptor.decryptString(new byte[0], 179);
        // Resolved the same way; a positive id here wins over the background layout.
        final int skinLayout = res2.getIdentifier(decode6, decryptString8, packageName2);
        // Loaded before the branch because setupRelativeLayout and setupThemedLayout both read
        // this.layoutStyle; the default builder ignores it. A missing preference yields 0.
        this.layoutStyle = PrefsStore.loadInt(StringDecoder.decode(new byte[0], 45), StringDecryptor.decryptString(new byte[0], 174), 0);
        final StringBuilder sb = new StringBuilder();
        final String decode7 = StringDecoder.decode(new byte[0], 218);
        final int layoutStyle = this.layoutStyle;
        final String decode8 = StringDecoder.decode(new byte[0], 70);
        final String decode10 = StringDecoder.decode(new byte[0], 254);
        final String decode9 = StringDecoder.decode(new byte[0], 14);
        // Logs the style, the amount and both resolved ids in one line, which shows which branch
        // the dialog will take.
        LogUtil.debug(StringDecoder.decode(new byte[0], 164), sb.append(decode7).append(layoutStyle).append(decode8).append(flags).append(decode10).append(bkg_layout).append(decode9).append(skinLayout).toString());
        if (skinLayout > 0) {
            this.setupThemedLayout(context, flags, msg, skinLayout);
        }
        else if (bkg_layout > 0) {
            this.setupRelativeLayout(context, flags, msg, bkg_layout);
        }
        else {
            this.setupDefaultLayout(context, flags, msg);
        }
    }
    
    /**
     * Built-in layout: a wrap-content window centred on screen. It shows the amount and hint,
     * wires the close image, and wraps both buttons hidden. It is also the only builder that
     * assigns progressText, progressImage and titleView, so setProgress and setTitle have an
     * effect only here.
     */
    public final void setupDefaultLayout(final Context context, final int amount, final String hintMsg) {
        final String packageName = context.getPackageName();
        final Window window = this.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 17 is Gravity.CENTER, and the two -2 values are WRAP_CONTENT, so the window shrinks to
        // its content and sits in the middle of the screen.
        window.setGravity(17);
        layoutParams.width = -2;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
        final Resources res = context.getResources();
        final String packageName2 = context.getPackageName();
        final String decryptString = StringDecryptor.decryptString(new byte[0], 41);
        final String decryptString2 = StringDecryptor.decryptString(new byte[0], 61);
        // Inflated with a null parent, so the root's own layout parameters are dropped and the
        // window sizing above governs the result.
        final ViewGroup view = (ViewGroup)LayoutInflater.from(context).inflate(res.getIdentifier(decryptString, decryptString2, packageName2), null);
        ((TextView)view.findViewById(R.id.txt_kfdh)).setText(StringDecoder.decode(new byte[0], 83));
        this.setContentView(view);
        final String decryptString3 = StringDecryptor.decryptString(new byte[0], 253);
        final String decryptString4 = StringDecryptor.decryptString(new byte[0], 2);
        // Sets the window background from a drawable found by name; setContentView runs first so
        // the later findViewById calls on the dialog can see the inflated views.
        this.getWindow().setBackgroundDrawableResource(context.getResources().getIdentifier(decryptString3, decryptString4, packageName));
        // amount is in hundredths: 1999 becomes 19.99 before df.format applies its pattern and a
        // suffix is appended; zero or negative amounts leave the text view untouched.
        if (amount > 0) {
            final DecimalFormat df = new DecimalFormat(StringDecryptor.decryptString(new byte[0], 62));
            final Resources res2 = context.getResources();
            final String packageName3 = context.getPackageName();
            final String decryptString5 = StringDecryptor.decryptString(new byte[0], 7);
            final String decode = StringDecoder.decode(new byte[0], 52);
            final TextView sub = (TextView)this.findViewById(res2.getIdentifier(decryptString5, decode, packageName3));
            if (sub != null) {
                sub.setText(df.format(amount / 100.0) + StringDecryptor.decryptString(new byte[0], 196));
            }
        }
        // A TextView marquee only animates while the view has focus, so the view is made focusable
        // and requests focus; setMarqueeRepeatLimit(-1) repeats the scroll without end.
        if (hintMsg.length() > 0) {
            final Resources res3 = context.getResources();
            final String packageName4 = context.getPackageName();
            final String decryptString6 = StringDecryptor.decryptString(new byte[0], 158);
            final String decryptString7 = StringDecryptor.decryptString(new byte[0], 229);
            final TextView ad = (TextView)this.findViewById(res3.getIdentifier(decryptString6, decryptString7, packageName4));
            if (ad != null) {
                ad.setHorizontallyScrolling(true);
                ad.setMarqueeRepeatLimit(-1);
                ad.setClickable(true);
                ad.setFocusableInTouchMode(true);
                ad.requestFocus();
                ad.setText(hintMsg);
            }
        }
        final Resources resources3 = context.getResources();
        final String packageName5 = context.getPackageName();
        final String decode2 = StringDecoder.decode(new byte[0], 66);
        final String decode3 = StringDecoder.decode(new byte[0], 177);
        // Kept in fields so setProgress can reveal them later; either may be null if the layout
        // lacks it, and setProgress then does nothing.
        this.progressText = (TextView)this.findViewById(resources3.getIdentifier(decode2, decode3, packageName5));
        final Resources resources4 = context.getResources();
        final String packageName6 = context.getPackageName();
        final String decryptString8 = StringDecryptor.decryptString(new byte[0], 143);
        final String decryptString9 = StringDecryptor.decryptString(new byte[0], 90);
        this.progressImage = (ImageView)this.findViewById(resources4.getIdentifier(decryptString8, decryptString9, packageName6));
        final Resources resources5 = context.getResources();
        final String packageName7 = context.getPackageName();
        final String decryptString10 = StringDecryptor.decryptString(new byte[0], 184);
        final String decryptString11 = StringDecryptor.decryptString(new byte[0], 17);
        // The optional close image simply dismisses the dialog; no listener is called.
        final ImageView img = (ImageView)this.findViewById(resources5.getIdentifier(decryptString10, decryptString11, packageName7));
        if (img != null) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });
        }
        final Resources resources6 = context.getResources();
        final String packageName8 = context.getPackageName();
        final String decode4 = StringDecoder.decode(new byte[0], 132);
        final String decryptString12 = StringDecryptor.decryptString(new byte[0], 8);
        this.positiveButton = this.findViewById(resources6.getIdentifier(decode4, decryptString12, packageName8));
        if (this.positiveButton != null) {
            // The wrapper reads positiveClickListener at click time, so a listener set afterwards
            // through setPositiveClickListener is honoured.
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (positiveClickListener != null) {
                        positiveClickListener.onClick(v);
                    }
                }
            });
        }
        // Both buttons start hidden (View.GONE) and become visible only when a non-null listener
        // is set through the setters.
        this.positiveButton.setVisibility(8);
        final Resources resources7 = context.getResources();
        final String packageName9 = context.getPackageName();
        final String decode5 = StringDecoder.decode(new byte[0], 239);
        final String decode6 = StringDecoder.decode(new byte[0], 217);
        this.negativeButton = this.findViewById(resources7.getIdentifier(decode5, decode6, packageName9));
        if (this.negativeButton != null) {
            this.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (negativeClickListener != null) {
                        negativeClickListener.onClick(v);
                    }
                }
            });
        }
        this.negativeButton.setVisibility(8);
        final Resources resources8 = context.getResources();
        final String packageName10 = context.getPackageName();
        final String decryptString13 = StringDecryptor.decryptString(new byte[0], 104);
        final String decryptString14 = StringDecryptor.decryptString(new byte[0], 129);
        // Only this builder assigns the titleView field, which setTitle writes to.
        this.titleView = (TextView)this.findViewById(resources8.getIdentifier(decryptString13, decryptString14, packageName10));
    }
    
    /**
     * Shows a percentage built as prefix + (int)(progress * 100) + suffix, so 0.456f shows 45
     * because the cast truncates. Values of 0 or below are ignored, and nothing here hides the
     * views again.
     */
    public void setProgress(final float progress) {
        if (progress > 0.0f && this.progressText != null && this.progressImage != null) {
            this.progressText.setText(StringDecoder.decode(new byte[0], 148) + (int)(progress * 100.0f) + StringDecryptor.decryptString(new byte[0], 30));
            this.progressText.setVisibility(0);
            this.progressImage.setVisibility(0);
        }
    }
    
    /**
     * Builds the background layout inside a full-screen, transparent, title-less window. The main
     * panel, banner and close button are resized by hand: sized from the screen height in
     * landscape, and full width with side margins in portrait.
     */
    public final void setupRelativeLayout(final Context context, final int amount, final String hintMsg, final int bkg_layout) {
        final RelativeLayout view = (RelativeLayout)LayoutInflater.from(this.getContext()).inflate(bkg_layout, null);
        final Resources resources = this.getContext().getResources();
        final String packageName = this.getContext().getPackageName();
        final String decode = StringDecoder.decode(new byte[0], 74);
        final String decryptString = StringDecryptor.decryptString(new byte[0], 24);
        // The id is kept in a local because it is used twice: to find mainLayout and as the anchor
        // of the banner's ABOVE rule in both orientations.
        final int relativeLayout = resources.getIdentifier(decode, decryptString, packageName);
        final Resources resources2 = this.getContext().getResources();
        final String packageName2 = this.getContext().getPackageName();
        final String decode2 = StringDecoder.decode(new byte[0], 73);
        final String decode3 = StringDecoder.decode(new byte[0], 252);
        // Kept as an id because the landscape close button is placed RIGHT_OF this view.
        final int imageView = resources2.getIdentifier(decode2, decode3, packageName2);
        this.mainLayout = (LinearLayout)view.findViewById(relativeLayout);
        this.bannerImage = (ImageView)view.findViewById(imageView);
        final Resources resources3 = this.getContext().getResources();
        final String packageName3 = this.getContext().getPackageName();
        final String decryptString1 = StringDecryptor.decryptString(new byte[0], 73);
        final String decryptString2 = StringDecryptor.decryptString(new byte[0], 31);
        this.messageView = (TextView)view.findViewById(resources3.getIdentifier(decryptString1, decryptString2, packageName3));
        final Resources resources4 = this.getContext().getResources();
        final String packageName4 = this.getContext().getPackageName();
        final String decode5 = StringDecoder.decode(new byte[0], 73);
        final String decode6 = StringDecoder.decode(new byte[0], 16);
        this.subtitleView = (TextView)view.findViewById(resources4.getIdentifier(decode5, decode6, packageName4));
        final Resources resources5 = this.getContext().getResources();
        final String packageName5 = this.getContext().getPackageName();
        final String decryptString3 = StringDecryptor.decryptString(new byte[0], 13);
        final String decryptString4 = StringDecryptor.decryptString(new byte[0], 43);
        this.positiveButton = view.findViewById(resources5.getIdentifier(decryptString3, decryptString4, packageName5));
        final Resources resources6 = this.getContext().getResources();
        final String packageName6 = this.getContext().getPackageName();
        final String decryptString5 = StringDecryptor.decryptString(new byte[0], 244);
        final String decryptString6 = StringDecryptor.decryptString(new byte[0], 146);
        this.negativeButton = view.findViewById(resources6.getIdentifier(decryptString5, decryptString6, packageName6));
        final Resources resources7 = this.getContext().getResources();
        final String packageName7 = this.getContext().getPackageName();
        final String decryptString7 = StringDecryptor.decryptString(new byte[0], 115);
        final String decode7 = StringDecoder.decode(new byte[0], 86);
        this.closeButton = (ImageView)view.findViewById(resources7.getIdentifier(decryptString7, decode7, packageName7));
        final Resources resources8 = this.getContext().getResources();
        final String packageName8 = this.getContext().getPackageName();
        final String decryptString8 = StringDecryptor.decryptString(new byte[0], 120);
        final String decode8 = StringDecoder.decode(new byte[0], 20);
        // Stored in fields so the style rules below can reference them as RelativeLayout anchors.
        this.anchorId = resources8.getIdentifier(decryptString8, decode8, packageName8);
        final Resources resources9 = this.getContext().getResources();
        final String packageName9 = this.getContext().getPackageName();
        final String decryptString9 = StringDecryptor.decryptString(new byte[0], 175);
        final String decode9 = StringDecoder.decode(new byte[0], 99);
        this.buttonLayoutId = resources9.getIdentifier(decryptString9, decode9, packageName9);
        this.contentLayout = (LinearLayout)view.findViewById(this.anchorId);
        this.topButtonLayout = (LinearLayout)view.findViewById(this.buttonLayoutId);
        // Style 0 puts the button row below the content (rule 3 is RelativeLayout.BELOW) with a
        // top margin. The new MATCH_PARENT/WRAP_CONTENT params replace any rules the row had in
        // XML.
        if (this.layoutStyle == 0) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.addRule(3, this.anchorId);
            layoutParams.topMargin = DensityUtils.dp(context, 10.0f);
            this.topButtonLayout.setLayoutParams(layoutParams);
        }
        else if (this.layoutStyle == 1) {
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams2.addRule(3, this.buttonLayoutId);
            layoutParams2.topMargin = DensityUtils.dp(context, 10.0f);
            this.contentLayout.setLayoutParams(layoutParams2);
        }
        // Same hundredths rule as the default layout, e.g. 250 becomes 2.5 before formatting, but
        // here the decoded text is appended after the formatted number and written to
        // subtitleView.
        if (amount > 0) {
            final DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[0], 118));
            if (this.subtitleView != null) {
                this.subtitleView.setText(df.format(amount / 100.0) + StringDecryptor.decryptString(new byte[0], 206));
            }
        }
        // Unlike the themed builder, this checks length() directly, so hintMsg must be non-null.
        if (hintMsg.length() > 0 && this.messageView != null) {
            this.messageView.setText(hintMsg);
            this.messageView.setHorizontallyScrolling(true);
            this.messageView.setMarqueeRepeatLimit(-1);
            this.messageView.setClickable(true);
            this.messageView.setFocusableInTouchMode(true);
            this.messageView.requestFocus();
            // Clicking the message re-requests focus, which restarts the marquee if focus moved
            // elsewhere.
            this.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    messageView.setClickable(true);
                    messageView.setFocusableInTouchMode(true);
                    messageView.requestFocus();
                }
            });
        }
        // closeButton, positiveButton and negativeButton are used without null checks, so the
        // background layout must contain all three views.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        // Both wrappers delegate to the listener fields at click time. Unlike the default layout,
        // neither button is hidden here until a setter runs.
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                }
            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(v);
                }
            }
        });
        // Reads the current display size to choose between landscape and portrait sizing; the
        // check happens once, so a later rotation does not re-run it.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int displayWidth = displayMetrics.widthPixels;
        final int displayHeight = displayMetrics.heightPixels;
        final int bannerHeight = DensityUtils.dp(this.getContext(), 60.0f);
        final int contentHeight = DensityUtils.dp(this.getContext(), 350.0f);
        LogUtil.debug(StringDecoder.decode(new byte[0], 7), new StringBuilder().append(StringDecoder.decode(new byte[0], 247)).append(contentHeight).append(StringDecryptor.decryptString(new byte[0], 66)).append(displayWidth).append(StringDecryptor.decryptString(new byte[0], 189)).append(displayHeight).toString());
        // Landscape (wider than tall): the panel size comes from height, the smaller of
        // contentHeight and the display height.
        if (displayWidth > displayHeight) {
            final int height = (contentHeight > displayHeight) ? displayHeight : contentHeight;
            // Worked example with bannerHeight 120, contentHeight 700, a 1080-pixel-high display
            // and the 10 value returning 20: height = 700, so the panel is 580 wide and 560 tall.
            // Rule 13 is CENTER_IN_PARENT.
            final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(height - bannerHeight, height - bannerHeight - DensityUtils.dp(this.getContext(), 10.0f));
            lp2.bottomMargin = bannerHeight * -1;
            lp2.addRule(13);
            this.mainLayout.setLayoutParams(lp2);
            LogUtil.debug(StringDecryptor.decryptString(new byte[0], 86), new StringBuilder().append(StringDecoder.decode(new byte[0], 113)).append(height).toString());
            LogUtil.debug(StringDecoder.decode(new byte[0], 81), new StringBuilder().append(StringDecoder.decode(new byte[0], 221)).append(bannerHeight).toString());
            final int margin = DensityUtils.dp(this.getContext(), 70.0f);
            // The banner is height minus twice the 70 value wide; with height 700 and margin 140
            // that is 420. Rule 2 (ABOVE) keeps it above the panel and rule 14 centres it
            // horizontally, while the negative bottom margin lets it overlap the panel.
            final RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(height - margin * 2, bannerHeight);
            lp3.bottomMargin = DensityUtils.dp(this.getContext(), -34.0f);
            lp3.topMargin = DensityUtils.dp(this.getContext(), 10.0f);
            lp3.addRule(2, relativeLayout);
            lp3.addRule(14);
            this.bannerImage.setLayoutParams(lp3);
            final int buttonSize = DensityUtils.dp(this.getContext(), 40.0f);
            // Square close button placed RIGHT_OF the banner (rule 1), offset from it by the left
            // and top margins.
            final RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            lp4.addRule(1, imageView);
            lp4.leftMargin = DensityUtils.dp(this.getContext(), 10.0f);
            lp4.topMargin = DensityUtils.dp(this.getContext(), 18.0f);
            this.closeButton.setLayoutParams(lp4);
        }
        else {
            // Portrait: the panel fills the width minus equal side margins, has the fixed
            // contentHeight and is centred. The close button keeps its XML params in this branch.
            final int verticalMargin = DensityUtils.dp(this.getContext(), 30.0f);
            final RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(-1, contentHeight);
            lp5.rightMargin = verticalMargin;
            lp5.leftMargin = verticalMargin;
            lp5.addRule(13);
            this.mainLayout.setLayoutParams(lp5);
            final int bannerMargin = DensityUtils.dp(this.getContext(), 70.0f);
            // The banner spans the width minus the 70 value on each side, sits above the panel,
            // and overlaps it through the negative bottom margin.
            final RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(-1, bannerHeight);
            lp6.rightMargin = bannerMargin;
            lp6.leftMargin = bannerMargin;
            lp6.bottomMargin = DensityUtils.dp(this.getContext(), -22.0f);
            lp6.addRule(2, relativeLayout);
            lp6.addRule(14);
            this.bannerImage.setLayoutParams(lp6);
        }
        // 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, because
        // Android rejects feature requests once content has been added.
        this.requestWindowFeature(1);
        // MATCH_PARENT in both directions, so the RelativeLayout root covers the whole window and
        // the centring rules above refer to the full screen.
        this.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
        // Applied after the content is set so the window flags, transparent background and
        // full-screen size override the dialog defaults.
        this.applyWindowStyle();
    }
    
    /**
     * Builds the skin layout. Its positive and negative buttons only select a choice by swapping
     * backgrounds between two container views, and the icon image then fires the listener for
     * whichever side is selected. In landscape, two texts are shrunk and the panel gets a fixed
     * width.
     */
    public final void setupThemedLayout(final Context context, final int amount, final String hintMsg, final int skinLayout) {
        final RelativeLayout view = (RelativeLayout)LayoutInflater.from(this.getContext()).inflate(skinLayout, null);
        final Resources res = this.getContext().getResources();
        final String packageName = this.getContext().getPackageName();
        final String decode = StringDecoder.decode(new byte[0], 113);
        final String decode2 = StringDecoder.decode(new byte[0], 171);
        this.mainLayout = (LinearLayout)view.findViewById(res.getIdentifier(decode, decode2, packageName));
        final Resources res2 = this.getContext().getResources();
        final String packageName2 = this.getContext().getPackageName();
        final String decode3 = StringDecoder.decode(new byte[0], 186);
        final String decryptString = StringDecryptor.decryptString(new byte[0], 33);
        this.messageView = (TextView)view.findViewById(res2.getIdentifier(decode3, decryptString, packageName2));
        final Resources res3 = this.getContext().getResources();
        final String packageName3 = this.getContext().getPackageName();
        final String decode4 = StringDecoder.decode(new byte[0], 143);
        final String decryptString2 = StringDecryptor.decryptString(new byte[0], 232);
        this.subtitleView = (TextView)view.findViewById(res3.getIdentifier(decode4, decryptString2, packageName3));
        final Resources res4 = this.getContext().getResources();
        final String packageName4 = this.getContext().getPackageName();
        final String decryptString3 = StringDecryptor.decryptString(new byte[0], 204);
        final String decode5 = StringDecoder.decode(new byte[0], 25);
        this.positiveButton = view.findViewById(res4.getIdentifier(decryptString3, decode5, packageName4));
        final Resources res5 = this.getContext().getResources();
        final String packageName5 = this.getContext().getPackageName();
        final String decryptString4 = StringDecryptor.decryptString(new byte[0], 56);
        final String decryptString5 = StringDecryptor.decryptString(new byte[0], 188);
        this.negativeButton = view.findViewById(res5.getIdentifier(decryptString4, decryptString5, packageName5));
        final Resources res6 = this.getContext().getResources();
        final String packageName6 = this.getContext().getPackageName();
        final String decode6 = StringDecoder.decode(new byte[0], 143);
        final String decode7 = StringDecoder.decode(new byte[0], 193);
        this.closeButton = (ImageView)view.findViewById(res6.getIdentifier(decode6, decode7, packageName6));
        final Resources res7 = this.getContext().getResources();
        final String packageName7 = this.getContext().getPackageName();
        final String decryptString6 = StringDecryptor.decryptString(new byte[0], 238);
        final String decode8 = StringDecoder.decode(new byte[0], 184);
        this.iconImage = (ImageView)view.findViewById(res7.getIdentifier(decryptString6, decode8, packageName7));
        final Resources res8 = this.getContext().getResources();
        final String packageName8 = this.getContext().getPackageName();
        final String decryptString7 = StringDecryptor.decryptString(new byte[0], 92);
        final String decode9 = StringDecoder.decode(new byte[0], 165);
        // Two drawable resources resolved by name: one marks the selected container, the other the
        // unselected one.
        final int positiveSelectedBg = res8.getIdentifier(decryptString7, decode9, packageName8);
        final Resources res9 = this.getContext().getResources();
        final String packageName9 = this.getContext().getPackageName();
        final String decryptString8 = StringDecryptor.decryptString(new byte[0], 96);
        final String decode10 = StringDecoder.decode(new byte[0], 21);
        final int negativeSelectedBg = res9.getIdentifier(decryptString8, decode10, packageName9);
        final Resources res10 = this.getContext().getResources();
        final String packageName10 = this.getContext().getPackageName();
        final String decode16 = StringDecoder.decode(new byte[0], 15);
        final String decode11 = StringDecoder.decode(new byte[0], 250);
        final int leftNormalBg = res10.getIdentifier(decode16, decode11, packageName10);
        final Resources res11 = this.getContext().getResources();
        final String packageName11 = this.getContext().getPackageName();
        final String decode12 = StringDecoder.decode(new byte[0], 65);
        final String decryptString10 = StringDecryptor.decryptString(new byte[0], 184);
        final int rightNormalBg = res11.getIdentifier(decode12, decryptString10, packageName11);
        // The ids resolved just above are used as view ids to find the two containers whose
        // backgrounds are swapped.
        final LinearLayout leftButton = (LinearLayout)view.findViewById(leftNormalBg);
        final LinearLayout rightButton = (LinearLayout)view.findViewById(rightNormalBg);
        // Style 0 starts with the left container selected. leftButton and rightButton are
        // dereferenced without checks, so both must exist when the style is 0 or 1.
        if (this.layoutStyle == 0) {
            this.leftSelected = true;
            leftButton.setBackgroundResource(positiveSelectedBg);
            rightButton.setBackgroundResource(negativeSelectedBg);
        }
        else if (this.layoutStyle == 1) {
            this.leftSelected = false;
            rightButton.setBackgroundResource(positiveSelectedBg);
            leftButton.setBackgroundResource(negativeSelectedBg);
        }
        // The amount is again in hundredths, e.g. 1999 formats 19.99; here the decoded text is
        // placed before the number.
        if (amount > 0) {
            final DecimalFormat df = new DecimalFormat(StringDecryptor.decryptString(new byte[0], 81));
            if (this.subtitleView != null) {
                final String formattedAmount = df.format(amount / 100.0);
                this.subtitleView.setText(StringDecryptor.decryptString(new byte[0], 209) + formattedAmount);
            }
        }
        // TextUtils.isEmpty treats null and "" the same, so a null hint is skipped here rather
        // than throwing.
        if (!TextUtils.isEmpty(hintMsg) && this.messageView != null) {
            this.messageView.setText(hintMsg);
            this.messageView.setHorizontallyScrolling(true);
            this.messageView.setMarqueeRepeatLimit(-1);
            this.messageView.setClickable(true);
            this.messageView.setFocusableInTouchMode(true);
            this.messageView.requestFocus();
            this.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    messageView.setClickable(true);
                    messageView.setFocusableInTouchMode(true);
                    messageView.requestFocus();
                }
            });
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        final View.OnClickListener leftButtonListener;
        // Pressing the positive button does not call positiveClickListener. It only marks the left
        // container as selected and repaints both backgrounds; the callback waits for the icon
        // click.
        this.positiveButton.setOnClickListener(leftButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                leftSelected = true;
                leftButton.setBackgroundResource(positiveSelectedBg);
                rightButton.setBackgroundResource(negativeSelectedBg);
            }
        });
        // The negative button moves the selection to the right container. Repeated presses just
        // repaint the same state.
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                leftSelected = false;
                rightButton.setBackgroundResource(positiveSelectedBg);
                leftButton.setBackgroundResource(negativeSelectedBg);
            }
        });
        // The icon acts as the confirm control and dispatches to the listener for the current
        // selection; a null listener for that side makes the click do nothing.
        this.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogUtil.debugTraced(StringDecoder.decode(new byte[0], 219), new StringBuilder().append(StringDecryptor.decryptString(new byte[0], 21)).append(leftSelected).toString());
                // The choice is read at click time, so the latest button press decides which
                // callback runs.
                final View.OnClickListener listener = leftSelected ? positiveClickListener : negativeClickListener;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int displayWidth = displayMetrics.widthPixels;
        final int displayHeight = displayMetrics.heightPixels;
        final int bannerHeight = DensityUtils.dp(this.getContext(), 60.0f);
        final int contentHeight = DensityUtils.dp(this.getContext(), 350.0f);
        LogUtil.debugTraced(StringDecoder.decode(new byte[0], 164), new StringBuilder().append(StringDecryptor.decryptString(new byte[0], 15)).append(contentHeight).append(StringDecryptor.decryptString(new byte[0], 127)).append(displayHeight).append(StringDecryptor.decryptString(new byte[0], 231)).append(displayWidth).append(StringDecryptor.decryptString(new byte[0], 104)).append(bannerHeight).toString());
        // Landscape only: portrait keeps the panel size from the XML.
        if (displayWidth > displayHeight) {
            final Resources resources11 = this.getContext().getResources();
            final String packageName12 = this.getContext().getPackageName();
            final String decode13 = StringDecoder.decode(new byte[0], 153);
            final String decryptString11 = StringDecryptor.decryptString(new byte[0], 46);
            // Both views are optional; their text is set to 12sp only when both are found.
            final TextView titleView = (TextView)view.findViewById(resources11.getIdentifier(decode13, decryptString11, packageName12));
            final Resources resources12 = this.getContext().getResources();
            final String packageName13 = this.getContext().getPackageName();
            final String decryptString12 = StringDecryptor.decryptString(new byte[0], 58);
            final String decode15 = StringDecoder.decode(new byte[0], 212);
            final TextView contentView = (TextView)view.findViewById(resources12.getIdentifier(decryptString12, decode15, packageName13));
            if (titleView != null && contentView != null) {
                titleView.setTextSize(12.0f);
                contentView.setTextSize(12.0f);
                LogUtil.debugTraced(StringDecoder.decode(new byte[0], 46), StringDecryptor.decryptString(new byte[0], 92));
            }
            // height is 70% of the display height with a floor from the 280 value. For 1080 pixels
            // that is 756, kept unless the floor is larger, and here it is only logged.
            final int labelHint = (int)(displayHeight * 0.7);
            final int minLabel = DensityUtils.dp(this.getContext(), 280.0f);
            final int height = (labelHint < minLabel) ? minLabel : labelHint;
            final int fixedLabel = DensityUtils.dp(this.getContext(), 320.0f);
            LogUtil.debugTraced(StringDecoder.decode(new byte[0], 252), new StringBuilder().append(StringDecoder.decode(new byte[0], 235)).append(fixedLabel).append(StringDecoder.decode(new byte[0], 143)).append(height).toString());
            // The panel gets the fixed width from the 320 value and wraps its content vertically,
            // centred by rule 13.
            final RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(fixedLabel, -2);
            lp7.addRule(13);
            this.mainLayout.setLayoutParams(lp7);
        }
        // Same order as the background layout: no-title feature first, then full-screen content,
        // then the window styling.
        this.requestWindowFeature(1);
        this.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
        this.applyWindowStyle();
    }
    
    /**
     * Makes the dialog window full screen with a transparent background and a half-strength dim.
     * It does nothing if the dialog has no window.
     */
    public final void applyWindowStyle() {
        final Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // 1026 is WindowManager.LayoutParams.FLAG_FULLSCREEN (1024) plus FLAG_DIM_BEHIND (2),
            // so the status bar is hidden and the dim amount set below applies.
            dialogWindow.addFlags(1026);
            final View decorView = dialogWindow.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            // Colour 0 is fully transparent, and together with the zero decor padding this lets
            // the inflated layout's own shape show up to the window edges.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            // MATCH_PARENT in both directions, so the window fills the screen and the root's
            // centring rules position the panel.
            dialogWindow.setLayout(-1, -1);
            dialogWindow.setDimAmount(0.5f);
        }
    }
    
    /**
     * Replaces Dialog's title handling: the text goes only to titleView, which only the default
     * layout assigns, so in the other layouts this call has no effect. An empty title leaves the
     * current text unchanged.
     */
    @Override
    public void setTitle(final CharSequence title) {
        if (title.length() > 0 && this.titleView != null) {
            this.titleView.setText(title);
        }
    }
}
