package app.display.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeAreaHelperTest {

    @Test
    public void withoutCutoutTheSafeAreaIsTheVisibleFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Rect visible = SafeAreaHelper.INSTANCE.getVisibleFrame(activity);
        assertEquals(visible, SafeAreaHelper.getSafeArea(activity));
        assertFalse(SafeAreaHelper.hasNotch(activity));
    }
}
