/*
 * Accumulates the config's requirements in nine lists, each filled by one add method and read back
 * by its getter in insertion order, with duplicates kept. Several add method names do not match
 * the lists they fill, so pair each method with the field it touches. The getters return the live
 * lists.
 */
package com.vivo.unionsdk.check;

import java.util.ArrayList;

/**
 * What the SDK's integration config asks of the app: activities it must declare (and how),
 * activities and components it must not declare, components and meta-data it needs, and resource
 * names (layouts, drawables, strings) the app must not use.
 */
public class ConfigInfo {
    private final ArrayList<ActivityRecord> activities = new ArrayList<>();
    private final ArrayList<ActivityRecord> excludedActivities = new ArrayList<>();
    private final ArrayList<ActivityRecord> forbiddenActivities = new ArrayList<>();
    private final ArrayList<ComponentInfo> excludedComponents = new ArrayList<>();
    private final ArrayList<ComponentInfo> requiredComponents = new ArrayList<>();
    private final ArrayList<MetaDataItem> metaDataItems = new ArrayList<>();
    private final ArrayList<String> layoutNames = new ArrayList<>();
    private final ArrayList<String> drawableNames = new ArrayList<>();
    private final ArrayList<String> stringNames = new ArrayList<>();

    public void addActivity(ActivityRecord activity) {
        activities.add(activity);
    }

    public ArrayList<ActivityRecord> getActivities() {
        return activities;
    }

    /**
     * Fills excludedActivities, which getExcludedActivities returns.
     */
    public void addDisabledActivity(ActivityRecord activity) {
        excludedActivities.add(activity);
    }

    public ArrayList<ActivityRecord> getExcludedActivities() {
        return excludedActivities;
    }

    /**
     * Fills forbiddenActivities, which getForbiddenActivities returns.
     */
    public void addUncheckedActivity(ActivityRecord activity) {
        forbiddenActivities.add(activity);
    }

    public ArrayList<ActivityRecord> getForbiddenActivities() {
        return forbiddenActivities;
    }

    /**
     * Fills excludedComponents, which getExcludedComponents returns.
     */
    public void addDisabledComponent(ComponentInfo component) {
        excludedComponents.add(component);
    }

    public ArrayList<ComponentInfo> getExcludedComponents() {
        return excludedComponents;
    }

    /**
     * Adds to requiredComponents, the list that getRequiredComponents returns.
     */
    public void addComponent(ComponentInfo component) {
        requiredComponents.add(component);
    }

    public ArrayList<ComponentInfo> getRequiredComponents() {
        return requiredComponents;
    }

    public void addMetaData(MetaDataItem item) {
        metaDataItems.add(item);
    }

    public ArrayList<MetaDataItem> getMetaDataItems() {
        return metaDataItems;
    }

    /**
     * Goes into layoutNames, read back by getLayoutNames.
     */
    public void addDisabledName(String name) {
        layoutNames.add(name);
    }

    public ArrayList<String> getLayoutNames() {
        return layoutNames;
    }

    /**
     * Goes into drawableNames, read back by getDrawableNames.
     */
    public void addDisabledValue(String name) {
        drawableNames.add(name);
    }

    public ArrayList<String> getDrawableNames() {
        return drawableNames;
    }

    /**
     * Goes into stringNames, read back by getStringNames.
     */
    public void addDisabledEntry(String name) {
        stringNames.add(name);
    }

    public ArrayList<String> getStringNames() {
        return stringNames;
    }
}
