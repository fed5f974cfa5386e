package com.vivo.unionsdk.auth.state;

/**
 * App states: 1 starting, 2 SDK ready, 3 an activity exists, 4 a game activity in front,
 * 5 it paused, 6 no activity left, 7 it stopped.
 */
public interface ActivityStateListener {
    void onStateChanged(int state);
}
