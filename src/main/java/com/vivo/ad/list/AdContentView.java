/*
 * Shows an ad's icon, title and description stacked top to bottom. It also keeps the show and
 * dismiss listeners from its builder, so the dialog that hosts the view can read them back. The
 * builder collects the context, ad and listeners. build() makes a view and passes the builder to
 * update(), which can be called again later with another builder to refresh the same view.
 */
package com.vivo.ad.list;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.util.AdInfoUtils;

/** The ad in an ad dialog: its icon, title and description. Made and updated by its {@link AdContentBuilder}. */
public class AdContentView extends LinearLayout {

    /** What an ad dialog's content shows, with the hearers of the dialog's show and dismiss. */
    public static class AdContentBuilder {
        private final Context context;
        private final AdModel adModel;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnDismissListener dismissListener;

        public AdContentBuilder(Context context, AdModel adModel, String positionId) {
            this.context = context;
            this.adModel = adModel;
        }

        public AdContentBuilder setShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public AdContentBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public AdContentView build() {
            AdContentView view = new AdContentView(context);
            // update reads the builder's private fields directly, which the nested class allows.
            // Listeners set after build() reach the view only through another update call.
            view.update(this);
            return view;
        }
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;

    public AdContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        addView(iconView);
        addView(titleView);
        addView(descriptionView);
    }

    public void update(AdContentBuilder builder) {
        AdModel adModel = builder.adModel;
        // Both listeners are replaced on every update, so a builder without a listener clears the
        // one kept before.
        showListener = builder.showListener;
        dismissListener = builder.dismissListener;
        // With no ad, or no cached bitmap for the icon's address, icon is null. The icon view is
        // then hidden, so the title moves to the top.
        Bitmap icon = adModel == null ? null : ImageCache.getInstance().getBitmap(AdInfoUtils.getIconUrl(adModel));
        iconView.setImageBitmap(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        // A null ad blanks both texts, so reusing the view with an empty builder leaves no old ad
        // text behind.
        titleView.setText(adModel == null ? "" : AdInfoUtils.getTitle(adModel));
        descriptionView.setText(adModel == null ? "" : adModel.getDescription());
    }

    public DialogInterface.OnShowListener getShowListener() {
        return showListener;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }
}
