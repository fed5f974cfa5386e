// Stand-in for the host's marker on the game's in-app (engine) activity (no public artifact).
package com.android.hgj.inapp;

public interface IInApp {
}
