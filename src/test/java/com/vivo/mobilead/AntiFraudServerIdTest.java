package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anti-fraud server's id is kept in the local store and served first (a class of its own: the id is static). */
@RunWith(RobolectricTestRunner.class)
public class AntiFraudServerIdTest {

    private Application app;

    @Before
    public void setUp() {
        AdSdkTestSupport.quietLog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theServerIdIsStoredAndServedBeforeTheFingerprint() throws Exception {
        VivoAntiFraud.init(app, new VivoAntiFraud.VivoOption(AdSdkTestSupport.APP_ID, AdSdkTestSupport.APP_ID));
        com.vivo.mobilead.antifraud.deviceid.DeviceIdManager antiFraud =
                com.vivo.mobilead.antifraud.deviceid.DeviceIdManager.getInstance();

        // the reply's keys are hidden, so empty: the id stands under "" in the object under ""
        assertFalse("a reply without an id", antiFraud.handleResponse(new JSONObject("{\"\":{\"\":\"\"}}")));
        assertTrue(antiFraud.handleResponse(new JSONObject("{\"\":{\"\":\"server-id-7\"}}")));

        assertEquals("server-id-7", DeviceIdManager2.getInstance().getHashedId());
        assertEquals("server-id-7", antiFraud.getDeviceId());
    }
}
