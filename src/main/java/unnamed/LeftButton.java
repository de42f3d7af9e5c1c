package unnamed;

/**
 * The left button of a soft-key row.
 */
public class LeftButton extends ListItem {

    public LeftButton(String text, int style) {
        super(text);
        this.style = style;
        // Selectable, so the soft-key row can move its focus onto it.
        selectable = true;
    }
}
