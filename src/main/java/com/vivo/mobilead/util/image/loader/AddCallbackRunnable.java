package com.vivo.mobilead.util.image.loader;

import com.vivo.mobilead.util.threads.SafeRunnable;

/** Joins a load to the download of the same URL already running; when that one has ended, loads again. */
public class AddCallbackRunnable extends SafeRunnable {

    private final LoadRunnable load;

    public AddCallbackRunnable(LoadRunnable load) {
        this.load = load;
    }

    @Override
    public void safelyRun() {
        ImageLoadTask task = (ImageLoadTask) ImageLoader.getTasks().get(load.url);
        if (task != null) {
            task.addCallback(load.callback);
        } else {
            load.imageLoader.loadWithCallback(load.url, load.callback);
        }
    }
}
