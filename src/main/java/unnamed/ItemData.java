package unnamed;

/**
 * An achievement; feint is 0 and unlocked false until set.
 */
public final class ItemData {
    public String title = "";
    public String description = "";
    public int feint;
    public boolean unlocked;
    public String unlockDate = "";
}
