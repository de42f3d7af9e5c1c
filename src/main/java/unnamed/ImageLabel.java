/*
 * Draws an image centred in its bounds; the bounds start at the image size, so a wider width set
 * later, as ImageButton does, centres it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image; a missing image (null) takes no room.
 */
public class ImageLabel extends ListItem {
    private Image image;

    public ImageLabel(Image image) {
        this.image = image;
        // A null image keeps the inherited size and paints nothing.
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    public void paintContent(Graphics g) {
        if (image != null) {
            g.drawImage(image, x + (width - image.getWidth()) / 2, y + (height - image.getHeight()) / 2,
                    Graphics.LEFT | Graphics.TOP);
        }
    }
}
