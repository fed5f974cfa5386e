/*
 * Holds one activity's manifest data gathered by PackageInfoLoader: the component name kept by
 * ComponentInfo, its theme resource id and its intent filters, which the loader appends one at a
 * time through addIntentFilter.
 */
package com.vivo.unionsdk.check;

import android.content.IntentFilter;

import java.util.ArrayList;

import guard.core.guard.cipher.cipher.StringCipher;
import guard.core.guard.cipher.cipher.TextCipher;

public class ActivityRecord extends ComponentInfo {

    private ArrayList<IntentFilter> intentFilters = new ArrayList<>();

    private int theme;

    public ActivityRecord(String classname) {
        super(classname);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * Returns the live list held by this record, so any change a caller makes shows up here and in
     * toString.
     */
    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public int getTheme() {
        return theme;
    }

    @Override
    public String toString() {
        final StringBuilder buff = new StringBuilder(256);
        buff.append(StringCipher.decode(new byte[]{}, 75));
        buff.append(getName());
        buff.append(TextCipher.decode(new byte[]{}, 7));
        buff.append(intentFilters);
        buff.append(StringCipher.decode(new byte[]{}, 181));
        return buff.toString();
    }

    public void addIntentFilter(IntentFilter intent) {
        // Null filters are dropped, so the list holds only real entries.
        if (intent != null) {
            intentFilters.add(intent);
        }
    }
}
