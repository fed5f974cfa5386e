/*
 * Finds one particular view in the top activity's view tree and adds a solid-colour strip at the
 * bottom of that view's parent. setupBanner, reached through applyMargin, stores the margin and
 * probes for three classes by name. It then posts attachToActivity to the main thread, and
 * attachToActivity posts a walk of the content view. walkViews searches depth-first and passes the
 * matching group, or the parent of a matching leaf, to a visitor. The visitor sets the anchor's
 * bottom margin, adds a strip as wide as the anchor and as tall as that margin, and calls
 * AdManager.openAd if the strip was added. All state is static.
 */
package app.activity.reflect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.launch.splash.AdManager;
import app.splash.overlay.SplashOverlayConfig;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

public class AdBannerHelper {

    /**
     * Bound to the main looper, so work posted from setupBanner runs on the UI thread whichever
     * thread calls it.
     */
    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * The three flags are filled by setupBanner from classExists and choose which match rule
     * walkViews applies; until setupBanner runs they are false, so walkViews finds nothing.
     */
    public static boolean hasLibraryA = false;
    public static boolean hasLibraryB = false;
    public static boolean hasLibraryC = false;
    /**
     * Set at the first match and never cleared in this class, so at most one visitor call results
     * from walks started here.
     */
    public static boolean isBannerAdded = false;

    /**
     * Set only once setupBanner has passed its null check; applyMargin then does nothing on later
     * calls.
     */
    public static boolean initialized = false;
    /**
     * In dp; attachBannerView turns it into pixels used both as the anchor's bottom margin and as
     * the strip's height.
     */
    public static int bottomMarginDp = 0;

    static {
        StringDecoder.decode(new byte[]{}, 236);
        StringDecoder.decode(new byte[]{}, 243);
        StringDecoder.decode(new byte[]{}, 7);
        StringDecryptor.decryptString(new byte[]{}, 208);
        StringDecoder.decode(new byte[]{}, 56);
    }

    /**
     * hasAd is true when the group itself matched, and false when the group is the parent of a
     * matching leaf view; the visitor in attachToActivity does not read it.
     */
    public interface GroupVisitor {
        void onGroupFound(ViewGroup group, boolean hasAd);
    }

