/*
 * Holds a manifest entry's name, fixed at construction; AppRegistry keys its maps by it.
 */
package com.vivo.unionsdk.check;

/** A named manifest entry. */
public class ComponentInfo {
    private final String name;

    public ComponentInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
