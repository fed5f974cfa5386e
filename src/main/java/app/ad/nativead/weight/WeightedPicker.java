/*
 * Chooses one entry from a JSON object that holds two parallel arrays: a list of objects and a
 * matching array of integer weights. It returns two integers read from the chosen entry as a Pair.
 * Selection draws a uniform random number below the sum of the weights and walks the running sums
 * until the number falls under one of them. Any exception is logged and turned into the pair (-1,
 * -1).
 */
package app.ad.nativead.weight;

import android.util.Pair;

import java.util.Random;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightedPicker {
    /**
     * Picks one entry of the list at random, weighted by the parallel weights array.
     * Returns (-1, -1) when nothing can be picked.
     */
    public static Pair<Integer, Integer> pickWeighted(String jsonStr) {
        try {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 153) + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 59), StringDecryptor.decryptString(new byte[]{}, 54) + jsonObject.toString());
            // optJSONArray returns null for a missing or non-array key, and the length calls below
            // then throw, which the catch turns into (-1, -1).
            JSONArray list = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, 145));
            JSONArray random = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, 27));
            // Each weight must line up with the entry at the same index, so arrays of different
            // lengths abort to the catch.
            if (random.length() != list.length()) {
                throw new Exception(StringDecoder.decode(new byte[]{}, 233));
            } else if (list.length() == 0) {
                return new Pair<Integer, Integer>(-1, -1);
            } else if (list.length() == 1) {
                jsonObject = list.getJSONObject(0);
                // A missing field reads as -1 through optInt's fallback.
                int id = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 15), -1);
                int offset = jsonObject.optInt(StringDecryptor.decryptString(new byte[]{}, 59), -1);
                return new Pair<Integer, Integer>(Integer.valueOf(id), Integer.valueOf(offset));
            } else {
                int totalWeight = 0;
                int i = 0;
                while (i < random.length()) {
                    totalWeight += random.getInt(i);
                    i = i + 1;
                }
                // nextInt needs a positive bound. If the weights sum to zero or less it throws
                // IllegalArgumentException, and the catch returns (-1, -1).
                int randomValue = new Random().nextInt(totalWeight);
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 19), StringDecryptor.decryptString(new byte[]{}, 209) + totalWeight);
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 254) + randomValue);
                int index = 0;
                int currentWeight = 0;
                while (index < random.length()) {
                    currentWeight += random.getInt(index);
                    // Weights [3, 1] give a total of 4 and randomValue 0 to 3. Values 0, 1 and 2
                    // stop at index 0 once its running sum is 3, and value 3 stops at index 1 once
                    // the sum reaches 4, so entry 0 wins three times in four.
                    if (randomValue < currentWeight) {
                        jsonObject = list.getJSONObject(index);
                        int id = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 58), -1);
                        int offset = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 80), -1);
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 61), StringDecryptor.decryptString(new byte[]{}, 217) + id);
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 102), StringDecryptor.decryptString(new byte[]{}, 233) + offset);
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 18), StringDecoder.decode(new byte[]{}, 164) + index);
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 64) + random.getInt(index));
                        return new Pair<Integer, Integer>(Integer.valueOf(id), Integer.valueOf(offset));
                    }
                    index = index + 1;
                }
            }
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 188) + e.getMessage(), e);
        }
        // Reached after any caught exception, and also when the loop finishes without a match.
        return new Pair<Integer, Integer>(-1, -1);
    }
}
