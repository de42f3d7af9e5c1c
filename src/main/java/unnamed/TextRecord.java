package unnamed;

/**
 * A comment; content and dateline start empty, the others null.
 */
public final class TextRecord {
    public String uid;
    public String id;
    public String name;
    public String content = "";
    public String dateline = "";
}
