package com.vivo.mobilead.player;

/** Names the player's log tag. */
final class PlayerLogTag {

    private PlayerLogTag() {
    }
}
