/*
 * A confirmation dialog screen that shows wrapped text with OK and cancel choices on a plain white
 * panel, then reports which one was picked. showDialog must run before the first update or action,
 * because update and onAction both use the text block it builds. A pick sets state to 1 for the
 * first choice or 2 for the second, clears the overlay slot in MainCanvas2.screens, and then calls
 * onConfirm, which subclasses override.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ConfirmDialog extends MenuScreen {
    
    private TextBlock dialog;
    public int state = 0;
    public String okLabel = "确定";
    public String cancelLabel = "取消";
    
    /**
     * Fills the whole area given by left, top, width and height, replacing the content area that
     * MenuScreen set; the constructor then blocks the calling thread for 600 ms.
     */
    public ConfirmDialog() {
        changeState((byte) 1);
        x = left;
        y = top;
        itemWidth = width;
        itemHeight = height;
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public final void showDialog(String text) {
        // Text may take ten elevenths of the width, so 240 pixels allow 218; wider text picks
        // changeState(4) instead of 1.
        int maxWidth = itemWidth * 10 / 11;
        if (Colors.font.stringWidth(text) > maxWidth) {
            changeState((byte) 4);
        } else {
            changeState((byte) 1);
        }
        x = left;
        y = top;
        itemWidth = width;
        itemHeight = height;
        dialog = TextBlock.create(text, maxWidth, Colors.font);
        dialog.font = Colors.font;
        ItemFactory okItem = ItemFactory.create(okLabel, Colors.font);
        dialog.addItem(okItem);
        dialog.focusables.addElement(dialog.items.lastElement());
        ListItem cancelItem = ItemFactory.create(cancelLabel, Colors.font);
        dialog.addItem(cancelItem);
        cancelItem.gap += 10;
        dialog.focusables.addElement(dialog.items.lastElement());
        dialog.scrollable = true;
        // Focus starts on the OK choice, which onAction maps to state 1.
        dialog.selectedIndex = 0;
        addItem(dialog);
        // The shift binds after the addition, so x 0 and width 240 put the block at 60.
        dialog.setBounds(x + itemWidth >> 2, y + 20, itemWidth, itemHeight);
    }
    
    /**
     * Overrides MenuScreen's painting, so no title bar or soft-key labels appear: only a white
     * panel with a green border.
     */
    public final void paintScreen(Graphics g) {
        g.setClip(left, top, width, height);
        g.setColor(0xffffff);
        g.fillRect(left, top, width, height);
        g.setColor(0x3f760a);
        g.drawRect(left, top, width - 1, height - 1);
        g.setColor(0x000000);
    }
    
    public final void update() {
        super.update();
        dialog.update();
        // Keys 8 (fire), 99 and 98 (the soft keys) drop this dialog from the overlay slot, but not a
        // message that onConfirm put there.
        if ((GameConst.key == Canvas.FIRE || GameConst.key == 99 || GameConst.key == 98) && MainCanvas2.screens[1] == this) {
            MainCanvas2.screens[1] = null;
        }
    }
    
    public final void onAction(Object sender, int opcode) {
        if (sender == dialog) {
            if (dialog.selectedIndex == 0) {
                state = 1;
            } else {
                state = 2;
            }
            // State is set before onConfirm, so subclasses see the result; the slot is cleared
            // first, so that a message onConfirm shows stays.
            MainCanvas2.screens[1] = null;
            onConfirm();
        }
    }
    
    public void onConfirm() {}

    public final void paintOverlay(Graphics g) {
        super.paintOverlay(g);
    }
}
