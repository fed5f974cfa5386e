/*
 * Keeps consent state in private SharedPreferences and drives the consent prompt through one
 * shared instance. requestConsent checks hasConsent on that instance. If no consent is stored, it
 * saves the caller's callback on the instance and launches AgreementDialogActivity with the icon
 * as an extra; otherwise it calls onAccepted at once. saveConsent and clearConsent write a boolean
 * true or false, and hasConsent reads one, defaulting to false.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.renvatec.dialog.AgreementDialogActivity;

import java.lang.ref.WeakReference;

public class ConsentManager {

    /**
     * Created lazily by getInstance, so the application context of the first caller is the one
     * every later caller shares.
     */
    public static ConsentManager instance;

    /**
     * Holds the application context weakly; each preference method checks it and writes nothing,
     * or reports false, once it has been collected.
     */
    public WeakReference<Context> contextRef;

    /**
     * Set by requestConsent only on the path that launches the dialog; on that path requestConsent
     * never calls it itself.
     */
    public ConsentCallback callback;

    public ConsentManager(Context context) {
        // Uses the application context, not the passed Activity, so the long-lived singleton never
        // keeps an Activity alive.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
    }

    public static void requestConsent(@NonNull Activity context, int icon, @NonNull ConsentCallback callback) {
        if (!getInstance(context).hasConsent()) {
            getInstance(context).callback = callback;

            Intent i = new Intent(context, AgreementDialogActivity.class);
            i.putExtra(StringDecoder.decode(new byte[]{}, 57), icon);

            context.startActivity(i);
        } else {
            callback.onAccepted();
        }
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }

        return instance;
    }

    /**
     * Rounds to the nearest pixel for positive input: 10 dp at density 2.625 gives 26.25 + 0.5 =
     * 26.75, truncated to 26.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void saveConsent() {
        if (contextRef.get() != null) {
            SharedPreferences.Editor editor =
                    contextRef.get().getSharedPreferences(StringDecryptor.decryptString(new byte[]{}, 182), Context.MODE_PRIVATE).edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 245), true);
            // commit writes synchronously and returns only after the change has been saved, unlike
            // apply.
            editor.commit();
        }
    }

    public boolean hasConsent() {
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 39), Context.MODE_PRIVATE);
            // Returns false when the key is absent, so a fresh install counts as no consent.
            return prefs.getBoolean(StringDecryptor.decryptString(new byte[]{}, 9), false);
        }

        // A collected context also reports no consent, so requestConsent would launch the dialog
        // again.
        return false;
    }

    public void clearConsent() {
        if (contextRef.get() != null) {
            SharedPreferences.Editor editor =
                    contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 228), Context.MODE_PRIVATE).edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 223), false);
            editor.commit();
        }
    }
}
