// Stand-in for the game engine's native bridge (the host's JNI library, not part of this SDK layer): the engine
// turns the game's ad request into the SDK's ad parameters; without the engine the parameters pass through as given.
package com.melviria;

public final class fgczil {

    public static String EYidADdTvxzJgKUDgf(String params, int width, int height, int type, int dps, int flags) {
        return params;
    }
}
