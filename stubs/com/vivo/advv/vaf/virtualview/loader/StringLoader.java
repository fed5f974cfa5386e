// Stand-in for the ad SDK's template engine (a VirtualView copy): attribute names to the ids the widgets compare.
package com.vivo.advv.vaf.virtualview.loader;

public class StringLoader {

    /** An attribute's id is its name's hash, as the engine's built-in attribute ids are. */
    public int getStringId(String name, boolean create) {
        return name == null ? 0 : name.hashCode();
    }
}
