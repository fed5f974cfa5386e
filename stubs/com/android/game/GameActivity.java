// Stand-in for the game engine's main Activity (the host, not part of this SDK layer): a plain Activity
// that the manifest names as the launcher, so the SDK finds the game's main activity as it would in the game.
package com.android.game;

import android.app.Activity;

public class GameActivity extends Activity {
}
