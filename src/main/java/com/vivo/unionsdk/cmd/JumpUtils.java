package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.ui.PageActivity;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * Opens pages: the SDK's own pages over the game, and pages of the service app.
 */
public final class JumpUtils {

    private JumpUtils() {
    }

    /** Opens the SDK page that the parameters (or the query of the url) name, over the given activity. */
    public static void jumpToClientActivity(Activity activity, String url, String packageName, Map<String, String> params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PageActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.putExtra(PageActivity.EXTRA_CALLER_PACKAGE, packageName);
        activity.startActivity(intent);
    }

    /** Asks the service app to open its page of the given type. */
    public static void jumpTo(Activity activity, int jumpType, String packageName, Map<String, String> params) {
        if (activity == null) {
            return;
        }
        CommandClient.getInstance().sendCommandToServer(packageName, new JumpCommand(activity, jumpType, params));
    }

    /** Opens a page of the service app by its link. */
    public static void jumpTo(Activity activity, String url, String packageName, Map<String, String> params) {
        if (activity == null || TextUtils.isEmpty(url)) {
            LOG.w("JumpUtils", "no page to open for " + packageName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.e("JumpUtils", "cannot open " + url, e);
        }
    }

    public static void jumpToGameCenter(Activity activity, String url, String packageName, Map<String, String> params) {
        jumpTo(activity, url, packageName, params);
    }
}
