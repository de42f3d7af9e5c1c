package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen (MenuScreen's base): its bounds left, top, width, height (the canvas, or a dialog box
 * after changeState), its content area x, y, itemWidth, itemHeight, and its children. It paints its
 * background, paintScreen, then the children. Its own keys move among its selectable ListItem
 * children (ButtonItems), fire tells the item's listener; other children get keys from the screen.
 */
public class Container2 extends Component2 {
    public Vector children = new Vector();
    public int left;
    public int top;
    public int itemWidth;
    public int itemHeight;
    /** The soft-key labels shown: indexes into MenuScreen.labels. */
    public int leftIndex;
    public int rightIndex;
    public int backColor = Colors.background;

    public Container2() {
        width = GameConst.canvasWidth;
        height = GameConst.canvasHeight;
        itemWidth = width;
        itemHeight = height;
    }

    /** Makes the screen a dialog box centred on the canvas, high enough for lines lines of text and a row of buttons. */
    public void changeState(byte lines) {
        // For example, a canvas 240 wide gives a box 160 wide at left 40. With 2 lines and a
        // 16-pixel font, the height is 30 + 3 × 20 = 90.
        width = GameConst.canvasWidth - 80;
        height = 30 + (lines + 1) * (Colors.font.getHeight() + 4);
        left = (GameConst.canvasWidth - width) / 2;
        top = (GameConst.canvasHeight - height) / 2;
    }

    public void paintScreen(Graphics g) {
    }

    public void paintContent(Graphics g) {
        // Only the box at left and top is filled; a dialog leaves the canvas around it as it was.
        g.setColor(backColor);
        g.fillRect(left, top, width, height);
        paintScreen(g);
        for (int i = 0; i < children.size(); i++) {
            ((Component2) children.elementAt(i)).paint(g);
        }
    }

    public void processInput() {
        // The buttons are gathered in child order. current is the position of the focused one, or
        // -1 when none has the focus.
        int current = -1;
        Vector buttons = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Component2 c = (Component2) children.elementAt(i);
            if (c instanceof ListItem && c.selectable) {
                if (c.focused) {
                    current = buttons.size();
                }
                buttons.addElement(c);
            }
        }
        int n = buttons.size();
        if (n == 0) {
            return;
        }
        int next = current;
        switch (GameConst.key) {
        case Canvas.UP:
        case Canvas.LEFT:
            // With nothing focused, up or left goes to the last button and down or right to the
            // first. Both wrap at the ends.
            next = current <= 0 ? n - 1 : current - 1;
            break;
        case Canvas.RIGHT:
        case Canvas.DOWN:
            next = current + 1 >= n ? 0 : current + 1;
            break;
        case Canvas.FIRE:
            if (current >= 0) {
                ((Component2) buttons.elementAt(current)).fireAction(current);
            }
            return;
        }
        // Any other key leaves next equal to current, so the focus stays where it was.
        for (int i = 0; i < n; i++) {
            ((Component2) buttons.elementAt(i)).focused = i == next;
        }
    }
}
