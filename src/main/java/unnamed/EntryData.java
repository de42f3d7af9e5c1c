package unnamed;

/**
 * Plain holder; key and value start null, the other strings empty.
 */
public final class EntryData {
    public String key;
    public String name = "";
    public String value;
    public String extra1 = "";
    public String extra2 = "";
}
