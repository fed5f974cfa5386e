/*
 * A mutable style for an interaction animation, filled by its setters and read by its getters. No
 * setter checks its value, so negative or zero sizes, delays and speeds are stored as given.
 * scaleFactor starts at 1, the neutral value for a factor, so a style whose scale is never set
 * keeps it at one. Every other field starts at zero until set.
 */
package com.vivo.ad.model;

/** How an interaction animation looks and moves: sizes, delays (ms) and its shake's speed and distance. */
public class AdStyle {

    private float scaleFactor = 1.0f;
    private float padding;
    /**
     * delay and duration are longs, unlike the float sizes, so they hold whole time units.
     */
    private long delay;
    private float cornerRadius;
    private long duration;
    private float width;
    private float shakeSpeed;
    private float shakeDistance;

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getShakeSpeed() {
        return shakeSpeed;
    }

    public void setShakeSpeed(float shakeSpeed) {
        this.shakeSpeed = shakeSpeed;
    }

    public float getShakeDistance() {
        return shakeDistance;
    }

    public void setShakeDistance(float shakeDistance) {
        this.shakeDistance = shakeDistance;
    }
}
