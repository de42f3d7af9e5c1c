package unnamed;

/**
 * Plain holder; count is 0 and enabled false until set.
 */
public final class ItemData {
    public String name = "";
    public String description = "";
    public int count;
    public boolean enabled;
    public String extra = "";
}
