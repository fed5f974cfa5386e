/*
 * Declares a single callback that takes a MotionEvent to process a touch.
 */
package ads.vivo;

import android.view.MotionEvent;

public interface TouchHandler {
    void handleTouch(MotionEvent event);
}
