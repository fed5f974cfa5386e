package com.vivo.unionsdk.network;

import java.io.InputStream;

/** A listener that takes the raw answer stream (a download) instead of parsed data. */
public abstract class StreamCallback implements DataLoadListener {

    public abstract void onStream(InputStream inputStream);

    @Override
    public void onDataLoadSucceeded(DataResult result) {
        // a download answers with a stream, handed to onStream
    }
}
