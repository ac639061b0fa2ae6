/*
 * Builds a tree of whitelist elements from SAX events using a stack of frames and a parallel stack
 * of tag names. Each start tag gets a frame holding an element from ElementRegistry, attached to
 * the element directly enclosing it. Its attributes go to the outermost open element that accepts
 * the tag. Text is buffered the same way and delivered at the end tag. Each element is validated
 * when its own frame is popped, so the frame left after the final end tag holds the root.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WhitelistHandler extends DefaultHandler {

    private final Stack frames = new Stack();
    private final Stack names = new Stack();
    private StackFrame lastPopped = null;

    public WhitelistHandler() {
    }

    public XmlElement getRootElement() {
        return (null != this.lastPopped) ? this.lastPopped.element : null;
    }

    /**
     * Scans from the bottom of the stack, so the outermost accepting frame wins over a nearer one.
     */
    public StackFrame findFrame(String localName) {
        for (int i = 0; i < this.frames.size(); i++) {
            final StackFrame frame = (StackFrame) this.frames.elementAt(i);
            if ((null == frame) || (null == frame.element)) {
                continue;
            }
            if (frame.element.accepts(localName)) {
                return frame;
            }
        }
        return null;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        final String localName = (String) names.peek();
        final StackFrame frame = findFrame(localName);
        if (frame != null) {
            if (null == frame.text) {
                frame.text = new StringBuilder();
            }
            frame.text.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        final StackFrame frame = findFrame(localName);
        if ((null != frame) && (null != frame.text)) {
            frame.element.addText(localName, frame.text);
            frame.text = null;
        }

        this.names.pop();
        this.lastPopped = (StackFrame) this.frames.pop();
        if (null != this.lastPopped.element) {
            this.lastPopped.element.validate();
        }

    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        super.ignorableWhitespace(ch, start, length);
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        final StackFrame frame = new StackFrame();
        frame.element = ElementRegistry.createElement(localName);
        // Only the immediate parent is tried, so a registered element inside an unregistered tag
        // is not attached to anything above it.
        if ((null != frame.element) && (this.frames.size() > 0)) {
            final StackFrame parentFrame = (StackFrame) this.frames.peek();
            if ((null != parentFrame) && (parentFrame.element != null)) {
                parentFrame.element.addChild(localName, frame.element);
            }
        }

        this.frames.push(frame);
        this.names.push(localName);

        // The lookup runs after the push so an element can read its own tag. A permission tag has
        // no element of its own, so its attributes land in the enclosing PermissionGroup.
        final StackFrame targetFrame = findFrame(localName);
        if ((null != targetFrame) && (targetFrame.element != null)) {
            targetFrame.element.readAttributes(localName, attributes);
        }
    }

}
