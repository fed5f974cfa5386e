/*
 * Defines what an ad host must provide: the Activity that ads run in, and a way to add an ad view
 * at a gravity given as a string.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface AdHost {
    public Activity getActivity();

    public void addADView(View view, String gravity);
}
