package unnamed;

/**
 * One message of the inbox (receive_messages).
 */
public final class Message {
    /**
     * Plain data. NoticeScreen shows from, dateline and content, and deletes by messageId.
     */
    public String messageId;
    public String fromId;
    public String from;
    public String content;
    public String dateline;
    public int status;
}
