package app.registry.impl;

import android.app.Activity;
import android.content.Intent;

/** An agent that also takes activity results. */
public abstract class ActivityResultListener extends IconAgent {
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
