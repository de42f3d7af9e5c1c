package unnamed;

/**
 * The platform's look: style is the colour focused items are marked with.
 */
public final class Theme {
    /**
     * Not final, so assigning it changes the colour of items built after the assignment.
     */
    public static int style = 0x3f770a;
}
