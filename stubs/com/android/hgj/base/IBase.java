// Stand-in for the host's marker on the game's own activities (no public artifact).
package com.android.hgj.base;

public interface IBase {
}
