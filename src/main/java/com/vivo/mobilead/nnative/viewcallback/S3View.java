package com.vivo.mobilead.nnative.viewcallback;

/** Marks the ad's part of area 3 for the click reports (see NativeManager.getArea). */
public interface S3View {
}
