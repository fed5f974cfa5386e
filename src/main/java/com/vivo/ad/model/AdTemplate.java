package com.vivo.ad.model;

/** The area of an interaction animation that takes taps, as left, top, right and bottom edges in pixels. */
public class AdTemplate {

    private float left;
    private float top;
    private float right;
    private float bottom;

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void applyScale(float scale) {
        left *= scale;
        top *= scale;
        right *= scale;
        bottom *= scale;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
