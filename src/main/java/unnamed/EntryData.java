package unnamed;

/**
 * A challenge; challengerUid and content start null, the other strings empty. A failed
 * sponsorChallenge carries its status and message.
 */
public final class EntryData {
    public String challengerUid;
    public String challengerId = "";
    public String content;
    public String status = "";
    public String message = "";
}
