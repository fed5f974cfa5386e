/*
 * Tests time sync against a local SNTP server on UDP port 123 that reports a clock one hour ahead:
 * once synced, TimeSync's now() must lead the system clock by that skew within two seconds. The
 * client is also tested alone: a server that never answers makes the sync fail with network time
 * 0, and validateResponse refuses replies by leap indicator, mode, stratum or a missing transmit
 * time.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatec.agh.xxy.wqe.dddtpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;

import standin.SntpServer;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    private static final long SKEW_MS = 3_600_000L;

    @After
    public void clearServer() {
        // Clearing the property keeps later tests from reaching the local server.
        System.clearProperty(TimeSync.SERVER_PROPERTY);
    }

    @Test
    public void syncsWithTheTimeServerAndCountsOnFromItsTime() throws Exception {
        System.setProperty(TimeSync.SERVER_PROPERTY, "127.0.0.1");
        try (SntpServer server = new SntpServer(123, SKEW_MS)) {
            TimeSync timeSync = TimeSync.getInstance();
            timeSync.syncWithServer();
            // Polls up to 100 times at 50 ms, about 5 seconds, since synced may be set after
            // syncWithServer returns.
            for (int i = 0; i < 100 && !timeSync.synced; i++) {
                Thread.sleep(50);
            }
            assertTrue(timeSync.synced);
            long expected = System.currentTimeMillis() + SKEW_MS;
            // Expected is one hour past the current system time; the 2000 ms delta absorbs the
            // round trip and the polling delay.
            assertEquals(expected, timeSync.now().getTime(), 2000);
        }
    }

    @Test
    public void failsWhenNoServerAnswers() throws Exception {
        // a bound UDP port that never answers stands for an unreachable server
        try (DatagramSocket silent = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
            dddtpClient client = new dddtpClient();
            assertFalse(client.syncWithServer("127.0.0.1", 300));
            assertEquals(0, client.getNetworkTime());
        }
    }

    @Test
    public void refusesRepliesFromUnsynchronisedOrInvalidServers() {
        // Each case breaks one field while the others keep passing values: leap 0, mode 4, stratum
        // 1 and a non-zero transmit time.
        assertRefused((byte) 3, (byte) 4, 1, 1000L);  // leap indicator: clock not synchronised
        assertRefused((byte) 0, (byte) 3, 1, 1000L);  // not a server reply
        assertRefused((byte) 0, (byte) 4, 0, 1000L);  // stratum 0: kiss-of-death
        assertRefused((byte) 0, (byte) 4, 16, 1000L); // stratum out of range
        assertRefused((byte) 0, (byte) 4, 1, 0L);     // no transmit time
    }

    private static void assertRefused(byte leap, byte mode, int stratum, long transmitTime) {
        try {
            dddtpClient.validateResponse(leap, mode, stratum, transmitTime);
            // Reaching fail means the reply was accepted; only NtpException counts as refusal, so
            // any other exception also fails the test.
            fail("accepted leap " + leap + " mode " + mode + " stratum " + stratum);
        } catch (dddtpClient.NtpException expected) {
            // refused
        }
    }
}
