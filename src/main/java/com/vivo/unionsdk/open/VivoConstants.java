package com.vivo.unionsdk.open;

public final class VivoConstants {

    private VivoConstants() {
    }

    /** Pages of the service app the game can open. */
    public enum JumpType {
        FORUM, SECRETARY
    }
}
