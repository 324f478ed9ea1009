/*
 * Adds an ordered attribute list to a named value, giving the base for leaf tags and, through
 * XmlElement, for elements. Attributes are found by scanning for the first name match, with
 * defaults returned when a name is absent.
 */
package uk.co.gardetor.game.core;

import java.util.ArrayList;

public class XmlNode extends XmlAttribute {

    ArrayList attributes = new ArrayList();


    public XmlNode(XmlDocument owner) {
        super(owner);
    }

    public XmlNode(XmlDocument owner, String name) {
        super(owner, name);
    }

    public XmlNode(XmlDocument owner, String name, String value) {
        super(owner, name, value);
    }

    public XmlAttribute addAttribute(XmlAttribute attr) {
        this.attributes.add(attr);
        return attr;
    }

    public int getAttributeInt(String name, int defval) {
        XmlAttribute attr = findAttribute(name);
        // A missing attribute gives defval, but one that is present with a non-numeric value gives
        // 0 from getIntValue.
        return attr != null ? attr.getIntValue() : defval;
    }

    public XmlAttribute getAttribute(int i) {
        return (i < 0 || i >= getAttributeCount()) ? null : (XmlAttribute) attributes.get(i);
    }

    public XmlAttribute findAttribute(String name) {
        XmlAttribute attr;
        for (int i = 0; i < getAttributeCount(); i++) {
            attr = ((XmlAttribute) attributes.get(i));
            if (attr.getName().equals(name)) {
                return attr;
            }
        }
        return null;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public String getAttributeValue(String name) {
        XmlAttribute attr = findAttribute(name);
        return attr != null ? attr.getValue() : "";
    }

    public void clearAttributes() {
        this.attributes.clear();
    }

    /**
     * Reuses the first attribute with this name, so repeated calls add no duplicates; a new one
     * starts with a null value.
     */
    public XmlAttribute getOrCreateAttribute(String name) {
        XmlAttribute attr = findAttribute(name);
        if (attr == null) {
            attr = new XmlAttribute(owner, name);
            addAttribute(attr);
        }
        return attr;
    }

    /**
     * Always appends, even when the name already exists; findAttribute then still returns the
     * earlier one.
     */
    public XmlAttribute createAttribute(String name) {
        return addAttribute(new XmlAttribute(owner, name));
    }

}
