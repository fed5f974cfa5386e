/*
 * Builds a map from the names of the root element's direct child elements to the value of each
 * one's first child, using a DOM parser. parse2 is the entry point. It returns null for empty
 * input or for any parse failure, and otherwise returns a filled map that is read through get with
 * a fallback.
 */
package app.splash.overlay;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlValueMap {

    public static XmlValueMap parse2(String xml) {
        // don't try and parse empty xml
        if (TextUtils.isEmpty(xml)) {
            // TextUtils.isEmpty covers both null and "", so neither reaches the parser.
            return null;
        }

        XmlValueMap r = new XmlValueMap();
        boolean isParsed = r.parseXml(xml);

        return (isParsed) ? r : null;
    }

    // store the single value sections of the document
    public final HashMap<String,String> values = new HashMap<>();

    public XmlValueMap() {
    }

    public String get(String key, String fallback) {
        // The containsKey test means a key stored with a null value returns null rather than the
        // fallback. For example, in <r><a><b/></a></r>, a's first child is the element b, whose
        // node value is null, so get("a", "x") gives null.
        return values.containsKey(key) ? values.get(key) : fallback;
    }

    public final boolean parseXml(String xml) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // never resolve external entities
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
            Element root = document.getDocumentElement();

            if (root != null) {

                // parse all the children of the root element
                NodeList kids = root.getChildNodes();

                // Only direct children are read, and text or comment nodes between them are
                // skipped by the type test. A repeated element name overwrites the earlier value.
                for (int kidIndex = 0 ; kidIndex < kids.getLength() ; kidIndex++) {
                    Node kid = kids.item(kidIndex);

                    if (kid != null && kid.getNodeType() == Node.ELEMENT_NODE) {
                        // element will be a kid of root
                        Element kidElement = (Element) kid;

                        // skip empty elements
                        if (kidElement.getFirstChild() == null) {
                            // An empty element such as <a/> has no first child, so its name never
                            // enters the map and get returns the fallback.
                            continue;
                        }

                        // store just the elements' name and value in the map
                        values.put(kidElement.getNodeName(), kidElement.getFirstChild().getNodeValue());
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // The three exceptions can only come from creating the builder or parsing, before any
            // value is stored. Returning false makes parse2 discard the object.
            return false;
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
