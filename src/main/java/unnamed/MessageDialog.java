package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The modal message box (MainCanvas2.showMessage puts it in screens[1]): a panel of width at
 * panelTop, panelHeight high, a 25-pixel title bar, the text at textX, textY in textHeight. Up/down
 * scroll the text; fire or a soft key closes it.
 */
public class MessageDialog extends Component2 {
    public int textX;
    public int textY;
    public int textHeight;
    public int panelHeight;
    public int panelTop;

    private Container content;

    public MessageDialog() {
        x = 10;
        width = GameConst.canvasWidth - 20;
        // The height is a 25-pixel title bar, four text lines of font height plus 1, and 10 below.
        // A 16-pixel font gives 25 + 68 + 10 = 103.
        panelHeight = 25 + 4 * (Colors.textFont.getHeight() + 1) + 10;
        panelTop = (GameConst.target - panelHeight) / 2;
        textX = x + 5;
        textY = panelTop + 25;
        textHeight = panelHeight - 25 - 10;
    }

    public void setContent(Container content) {
        this.content = content;
        // No bounds are set here; the caller places the content in the text area. Scrollable lets
        // up/down move long text.
        content.parent = this;
        content.scrollable = true;
    }

    public void paintContent(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, panelTop, width, panelHeight);
        g.setColor(0x262425);
        // A 23-pixel dark bar plus a 2-pixel line make up the 25-pixel title height used above.
        g.fillRect(x, panelTop, width, 23);
        g.setColor(0x3f770a);
        g.fillRect(x, panelTop + 23, width, 2);
        g.setColor(0xffffff);
        g.setFont(Colors.font);
        g.drawString("提示", x + 5, panelTop + (25 - Colors.font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        g.setColor(0x3f770a);
        g.drawRect(x, panelTop, width - 1, panelHeight - 1);
        if (content != null) {
            content.paint(g);
        }
    }

    public void processInput() {
        // Clearing screens[1] removes the box. Any other key goes only to the content, so a box
        // without content ignores it.
        if (GameConst.key == Canvas.FIRE || GameConst.key == 98 || GameConst.key == 99) {
            MainCanvas2.screens[1] = null;
        } else if (content != null) {
            content.processInput();
        }
    }
}
