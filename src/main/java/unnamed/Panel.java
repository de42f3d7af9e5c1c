package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row or cell: an image on top (setImage), then a label at the left (an added ImageLabel or other
 * item) and the inner container (an added TextBlock or other Container: the row's text and links)
 * beside it. Its height follows its content, laid out again on every addItem.
 */
public class Panel extends ListItem {
    public Container inner;
    public int index;

    private Component2 label;
    private Image image;
    private static final int PAD = 3;

    public Panel() {
    }

    public Panel(int y, int width) {
        this.y = y;
        this.width = width;
    }

    /** Puts a Container in as the inner content, anything else as the label; adding it again keeps one. */
    public void addItem(Component2 item) {
        item.parent = this;
        if (item instanceof Container) {
            inner = (Container) item;
        } else {
            label = item;
        }
        // Layout runs on every add, so height is right before the panel goes into a list.
        layout();
    }

    public void setImage(Image image) {
        this.image = image;
        layout();
    }

    /** The style colour the focused panel is marked with. */
    public void setTheme(int style) {
        this.style = style;
    }

    public void fillBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public void layout() {
        int top = y + PAD;
        if (image != null) {
            // The image sits above everything; the label and inner start below it.
            top += image.getHeight() + PAD;
        }
        int left = x + PAD;
        int contentHeight = 0;
        if (label != null) {
            label.x = left;
            label.y = top;
            label.layout();
            left += label.width + PAD;
            contentHeight = label.height;
        }
        if (inner != null) {
            // inner fills the width to the right of the label, less padding. Height 0 lets it be
            // as high as its text. In a 240-wide panel at x 0 with a 40-wide label, inner starts
            // at 46 and is 191 wide.
            inner.setBounds(left, top, x + width - PAD - left, 0);
            inner.layout();
            if (inner instanceof TextBlock && (((TextBlock) inner).align & Graphics.VCENTER) != 0
                    && inner.height < contentHeight) {
                // A VCENTER block shorter than the label is moved down by half the difference.
                // Height 0 again means it lays out once more.
                inner.setBounds(left, top + (contentHeight - inner.height) / 2, inner.width, 0);
            }
            contentHeight = Math.max(contentHeight, inner.height);
        }
        // Height is padding, image, the taller of label and inner, then padding. With no image, a
        // 20-high label and a 30-high inner give 3 + 30 + 3 = 36.
        height = top - y + contentHeight + PAD;
    }

    public void paintContent(Graphics g) {
        if (image != null) {
            g.drawImage(image, x + (width - image.getWidth()) / 2, y + PAD, Graphics.LEFT | Graphics.TOP);
        }
        if (label != null) {
            label.paint(g);
        }
        if (inner != null) {
            inner.paint(g);
        }
    }
}
