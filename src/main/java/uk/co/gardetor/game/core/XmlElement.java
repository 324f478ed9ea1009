/*
 * Extends a node with two ordered child lists, nested elements and leaf tags, kept apart so the
 * document writer emits all tags before all child elements. Lookups scan by name and return the
 * first match, and the create methods build children with the same owner document, then append
 * them.
 */
package uk.co.gardetor.game.core;

import java.util.ArrayList;

public class XmlElement extends XmlNode {

    /**
     * Child elements in insertion order; duplicate names are allowed.
     */
    ArrayList elements = new ArrayList();
    ArrayList tags = new ArrayList();

    public XmlElement(XmlDocument owner) {
        super(owner);
    }

    public XmlElement(XmlDocument owner, String name) {
        super(owner, name);
    }

    public int getElementCount() {
        return elements.size();
    }

    public XmlElement getElement(int i) {
        return (i < 0 || i >= getElementCount()) ? null : (XmlElement) elements.get(i);
    }

    public XmlElement findElement(String name) {
        XmlElement elem;
        // Linear scan returning the first element whose name equals the argument; each child needs
        // a non-null name, since getName() is dereferenced.
        for (int i = 0; i < getElementCount(); i++) {
            elem = (XmlElement) elements.get(i);
            if (elem.getName().equals(name))
                return elem;
        }
        return null;
    }

    public XmlElement getOrCreateElement(String name) {
        XmlElement elem = findElement(name);
        return elem != null ? elem : createElement(name);
    }

    public XmlElement createElement(String name) {
        return addElement(new XmlElement(owner, name));
    }

    public XmlElement addElement(XmlElement elem) {
        this.elements.add(elem);
        return elem;
    }

    public void clearElements() {
        this.elements.clear();

    }

    /**
     * Clears children, tags and attributes but keeps the name; parseEvents calls this on the root
     * before building a new tree.
     */
    public void reset() {
        clearElements();
        clearTags();
        clearAttributes();
    }

    public int getTagCount() {
        return tags.size();
    }

    public XmlNode getTag(int i) {
        return (i < 0 || i >= getTagCount()) ? null : (XmlNode) tags.get(i);
    }

    public XmlNode findTag(String name) {
        XmlNode elem;
        for (int i = 0; i < getTagCount(); i++) {
            elem = (XmlNode) tags.get(i);
            if (elem.getName().equals(name))
                return elem;
        }
        return null;
    }

    public String getTagText(String name) {
        XmlNode elem = findTag(name);
        // A missing tag yields "", while a tag that is present but was never given a value yields
        // null.
        return elem != null ? elem.getValue() : "";
    }

    public int getTagInt(String name, int defval) {
        XmlNode elem = findTag(name);
        return elem != null ? elem.getIntValue() : defval;
    }

    public boolean getTagBoolean(String name, boolean defval) {
        XmlNode elem = findTag(name);
        return elem != null ? elem.getBooleanValue() : defval;
    }

    public XmlNode createTag(String name) {
        return addTag(new XmlNode(owner, name));
    }

    public XmlNode addTag(XmlNode elem) {
        this.tags.add(elem);
        return elem;
    }

    public XmlNode insertTag(String name, int index) {
        // The index is clamped: a negative one becomes 0, and one at or past the end appends, so
        // with 3 tags insertTag("x", 7) lands at index 3.
        if (index < 0) {
            index = 0;
        }
        XmlNode result;

        if (index >= tags.size()) {
            result = createTag(name);
        } else {
            result = new XmlNode(owner, name);
            tags.add(index, result);
        }
        return result;
    }

    public void removeTag(XmlNode tag) {
        this.tags.remove(tag);

    }

    public void clearTags() {
        this.tags.clear();
    }

}
