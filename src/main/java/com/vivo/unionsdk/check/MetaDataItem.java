package com.vivo.unionsdk.check;

/** A meta-data entry the app must declare; an empty value means any value will do. */
public class MetaDataItem extends ComponentInfo {
    private final String value;

    public MetaDataItem(String key, String value) {
        super(key);
        this.value = value;
    }

    public String getKey() {
        return getName();
    }

    public String getValue() {
        return value;
    }
}
