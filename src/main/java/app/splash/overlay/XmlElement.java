package app.splash.overlay;

import java.util.HashMap;

public class XmlElement {

    // the attributes are not stored
    public XmlElement(HashMap<String,String> map) {
    }
}
