package com.vivo.ad.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

/** An ad's image; a click on it goes to its ad widget click listener. */
public class AdImageView extends ImageView {

    private AdWidgetClickListener widgetClickListener;

    public AdImageView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (widgetClickListener != null) {
                    widgetClickListener.onClick(view, new AdParams2());
                }
            }
        });
    }

    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        this.widgetClickListener = listener;
    }
}
