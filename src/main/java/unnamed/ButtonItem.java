package unnamed;

/**
 * A text button of a MenuScreen: it goes below the menu's last button, and fire tells the menu.
 */
public class ButtonItem extends ListItem {

    public ButtonItem(MenuScreen menu, String text, int align) {
        super(text);
        this.align = align;
        selectable = true;
        listener = menu;
        // The 6 pixels make a button taller than a plain item of the same text.
        height += 6;
        y = menu.y + 4;
        // The first button sits 4 below menu.y; each later one sits 4 below the lowest ButtonItem
        // already on the menu.
        for (int i = 0; i < menu.children.size(); i++) {
            Component2 c = (Component2) menu.children.elementAt(i);
            if (c instanceof ButtonItem) {
                y = Math.max(y, c.y + c.height + 4);
            }
        }
    }
}
