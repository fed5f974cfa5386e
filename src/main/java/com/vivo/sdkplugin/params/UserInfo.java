/*
 * Holds user and app attributes in public string fields plus a tag list, and copies them to and
 * from a string map. parseInto copies each non-empty value found under its decoded key into an
 * existing instance and leaves the other fields as they were. fillMap writes each non-empty field
 * back out. The tag list travels as one string joined with a decoded separator. The resolved name
 * and description come from the entry registered in SdkInfoManager under sourceKey when one
 * exists, and otherwise from this instance's own values.
 */
package com.vivo.sdkplugin.params;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UserInfo {
    public String ext;
    public String appVersion;
    public String userId;
    /**
     * Stays null until set; parseInto sets it only when splitting gives at least one item.
     */
    public ArrayList<String> tagList;
    public String stage;
    public String displayName;
    public String fallbackName;
    public String fallbackDesc;
    public String region;
    public String sourceKey;
    public String packageKey;
    public String deviceId;
    public String hostVersion;

    public void setExt(String value) {
        ext = value;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    public void setTagList(ArrayList<String> tags) {
        tagList = tags;
    }

    public void setFallbackName(String name) {
        fallbackName = name;
    }

    public void setStage(String value) {
        stage = value;
    }

    /**
     * Returns deviceId, which serves as the key this object is registered under.
     */
    public String getKey() {
        return deviceId;
    }

    public void setFallbackDesc(String desc) {
        fallbackDesc = desc;
    }

    public void setPackageKey(String key) {
        packageKey = key;
    }

    public void setSourceKey(String key) {
        sourceKey = key;
    }

    public void setHostVersion(String version) {
        hostVersion = version;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    // Prefers the description of the entry registered under sourceKey.
    public String getResolvedDesc() {
        // With no sourceKey there is no registered entry to consult.
        if (TextUtils.isEmpty(sourceKey)) {
            return fallbackDesc;
        }
        // Recurses into the registered entry, so a chain of sourceKeys is followed until one is
        // empty or unregistered; the keys must therefore not form a cycle.
        UserInfo props = SdkInfoManager.getInstance().getInfoByKey(sourceKey);
        if (props != null) {
            return props.getResolvedDesc();
        }
        return fallbackDesc;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setDisplayName(String name) {
        // Null or empty names are ignored, so an earlier name is kept.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        displayName = name;
    }

    public void setRegion(String value) {
        region = value;
    }

    /**
     * Looks only one level deep, unlike getResolvedDesc: it takes the registered entry's own
     * fallbackName. It falls back to this instance's fallbackName when that name is empty or no
     * entry is registered.
     */
    public String getResolvedName() {
        if (TextUtils.isEmpty(sourceKey)) {
            return fallbackName;
        }
        UserInfo props = SdkInfoManager.getInstance().getInfoByKey(sourceKey);
        if (props != null) {
            String result = props.getFallbackName();
            if (TextUtils.isEmpty(result)) {
                return fallbackName;
            }
            return result;
        }
        return fallbackName;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Does nothing for a null or empty map; into must be non-null when the map has entries. A
     * missing key or an empty value leaves its field unchanged, so several maps can be layered
     * onto one instance.
     */
    public static void parseInto(Map<String, String> raw, UserInfo into) {
        if (raw != null && raw.size() > 0) {
            String did = raw.get(StringDecryptor.decryptString(new byte[]{}, 142));
            if (!TextUtils.isEmpty(did)) {
                into.setDeviceId(did);
            }
            String sk = raw.get(StringDecryptor.decryptString(new byte[]{}, 232));
            if (!TextUtils.isEmpty(sk)) {
                into.setSourceKey(sk);
            }
            String pk = raw.get(StringDecryptor.decryptString(new byte[]{}, 162));
            if (!TextUtils.isEmpty(pk)) {
                into.setPackageKey(pk);
            }
            String hv = raw.get(StringDecoder.decode(new byte[]{}, 18));
            if (!TextUtils.isEmpty(hv)) {
                into.setHostVersion(hv);
            }
            String fn = raw.get(StringDecoder.decode(new byte[]{}, 106));
            if (!TextUtils.isEmpty(fn)) {
                into.setFallbackName(fn);
            }
            String disp = raw.get(StringDecoder.decode(new byte[]{}, 217));
            if (!TextUtils.isEmpty(disp)) {
                into.setDisplayName(disp);
            }
            String fd = raw.get(StringDecryptor.decryptString(new byte[]{}, 149));
            if (!TextUtils.isEmpty(fd)) {
                into.setFallbackDesc(fd);
            }
            String ui = raw.get(StringDecoder.decode(new byte[]{}, 19));
            if (!TextUtils.isEmpty(ui)) {
                into.setUserId(ui);
            }
            String av = raw.get(StringDecryptor.decryptString(new byte[]{}, 218));
            if (!TextUtils.isEmpty(av)) {
                into.setAppVersion(av);
            }
            String st = raw.get(StringDecryptor.decryptString(new byte[]{}, 120));
            if (!TextUtils.isEmpty(st)) {
                into.setStage(st);
            }
            String rg = raw.get(StringDecryptor.decryptString(new byte[]{}, 155));
            if (!TextUtils.isEmpty(rg)) {
                into.setRegion(rg);
            }
            // Tags arrive as one joined string and are split back into a list; a list that ends up
            // empty is not stored.
            String tags = raw.get(StringDecryptor.decryptString(new byte[]{}, 96));
            if (!TextUtils.isEmpty(tags)) {
                ArrayList<String> tagList = splitList(tags);
                if (tagList != null && tagList.size() > 0) {
                    into.setTagList(tagList);
                }
            }
            String ex = raw.get(StringDecryptor.decryptString(new byte[]{}, 14));
            if (!TextUtils.isEmpty(ex)) {
                into.setExt(ex);
            }
        }
    }

    /**
     * Returns null for empty input, otherwise a list with empty pieces dropped. String.split
     * treats the separator as a regular expression and drops trailing empty pieces. Two separators
     * in a row therefore add no empty item.
     */
    private static ArrayList<String> splitList(String joined) {
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        String[] parts = joined.split(StringDecryptor.decryptString(new byte[]{}, 123));
        if (parts != null && parts.length > 0) {
            for (String p : parts) {
                if (!TextUtils.isEmpty(p)) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * Returns null for a null or empty list; empty items are skipped. Each kept item is followed
     * by the separator, so items a and b give a, separator, b, separator. splitList drops the
     * trailing empty piece when reading it back.
     */
    private static String joinList(ArrayList<String> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (!TextUtils.isEmpty(item)) {
                sb.append(item);
                sb.append(StringDecryptor.decryptString(new byte[]{}, 123));
            }
        }
        return sb.toString();
    }

    /**
     * Writes only non-empty fields, so map entries for empty fields keep whatever value the map
     * already had; the map must be non-null and writable.
     */
    public void fillMap(Map<String, String> map) {
        if (!TextUtils.isEmpty(deviceId)) {
            map.put(StringDecryptor.decryptString(new byte[]{}, 243), deviceId);
        }
        if (!TextUtils.isEmpty(sourceKey)) {
            map.put(StringDecryptor.decryptString(new byte[]{}, 243), sourceKey);
        }
        if (!TextUtils.isEmpty(packageKey)) {
            map.put(StringDecoder.decode(new byte[]{}, 62), packageKey);
        }
        if (!TextUtils.isEmpty(hostVersion)) {
            map.put(StringDecoder.decode(new byte[]{}, 111), hostVersion);
        }
        if (!TextUtils.isEmpty(fallbackName)) {
            map.put(StringDecoder.decode(new byte[]{}, 3), fallbackName);
        }
        if (!TextUtils.isEmpty(displayName)) {
            map.put(StringDecryptor.decryptString(new byte[]{}, 41), displayName);
        }
        if (!TextUtils.isEmpty(fallbackDesc)) {
            map.put(StringDecoder.decode(new byte[]{}, 94), fallbackDesc);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put(StringDecryptor.decryptString(new byte[]{}, 141), userId);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            map.put(StringDecoder.decode(new byte[]{}, 1), appVersion);
        }
        if (!TextUtils.isEmpty(stage)) {
            map.put(StringDecoder.decode(new byte[]{}, 159), stage);
        }
        if (!TextUtils.isEmpty(region)) {
            map.put(StringDecryptor.decryptString(new byte[]{}, 71), region);
        }
        // joinList gives null, or an empty string when every tag is empty; in both cases no tag
        // entry is written.
        String tags = joinList(tagList);
        if (!TextUtils.isEmpty(tags)) {
            map.put(StringDecoder.decode(new byte[]{}, 229), tags);
        }
        if (!TextUtils.isEmpty(ext)) {
            map.put(StringDecryptor.decryptString(new byte[]{}, 226), ext);
        }
    }
}
