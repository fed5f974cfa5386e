/*
 * Shows an app ad's developer line and a permissions link, stacked or side by side as bindData
 * decides. The link's click handler reads adModel, sourceAppend and permissionListener only when
 * it fires, so it uses whatever bindData and setPermissionDialogListener set last, in either
 * order.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.ad.view.AdDialog;

/**
 * An app ad's privacy line: its developer and version, and the link to its permissions, which opens the ad's
 * dialog on that page. In portrait the link goes under the developer, in landscape beside it.
 */
public class PrivacyView extends LinearLayout {

    private final TextView developerView;
    private final TextView permissionView;
    private AdDialog.DialogStateListener permissionListener;
    private AdModel adModel;
    /**
     * Empty until bindData sets it; passed to the dialog as it is.
     */
    private String sourceAppend = "";

    public PrivacyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        developerView = new TextView(context);
        permissionView = new TextView(context);
        permissionView.setText(R.string.mobilead_screen_permissions);
        permissionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and opened at its page 1.
                AdDialog dialog = new AdDialog(getContext(), adModel, sourceAppend);
                dialog.setListener(permissionListener);
                dialog.showPage(1);
            }
        });
        addView(developerView);
        addView(permissionView);
    }

    public void bindData(AdModel adModel, boolean portrait, String sourceAppend) {
        this.adModel = adModel;
        this.sourceAppend = sourceAppend;
        // Orientation is set before the null check, so it applies even when the line is then
        // hidden.
        setOrientation(portrait ? VERTICAL : HORIZONTAL);
        AppInfo appInfo = adModel == null ? null : adModel.getAppInfo();
        // No ad, or an ad without app info, hides the whole line, the link included.
        if (appInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The developer name and version name are the format arguments of the string.
        developerView.setText(getContext().getString(R.string.mobilead_screen_developer, appInfo.getDeveloper(),
                appInfo.getVersionName()));
    }

    public void setPermissionDialogListener(AdDialog.DialogStateListener permissionListener) {
        this.permissionListener = permissionListener;
    }
}
