/*
 * Tests the ad list request and AdListParser. setUp points the SDK at a local FileServer through
 * the mobilead.server property, so the request case can check that nothing reached it. The parser
 * case feeds replies in the shape the parser reads and compares the error code of each
 * RequestException, including a null reply and a non-JSON body parsed through SignedJsonRequest.
 * It also shows that only a parser built for the exit float switches ExitFloatManager off on a
 * server error.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.net.AdRequestTask;
import com.vivo.mobilead.net.HttpResponse;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.net.SignedJsonRequest;
import com.vivo.mobilead.parser.AdListParser;
import com.vivo.mobilead.unified.exitFloat.ExitFloatManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import standin.FileServer;

/** The ad list request and the parser's answers to the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // Quiets the SDK's logging before any SDK call runs in the case.
        AdSdkTestSupport.quietLog();
        server = new FileServer(folder.getRoot());
        System.setProperty("mobilead.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theAdListRequestFailsBeforeTheNetworkOnItsHiddenMethodName() throws Exception {
        // The manager is initialised with the app id before the task is built.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), AdSdkTestSupport.APP_ID);
        final int[] failure = {0};
        AdRequestTask task = new AdRequestTask("position-9", "", 4, 3, 1, 1, 1, "", null, null, new AdListCallback() {
            @Override
            public void onSuccess(List<AdModel> ads) {
                fail("no ads without the server");
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code;
            }
        }, 0, -1, "", "", 0, 1);

        // The task's call returns null and reports the failure through onFailure instead of
        // throwing.
        assertNull(task.call());
        // the POST's method name is hidden, so empty: the connection refuses it before it connects
        assertEquals(40216, failure[0]);
        // The server log stays empty, so the failure happened before any connection was made.
        assertEquals(Collections.emptyList(), server.requests());
    }

    @Test
    public void theListParserAnswersTheServersCodesWithItsErrors() throws Exception {
        // the reply's keys are hidden, so empty: the code and the list stand under the same key
        assertParseError(new AdListParser(4, 0), "{\"\":20240401}", 20240401);
        assertTrue("only the exit float's request switches it off", ExitFloatManager.getInstance().isEnabled());
        // The same error reply through a parser built with 5 and 43 is what turns the exit float
        // off.
        assertParseError(new AdListParser(5, 43), "{\"\":20240401}", 20240401);
        assertFalse(ExitFloatManager.getInstance().isEnabled());
        // A list whose ad has only a request id still ends in an error, with code 0.
        assertParseError(new AdListParser(4, 0), "{\"\":[{\"requestId\":\"r1\"}]}", 0);
        // A number where the code and list are read gives 402121.
        assertParseError(new AdListParser(4, 0), "{\"\":1}", 402121);

        try {
            // A null reply is rejected with its own code, 402123, before any key is read.
            new AdListParser(4, 0).parse(null);
            fail();
        } catch (RequestException e) {
            assertEquals(402123, e.getCode());
        }
        // Parsing goes through the request so that the raw body is read as JSON first; a body that
        // isn't JSON fails before the list parser sees it.
        SignedJsonRequest request = new SignedJsonRequest(2, "http://127.0.0.1/", null, null, new AdListParser(4, 0));
        try {
            request.parse(new HttpResponse(new ByteArrayInputStream("<html>".getBytes(StandardCharsets.UTF_8)),
                    Collections.singletonMap("Content-Type", "text/html; charset=utf-8")));
            fail();
        } catch (RequestException e) {
            assertEquals("a reply that isn't JSON", 402120, e.getCode());
        }
    }

    /**
     * The reply text doubles as the failure message, so a failing line names the reply that broke
     * it.
     */
    private static void assertParseError(AdListParser parser, String reply, int code) throws Exception {
        try {
            parser.parse(new JSONObject(reply));
            fail(reply);
        } catch (RequestException e) {
            assertEquals(reply, code, e.getCode());
        }
    }
}
