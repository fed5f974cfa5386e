package com.vivo.mobilead.model;

/**
 * Where an ad was clicked: the click's screen position (first, second) and its position in the view (third,
 * fourth), and whether the click came from the user's touch.
 */
public class AdParams2 {

    private int first;
    private int second;
    private int third;
    private int fourth;
    private boolean enabled;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
