/*
 * Reads an XML text from the app's private files, falling back to its assets, and walks it with a
 * pull parser. Top-level elements that hold text become name/value pairs in values. Elements with
 * one particular tag name start a multi-field record: their children fill a ConfigEntry, which is
 * appended to entries when a specific closing tag appears. load must run before the lookup methods
 * can find anything. Repeated loads add to the same map and list without clearing them.
 */
package app.ui.dialog2;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConfigParser {
    /**
     * Parsed entries in document order. The lookups scan this list linearly and return the first
     * match.
     */
    public List<ConfigEntry> entries;
    public String xmlContent;
    /**
     * Text of top-level elements keyed by tag name. A repeated tag keeps only its last value.
     */
    public HashMap<String, String> values;

    /**
     * One parsed record. value and type default to empty strings, key stays null, and index and
     * weight stay zero when their child elements are absent.
     */
    public static class ConfigEntry {
        public String value = "";
        public int index;
        public float weight;
        public String key;
        public String type = "";

        public int getIndex() {
            return index;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        /**
         * Lists all five fields between decoded labels.
         */
        public String describe() {
            return StringDecoder.decode(new byte[]{},7) + key
                    + StringDecoder.decode(new byte[]{},107) + index
                    + StringDecoder.decode(new byte[]{},200) + value
                    + StringDecoder.decode(new byte[]{},104) + type
                    + StringDecoder.decode(new byte[]{},255) + weight
                    + StringDecoder.decode(new byte[]{},5);
        }
    }

    public ConfigParser() {
        this.values = new HashMap();
        this.entries = new ArrayList();
        this.xmlContent = null;
    }

    /**
     * Any IOException from openFileInput, including a missing file, falls back to the asset at the
     * same path. If that also fails, the method returns null. The bytes are read in one call into
     * a buffer sized by available(), and are decoded with the platform default charset.
     */
    public final String readFileContent(Context context, String path) {
        String byteArray;
        try {
            FileInputStream inputStream = context.openFileInput(path);
            byte[] byteArray2 = new byte[inputStream.available()];
            inputStream.read(byteArray2);
            inputStream.close();
            byteArray = new String(byteArray2);
        } catch (IOException e) {
            try {
                InputStream open = context.getAssets().open(path);
                byte[] bArr = new byte[open.available()];
                open.read(bArr);
                open.close();
                byteArray = new String(bArr);
            } catch (IOException x) {
                x.printStackTrace();
                byteArray = null;
            }
        }
        return byteArray;
    }

    /**
     * Returns the first entry whose key equals the argument, or null. A null argument throws
     * NullPointerException as soon as a non-null entry is checked.
     */
    public ConfigEntry getEntry(String key) {
        int entryCount = getEntryCount();
        for (int i = 0; i < entryCount; i++) {
            ConfigEntry entry_ = this.entries.get(i);
            if (entry_ != null && key.equals(entry_.getKey())) {
                return entry_;
            }
        }
        return null;
    }

    public String getXmlContent() {
        return this.xmlContent;
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    /**
     * Like the one-argument lookup, but the index must match too. For example, asking for key a
     * with index 2 skips an a entry whose index is 0.
     */
    public ConfigEntry getEntry(String key, int index) {
        int entryCount = getEntryCount();
        for (int i = 0; i < entryCount; i++) {
            ConfigEntry entry_ = this.entries.get(i);
            if (entry_ != null && key.equals(entry_.getKey()) && entry_.getIndex() == index) {
                return entry_;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when nothing matches, so callers must check for null.
     */
    public List<ConfigEntry> getEntriesByName(String name) {
        List<ConfigEntry> entryArrayList = null;
        for (ConfigEntry entry : entries)
            if (entry != null && name.equals(entry.getKey())) {
                if (entryArrayList == null) {
                    entryArrayList = new ArrayList();
                }
                entryArrayList.add(entry);
            }
        return entryArrayList;
    }

    /**
     * An unreadable file makes this return quietly with nothing changed. Any parse or number error
     * is logged and stops parsing, and entries and values keep whatever was added before the
     * error.
     */
    public void load(Context context, String fileName) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            String content = readFileContent(context, fileName);
            if (null == content) return;
            xmlContent = content;
            parser.setInput(new StringReader(content));

            //兼容带有kv值的xml
            int eventType = parser.getEventType();
            // The outer loop skips events until a start tag. It then advances once, so eventType
            // holds the event that follows that tag.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) {
                    eventType = parser.next();
                    continue;
                }
                String tagName = parser.getName();
                eventType = parser.next();
                // For this tag name nothing is stored. Because the parser has already advanced
                // past it, its child elements are then handled as top-level pairs.
                if (StringDecoder.decode(new byte[]{},11).equals(tagName)){
                    continue;
                }
                // Any other tag except the record tag is treated as a plain pair, stored only if
                // the very next event is text. For example, <x> 5 </x> stores x as "5". A parent
                // element whose first child is preceded by whitespace stores an empty string.
                if (!StringDecoder.decode(new byte[]{},250).equals(tagName)){
                    if (eventType == XmlPullParser.TEXT && null != parser.getText()) {
                        String value = parser.getText().trim();
                        values.put(tagName, value);
                    }
                    continue;
                }

                // 读取一个条目，直到其结束标签，然后回到kv值的读取
                ConfigEntry entry = null;
                // This loop consumes events up to the record's closing tag, and the outer loop
                // resumes from there. If the document ends first, the partly filled entry is
                // dropped.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String fieldName = parser.getName();
                        // Only a text event right after a field's start tag is used, so empty
                        // fields are skipped.
                        int value_type = parser.next();
                        if (value_type == XmlPullParser.TEXT && null != parser.getText()) {
                            String value = parser.getText().trim();
                            // The entry is created lazily, so a record with no text fields never
                            // becomes an object. Field names that match none of the branches below
                            // are ignored.
                            if (null == entry) {
                                entry = new ConfigEntry();
                            }
                            if (StringDecoder.decode(new byte[]{},199).equals(fieldName)) {
                                entry.setKey(value);
                            } else if (StringDecoder.decode(new byte[]{},88).equals(fieldName)) {
                                // parseInt here and parseFloat below throw on non-numeric text.
                                // That ends the whole load through the outer catch.
                                entry.setIndex(Integer.parseInt(value));
                            } else if (StringDecoder.decode(new byte[]{},1).equals(fieldName)) {
                                entry.setValue(value);
                            } else if (StringDecryptor.decryptString(new byte[]{},115).equals(fieldName)) {
                                entry.setType(value);
                            } else if (StringDecryptor.decryptString(new byte[]{},165).equals(fieldName)) {
                                entry.setWeight(Float.parseFloat(value));
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG && StringDecryptor.decryptString(new byte[]{},52).equals(parser.getName())) {
                        // Only an entry with at least one text field is stored. The break hands
                        // control back to top-level scanning.
                        if (null != entry) {
                            this.entries.add(entry);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception's toString is logged, under a decoded tag, with no stack trace.
            Log.e(StringDecoder.decode(new byte[]{},181), e.toString());
        }
    }

}
