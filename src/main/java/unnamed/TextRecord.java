package unnamed;

/**
 * Plain holder of text fields; the two extras start empty, the others null.
 */
public final class TextRecord {
    public String text;
    public String title;
    public String hint;
    public String extra1 = "";
    public String extra2 = "";
}
