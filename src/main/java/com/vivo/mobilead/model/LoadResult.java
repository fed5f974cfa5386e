package com.vivo.mobilead.model;

import android.graphics.Bitmap;

import java.io.File;

/** What an image load gives: the bitmap, or a GIF's file or bytes, or the error. */
public class LoadResult {

    public VivoAdError error;
    public Bitmap bitmap;
    public File file;
    public byte[] bytes;
}
