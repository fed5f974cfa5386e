/*
 * Declares the callbacks that forward an Activity's results, saved state, configuration changes,
 * lifecycle events and back presses to the object returned by AdFactory.createLifecycle.
 */
package ads.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityLifecycle {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveState(Bundle outState);

    void onRestoreState(Bundle savedState);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    void onBackPressed();
}
