package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text item: a line of a TextBlock, a button, a row of a list. Its width starts as the width of
 * its text; gap is the space kept before it (after it when it sits at the right).
 */
public class ListItem extends Component2 {
    public String text;
    public int gap;
    public int color = Colors.textColor;
    public Font font = Colors.font;
    /** Graphics.LEFT, HCENTER or RIGHT: where the text sits in the item, and where the item sits in its row. */
    public int align;

    public ListItem() {
    }

    public ListItem(String text) {
        this(text, Colors.font);
    }

    public ListItem(String text, Font font) {
        this.text = text;
        this.font = font;
        // The width is measured only here. Text set later does not change it, which is why
        // paintContent measures again before aligning.
        width = font.stringWidth(text);
        height = font.getHeight();
    }

    public void paintContent(Graphics g) {
        // An item made with the empty constructor has no text and paints nothing.
        if (text == null) {
            return;
        }
        int textX = x;
        int textWidth = font.stringWidth(text);
        if ((align & Graphics.HCENTER) != 0) {
            textX = x + (width - textWidth) / 2;
        } else if ((align & Graphics.RIGHT) != 0) {
            textX = x + width - textWidth;
        }
        g.setFont(font);
        g.setColor(color);
        // The text is centred vertically in the item's height.
        g.drawString(text, textX, y + (height - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
    }
}
