package com.vivo.mobilead.util.broadcast;

/** Told of an install-state broadcast for the package it listens to. */
public interface BroadcastListener {

    void onEvent(BroadcastEvent event);
}
