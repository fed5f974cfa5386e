/*
 * The ad's information dialog, built in code as a vertical stack of title, content and a close
 * button. showPage fills the title and content for one page, reports that page's show, and then
 * shows the dialog. The constructor connects the platform's show and dismiss events to the state
 * listener. The listener is read when each event fires, so it can be set at any time, and a null
 * listener is skipped.
 */
package com.vivo.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The ad's information dialog, one page at a time: 0 the app's developer and version, 1 its permissions, 2 its
 * description. Its state listener hears when it shows and when it is dismissed.
 */
public class AdDialog extends Dialog {

    /** Hears the dialog show and go. */
    public interface DialogStateListener {
        void onShow();

        void dismiss();
    }

    private final AdModel adModel;
    private final String sourceAppend;
    private final TextView titleView;
    private final TextView contentView;
    private DialogStateListener listener;
    /**
     * The value -1 holds until the first showPage call. The field keeps the last page even after
     * the dialog is dismissed.
     */
    private int page = -1;

    public AdDialog(Context context, AdModel adModel, String sourceAppend) {
        super(context);
        this.adModel = adModel;
        this.sourceAppend = sourceAppend;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels for this screen's density and used on all four sides.
        int padding = DensityUtils.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        contentView = new TextView(context);
        Button closeButton = new Button(context);
        closeButton.setText(R.string.mobilead_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the dismiss listener below, so the state listener hears
                // this too.
                dismiss();
            }
        });
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(closeButton);
        setContentView(layout);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    public void setListener(DialogStateListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        return page;
    }

    /** Shows the page (0 to 2) with the ad's app information. */
    public void showPage(int page) {
        this.page = page;
        // adModel may be null. Each branch then shows empty content instead of failing.
        AppInfo appInfo = adModel == null ? null : adModel.getAppInfo();
        Context context = getContext();
        // A page other than 1 or 2, such as -1 or 3, shows the app information page, yet page
        // keeps the value passed.
        if (page == 1) {
            titleView.setText(R.string.mobilead_screen_permissions);
            contentView.setText(appInfo == null ? "" : appInfo.getPermissionUrl());
        } else if (page == 2) {
            titleView.setText(R.string.mobilead_screen_description);
            // The app's description is used first. An ad with no app info falls back to the ad's
            // own description.
            contentView.setText(appInfo != null ? appInfo.getDescription()
                    : adModel == null ? "" : adModel.getDescription());
        } else {
            titleView.setText(R.string.mobilead_screen_app_info);
            // The developer and the version fill the two placeholders of the format string.
            contentView.setText(appInfo == null ? "" : context.getString(R.string.mobilead_screen_developer,
                    appInfo.getDeveloper(), appInfo.getVersionName()));
        }
        // Reported before show() on every call, so showing the same page twice reports it twice.
        AdErrorReporter.reportDialogShow(adModel, sourceAppend, page);
        show();
    }
}
