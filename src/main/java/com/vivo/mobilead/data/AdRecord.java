/*
 * Holds one ad record: its content string and request id, timing and counter values set at
 * construction, and descriptive fields filled in later through setters. getShortCode derives a
 * short code from the content on demand and caches it in a field that toString also prints.
 * applyParams is a static helper, independent of any instance, that puts non-empty macro values
 * into a URL through AdManager.
 */
package com.vivo.mobilead.data;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdManager;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.util.LogUtil;

import java.util.Map;

import sdk.logging.sdk.internal.logging.TraceLogger;
import app.crypto.StringDecoder;
import sdk.strings.sdk.internal.internal.TextDecoder;

public class AdRecord {
    /**
     * Set only by a constructor and never changed afterwards, so getShortCode reads the same text
     * on every call.
     */
    private String content;
    private int count;
    private long createTime;
    private long duration;
    private String extra;
    private AdModel model;
    private int position;
    private String requestId;
    /**
     * Null until getShortCode finds the marker in content; after that it holds the last extracted
     * value.
     */
    private String shortCode;
    private String slotId;
    private int sortIndex;
    private String source;
    private String summary;
    private String targetUrl;
    private String title;
    private int type;
    /**
     * Field initialisers, so both constructors start with status 0 and valid true.
     */
    private int status = 0;
    private boolean valid = true;

    /**
     * Stamps creation with the current clock and fills defaults: type 1, count 0, and duration -1
     * until setDuration is called.
     */
    public AdRecord(String content, String requestId) {
        this.content = content;
        this.requestId = requestId;
        this.createTime = System.currentTimeMillis();
        this.type = 1;
        this.count = 0;
        this.duration = -1L;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public String getShortCode() {
        // If content is empty or lacks the marker, nothing is computed and the cached value is
        // returned, which is null if it was never set.
        if (!TextUtils.isEmpty(this.content) && this.content.contains(TextDecoder.decode(new byte[]{}, 91))) {
            // Up to three characters at a fixed offset after the marker.
            int start = this.content.indexOf(StringDecoder.decode(new byte[]{}, 168)) + 6;
            // start is the marker's index plus 6, and the end is clamped to the text's length so
            // that a short tail yields fewer than three characters.
            int end = start + 3;
            // For a 20-character content with the marker at index 12, start is 18 and end 21
            // exceeds 19, so substring(18) returns the last two characters; with the marker at
            // index 4, start 10 and end 13 give exactly three.
            if (end > this.content.length() - 1) {
                this.shortCode = this.content.substring(start);
            } else {
                this.shortCode = this.content.substring(start, end);
            }
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 140) + this.shortCode);
        }
        return this.shortCode;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSource() {
        return this.source;
    }

    public int getType() {
        return this.type;
    }

    public AdModel getModel() {
        return this.model;
    }

    public String getSlotId() {
        return this.slotId;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getCount() {
        return this.count;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getExtra() {
        // Null and empty both come back as an empty string, so callers need no null check.
        return TextUtils.isEmpty(this.extra) ? "" : this.extra;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override
    public String toString() {
        // Concatenates fields between decoded separators; null fields appear as the text null,
        // shortCode shows only what getShortCode last cached, and model, position, source,
        // targetUrl and valid are left out.
        return StringDecoder.decode(new byte[]{}, 67) + this.duration + StringDecoder.decode(new byte[]{}, 170) + this.content + TextDecoder.decode(new byte[]{}, 136) + this.createTime + StringDecoder.decode(new byte[]{}, 86) + this.type + StringDecoder.decode(new byte[]{}, 87) + this.count + TextDecoder.decode(new byte[]{}, 168) + this.requestId + TextDecoder.decode(new byte[]{}, 172) + this.slotId + TextDecoder.decode(new byte[]{}, 173) + this.title + TextDecoder.decode(new byte[]{}, 15) + this.summary + TextDecoder.decode(new byte[]{}, 201) + this.sortIndex + TextDecoder.decode(new byte[]{}, 1) + this.status + StringDecoder.decode(new byte[]{}, 175) + this.shortCode + TextDecoder.decode(new byte[]{}, 129) + this.extra + TextDecoder.decode(new byte[]{}, 126);
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return this.status;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setModel(AdModel adModel) {
        this.model = adModel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Returns url untouched when macros is null; otherwise each entry with a non-empty value is
     * passed to AdManager.applyParam in the map's iteration order, and entries with a null or
     * empty value are skipped.
     */
    public static String applyParams(String url, Map<String, String> macros) {
        if (macros == null) {
            return url;
        }
        for (String macro : macros.keySet()) {
            String value = macros.get(macro);
            if (!TextUtils.isEmpty(value)) {
                url = AdManager.applyParam(url, macro, value);
            }
        }
        // The URL is logged only after all substitutions are done.
        TraceLogger.debugTraced(StringDecoder.decode(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 98) + url);
        return url;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Takes every timing and counter value from the caller instead of the clock and defaults;
     * status and valid still get their field initial values.
     */
    public AdRecord(String content, String requestId, long createTime, int type, int count, long duration) {
        this.content = content;
        this.requestId = requestId;
        this.createTime = createTime;
        this.type = type;
        this.count = count;
        this.duration = duration;
    }
}
