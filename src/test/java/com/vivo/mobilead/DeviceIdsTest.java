package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.vivo.mobilead.cache3.PrefsCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.util.DeviceIdManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** The device ids, computed from the SDK's init and stored. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private Application app;

    @Before
    public void setUp() {
        AdSdkTestSupport.quietLog();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initComputesTheIdsAndKeepsTheUuid() throws Exception {
        AdManager.getInstance().init(app, AdSdkTestSupport.APP_ID);
        DeviceIdManager ids = DeviceIdManager.getInstance();
        AdSdkTestSupport.await(() -> !ids.getDeviceId().isEmpty());

        // without a server id the anti-fraud id is the device's fingerprint, gzip and Base64 (after a hidden, empty, prefix)
        byte[] zipped = Base64.decode(ids.getDeviceId(), Base64.DEFAULT);
        JSONObject fingerprint = new JSONObject(new String(
                new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(0, fingerprint.getInt("flags"));
        assertTrue(fingerprint.getJSONObject("ids").has("hashedId"));
        // no vendor id service here: the OAID reads end empty, within their time limits
        assertEquals("", fingerprint.getString("oaid"));
        assertEquals("", ids.getOaid());

        String uuid = ids.getUuid();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, PrefsCache.getInstance().get("mobilead_uuid"));
        ids.init(app);
        assertEquals("the kept uuid is used again", uuid, ids.getUuid());
    }
}
