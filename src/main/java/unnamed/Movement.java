package unnamed;

/**
 * One line of a movement list (game_movement, user_movement).
 */
public final class Movement {
    /**
     * The line as received; PortalScreen shows it as the text of one row.
     */
    public String message;
}
