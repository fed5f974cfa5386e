package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.AdParams2;

/** Told of a choice in the prompt to stay: 503 and 505 open the ad (interactive and not), 504 leaves. */
public interface RetainClickListener {

    void onRetainClick(AdParams2 params, int reportType);
}
