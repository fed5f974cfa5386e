/*
 * Checks XmlValueMap.parse2: text of the root's child elements is read by tag name, an absent tag
 * yields the supplied default, and empty input yields null instead of a map.
 */
package app.splash.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlConfigTest {

    @Test
    public void xmlValueMapReadsValuesAndRefusesEmptyXml() {
        XmlValueMap map = XmlValueMap.parse2("<config><a>1</a><b>two</b></config>");
        assertEquals("1", map.get("a", "-"));
        assertEquals("two", map.get("b", "-"));
        assertEquals("-", map.get("c", "-"));
        assertNull(XmlValueMap.parse2(""));
    }
}
