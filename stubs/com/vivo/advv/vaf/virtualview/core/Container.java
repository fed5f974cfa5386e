// Stand-in for the ad SDK's template engine (a VirtualView copy): shows a template's native views, stacked, and
// sends a click on a clickable node to the click processors.
package com.vivo.advv.vaf.virtualview.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.advv.vaf.framework.EventManager;
import com.vivo.advv.vaf.virtualview.event.EventData;

public class Container extends FrameLayout implements IContainer {

    private final ViewBase root;
    private final EventManager eventManager;
    private int rawX;
    private int rawY;
    private int x;
    private int y;

    public Container(Context context, ViewBase root, EventManager eventManager) {
        super(context);
        this.root = root;
        this.eventManager = eventManager;
        attach(root);
    }

    private void attach(final ViewBase node) {
        final View view = node.getNativeView();
        if (view != null) {
            // Every native view is added to fill the container, stacked in tree order, so a
            // template's sizes and positions are not applied here; the engine's Container lays
            // nodes out by the template's measures.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (node.isClickable()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventManager.emitEvent(EventManager.TYPE_CLICK,
                                new EventData(node, Container.this, v, rawX, rawY, x, y));
                    }
                });
            }
        }
        for (ViewBase child : node.getChildren()) {
            attach(child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        x = (int) event.getX();
        y = (int) event.getY();
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public ViewBase getVirtualView() {
        return root;
    }
}
