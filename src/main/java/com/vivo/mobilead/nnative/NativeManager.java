package com.vivo.mobilead.nnative;

import android.view.View;

import com.vivo.mobilead.nnative.viewcallback.S14View;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.nnative.viewcallback.S5View;
import com.vivo.mobilead.nnative.viewcallback.S6View;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.nnative.viewcallback.S9View;

/**
 * What a click on a part of an ad reports: the part's area (the number of its S*View mark, 0 for an unmarked view)
 * and whether the part opens the ad's page (1 for the jump parts, marked S2View or S9View).
 */
public final class NativeManager {

    private static final NativeManager INSTANCE = new NativeManager();

    private NativeManager() {
    }

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    public int getArea(View view) {
        if (view instanceof S1View) {
            return 1;
        } else if (view instanceof S2View) {
            return 2;
        } else if (view instanceof S3View) {
            return 3;
        } else if (view instanceof S4View) {
            return 4;
        } else if (view instanceof S5View) {
            return 5;
        } else if (view instanceof S6View) {
            return 6;
        } else if (view instanceof S7View) {
            return 7;
        } else if (view instanceof S8View) {
            return 8;
        } else if (view instanceof S9View) {
            return 9;
        } else if (view instanceof S14View) {
            return 14;
        }
        return 0;
    }

    public int handlerJump(View view) {
        return view instanceof S2View || view instanceof S9View ? 1 : 0;
    }
}
