/*
 * Checks that AdManager.init with no active network registers a NetworkChangeReceiver and computes
 * no ids until a connectivity broadcast arrives while Wi-Fi is connected. An empty DeviceIdManager
 * uuid is the sign that the start has not run. A second case checks that DbManager takes a save,
 * update and delete of an AdRecord without throwing, yet loads no records back.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.mobilead.data.AdRecord;
import com.vivo.mobilead.data.DbManager;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;
import com.vivo.mobilead.util.DeviceIdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

/** The SDK started without a network waits for it and restarts when it returns; the report-record store. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRestartTest {

    private Application app;

    @Before
    public void setUp() {
        AdSdkTestSupport.quietLog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aStartWithoutNetworkWaitsAndTheNetworkChangeRestartsTheSdk() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdManager.getInstance().init(app, AdSdkTestSupport.APP_ID);
        // The receiver is registered dynamically for the connectivity action; the shadow's
        // receiver list is where it shows.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .anyMatch(receiver -> receiver instanceof NetworkChangeReceiver));
        // Gives any background start time to run, so the empty uuid that follows means the start
        // really waited.
        Thread.sleep(300);
        assertEquals("no ids are computed before the network is there", "", DeviceIdManager.getInstance().getUuid());

        // a change that still has no network changes nothing
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals("", DeviceIdManager.getInstance().getUuid());

        // With a connected Wi-Fi network in place, the next broadcast restarts the SDK; a
        // non-empty device id shows the restart finished.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AdSdkTestSupport.await(() -> !DeviceIdManager.getInstance().getDeviceId().isEmpty());
        assertTrue(!DeviceIdManager.getInstance().getUuid().isEmpty());
    }

    @Test
    public void reportRecordsGoToTheStoreWhoseHiddenNameKeepsItClosed() throws Exception {
        DbManager store = DbManager.getInstance();
        store.init(app);
        AdRecord record = new AdRecord("https://t.example/track?id=__ID__", "request-1");
        // applyParams replaces each map key in the URL with its URL-encoded value: "a b" becomes
        // "a%20b".
        assertEquals("https://t.example/track?id=a%20b",
                AdRecord.applyParams(record.getContent(), Collections.singletonMap("__ID__", "a b")));
        store.saveRecord(record);
        store.updateStatus(record);
        store.deleteRecord(record);
        // Waits for the writes before reading, in case they run off this thread.
        Thread.sleep(300);
        // the database's, table's and columns' names are hidden, so empty: the store can't open, and says so in the log
        assertEquals(Collections.emptyList(), store.loadRecords());
    }
}
