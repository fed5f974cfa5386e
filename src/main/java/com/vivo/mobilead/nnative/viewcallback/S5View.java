package com.vivo.mobilead.nnative.viewcallback;

/** Marks the ad's part of area 5 for the click reports (see NativeManager.getArea). */
public interface S5View {
}
