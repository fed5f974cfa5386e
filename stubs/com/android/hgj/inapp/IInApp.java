// Stand-in for the game engine's marker (the host, not part of this SDK layer): the game's own Activity
// implements it, so the pay code can tell the game's activity from the SDK's pages.
package com.android.hgj.inapp;

public interface IInApp {
}
