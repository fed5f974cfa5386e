/*
 * Callback for a data request: the parsed result on success, or the load error on failure.
 */
package com.vivo.unionsdk.network;

public interface DataLoadListener {
    void onDataLoadSucceeded(DataResult result);

    void onDataLoadFailed(DataLoadError error);
}
