/*
 * Forwards analytics events to the EventDispatcher singleton, using the application from
 * SdkManager's shared instance as the context. Each sender wraps its work in a catch of Throwable
 * that only prints the stack trace. Callers therefore never see a failure, and a failed send is
 * simply dropped.
 */
package com.evtelin;

import android.text.TextUtils;

import com.config.ConfigStore;
import com.sollatix.dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import app.stats.report.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class EventTracker
{
    private static boolean debugEnabled;
    
    private EventTracker() {
    }
    
    /**
     * Copies extras into a string map by concatenating each value with an empty string, so 5
     * becomes "5" and a null value becomes "null". Null extras send the event with an empty map.
     */
    public static void sendEventWithExtras(final String eventId, final Map<String, Object> extras) {
        try {
            final HashMap<String, String> params = new HashMap<String, String>();
            if (extras != null) {
                for (final String key : extras.keySet()) {
                    params.put(key, extras.get(key) + "");
                }
            }
            EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getApplication(), eventId, params);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public static void touchDebugFlag() {
        final boolean enabled = EventTracker.debugEnabled;
    }
    
    // One specific event is sent with stored values attached; every other event is sent plain.
    public static void sendEventWithDeviceInfo(final String eventId) {
        try {
            // TextUtils.equals is null-safe, so a null eventId takes the plain path without
            // throwing.
            if (!TextUtils.equals(eventId, StringDecryptor.decryptString(new byte[]{}, 88))) {
                EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getApplication(), eventId);
                return;
            }
            // Each of the four entries pairs a decoded key with the ConfigStore value stored under
            // another decoded key.
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(StringDecoder.decode(new byte[]{}, 130), ConfigStore.getValue(StringDecryptor.decryptString(new byte[]{}, 202)));
            hashMap.put(StringDecryptor.decryptString(new byte[]{}, 228), ConfigStore.getValue(StringDecryptor.decryptString(new byte[]{}, 66)));
            hashMap.put(StringDecoder.decode(new byte[]{}, 125), ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 18)));
            hashMap.put(StringDecoder.decode(new byte[]{}, 173), ConfigStore.getValue(StringDecryptor.decryptString(new byte[]{}, 186)));
            EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getApplication(), eventId, hashMap);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public static void sendEvent(final String eventId, final HashMap<String, String> eventMap) {
        try {
            // The caller's map is handed to the dispatcher as given, with no conversion here.
            EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getApplication(), eventId, eventMap);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
