/*
 * Keeps one receiver for ACTION_PACKAGE_ADDED that all waiting downloads share, with their
 * listeners keyed by download URL. registerListener creates the receiver with the first listener.
 * Each broadcast goes to every listener still in the map. unregisterListener, markActive and
 * clearAll drop the receiver once the map is empty, and a later registration builds a new one.
 */
package com.vivo.mobilead.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.mobilead.manager.AdContextManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Waits for the installs the downloads started: while a download's listener is registered, the system's
 * package-added broadcast goes to it.
 */
public final class DownloadStateManager {

    /** Told that a package was installed. */
    public interface StateListener {
        void onStateChanged(Context context, Intent intent);
    }

    private static final DownloadStateManager INSTANCE = new DownloadStateManager();

    /**
     * Keyed by download URL, so registering the same URL again replaces its earlier listener; the
     * concurrent map lets onReceive iterate while another thread removes entries.
     */
    private final Map<String, StateListener> listeners = new ConcurrentHashMap<>();
    private BroadcastReceiver receiver;

    private DownloadStateManager() {
    }

    public static DownloadStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String downloadUrl, StateListener listener) {
        if (downloadUrl == null || listener == null) {
            return;
        }
        listeners.put(downloadUrl, listener);
        Context context = AdContextManager.getInstance().getContext();
        // Without a context the listener is still stored, but no receiver exists until a later
        // registration finds one.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (StateListener stateListener : listeners.values()) {
                        stateListener.onStateChanged(context, intent);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        }
    }

    public synchronized void unregisterListener(String downloadUrl) {
        if (downloadUrl != null) {
            listeners.remove(downloadUrl);
        }
        // Runs even for a null downloadUrl, so such a call still releases the receiver when no
        // listeners remain.
        if (listeners.isEmpty()) {
            release();
        }
    }

    /** The download's own check has run: it stops waiting for the broadcast. */
    public void markActive(String downloadUrl) {
        unregisterListener(downloadUrl);
    }

    public synchronized void clearAll() {
        listeners.clear();
        release();
    }

    /**
     * Not synchronized itself; every caller holds the lock. The field is cleared even when no
     * context allows unregistering, so the next registration always creates a fresh receiver.
     */
    private void release() {
        Context context = AdContextManager.getInstance().getContext();
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
    }
}
