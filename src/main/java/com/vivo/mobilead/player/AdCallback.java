package com.vivo.mobilead.player;

/** Marks the hearer of an ad dialog's ad, which the dialog keeps for its subclasses. */
public interface AdCallback {
}
