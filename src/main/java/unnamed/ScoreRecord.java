package unnamed;

/**
 * A player as the server sends it (user / highScore): the logged-in user and the rows of the
 * leaderboards and friend lists.
 */
public final class ScoreRecord {
    public String uid;
    public String userBrief;
    public String gameFeint;
    /**
     * rank and score are 0 and the text fields null until set.
     */
    public int rank;
    public String name;
    public int score;
    public String profilePictureUrl;
    public String province;
    public String city;
    public String mood;
}
