/*
 * Loads a JSON configuration of item groups, slots and triggers from a bundled asset or from an
 * XML file in the app's files directory, and parses it into three in-memory lists. load tries the
 * asset text first and falls back to readFileConfig, which takes the JSON text from the first
 * matching element of the XML document. parseConfig builds a fresh instance and parseRoot fills
 * groups, slots and triggers from arrays in the root object, accepting the result only when all
 * three arrays exist and are non-empty. The static extraValue is overwritten by whichever
 * parseRoot call last reads it, so every instance sees the same value. Lookups find a group by
 * name, ignoring case, and then an item by url.
 */
package app.splash.overlay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one parsed configuration; load and parseConfig create instances, and rawJson is kept only
 * once parseRoot succeeds.
 */
public class ConfigManager {
    /**
     * Set only by parseConfig after a successful parse, so it is null on an instance whose
     * parseRoot returned false or was never called.
     */
    public String rawJson;
    /**
     * The three lists are final and filled in place; each of parseGroups, parseSlots and
     * parseTriggers clears its list first, so parsing again replaces the entries instead of
     * appending to them.
     */
    public final GroupList groups = new GroupList();
    public final SlotList slots = new SlotList();
    public final TriggerList triggers = new TriggerList();
    /**
     * Stays false unless the root object has the flag key with integer value 1; load uses it to
     * decide whether the asset config is returned as it is.
     */
    public boolean enabled= false;
    /**
     * Static, so a parse on any instance changes the value that getExtraValue returns on all
     * instances.
     */
    public static String extraValue="";
    public ConfigManager() {
        StringDecryptor.decryptString(new byte[]{}, 131); }
    // Prefers the bundled asset config when it is enabled, otherwise falls back to the stored file config.
    public static ConfigManager load(@NonNull Context context) {
        // parseConfig returns null both for a missing asset and for text that fails parseRoot, so
        // this one check covers both cases.
        ConfigManager loadedConfig = ConfigManager.parseConfig(ConfigManager.readAssetConfig(context));
        if ((loadedConfig != null) && loadedConfig.enabled) {
            return loadedConfig;
        }
        // Reached when the asset is absent, fails to parse, or parses with enabled false.
        ConfigManager fileConfig = ConfigManager.parseConfig(ConfigManager.readFileConfig(context));
        if (fileConfig != null) {
            return fileConfig;
        }
        // Here the file config is null, so the result is a parsed asset config with enabled false,
        // or null when neither source parsed.
        return loadedConfig;
    }
    /**
     * Reads an XML file from the app's private files directory and returns the text content of the
     * first element with a given tag name, which then goes to parseConfig as JSON.
     */
    public static String readFileConfig(@NonNull Context context) {
        InputStream is = null;
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(new byte[]{}, 147);
        File file = new File(filePath);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Any failure, such as a missing file or malformed XML, is caught and the method returns
        // null.
        try {
            is = new FileInputStream(file);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);
            Element element=doc.getDocumentElement();
            NodeList nodes= element.getElementsByTagName(StringDecoder.decode(new byte[]{}, 237));
            // NodeList.item returns null when no element matched, so a document without that tag
            // also yields null.
            Node node = nodes.item(0);
            if(node!=null ) {
                String configText= node.getTextContent();
                return configText;
            }
        } catch (Exception e) {

        }
        return null;
    }
    /**
     * Null or empty text returns null before any JSON work; otherwise a new instance is returned
     * only if parseRoot reports all three sections.
     */
    public static ConfigManager parseConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ConfigManager config = new ConfigManager();
        if (config.parseRoot(jsonStr)) {
            config.rawJson = jsonStr;
            return config;
        }
        return null;
    }
    /**
     * Returns the UTF-8 text of a named asset at the root of the assets folder, or null when that
     * name is not listed or an IOException occurs.
     */
    public static String readAssetConfig(@NonNull Context context) {
        String CONFIG_FILE_NAME = StringDecryptor.decryptString(new byte[]{}, 26);
        try {
            // list with an empty path returns only top-level asset names, so the config is found
            // only if it sits directly in the assets root.
            String assetNames[] = context.getAssets().list("");
            boolean exists = false;
            if (assetNames != null) {
                for (String fileName : assetNames) {
                    if (fileName.equals(CONFIG_FILE_NAME)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (exists) {
                InputStream is = context.getAssets().open(CONFIG_FILE_NAME);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                return new String(buffer, StandardCharsets.UTF_8);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    // Succeeds only if the group, slot and trigger sections are all present and non-empty.
    public final boolean parseRoot(String jsonStr) {
        // Each flag records one section, and all three must be true at the end, so a config
        // missing any one section is rejected even when the others parsed.
        boolean groupsParsed = false;
        boolean slotsParsed = false;
        boolean triggersParsed = false;
        try {
            JSONObject rootObj = new JSONObject(jsonStr);
            if (rootObj.has(StringDecryptor.decryptString(new byte[]{}, 235)))
            {
                groupsParsed = parseGroups(rootObj.getJSONArray(StringDecryptor.decryptString(new byte[]{}, 42)));
            }
            if (rootObj.has(StringDecryptor.decryptString(new byte[]{}, 28)))
            {
                slotsParsed = parseSlots(rootObj.getJSONArray(StringDecoder.decode(new byte[]{}, 174)));
            }
            if (rootObj.has(StringDecryptor.decryptString(new byte[]{}, 133)))
            {
                triggersParsed = parseTriggers(rootObj.getJSONArray(StringDecoder.decode(new byte[]{}, 156)));
            }
            if (rootObj.has(StringDecoder.decode(new byte[]{}, 175))) {
                // getInt throws if the value is not numeric; that skips the remaining keys, but
                // the section flags already set are kept, so the method can still return true with
                // enabled false.
                enabled = rootObj.getInt(StringDecoder.decode(new byte[]{}, 171)) == 1;
            }
            if (rootObj.has(StringDecoder.decode(new byte[]{}, 212))) {
                rootObj.getString(StringDecryptor.decryptString(new byte[]{}, 247));
            }
            if (rootObj.has(StringDecryptor.decryptString(new byte[]{}, 195))) {
                rootObj.getString(StringDecoder.decode(new byte[]{}, 133));
            }
            if (rootObj.has(StringDecoder.decode(new byte[]{}, 78))) {
                rootObj.getString(StringDecoder.decode(new byte[]{}, 110));
            }
            if (rootObj.has(StringDecoder.decode(new byte[]{}, 38))) {
                // The value is itself a JSON string and is parsed a second time; only one field of
                // it is kept, and optString gives an empty string when that field is absent.
                String extraJson = rootObj.getString(StringDecryptor.decryptString(new byte[]{}, 30));
                if(!TextUtils.isEmpty(extraJson)) {
                    JSONObject extra = new JSONObject(extraJson);
                    extraValue=extra.optString(StringDecoder.decode(new byte[]{}, 151));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: groups and slots present with entries but an empty triggers array gives true,
        // true, false, so parseConfig discards the whole config.
        return groupsParsed && slotsParsed && triggersParsed;
    }
    /**
     * Succeeds whenever the array has at least one entry, even if every entry fails Group.parse;
     * each bad entry is skipped on its own, so one broken element does not stop the rest.
     */
    public final boolean parseGroups(JSONArray array) {
        boolean success = false;
        groups.clear();
        for (int i = 0; i < array.length(); i++) {
            try {
                Group group = new Group();
                if (group.parse(array.getJSONObject(i))) {
                    groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (array.length() > 0) {
            success = true;
        }
        return success;
    }
    /**
     * Same rule as parseGroups: a non-empty array counts as success whatever its entries contain,
     * and only entries that parse are added.
     */
    public final boolean parseSlots(JSONArray array) {
        boolean success = false;
        slots.clear();
        for (int i = 0; i < array.length(); i++) {
            try {
                SlotConfig slot = new SlotConfig();
                if (slot.parse(array.getJSONObject(i))) {
                    slots.add(slot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (array.length() > 0) {
            success = true;
        }
        return success;
    }
    /**
     * Trigger.parse always returns true, so every array element that is a JSON object is added; a
     * non-object element throws and is skipped.
     */
    public final boolean parseTriggers(JSONArray triggerArray) {
        boolean success = false;
        triggers.clear();
        for (int i = 0; i < triggerArray.length(); i++) {
            try {
                Trigger trigger = new Trigger();
                if (trigger.parse(triggerArray.getJSONObject(i))) {
                    triggers.add(trigger);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (triggerArray.length() > 0) {
            success = true;
        }
        return success;
    }
    public GroupList getGroups() {
        return groups;
    }
    public String getRawJson() {
        return rawJson;
    }
    public String getExtraValue() {
        return extraValue;
    }
    /**
     * Returns null for empty keys or no groups; otherwise it searches only the first group whose
     * name matches, and stops there even when that group has no matching item, so later groups
     * with the same name are never checked.
     */
    public Item findItem(String groupKey, String itemUrl) {
        Item item = null;
        if (groups.size() > 0 && !TextUtils.isEmpty(groupKey) && !TextUtils.isEmpty(itemUrl)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i) != null && Group.nameOf(groups.get(i)).toLowerCase().equals(groupKey.toLowerCase())) {
                    item = groups.get(i).findItem(itemUrl);
                    break;
                }
            }
        }
        return item;
    }
    /**
     * A named list of items; parse accepts the group only when its items key is present.
     */
    public static class Group {
        public String name;
        public final ArrayList<Item> items = new ArrayList<>();
        public boolean parse(JSONObject json) {
            // name must be set before parseItems runs, because each item copies it as its key.
            name = JsonUtils.getStringOr(json, StringDecoder.decode(new byte[]{}, 14), "");
            JsonUtils.getStringOr(json, StringDecoder.decode(new byte[]{}, 125), "");
            JsonUtils.getStringOr(json, StringDecoder.decode(new byte[]{}, 32), "");
            // The items key alone makes the group valid; if reading the array throws, the error is
            // logged and the group is still accepted, possibly with no items.
            if (json.has(StringDecoder.decode(new byte[]{}, 206))) {
                try {
                    parseItems(json.getJSONArray(StringDecryptor.decryptString(new byte[]{}, 76)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
        /**
         * Appends without clearing, so calling parse twice on the same Group adds the items a
         * second time.
         */
        public void parseItems(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    Item item = new Item();
                    Item.setKey(item, name);
                    if (item.parse(array.getJSONObject(i))) {
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        public ArrayList<Item> getItems() {
            return items;
        }
        /**
         * Compares urls ignoring case and returns the first match, or null when the list is empty
         * or nothing matches.
         */
        public Item findItem(String url) {
            Item item = null;
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    Item current = items.get(i);
                    if (Item.urlOf(current).equalsIgnoreCase(url)) {
                        item = current;
                        break;
                    }
                }
            }
            return item;
        }
        public static String nameOf(Group group) {
            return group.name;
        }
    }
    /**
     * One entry of a group; key holds the owning group's name, assigned by Group.parseItems before
     * parse is called.
     */
    public static class Item {
        public String key;
        public String title;
        public String url;
        public String extraInfo;
        public String network;
        public int priority;
        public String getKey() {
            return key;
        }
        public String getUrl() {
            return url;
        }
        public String getExtraInfo() {
            return extraInfo;
        }
        public int getPriority() {
            return priority;
        }
        public String getNetwork() {
            return network;
        }
        public String getTitle() {
            return title;
        }
        /**
         * Always returns true, so every JSON object in a group's item array is kept; text fields
         * are read with an empty-string default and priority with a default of -1.
         */
        public boolean parse(JSONObject json) {
            url = JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 83), "");
            title = JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 217), "");
            JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 235), "");
            network = JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 46), "");
            JsonUtils.getIntOr(json, StringDecoder.decode(new byte[]{}, 175), -1);
            priority = JsonUtils.getIntOr(json, StringDecoder.decode(new byte[]{}, 198), -1);
            extraInfo = JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 80), "");
            return true;
        }
        public static String urlOf(Item item) {
            return item.url;
        }
        public static String setKey(Item item, String key) {
            item.key = key;
            return key;
        }
    }
    /**
     * Holds a list of tag strings and, when their key is present, a list of integer ids.
     */
    public static class Trigger {
        public final ArrayList<String> tags = new ArrayList<>();
        public final ArrayList<Integer> ids = new ArrayList<>();
        public boolean parse(JSONObject json) {
            JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 178), "");
            try {
                // getJSONArray throws when the tags key is missing, so the ids are never read and
                // the trigger is still reported as valid with empty lists.
                JSONArray tagsArray = json.getJSONArray(StringDecoder.decode(new byte[]{16, 121, 29, 110}, 99));
                for (int j = 0; j < tagsArray.length(); j++) {
                    tags.add(tagsArray.getString(j));
                }
                if (json.has(StringDecoder.decode(new byte[]{}, 179))) {
                    JSONArray idArray = json.getJSONArray(StringDecoder.decode(new byte[]{}, 225));
                    for (int i = 0; i < idArray.length(); i++) {
                        // A non-integer entry throws and ends the loop, leaving the ids read
                        // before it in the list.
                        ids.add(idArray.getInt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
    /**
     * These list subclasses only give each section its own type and add no behaviour.
     */
    public static class TriggerList extends ArrayList<Trigger> {
    }
    public class SlotList extends ArrayList<SlotConfig> {
    }
    /**
     * Describes one slot and flattens its settings into params, a string map that combines the
     * fixed fields, the joined tags and any extra entries.
     */
    public static class SlotConfig {
        public final HashMap<String, String> params = new HashMap<>();
        public HashMap<String, String> extras = null;
        public String[] tags = null;
        public String unitId;
        public String format;
        public String mediaType;
        public int limit;
        public boolean parse(JSONObject json) {
            unitId = JsonUtils.getStringOr(json, StringDecryptor.decryptString(new byte[]{}, 149), "");
            format = JsonUtils.getStringOr(json, StringDecoder.decode(new byte[]{}, 196), "");
            mediaType = JsonUtils.getStringOr(json, StringDecoder.decode(new byte[]{}, 87), "");
            // limit falls back to 100 when the key is absent.
            limit = JsonUtils.getIntOr(json, StringDecoder.decode(new byte[]{}, 177), 100);
            // tags stays null when this string is empty, so the joined-tags entry below is added
            // to params only when tags were given.
            String tagStr = JsonUtils.getStringOr(json, StringDecoder.decode(new byte[]{}, 107), "");
            if (!TextUtils.isEmpty(tagStr)) {
                tags = tagStr.split(StringDecryptor.decryptString(new byte[]{}, 171));
            }
            params.put(StringDecryptor.decryptString(new byte[]{}, 6), unitId);
            params.put(StringDecoder.decode(new byte[]{}, 155), format);
            params.put(StringDecoder.decode(new byte[]{}, 108), mediaType);
            // The number is stored as decimal text, so a limit of 100 becomes the string 100.
            params.put(StringDecryptor.decryptString(new byte[]{}, 100), limit + "");
            StringBuilder tagBuilder = new StringBuilder();
            if (tags != null) {
                for (String tag : tags) {
                    // A separator follows every tag; with tags a and b and a one-character
                    // separator s the builder holds asbs, and the cut below leaves asb.
                    tagBuilder.append(tag).append(StringDecryptor.decryptString(new byte[]{}, 96));
                }
                // drop the trailing separator
                String finalTags = tagBuilder.substring(0, tagBuilder.length() - 1);
                params.put(StringDecryptor.decryptString(new byte[]{}, 188), finalTags);
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 0))) {
                try {
                    // extras is created as soon as the key exists, so it can be non-null but
                    // partly filled if reading a value throws; it stays null when the key is
                    // absent.
                    extras = new HashMap<>();
                    JSONObject extraObj = json.getJSONObject(StringDecoder.decode(new byte[]{}, 214));
                    JSONArray keys = extraObj.names();
                    if (keys != null) {
                        for (int i = 0; i < keys.length(); i++) {
                            extras.put(keys.getString(i), extraObj.getString(keys.getString(i)));
                            // Extra entries go into params after the fixed fields, so an extra key
                            // equal to a fixed key overwrites that field's value.
                            params.put(keys.getString(i), extraObj.getString(keys.getString(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }
    public static class GroupList extends ArrayList<Group> {
    }
}
