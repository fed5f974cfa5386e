package com.vivo.mobilead.util.image.loader;

import com.vivo.mobilead.util.threads.SafeRunnable;

/** Forgets the URL's download once it has ended. */
public class RemoveTaskRunnable extends SafeRunnable {

    private final LoadRunnable load;

    public RemoveTaskRunnable(LoadRunnable load) {
        this.load = load;
    }

    @Override
    public void safelyRun() {
        ImageLoader.getTasks().remove(load.url);
    }
}
