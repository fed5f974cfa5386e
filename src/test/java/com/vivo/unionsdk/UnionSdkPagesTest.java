/*
 * Drives the SDK's PageActivity under Robolectric by letting JumpUtils start it from a bare game
 * activity, then checks what each page code does: the authentication and failure dialogs, the web
 * page's address handling and error view, and the account cookie store. The page helper reads back
 * the intent JumpUtils started on the game's shadow and builds the activity from it, so every page
 * test depends on that jump starting an activity. The cookie test goes through the
 * AccountCookieManager singleton and the app's shared preferences, and checks the sync callback
 * only after the main looper has run.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.auth.AccountCookieManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.ui.PageActivity;
import com.vivo.unionsdk.utils.CookieEncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The CP authentication pages, the web page and cookies. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkPagesTest {

    /**
     * Opens a page the way the game would: the page code travels in a map under "page", the url
     * may be null, and the intent JumpUtils starts is taken from the game's shadow and used to
     * build PageActivity.
     */
    private static ActivityController<PageActivity> page(Activity game, String code, String url) {
        JumpUtils.jumpToClientActivity(game, url, game.getPackageName(), Collections.singletonMap("page", code));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup() runs create, start and resume, so a finish() or a dialog the page triggers while
        // starting is already visible to the caller.
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    @Test
    public void authenticationPagesShow() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the authentication page names its dialog by a hidden mode, so it closes at once
        assertTrue(page(game, "1002", null).get().isFinishing());

        // the failure page cannot be left with the back key
        PageActivity failure = page(game, "26", null).get();
        // The failure page shows its dialog as soon as it is set up; getLatestDialog gives the
        // most recent dialog shown in this test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back on the failure page must not call finish, so a change to its back handling has to
        // keep the page open.
        failure.onBackPressed();
        assertFalse(failure.isFinishing());
    }

    @Test
    public void webPageLoadsNoUntrustedAddress() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Page code 1001 takes the url as the address to open in its WebView; the query string
        // rides along unchanged.
        PageActivity web = page(game, "1001", "https://127.0.0.1/pay?x=1").get();
        // The view tree is found by position: the RelativeLayout is the content view's first
        // child, holding the WebView at index 0 and the error view at index 1, so reordering those
        // children breaks both web tests.
        RelativeLayout root = (RelativeLayout) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(0);
        // A null last loaded url means the WebView was never asked to load the given address.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // nor does the page go on to an address off the allow-list (its hosts are hidden, so no address is on it)
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://127.0.0.1/next"));
        // Unlike the failure page, back on the web page finishes it.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageShowsItsErrorViewOnlyWhenThePageItselfFails() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PageActivity web = page(game, "1001", "https://127.0.0.1/pay?x=1").get();
        RelativeLayout root = (RelativeLayout) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(0);
        View errorView = root.getChildAt(1);
        // Calling the page's own WebViewClient directly exercises its error handling without any
        // network.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // a failed image leaves the page as it is
        client.onReceivedError(webView, UnionSdkTestSupport.request(false), UnionSdkTestSupport.OFFLINE);
        // The image request reports isForMainFrame false, so the error view stays GONE and nothing
        // is loaded.
        assertEquals(View.GONE, errorView.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // a failed page gives way to the error view (its blank address is hidden, so empty)
        client.onReceivedError(webView, UnionSdkTestSupport.request(true), UnionSdkTestSupport.OFFLINE);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // A main-frame failure both shows the error view and loads the blank address into the
        // WebView, which reaches the shadow as "".
        assertEquals("", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void accountCookiesAreKeptEncryptedAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallParams account = new CallParams();
        account.setDeviceId("uid-9");
        // The cookie is saved under the account's device id, which also becomes the last account;
        // true means the save went through.
        assertTrue(AccountCookieManager.getInstance(app).saveAccountCookie(account, "token=abc; openid=o-9"));
        assertEquals("uid-9", AccountCookieManager.getInstance(app).getLastAccount());
        // The cookie text must not appear in plain form anywhere in the unionsdk_cookies
        // preferences, yet decrypting with the same device id gives back the whole string.
        assertFalse(app.getSharedPreferences("unionsdk_cookies", 0).getAll().toString().contains("token=abc"));
        assertEquals("token=abc; openid=o-9", CookieEncryptUtil.decrypt(app, "uid-9"));

        final List<String> done = new ArrayList<>();
        // The test idles the main looper before checking, and the singleton list rejects both a
        // missed and a repeated callback.
        AccountCookieManager.getInstance(app).syncCookies(() -> done.add("done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("done"), done);
    }
}
