package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser over a Reader (kXML 2). next() stores the event (1 end of document, 2 start tag,
 * 3 end tag, 4 text), the tag name and the depth (the root element is 1).
 */
public final class XmlParser {
    public int eventType;
    public String tagName;
    public int depth;

    private final KXmlParser parser = new KXmlParser();

    public XmlParser(Reader reader) throws IOException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            // Wrapped so callers only deal with IOException; only the message is kept.
            throw new IOException(e.getMessage());
        }
    }

    public int next() throws IOException {
        try {
            eventType = parser.next();
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
        // Read after every event: getName gives null for text and end-of-document events.
        tagName = parser.getName();
        depth = parser.getDepth();
        return eventType;
    }

    public String getText() {
        return parser.getText();
    }

    public String getAttribute(String name) {
        // A null namespace matches the attribute by its name alone.
        return parser.getAttributeValue(null, name);
    }

    /** The string that is signed: the text followed by the key. */
    public static String mixKey(String text, String key) {
        return text + key;
    }
}
