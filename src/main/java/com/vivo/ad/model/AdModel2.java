package com.vivo.ad.model;

/**
 * An interaction animation of a reward video template: its type, its animation file, its touch area and its style.
 * Types 1 to 4 are slides (1 and 2 upward, 3 and 4 downward), 5 only shows, 6 reacts to a shake and 7 to a tap.
 */
public class AdModel2 {

    private int type = -1;
    private String source;
    private AdTemplate template;
    private AdStyle style;

    public static boolean isInteractive(int type) {
        return type >= 1 && type <= 4;
    }

    public static boolean isNativeStyle(int type) {
        return type == 6;
    }

    public static boolean isClickableType(int type) {
        return type == 7;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The animation file's address, which the template gives as its source. */
    public String getResourceUrl() {
        return source;
    }

    public AdTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AdTemplate template) {
        this.template = template;
    }

    public AdStyle getStyle() {
        return style;
    }

    public void setStyle(AdStyle style) {
        this.style = style;
    }
}
