/*
 * Checks that, on a device with no display cutout, SafeAreaHelper reports no notch and returns the
 * visible frame as the safe area. The check is made twice: once when the activity is only created
 * and its window has no insets, and again after it is started, resumed and made visible.
 */
package app.display.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SafeAreaHelperTest {

    @Test
    public void withoutCutoutTheSafeAreaIsTheVisibleFrame() throws Exception {
        // while the activity is only created its window is not attached and has no insets yet
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // There are no insets yet, so the safe area must come from the visible frame.
        assertNull(activity.getWindow().getDecorView().getRootWindowInsets());
        assertFalse(SafeAreaHelper.hasNotch(activity));
        assertEquals(SafeAreaHelper.INSTANCE.getVisibleFrame(activity), SafeAreaHelper.getSafeArea(activity));

        // Completes the activity lifecycle so the window is attached before the same checks run
        // again.
        controller.start().postCreate(null).resume().visible();
        Rect visible = SafeAreaHelper.INSTANCE.getVisibleFrame(activity);
        assertEquals(visible, SafeAreaHelper.getSafeArea(activity));
        assertFalse(SafeAreaHelper.hasNotch(activity));
    }
}