    /**
     * Pre-order depth-first search where group names are tested before their children and leaf
     * names only on non-group views.
     */
    public static void walkViews(final View root, final GroupVisitor visitor) {
        if (root == null) {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 229),
                    StringDecryptor.decryptString(new byte[]{}, 44));
            return;
        }
        // Tested on every recursive call, so once a match is found the remaining siblings and
        // ancestors' later children return at once.
        if (isBannerAdded) {
            return;
        }

        LogUtil.debugTraced(
                StringDecryptor.decryptString(new byte[]{}, 253),
                StringDecryptor.decryptString(new byte[]{}, 220) + isBannerAdded);

        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            String groupClass = vg.getClass().getName();
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 23),
                    StringDecryptor.decryptString(new byte[]{}, 127) + groupClass +
                            StringDecoder.decode(new byte[]{}, 176) + count);

            // Exact match on getName, so a subclass of the target group does not match; on a hit
            // the children are not visited.
            if (hasLibraryA && StringDecryptor.decryptString(new byte[]{}, 161).equals(groupClass)) {
                LogUtil.debugTraced(
                        StringDecryptor.decryptString(new byte[]{}, 115),
                        StringDecoder.decode(new byte[]{}, 141));
                isBannerAdded = true;
                visitor.onGroupFound(vg, true);
                return;
            }
            // 子View递归
            for (int i = 0; i < count; i++) {
                // Recursion depth follows the depth of the view tree.
                walkViews(vg.getChildAt(i), visitor);
            }

        } else {
            // 非ViewGroup：按类名匹配叶子View，命中时交给其父布局
            String leafClass = root.getClass().getName();
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 93),
                    StringDecoder.decode(new byte[]{}, 189) + leafClass);

            // The B rule wins over the C rule: when both flags are set, only the B name is
            // compared.
            if (hasLibraryB) {
                if (StringDecoder.decode(new byte[]{}, 121).equals(leafClass)) {
                    LogUtil.debugTraced(
                            StringDecryptor.decryptString(new byte[]{}, 63),
                            StringDecryptor.decryptString(new byte[]{}, 216));
                    isBannerAdded = true;
                    // isBannerAdded is set before the call, so a failed attach is not retried; a
                    // null parent is passed on as null, which the visitor ignores.
                    visitor.onGroupFound((ViewGroup) root.getParent(), false);
                }
            } else if (hasLibraryC) {
                if (StringDecryptor.decryptString(new byte[]{}, 181).equals(leafClass)) {
                    LogUtil.debugTraced(
                            StringDecoder.decode(new byte[]{}, 13),
                            StringDecoder.decode(new byte[]{}, 100));
                    isBannerAdded = true;
                    visitor.onGroupFound((ViewGroup) root.getParent(), false);
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static void startWalk(final View root, final GroupVisitor visitor) {
        walkViews(root, visitor);
    }

    /**
     * Class.forName with one argument also runs the class's static initialiser when found; only
     * ClassNotFoundException is caught, so other errors propagate.
     */
    public static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 240),
                    StringDecoder.decode(new byte[]{}, 70) + e);
            return false;
        }
    }

    /**
     * A null top activity makes setupBanner return without setting initialized, so a later call
     * can try again.
     */
    public static void applyMargin(int marginDp) {
        if (initialized) {
            return;
        }
        Activity activity = SdkManager.getSharedInstance().getTopActivity();
        setupBanner(activity, marginDp);
    }

    /**
     * Example: with bottomMarginDp 50 at density 3, the anchor gets a 150 px bottom margin and the
     * strip is 150 px tall and as wide as the anchor's current width.
     */
    public static boolean attachBannerView(View anchorView, Activity activity) {
        if (anchorView == null) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 95),
                    StringDecoder.decode(new byte[]{}, 224));
            return false;
        }

        int paddingPx = dpToPx(activity, bottomMarginDp);
        LogUtil.debugTraced(
                StringDecryptor.decryptString(new byte[]{}, 164),
                StringDecryptor.decryptString(new byte[]{}, 250) + paddingPx);

        // The cast requires the anchor's layout params to be MarginLayoutParams; other types throw
        // ClassCastException here.
        ViewGroup.MarginLayoutParams selfMp =
                (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        selfMp.bottomMargin = paddingPx;
        anchorView.setLayoutParams(selfMp);
        anchorView.invalidate();

        TextView adBanner = createBannerView(
                activity, anchorView.getWidth(), paddingPx);
        ViewParent parent = anchorView.getParent();
        return addToParent(parent, adBanner);
    }

    /**
     * Parent types are tested in order: an exact class-name match, then FrameLayout,
     * ConstraintLayout and LinearLayout; any other parent gets no params and returns false.
     */
    public static boolean addToParent(ViewParent parent, TextView adBanner) {
        if (parent == null) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 236),
                    StringDecoder.decode(new byte[]{}, 39));
            return false;
        }

        String parentClassName = parent.getClass().getName();
        StringDecryptor.decryptString(new byte[]{}, 177);
        ViewGroup.MarginLayoutParams params = null;

        // This exact-name branch builds the same bottom-centred params as the FrameLayout branch.
        if (StringDecoder.decode(new byte[]{}, 48).equals(
                parentClassName)) {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 142),
                    StringDecoder.decode(new byte[]{}, 74));
            params =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (parent instanceof FrameLayout) {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 203),
                    StringDecoder.decode(new byte[]{}, 63));
            params =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (parent instanceof ConstraintLayout) {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 142),
                    StringDecryptor.decryptString(new byte[]{}, 223));
            params =
                    new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ConstraintLayout.LayoutParams) params).bottomToBottom = ConstraintSet.PARENT_ID;
        } else if (parent instanceof LinearLayout) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 98),
                    StringDecryptor.decryptString(new byte[]{}, 110));
            params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        } else {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 108),
                    StringDecryptor.decryptString(new byte[]{}, 11));
        }

        if (params == null) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 96),
                    StringDecoder.decode(new byte[]{}, 98));
            return false;
        }

        // A ViewParent need not be a ViewGroup, in which case nothing is added and false is
        // returned.
        if (parent instanceof ViewGroup) {
            LogUtil.debugTraced(
                    StringDecoder.decode(new byte[]{}, 213),
                    StringDecoder.decode(new byte[]{}, 77));
            ((ViewGroup) parent).addView(adBanner, params);
            return true;
        }
        LogUtil.debugTraced(
                StringDecoder.decode(new byte[]{}, 171),
                StringDecoder.decode(new byte[]{}, 66));
        return false;
    }

    /**
     * android.R.id.content is the frame holding the activity's own layout; the walk is posted so
     * it runs after the current main-thread message.
     */
    public static void attachToActivity(final Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 130),
                    StringDecoder.decode(new byte[]{}, 51));
            return;
        }
        LogUtil.debugTraced(
                StringDecoder.decode(new byte[]{}, 193),
                StringDecryptor.decryptString(new byte[]{}, 65) + contentView.getClass());
        contentView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        startWalk(
                                contentView,
                                new GroupVisitor() {
                                    @Override
                                    public void onGroupFound(ViewGroup group, boolean hasAd) {
                                        // A leaf match whose parent is null lands here and ends
                                        // without adding anything.
                                        if (group == null) {
                                            return;
                                        }
                                        LogUtil.debugTraced(
                                                StringDecoder.decode(new byte[]{}, 10),
                                                StringDecryptor.decryptString(new byte[]{}, 33) + group.getClass());
                                        boolean added =
                                                addBannerView(group, activity);
                                        LogUtil.debugTraced(
                                                StringDecryptor.decryptString(new byte[]{}, 45),
                                                StringDecoder.decode(new byte[]{}, 160) + added);
                                        // The ad is opened only after the strip was actually added
                                        // to a parent.
                                        if (added) {
                                            AdManager.getInstance()
                                                    .openAd(StringDecoder.decode(new byte[]{}, 215));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Reads a colour string from the overlay config and falls back to the opaque light grey
     * 0xFFE6E4E4 when it is empty or fails to parse.
     */
    @NonNull
    public static TextView createBannerView(
            final Activity activity,
            final int width,
            final int height) {
        String color =
                SplashOverlayConfig.getSdkConfig()
                        .readValue(StringDecryptor.decryptString(new byte[]{}, 44));
        int bgColor = 0xFFE6E4E4;
        if (!TextUtils.isEmpty(color)) {
            // A value lacking the expected prefix gets it prepended before parsing.
            if (!color.startsWith(StringDecryptor.decryptString(new byte[]{}, 214))) {
                color = StringDecoder.decode(new byte[]{}, 159) + color;
            }
            // Color.parseColor throws IllegalArgumentException on an unknown format; the catch
            // keeps the default colour.
            try {
                bgColor = Color.parseColor(color);
            } catch (Exception e) {
                LogUtil.debug(
                        StringDecoder.decode(new byte[]{}, 40),
                        StringDecoder.decode(new byte[]{}, 180) + e);
            }
        }

        // A TextView with no text acts as a plain filled rectangle; setWidth and setHeight fix its
        // size in pixels.
        TextView banner = new TextView(activity);
        banner.setBackgroundColor(bgColor);
        banner.setWidth(width);
        banner.setHeight(height);
        return banner;
    }

    /**
     * Order matters: the margin and the three flags are stored before the post, so the later walk
     * reads the final values.
     */
    public static void setupBanner(Activity activity, int marginDp) {
        if (activity == null || activity.getResources() == null) {
            LogUtil.debugTraced(
                    StringDecryptor.decryptString(new byte[]{}, 177),
                    StringDecryptor.decryptString(new byte[]{}, 45));
            return;
        }

        // Set before the class probes, so later applyMargin calls return even if a probe throws.
        initialized = true;
        AdBannerHelper.bottomMarginDp = marginDp;

        hasLibraryA = classExists(StringDecryptor.decryptString(new byte[]{}, 195));
        hasLibraryB = classExists(StringDecryptor.decryptString(new byte[]{}, 231));
        hasLibraryC = classExists(StringDecryptor.decryptString(new byte[]{}, 240));
        LogUtil.debugTraced(
                StringDecoder.decode(new byte[]{}, 137),
                StringDecryptor.decryptString(new byte[]{}, 179)
                        + hasLibraryA
                        + StringDecoder.decode(new byte[]{}, 66)
                        + hasLibraryB
                        + StringDecoder.decode(new byte[]{}, 199)
                        + hasLibraryC);

        // Posted even when already on the main thread, so attaching waits until the current
        // message finishes.
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        attachAdBanner(activity);
                    }
                });
    }

    /**
     * Delegates straight to attachToActivity.
     */
    public static void attachAdBanner(Activity activity) {
        attachToActivity(activity);
    }

    /**
     * Delegates straight to attachBannerView, using the found group as the anchor.
     */
    public static boolean addBannerView(View anchor, Activity activity) {
        return attachBannerView(anchor, activity);
    }
}
