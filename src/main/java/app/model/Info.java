/*
 * Mutable record of eight public string fields, one of them an id, with plain getters and setters.
 * Since the fields are public, callers can also assign them directly. toString joins every field
 * with decoded labels for logging or display.
 */
package app.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class Info {
    public String note;
    public String label;
    public String remark;
    public String text;
    public String extra;
    public String tag;
    public String title;
    public String id;

    /**
     * Sets only id, so every other field stays null until its setter runs or it is assigned
     * directly.
     */
    public Info(String id) {
        this.id = id;
    }

    /**
     * Leaves all eight fields null, including id.
     */
    public Info() {}

    public void setNote(String note) {
        this.note = note;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public String getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public String getRemark() {
        return remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Each field is preceded by a decoded label and followed by a single quote, and the result
        // ends with a closing brace. A null field is concatenated as the text null, so toString
        // never throws on unset fields.
        return StringDecoder.decode(new byte[]{},144) + id + '\'' +
                StringDecoder.decode(new byte[]{},94) + title + '\'' +
                StringDecoder.decode(new byte[]{},189) + label + '\'' +
                StringDecoder.decode(new byte[]{},237) + text + '\'' +
                StringDecoder.decode(new byte[]{},213) + note + '\'' +
                StringDecryptor.decryptString(new byte[]{},245) + remark + '\'' +
                StringDecoder.decode(new byte[]{},213) + extra + '\'' +
                StringDecoder.decode(new byte[]{},118) + tag + '\'' +
                '}';
    }
}
