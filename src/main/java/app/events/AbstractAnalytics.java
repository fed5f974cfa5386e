/*
 * Declares what an analytics backend must implement: an init step reporting success, event
 * reporting with no data, a string or a string map, two payment overloads, and hooks for Activity
 * lifecycle and result callbacks.
 */
package app.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AbstractAnalytics {

    public abstract boolean init(Context context);

    public abstract void event(Context context, String eventName);

    public abstract void event(Context context, String eventName, String eventData);

    /**
     * Not abstract: the empty body makes it optional to override, and calls do nothing in
     * subclasses that don't override it.
     */
    public void trackEvent(Context context, String eventName, HashMap<String, String> eventData) {
    }

    public abstract void event(Context context, String eventName, HashMap<String, String> eventData);

    public abstract void pay(double money, double coin, int source);

    public abstract void pay(double money, String item, int number, double price, int source);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
