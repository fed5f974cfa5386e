package com.pribevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.game.vivo.R;
import com.vivo.unionsdk.UnionSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The in-app web page, its retry, its JS bridge and a download handed to TaskManager. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageOpensRetriesAnswersItsBridgeAndHandsADownloadOn() {
        ShadowLog.setLoggable("", Log.ASSERT);
        // the url, orientation and title extras are named by hidden strings, so all three are this one value
        String url = "http://127.0.0.1:9/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.e4p);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // a file page may read no other file
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(url, ((TextView) page.findViewById(R.id.s6l)).getText().toString());
        // an orientation was given: the close button leaves the title bar
        assertNull(page.findViewById(R.id.ly6));

        // a failed load (reported as a failed main-frame request) shows the retry panel; a tap on it loads the page again
        shadowOf(webView).getWebViewClient().onReceivedError(webView, UnionSdkTestSupport.request(true),
                UnionSdkTestSupport.OFFLINE);
        View retryPanel = page.findViewById(R.id.qej);
        assertEquals(View.VISIBLE, retryPanel.getVisibility());
        page.findViewById(R.id.l8c).performClick();
        assertEquals(View.GONE, retryPanel.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(webView).getJavascriptInterface("");
        bridge.jumpTo("level-2");
        assertEquals(3, shadowOf(page).getResultCode());
        bridge.giveReward("coins");
        assertEquals(2, shadowOf(page).getResultCode());

        // a download asks first; agreeing hands it to TaskManager, which cuts the file name at a hidden
        // (so empty) separator and stops there: no download is queued
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:9/game.apk", "", "", "", 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // the back key closes it; the next download asks again
        confirm.cancel();
        ShadowLooper.idleMainLooper();
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:9/game.apk", "", "", "", 0);
        assertNotSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertThrows(StringIndexOutOfBoundsException.class, ShadowLooper::idleMainLooper);

        page.onFreegetButtonClick(null);
        assertTrue(page.isFinishing());
    }
}
