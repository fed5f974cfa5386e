package com.vivo.mobilead.unified;

/** Marks an ad that was won in a bidding; the native express view reports whether its ad was. */
public interface IBidding {
}
