package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 实现选中状态的外框
 */
final class HighlightFrame extends Panel {

    /**
     * 绘制外框
     * @param g Graphics
     * @param color int
     */
    public void paintHighlight(Graphics g, int color) {
        g.setColor(color);
        // Narrower than the panel by 6 pixels on the right and 1 at the bottom, because drawRect
        // covers width+1 by height+1 pixels.
        g.drawRect(this.x, this.y, this.width - 6, this.height - 1);
    }
}
