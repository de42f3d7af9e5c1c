package unnamed;

/**
 * A list of rows one below the other, as wide as the list: up/down move the selection and scroll,
 * left/right go to the selected row's links, fire tells the listener the selected index.
 */
public class ScrollList extends Container {

    public void layout() {
        int cy = startY;
        for (int i = 0; i < items.size(); i++) {
            Component2 c = (Component2) items.elementAt(i);
            c.x = x;
            c.y = cy;
            c.width = width;
            // A ListItemPanel lays out around its header (the page row from
            // ImageLoader.layoutRows).
            if (c instanceof ListItemPanel) {
                ((ListItemPanel) c).layout(((ListItemPanel) c).header);
            } else {
                c.layout();
            }
            // Rows stack at their laid-out height plus rowGap, so each must be laid out before cy
            // moves on.
            cy += c.height + rowGap;
        }
        dirty = false;
    }

    /** Left and right go to the selected row's links. */
    void leftRight(int d) {
        // With nothing selected, left and right go nowhere.
        Container links = selectedIndex >= 0 ? innerOf((Component2) items.elementAt(selectedIndex)) : null;
        if (links != null) {
            links.processInput();
        }
    }
}
