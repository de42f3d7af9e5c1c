package unnamed;

/**
 * One name=value pair of a request, sorted by RankComparator before it is signed.
 */
public final class RankEntry {
    /**
     * Both start null until whoever builds the entry sets them.
     */
    public String key;
    public String value;
}
