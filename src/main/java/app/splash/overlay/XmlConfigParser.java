/*
 * Reads an XML string in one pass with a pull-parser state machine. START_TAG events start element
 * lists, build elements from attributes, store child text of a value section in sectionValues,
 * split text into entries and collect id attributes into ids. END_TAG events append the current
 * element to its list and close the value section. The results sit in public fields that each new
 * parse resets, and calling again with the same string as lastXml skips the work. A parse error
 * prints its trace and stops the loop, keeping whatever was gathered up to that point.
 */
package app.splash.overlay;

import android.util.Xml;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an XML document into section values, entries and ids.
 */
public class XmlConfigParser {

    /**
     * This stays null until the value-section start tag appears, and a second such tag replaces
     * the map, so earlier pairs are dropped.
     */
    public HashMap<String,String> sectionValues;
    /**
     * Recorded at the end of every parse that gets past the cache check, whether it succeeded or
     * not, and used as the cache key.
     */
    public String lastXml;
    /**
     * These are final and cleared in place, so a caller holding a reference to either list sees
     * the newest results.
     */
    public final ArrayList<String> entries = new ArrayList<>();
    public final ArrayList<String> ids = new ArrayList<>();

    public void parse(String xml) {
        // do simple caching of the parse results to prevent repetitive processing for identical XML
        if (lastXml != null && lastXml.equals(xml)) {
            // Returning here leaves sectionValues, entries and ids exactly as the earlier
            // identical input produced them.
            return;
        }

        // reset our state
        sectionValues = null;
        entries.clear();
        ids.clear();

        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());

        try {
            parser.setInput(inputStream, StringDecoder.decode(new byte[]{}, 27));
            int eventType = parser.getEventType();
            // While this is true, any start tag not matched earlier in the chain is stored as a
            // name/value pair. That includes the entries and id tags tested further down, because
            // those tests come after this one.
            boolean inValueSection = false;
            // Each of the five list tags replaces this with a new empty list, so the elements of
            // any earlier list are no longer reachable from here.
            ArrayList<XmlElement> currentElementList = null;
            XmlElement currentElement = null;

            // just stop when we run out of document to parse (or an error happens)
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (StringDecryptor.decryptString(new byte[]{}, 135).equals(name)) {
                            currentElementList = new ArrayList<XmlElement>();

                        } else if (StringDecoder.decode(new byte[]{}, 224).equals(name)) {
                            currentElementList = new ArrayList<XmlElement>();

                        } else if (StringDecryptor.decryptString(new byte[]{}, 198).equals(name)) {
                            currentElementList = new ArrayList<XmlElement>();

                        } else if (StringDecoder.decode(new byte[]{}, 189).equals(name)) {
                            currentElementList = new ArrayList<XmlElement>();

                        } else if (StringDecryptor.decryptString(new byte[]{}, 242).equals(name)) {
                            currentElementList = new ArrayList<XmlElement>();

                        } else if (StringDecoder.decode(new byte[]{}, 110).equals(name)) {
                            // collect the attributes of this element
                            HashMap<String, String> elementData = new HashMap<String, String>();
                            // Attribute names become the map keys, and their values are copied as
                            // the parser reports them.
                            int attributeCount = parser.getAttributeCount();
                            for (int currentAttribute = 0 ; currentAttribute < attributeCount ; currentAttribute++) {
                                // store the attribute name/value pair into a generic map
                                elementData.put(parser.getAttributeName(currentAttribute), parser.getAttributeValue(currentAttribute));
                            }

                            // create an element from the current attribute list
                            currentElement = new XmlElement(elementData);

                        } else if (StringDecoder.decode(new byte[]{}, 182).equals(name)) {
                            // start of the section whose children are stored as name/value pairs
                            sectionValues = new HashMap<String, String>();
                            inValueSection = true;

                        } else if (inValueSection) {
                            // store a child element of that section
                            String element = parser.nextText();
                            sectionValues.put(name, element);

                        } else if (StringDecoder.decode(new byte[]{}, 7).equals(name)) {
                            String entries = parser.nextText();
                            if (entries.length() > 0) {
                                // String.split treats the separator as a regular expression and
                                // drops trailing empty pieces, so text that ends with separators
                                // adds no empty entries. Leading or middle empty pieces are still
                                // kept.
                                String[] splitEntries = entries.split(StringDecoder.decode(new byte[]{}, 56));
                                if (splitEntries.length > 0) {
                                    Collections.addAll(this.entries, splitEntries);
                                }
                            }

                        } else if (StringDecoder.decode(new byte[]{}, 207).equals(name)) {
                            // A null namespace looks the attribute up by its name alone. An
                            // element without it adds nothing, and repeated ids are all kept.
                            String idText = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 230));

                            if (idText != null) {
                                ids.add(idText);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // handle the reset of the state machine on the end tags

                        name = parser.getName();

                        if (StringDecoder.decode(new byte[]{}, 109).equals(name)) {
                            // add the last handled element
                            if (currentElementList != null) {
                                // Only appends once a list tag has been seen. The element appended
                                // is the one built by the most recent element start tag.
                                currentElementList.add(currentElement);
                            }

                        } else if (StringDecoder.decode(new byte[]{}, 73).equals(name)) {
                            // Ends name/value capture, but sectionValues keeps the pairs it has
                            // collected.
                            inValueSection = false;
                        }
                        break;
                }

                // Advancing happens here for every event type, and any parser exception skips
                // straight to the catch blocks below.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set after failures too, so a malformed string is not parsed again on the next identical
        // call.
        lastXml = xml;
    }

}
