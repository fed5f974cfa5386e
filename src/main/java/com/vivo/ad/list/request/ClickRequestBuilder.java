package com.vivo.ad.list.request;

import android.content.Context;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdDialog;
import com.vivo.mobilead.util.AdErrorReporter;

/**
 * A click on an ad's tag: it is reported, then handed to the tag click handler when the ad's view has one, else it
 * opens the ad's information dialog.
 */
public class ClickRequestBuilder {

    /** Takes a click on the ad's tag, with the view's extra. */
    public interface TagClickHandler {
        void onTagClick(AdModel adModel, String extra);
    }

    private final Context context;
    private AdModel adModel;
    private String sourceAppend = "";
    private String tagClickExtra = "";
    private TagClickHandler tagClickHandler;

    public ClickRequestBuilder(Context context) {
        this.context = context;
    }

    public ClickRequestBuilder setAdModel(AdModel adModel) {
        this.adModel = adModel;
        return this;
    }

    public ClickRequestBuilder setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public ClickRequestBuilder setTagClickExtra(String tagClickExtra) {
        this.tagClickExtra = tagClickExtra;
        return this;
    }

    public ClickRequestBuilder setTagClickHandler(TagClickHandler tagClickHandler) {
        this.tagClickHandler = tagClickHandler;
        return this;
    }

    public void request() {
        AdErrorReporter.reportLinkClick(adModel, sourceAppend);
        if (tagClickHandler != null) {
            tagClickHandler.onTagClick(adModel, tagClickExtra);
        } else if (adModel != null) {
            new AdDialog(context, adModel, sourceAppend).showPage(0);
        }
    }
}
