package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A text button made in one font (ConfirmDialog's OK and Cancel).
 */
public class ItemFactory extends ListItem {

    private ItemFactory(String text, Font font) {
        super(text, font);
        selectable = true;
    }

    /**
     * This is the only way to make one, and the button is selectable from the start.
     */
    public static ItemFactory create(String text, Font font) {
        return new ItemFactory(text, font);
    }
}
