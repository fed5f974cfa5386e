/*
 * Parses a JSON response into public fields: a status code, a retry count, two optional
 * RangeConfig blocks, an optional ItemList and a list of NameEntry records also indexed by title.
 * All parsing happens in the constructor. Each inner class reads its own fields from one JSON
 * object with optInt or optString, so missing keys become 0, empty text or -1 rather than errors.
 * The inner classes are non-static, so each is created through an ApiResponse instance. Exceptions
 * are caught and printed, and whatever was parsed before the failure stays in place.
 */
package app.sdk.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public String className;

    public int code;
    public int retryCount;
    public RangeConfig primaryRange;
    public RangeConfig secondaryRange;
    public ItemList itemList;
    public List<NameEntry> items;
    /**
     * Keyed by NameEntry title; a repeated title keeps only the last entry here, while items keeps
     * every one.
     */
    public HashMap<String, NameEntry> itemsByName;

    public class ItemList {
        public List<ItemConfig> entries = new ArrayList<>();
        public HashMap<String, ItemConfig> entriesByName = new HashMap<>();

        /**
         * Parsing stops at the first element that fails, such as one that is not a JSON object;
         * entries read before it stay in both collections.
         */
        public ItemList(JSONArray jArray) {
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    ItemConfig itemConfig = new ItemConfig(obj);
                    entries.add(itemConfig);
                    // A later item with the same name replaces the earlier one in the map, but
                    // both remain in entries.
                    entriesByName.put(itemConfig.name, itemConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ItemConfig {
        public String name;
        public int id;
        public int minValue;
        public int maxValue;
        public int step;
        public int weight;
        public int priority;
        public int cost;
        public int limit;

        public ItemConfig(JSONObject jItem) {
            name = jItem.optString(StringDecoder.decode(new byte[]{}, 90));
            id = jItem.optInt(StringDecryptor.decryptString(new byte[]{}, 240));
            minValue = jItem.optInt(StringDecryptor.decryptString(new byte[]{}, 195));
            maxValue = jItem.optInt(StringDecryptor.decryptString(new byte[]{}, 154));
            step = jItem.optInt(StringDecoder.decode(new byte[]{}, 238));
            weight = jItem.optInt(StringDecryptor.decryptString(new byte[]{}, 146));
            priority = jItem.optInt(StringDecryptor.decryptString(new byte[]{}, 32));
            cost = jItem.optInt(StringDecoder.decode(new byte[]{}, 16));
            // limit falls back to -1 when absent, while the other numeric fields fall back to 0.
            limit = jItem.optInt(StringDecoder.decode(new byte[]{}, 176), -1);
        }
    }

    public class NameEntry {
        public int lower;
        public int kind;
        public int level;
        public int upper;
        public String title;

        public NameEntry(JSONObject jObj) {
            title = jObj.optString(StringDecoder.decode(new byte[]{}, 106));
            // kind and level default to -1 when missing; lower and upper default to 0.
            kind = jObj.optInt(StringDecryptor.decryptString(new byte[]{}, 51), -1);
            lower = jObj.optInt(StringDecryptor.decryptString(new byte[]{}, 227));
            upper = jObj.optInt(StringDecryptor.decryptString(new byte[]{}, 38));
            level = jObj.optInt(StringDecoder.decode(new byte[]{}, 84), -1);
        }

        /**
         * Supplies the map key when the constructor indexes name entries.
         */
        public static String getTitle(NameEntry item) {
            return item.title;
        }
    }

    public class RangeConfig {
        public int start;
        public int end;
        public int min;
        public int max;

        /**
         * start, end, min and max each default to 0 when their keys are absent.
         */
        public RangeConfig(JSONObject rangeObj) {
            start = rangeObj.optInt(StringDecoder.decode(new byte[]{}, 102));
            end = rangeObj.optInt(StringDecryptor.decryptString(new byte[]{}, 104));
            rangeObj.optInt(StringDecryptor.decryptString(new byte[]{}, 11));
            min = rangeObj.optInt(StringDecryptor.decryptString(new byte[]{}, 230));
            max = rangeObj.optInt(StringDecryptor.decryptString(new byte[]{}, 188));
            rangeObj.optInt(StringDecoder.decode(new byte[]{}, 184));
        }
    }

    public ApiResponse(JSONObject jResponse) {
        className = ApiResponse.class.getSimpleName();
        // A null response only logs, so code and retryCount stay 0 and every object field,
        // including items, stays null.
        if (jResponse == null) {
            LogUtil.debugTraced(className, StringDecoder.decode(new byte[]{}, 86));
            return;
        }
        try {
            // Defaults to 0 when the key is missing.
            code = jResponse.optInt(StringDecryptor.decryptString(
                    new byte[]{102, 104, 90, 53, 68, 108, 69, 56, 88, 83, 85, 61, 10}, 13));
            retryCount = jResponse.optInt(StringDecoder.decode(new byte[]{}, 116));

            // Each range is built only when the response holds a JSON object for its checked key;
            // otherwise the field stays null, and only the secondary case logs.
            if (jResponse.optJSONObject(StringDecoder.decode(new byte[]{}, 5)) != null) {
                primaryRange = new RangeConfig(jResponse.optJSONObject(StringDecoder.decode(new byte[]{}, 235)));
            }
            if (jResponse.optJSONObject(StringDecoder.decode(new byte[]{}, 196)) != null) {
                secondaryRange = new RangeConfig(jResponse.optJSONObject(StringDecoder.decode(new byte[]{}, 227)));
            } else {
                LogUtil.debugTraced(className, StringDecryptor.decryptString(new byte[]{}, 108));
            }
            // itemList stays null when no array is found, so callers of getItemList must handle
            // null.
            if (jResponse.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 57)) != null) {
                itemList = new ItemList(jResponse.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 92)));
            }

            JSONArray nameArray = jResponse.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 28));
            // Created empty before the loop, so an absent or empty name array still yields empty
            // collections; an exception earlier in this block leaves both null.
            items = new ArrayList<>();
            itemsByName = new HashMap<>();
            if (nameArray != null && nameArray.length() > 0) {
                for (int i = 0; i < nameArray.length(); i++) {
                    // getJSONObject throws when an element is not an object; the outer catch then
                    // ends the loop, keeping names already added.
                    JSONObject jName = nameArray.getJSONObject(i);
                    NameEntry item = new NameEntry(jName);
                    itemsByName.put(NameEntry.getTitle(item), item);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public RangeConfig getPrimaryRange() {
        return primaryRange;
    }

    public RangeConfig getSecondaryRange() {
        return secondaryRange;
    }

    public ItemList getItemList() {
        return itemList;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
