/*
 * Init options kept as fields with defaults and converted to and from a string map; appendToMap
 * followed by fromMap restores every option except the init callback, which the map never carries.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

/**
 * Init options: app type (-1 unset), process to run in, whether the privacy agreement is already
 * passed, and whether the integration self-check runs. They travel to the client as a string map.
 */
public class VivoConfigInfo {
    private int appType = -1;
    private String processName;
    private boolean passPrivacy;
    private boolean selfCheck = true;
    private InitCallback initCallback;

    public void fromMap(Map<String, String> map) {
        // A null map leaves every option at its current value.
        if (map == null) {
            return;
        }
        if (map.containsKey("appType")) {
            // Parsed only when present; a value that is not an integer throws
            // NumberFormatException.
            appType = Integer.parseInt(map.get("appType"));
        }
        // Unlike appType and selfCheck, these two are reset when the key is missing: processName
        // to null, and passPrivacy to false because parseBoolean(null) is false.
        processName = map.get("processName");
        passPrivacy = Boolean.parseBoolean(map.get("passPrivacy"));
        if (map.containsKey("selfCheck")) {
            selfCheck = Boolean.parseBoolean(map.get("selfCheck"));
        }
    }

    /**
     * Example: the defaults give appType "-1", passPrivacy "false", selfCheck "true" and no
     * processName key.
     */
    public void appendToMap(Map<String, String> map) {
        map.put("appType", String.valueOf(appType));
        if (processName != null) {
            map.put("processName", processName);
        }
        map.put("passPrivacy", String.valueOf(passPrivacy));
        map.put("selfCheck", String.valueOf(selfCheck));
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }
}
