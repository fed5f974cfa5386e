/*
 * Host activity that reads string parameters from its intent, picks one page delegate from them,
 * and forwards its lifecycle, back key and permission results to it, finishing at once when no
 * page matches.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.sdkplugin.dialog.FailurePage;
import com.vivo.sdkplugin.dialog.PayPage;
import com.vivo.unionsdk.net.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the SDK's pages over the game. The page is named by its code among the parameters
 * (the intent's extras and the query of its data): 1001 the web page, 1002 the CP authentication
 * page, 26 the failure page.
 */
public class PageActivity extends Activity {
    public static final String EXTRA_CALLER_PACKAGE = "unionsdk.callerPackage";
    public static final int PAGE_WEB = 1001;
    public static final int PAGE_AUTHENTICATION = 1002;
    public static final int PAGE_FAILURE = 26;

    private BaseActivityDelegate page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = createPage(this, readParams(getIntent()));
        // With no matching page the activity closes immediately and page stays null, which is why
        // every later callback checks for null.
        if (page == null) {
            finish();
            return;
        }
        // Only a portrait request locks; the default -1 leaves the orientation to the activity.
        if (page.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            page.lockPortrait();
        }
        page.onCreate();
    }

    private static Map<String, String> readParams(Intent intent) {
        Map<String, String> params = new HashMap<>();
        Uri data = intent.getData();
        // Opaque URIs are skipped because getQueryParameterNames throws on them.
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras are read after the query, so an extra overrides a query parameter of the same
            // name; values that are not strings are dropped.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return params;
    }

    static BaseActivityDelegate createPage(Activity activity, Map<String, String> params) {
        // Matches on any value, whatever its key, and checks in this order: a map with the values
        // "26" and "1001" opens the web page.
        if (params.containsValue(String.valueOf(PAGE_WEB))) {
            return new WebActivity(activity, params);
        }
        if (params.containsValue(String.valueOf(PAGE_AUTHENTICATION))) {
            return new PayPage(activity, params);
        }
        if (params.containsValue(String.valueOf(PAGE_FAILURE))) {
            return new FailurePage(activity, params);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is told before super.onDestroy, while the activity is still undestroyed.
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when there is no page or the page returns false.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
