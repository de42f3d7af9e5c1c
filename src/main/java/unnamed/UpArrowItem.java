/*
 * Previous-page arrow button that paints its highlight as a rectangle outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class UpArrowItem extends ImageButton {
    
    UpArrowItem(Image image) {
        super(0, image);
    }

    public void paintHighlight(Graphics g, int color) {

        g.setColor(color);
        // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline inside
        // the bounds.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
