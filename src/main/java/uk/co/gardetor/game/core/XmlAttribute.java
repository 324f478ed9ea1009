/*
 * Holds a name and string value for an owning XmlDocument, converting the value to and from int
 * and boolean; XmlNode and XmlElement extend it.
 */
package uk.co.gardetor.game.core;

public class XmlAttribute {

    final XmlDocument owner;
    private String name;
    private String value;

    public XmlAttribute(XmlDocument owner) {
        this.owner = owner;
    }

    public XmlAttribute(XmlDocument owner, String name) {
        this.owner = owner;
        setName(name);
    }

    public XmlAttribute(XmlDocument owner, String name, String value) {
        this.owner = owner;
        setName(name);
        setValue(value);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIntValue(int value) {
        this.value = String.valueOf(value);
    }

    public void setBooleanValue(boolean value) {
        this.value = value ? "1" : "0";
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Falls back to 0 when the value is null or not a decimal int, since parseInt throws
     * NumberFormatException for both; "12a" gives 0.
     */
    public int getIntValue() {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Only the exact string "1" counts as true, matching what setBooleanValue writes; "true", "0"
     * and null all give false.
     */
    public boolean getBooleanValue() {
        return value == null ? false : value.equals("1") ? true : false;
    }
}
