package com.vivo.mobilead.unified.base.view.dialog.model;

/** Where a choice in a prompt was clicked, on the screen. */
public class ActionTarget {

    private final int x;
    private final int y;

    public ActionTarget(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
