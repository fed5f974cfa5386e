/*
 * Holds one log record as public mutable fields with matching getters; the overloaded constructors
 * each fill only part of it.
 */
package app.download.task;

public class LogEntry {

    // 时间戳
    public long timestamp;

    // 日志等级
    public int level;

    // 长度
    public int size;

    // 日志内容
    public String label;

    /**
     * Only constructor that sets all four fields.
     */
    public LogEntry(long timestamp, int level, int size, String label) {
        this.timestamp = timestamp;
        this.level = level;
        this.size = size;
        this.label = label;
    }

    /**
     * Leaves label null; only timestamp, level and size are stored.
     */
    public LogEntry(long timestamp, int level, int size, long size1) {
        this.timestamp = timestamp;
        this.level = level;
        this.size = size;
    }

    public LogEntry(long timestamp, int level, int size, int updatesize) {
        this.timestamp = timestamp;
        this.level = level;
        this.size = size;
    }

    /**
     * Leaves size at zero, so getSize returns 0 for entries built this way.
     */
    public LogEntry(long timestamp, int level, String label) {
        this.timestamp = timestamp;
        this.level = level;
        this.label = label;
    }

    public int getSize() {
        return size;
    }
    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
