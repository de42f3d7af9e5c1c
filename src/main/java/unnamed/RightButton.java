package unnamed;

/**
 * The right button of a soft-key row; it starts 5 pixels in from the right edge.
 */
public class RightButton extends ListItem {

    public RightButton(String text, int style) {
        super(text);
        this.style = style;
        selectable = true;
        // With right alignment, the gap keeps it 5 pixels in from the edge.
        gap = 5;
    }
}
