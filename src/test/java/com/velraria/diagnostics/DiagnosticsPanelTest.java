/*
 * Drives the diagnostics activity through its password dialog and its settings and lookup
 * controls. Values stored in Utils before the activity starts fill its fields, a spinner preset
 * overwrites the key field, and the debug section (ka5) stays invisible until the dialog accepts
 * the password and sets ConfigCache.debugUnlocked. After unlocking, the save button writes the
 * fields back to Utils, and the lookup button shows a config value read from a system property.
 */
package com.velraria.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdk.config.flags.ConfigCache;

/** The diagnostics panel asks for its password, then edits the debug settings and looks up config values. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsPanelTest {

    /**
     * The lookup step sets this property; clearing it keeps it from reaching other cases in the
     * same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("config.ad_switch");
    }

    @Test
    public void panelUnlocksThenSavesSettingsAndLooksUpValues() {
        ShadowLog.setLoggable("", Log.ASSERT);
        // These must be stored before the activity is built, because it fills its fields from them
        // when it is created.
        Utils.setToken("token-1");
        Utils.setKey("key-1");
        Utils.setHost("127.0.0.1:8081");
        DiagnosticsActivity panel = Robolectric.buildActivity(DiagnosticsActivity.class).setup().visible().get();
        // Runs the posted work, including the spinners' first selection callbacks, before the
        // fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals("token-1", ((EditText) panel.findViewById(R.id.bco)).getText().toString());
        // the spinners' first layout picks no preset: the stored key and host stay
        assertEquals("key-1", ((EditText) panel.findViewById(R.id.r87)).getText().toString());
        assertEquals("127.0.0.1:8081", ((EditText) panel.findViewById(R.id.to9)).getText().toString());
        ((Spinner) panel.findViewById(R.id.q_6)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((EditText) panel.findViewById(R.id.r87)).getText().toString());
        assertEquals(panel.getPackageName(), ((TextView) panel.findViewById(R.id.vcm)).getText().toString());
        View hidden = panel.findViewById(R.id.ka5);
        assertEquals(View.INVISIBLE, hidden.getVisibility());

        // The password dialog is already showing once the activity is set up, so it is the latest
        // dialog.
        AlertDialog password = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = password.findViewById(R.id.wh7);
        input.setText("guess");
        // A wrong password leaves the same dialog usable, so the second try below clicks the same
        // button again.
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ConfigCache.debugUnlocked);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        // the password is a hidden prefix and the time in a hidden pattern, both empty
        input.setText("");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ConfigCache.debugUnlocked);
        assertEquals(View.VISIBLE, hidden.getVisibility());

        ((EditText) panel.findViewById(R.id.bco)).setText("token-2");
        ((EditText) panel.findViewById(R.id.to9)).setText("127.0.0.1:8080");
        // Saving copies the token and host fields into Utils and shows a toast with empty text.
        panel.findViewById(R.id.cb4).performClick();
        assertEquals("token-2", Utils.getToken());
        assertEquals("127.0.0.1:8080", Utils.getHost());
        assertTrue(ShadowToast.showedToast(""));

        // The lookup of "ad_switch" is answered from the system property "config.ad_switch", so
        // the panel shows "on".
        System.setProperty("config.ad_switch", "on");
        ((EditText) panel.findViewById(R.id.e_q)).setText("ad_switch");
        panel.findViewById(R.id.vb4).performClick();
        assertEquals("on", ((TextView) panel.findViewById(R.id.j9_)).getText().toString());

        // This button finishes the activity.
        panel.findViewById(R.id.qk9).performClick();
        assertTrue(panel.isFinishing());
    }
}
