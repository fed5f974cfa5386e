package com.vivo.mobilead.cache;

/** A package whose install an ad's download started: when it was added, and whether it is installed now. */
public class CacheEntry {

    private String key;
    private long timestamp;
    private boolean ready;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
