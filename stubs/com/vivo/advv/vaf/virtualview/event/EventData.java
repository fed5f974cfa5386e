// Stand-in for the ad SDK's template engine (a VirtualView copy): an event of a template's widget and where it was.
package com.vivo.advv.vaf.virtualview.event;

import android.view.View;

import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

public class EventData {

    public ViewBase mVB;
    public IContainer mContainer;
    public View mView;
    public int rawX;
    public int rawY;
    public int x;
    public int y;

    public EventData(ViewBase viewBase, IContainer container, View view, int rawX, int rawY, int x, int y) {
        this.mVB = viewBase;
        this.mContainer = container;
        this.mView = view;
        this.rawX = rawX;
        this.rawY = rawY;
        this.x = x;
        this.y = y;
    }
}
