package app.registry.impl;

import android.app.Activity;
import android.content.Intent;

/** An agent that also takes activity results and new intents. */
public abstract class PrefStore extends IconAgent {
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);
}
