/*
 * Builds and shows a Dialog that holds a ListView of an ad's rows, using one adapter for all
 * levels. The setters gather the ad, the report source and the listeners. show() reads the ad's
 * rows at once, so setAd must come first. A tapped row is reported with the ad and source. If it
 * has child rows, the same adapter is refilled with them, so the dialog keeps one list while going
 * down a level.
 */
package com.vivo.ad.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vivo.ad.list.AdListAdapter;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.util.AdErrorReporter;

import java.util.ArrayList;

/**
 * The ad's list dialog: its rows (see AdModel.getListItems); a row with rows under it opens them in the list. The
 * dialog sits at the gravity and takes the share of the screen's height given (0 for its own height).
 */
public class ListDialogBuilder {

    private final Context context;
    private AdModel adModel;
    /**
     * Defaults to an empty string, so click reports get a string even when setSourceAppend is
     * never called.
     */
    private String sourceAppend = "";
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public ListDialogBuilder setAd(AdModel adModel) {
        this.adModel = adModel;
        return this;
    }

    public ListDialogBuilder setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public ListDialogBuilder setOnShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
        return this;
    }

    public ListDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public Dialog show(int gravity, float heightRatio) {
        final Dialog dialog = new Dialog(context);
        final AdListAdapter adapter = new AdListAdapter(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        // Top-level rows are passed with 0 and child rows with 1.
        adapter.setItems(adModel.getListItems(), 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AdItem always builds its children list, empty when the row has none, so isEmpty
                // needs no null check here.
                ArrayList<AdItem> children = adapter.getItem(position).getChildren();
                // Every tap is reported, including taps on rows without children, and the report
                // comes before the list changes.
                AdErrorReporter.reportDialogClick(adModel, sourceAppend);
                if (!children.isEmpty()) {
                    // The adapter's rows are swapped in place. The ListView stays the same, and
                    // the tapped level is replaced by its children.
                    adapter.setItems(children, 1);
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            // A gravity of 0 means none was given, so the dialog is centered.
            window.setGravity(gravity == 0 ? Gravity.CENTER : gravity);
            if (heightRatio > 0) {
                // For example, heightPixels 2000 and ratio 0.6 give 1200 px at full width. A ratio
                // of 0 or less skips this and keeps the window's own size.
                int height = (int) (context.getResources().getDisplayMetrics().heightPixels * heightRatio);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            }
        }
        dialog.show();
        return dialog;
    }
}
