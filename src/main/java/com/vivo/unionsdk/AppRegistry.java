/*
 * Collects manifest components into three maps keyed by name, plus the meta-data bundle.
 * addComponent sends ActivityRecord instances to the activity map and anything else to the
 * component map, while addBackgroundComponent fills a separate map that getExcludedComponentMap
 * returns. A second entry with the same name replaces the first. The getters hand out the live
 * maps, so callers see later additions and can change them.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.check.ActivityRecord;
import com.vivo.unionsdk.check.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app's own manifest declares, as read by the self-check: activities, other
 * components (receivers and services), requested names and the application meta-data.
 */
public class AppRegistry {
    private final Map<String, ActivityRecord> activities = new HashMap<>();
    private final Map<String, ComponentInfo> components = new HashMap<>();
    private final Map<String, ComponentInfo> backgroundComponents = new HashMap<>();
    /**
     * Null until setBundle is called.
     */
    private Bundle metaData;

    public void addComponent(ComponentInfo info) {
        if (info instanceof ActivityRecord) {
            activities.put(info.getName(), (ActivityRecord) info);
        } else {
            components.put(info.getName(), info);
        }
    }

    public void addBackgroundComponent(ComponentInfo info) {
        backgroundComponents.put(info.getName(), info);
    }

    public void setBundle(Bundle bundle) {
        metaData = bundle;
    }

    public Map<String, ActivityRecord> getRegisteredActivities() {
        return activities;
    }

    /**
     * Returns the same map as getRegisteredActivities.
     */
    public Map<String, ActivityRecord> getActivityMap() {
        return activities;
    }

    public Map<String, ComponentInfo> getExcludedComponentMap() {
        return backgroundComponents;
    }

    public Map<String, ComponentInfo> getComponentMap() {
        return components;
    }

    public Bundle getMetaData() {
        return metaData;
    }
}
