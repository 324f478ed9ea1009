package uk.co.gardetor.game.core;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds a single root element. parse refills that same object and toXmlString writes it back out.
 */
public class XmlDocument {

    XmlElement root;

    public XmlDocument() {
        root = new XmlElement(this);
    }

    public XmlElement getRoot() {
        return root;
    }

    /**
     * Returns false on any parse or read error, and the root may then hold a partly built tree.
     * The stream is closed either way. A null encoding lets the parser take it from the input.
     */
    public boolean parse(InputStream stream) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, null);
            return parseEvents(parser);
        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A tag with no child start tag becomes an XmlNode in its parent's tag list, holding its text.
     * A tag with children becomes an XmlElement. Which one it is shows only at the next event, so
     * the last start tag's name and attributes wait until then. Example: <a><b>1</b></a> gives
     * root a holding tag b with value "1".
     */
    public boolean parseEvents(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean result = true;
        // Clearing the existing root rather than replacing it keeps references from getRoot valid.
        root.reset();

        int eventType = parser.getEventType();
        // name is the last start tag seen. text is the last text event since that start tag.
        String name = "";
        XmlElement current = null;
        String text = null;
        // depth counts open tags, while openElements holds only tags already made into elements. So
        // depth > openElements.size() means the latest start tag is still pending.
        int depth = 0;
        // attributes of the last start tag, held until it is known whether the tag holds text or children
        ArrayList attributes = new ArrayList();
        Stack openElements = new Stack();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    // a nested start tag turns the pending tag into an element
                    if (depth > openElements.size()) {

                        // The first element is the root object itself, not a new child.
                        if (current == null) {
                            current = root;
                            current.setName(name);
                        } else {
                            current = current.createElement(name);
                        }

                        for (int i = 0; i < attributes.size(); i++) {
                            current.addAttribute((XmlAttribute) attributes.get(i));
                        }

                        openElements.push(current);

                    }
                    name = parser.getName();
                    text = "";
                    if (name == null) {
                        name = "";
                    }


                    attributes.clear();


                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.add(new XmlAttribute(this, parser.getAttributeName(i), parser.getAttributeValue(i)));
                    }
                    depth++;

                    break;
                case XmlPullParser.END_TAG: {
                    depth--;
                    // A match with the pending name means no child start tag came between, so this
                    // tag is a leaf.
                    if (parser.getName().equals(name)) {

                        // A leaf with null text or a lone newline (the writer's empty element)
                        // becomes an empty child element, not a tag. With no element yet, it is
                        // the document's only tag and becomes the root. This break leaves the
                        // switch, so parser.next() still runs.
                        if (text == null || text.equals("\n") || current == null) {
                            XmlElement element;
                            if (current == null) {
                                element = root;
                                element.setName(name);
                            } else {
                                element = current.createElement(name);
                            }


                            for (int i = 0; i < attributes.size(); i++) {
                                element.addAttribute((XmlAttribute) attributes.get(i));
                            }

                            attributes.clear();
                            break;
                        }
                        XmlNode node = current.addTag(new XmlNode(this, name, text));
                        for (int i = 0; i < attributes.size(); i++) {

                            node.addAttribute((XmlAttribute) attributes.get(i));
                        }


                        attributes.clear();
                    }
                    else if (current != null) {

                        openElements.pop();
                        if (openElements.size() > 0) {
                            current = (XmlElement) openElements.lastElement();
                        } else {
                            current = null;
                        }
                    } else {
                        root.setName(name);
                    }
				}

                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;
            }

            eventType = parser.next();

        }
        return result;
    }

    public boolean write(OutputStream os) {
        DataOutputStream dos = new DataOutputStream(os);
        return writeData(dos);
    }

    /**
     * Writes the text as utf-8, as the header says.
     */
    public boolean writeData(DataOutputStream dos) {
        try {
            dos.write(toXmlString().toString().getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public StringBuilder toXmlString() {
        StringBuilder str;
        str = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        appendElement(str, getRoot());
        return str;
    }

    /**
     * All tags of an element are written before its child elements, so mixed order from parsed
     * input is not kept.
     */
    protected void appendElement(StringBuilder str, XmlElement element) {
        str.append('<');
        str.append(element.getName());
        appendAttributes(str, element);
        str.append(">\n");
        for (int i = 0; i < element.getTagCount(); i++) {
            appendTag(str, element.getTag(i));
        }
        for (int i = 0; i < element.getElementCount(); i++) {
            appendElement(str, element.getElement(i));
        }
        str.append("</");
        str.append(element.getName());
        str.append(">\n");
    }

    /**
     * A tag is always written as an open and close pair around its value, even when the value is
     * empty.
     */
    protected void appendTag(StringBuilder str, XmlNode tag) {
        str.append('<');
        str.append(tag.getName());
        appendAttributes(str, tag);
        str.append('>');
        str.append(TextUtils.htmlEncode(String.valueOf(tag.getValue())));
        str.append("</");
        str.append(tag.getName());
        str.append(">\n");
    }

    protected void appendAttributes(StringBuilder str, XmlNode node) {
        XmlAttribute attr;
        for (int i = 0; i < node.getAttributeCount(); i++) {
            attr = node.getAttribute(i);
            str.append(' ');
            str.append(attr.getName());
            str.append("=\"");
            str.append(TextUtils.htmlEncode(String.valueOf(attr.getValue())));
            str.append('\"');
        }
    }

}
