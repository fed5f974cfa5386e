/*
 * Holds one set of values (priority, title, height, width, within, url and field) as public fields
 * with plain getters and setters. A second set of accessors under other names reads and writes the
 * same fields, so both namings reach identical storage.
 */
package app.config.values;

public class ConfigValues {
    public int priority;
    public String title;
    public int height;
    public int width;
    public int within;
    public String url;
    public String field;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWithin(int within) {
        this.within = within;
    }

    public int getWithin() {
        return within;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    // The notice reader's names for the same values.
    public void setLabel(String label) {
        this.field = label;
    }

    public String getLabel() {
        return field;
    }

    /**
     * Flags share storage with priority: setFlags(3) makes getPriority() return 3, and setPriority
     * overwrites what getFlags returns.
     */
    public void setFlags(int flags) {
        this.priority = flags;
    }

    public int getFlags() {
        return priority;
    }

    /**
     * Index is a second name for within, so setIndex and setWithin overwrite each other.
     */
    public void setIndex(int index) {
        this.within = index;
    }

    public int getIndex() {
        return within;
    }

    /**
     * Level reads and writes height.
     */
    public void setLevel(int level) {
        this.height = level;
    }

    public int getLevel() {
        return height;
    }

    /**
     * Total reads and writes width, not a sum of anything.
     */
    public void setTotal(int total) {
        this.width = total;
    }

    public int getTotal() {
        return width;
    }
}
