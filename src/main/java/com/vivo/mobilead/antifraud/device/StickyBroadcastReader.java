/*
 * Reads five integer extras from the current sticky intent for a decoded action and returns them
 * under five separately decoded keys. The result is an empty map when no application context has
 * been set, when no matching sticky intent exists, or when reading the intent fails.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

public final class StickyBroadcastReader {

    public static Map<String, Integer> readIntExtras() {
        Map<String, Integer> extrasMap = new HashMap<>();
        Context context = AppContextHolder.context;
        if (context == null) {
            return extrasMap;
        }
        // The extras go into locals first, so the map is filled only after all five reads succeed
        // and is never left half-populated.
        int firstExtra;
        int secondExtra;
        int thirdExtra;
        int fourthExtra;
        int fifthExtra;
        try {
            // Passing a null receiver returns the current sticky intent
            IntentFilter filter = new IntentFilter(StringDecryptor.decrypt(new byte[]{}, 171));
            Intent stickyIntent = context.registerReceiver(null, filter);
            // A null result means no matching broadcast is currently held as sticky, so there is
            // nothing to read.
            if (stickyIntent == null) {
                return extrasMap;
            }
            firstExtra = stickyIntent.getIntExtra(StringDecryptor.decrypt(new byte[]{}, 104), 0);
            secondExtra = stickyIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 148), 0);
            // This extra falls back to 100 rather than 0 when the intent does not carry it.
            thirdExtra = stickyIntent.getIntExtra(StringDecryptor.decrypt(new byte[]{}, 83), 100);
            fourthExtra = stickyIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 58), 0);
            fifthExtra = stickyIntent.getIntExtra(StringDecryptor.decrypt(new byte[]{}, 211), 0);
        } catch (Exception e) {
            return extrasMap;
        }
        String firstKey = StringDecryptor.decrypt(new byte[]{}, 194);
        String secondKey = StringDecryptor.decrypt(new byte[]{}, 57);
        String thirdKey = StringDecoder.decode(new byte[]{}, 207);
        String fourthKey = StringDecoder.decode(new byte[]{}, 79);
        String fifthKey = StringDecryptor.decrypt(new byte[]{}, 154);
        try {
            extrasMap.put(firstKey, firstExtra);
            extrasMap.put(secondKey, secondExtra);
            extrasMap.put(thirdKey, thirdExtra);
            extrasMap.put(fourthKey, fourthExtra);
            extrasMap.put(fifthKey, fifthExtra);
        } catch (Exception e) {
        }
        return extrasMap;
    }

}
