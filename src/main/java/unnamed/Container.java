package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A group of items with one selected. This base lays its items out left to right, a new row when
 * the next does not fit (an item of width 0 takes a whole row, a right-aligned one ends its row),
 * and moves the selection with up/left and down/right; fire tells the listener the selected index.
 * ScrollList (a list of rows) and SoftKeyRow (a tab row) are kinds of it.
 */
public class Container extends Component2 {
    public Vector items = new Vector();
    /**
     * -1 means no item is selected. getSelectedItem then returns null and fire does nothing.
     */
    public int selectedIndex = -1;
    /** The font of the text a TextBlock makes. */
    public Font font = Colors.font;
    /** The y the first row starts at: y + topPad. */
    public int startY;
    public int topPad;
    public int bottomPad;
    public int columnGap = 4;
    public int rowGap = 2;
    /** The selection wraps from the last item to the first and back. */
    public boolean circular = true;
    /** The content scrolls to keep the selected item in view. */
    public boolean scrollable;
    public int scrollOffset;
    /** A floating container paints its items past its bounds; otherwise they are clipped to them. */
    public boolean floating = true;
    /** A disabled container ignores select and keys. */
    public boolean enabled = true;
    /** Lay the items out again before the next paint. */
    public boolean dirty;

    public void addItem(Component2 item) {
        item.parent = this;
        items.addElement(item);
        dirty = true;
    }

    /** Adds an item that sits at the right end of its row. */
    public void addRightItem(Component2 item) {
        if (item instanceof ListItem) {
            ((ListItem) item).align = Graphics.RIGHT;
        }
        addItem(item);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // startY is only worked out here, so a later change to topPad needs setBounds again.
        startY = y + topPad;
    }

    /** The height the container shows. */
    public void setItemHeight(int height) {
        this.height = height;
    }

    /** Selects the item at index (-1: none): it alone is focused, and a row's links with it. */
    public void select(int index) {
        // Selecting has no effect while the container is disabled: selectedIndex and the focus
        // stay as they were.
        if (!enabled) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            Component2 c = (Component2) items.elementAt(i);
            c.focused = i == index;
            Container inner = innerOf(c);
            if (inner != null) {
                inner.focused = c.focused;
                // A focused row's first link is preselected. An unfocused row's links are all
                // cleared with -1.
                inner.select(c.focused ? 0 : -1);
            }
        }
        if (index >= 0 && index < items.size()) {
            // The layout must be current before scrolling, because scrollTo reads the item's y.
            if (dirty) {
                layout();
            }
            scrollTo((Component2) items.elementAt(index));
        }
    }

    public void select(Component2 item) {
        select(items.indexOf(item));
    }

    public ListItem getSelectedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        Object o = items.elementAt(selectedIndex);
        return o instanceof ListItem ? (ListItem) o : null;
    }

    /** Shows the selection again, or selects the first selectable item when there is none. */
    public void activate() {
        // step(-1, 1) checks from index 0 up, circular or not. With no selectable item it yields
        // -1, so every item loses the focus.
        select(selectedIndex >= 0 ? selectedIndex : step(-1, 1));
    }

    public void layout() {
        int cx = x;
        int cy = startY;
        int rowHeight = 0;
        boolean rowEnds = false;
        for (int i = 0; i < items.size(); i++) {
            Component2 c = (Component2) items.elementAt(i);
            // A width of 0 is replaced for good. Later layouts see the full width and keep it.
            if (c.width == 0) {
                c.width = width;
            }
            boolean right = c instanceof ListItem && (((ListItem) c).align & Graphics.RIGHT) != 0;
            int gap = c instanceof ListItem ? ((ListItem) c).gap : 0;
            // cx > x keeps an item wider than the container from pushing an empty row ahead of
            // itself.
            if (cx > x && (rowEnds || cx + gap + c.width > x + width)) {
                cx = x;
                cy += rowHeight + rowGap;
                rowHeight = 0;
            }
            // For example, x 0, width 100, gap 2 and an item 30 wide: a right-aligned item sits at
            // x 68.
            c.x = right ? x + width - gap - c.width : cx + gap;
            c.y = cy;
            c.layout();
            cx = c.x + c.width + columnGap;
            rowHeight = Math.max(rowHeight, c.height);
            // A right-aligned item closes its row, so the next item starts a new one.
            rowEnds = right;
        }
        dirty = false;
    }

    public void processInput() {
        if (!enabled) {
            return;
        }
        switch (GameConst.key) {
        case Canvas.UP:
        case Canvas.DOWN:
            upDown(GameConst.key == Canvas.UP ? -1 : 1);
            break;
        case Canvas.LEFT:
        case Canvas.RIGHT:
            leftRight(GameConst.key == Canvas.LEFT ? -1 : 1);
            break;
        case Canvas.FIRE:
            // Without a selection, fire sends nothing.
            if (selectedIndex >= 0) {
                fireAction(selectedIndex);
            }
            break;
        }
    }

    /** Up (d = -1) or down (1): moves the selection. */
    void upDown(int d) {
        move(d);
    }

    /** Left (d = -1) or right (1): moves the selection. */
    void leftRight(int d) {
        move(d);
    }

    public void paintContent(Graphics g) {
        if (dirty) {
            layout();
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // A scrolling container always clips, so rows scrolled out of view are not painted outside
        // it.
        if (!floating || scrollable) {
            g.clipRect(x, y, width, height);
        }
        g.translate(0, -scrollOffset);
        for (int i = 0; i < items.size(); i++) {
            ((Component2) items.elementAt(i)).paint(g);
        }
        g.translate(0, scrollOffset);
        // The caller's clip is put back exactly as it was, whatever clipRect narrowed.
        g.setClip(cx, cy, cw, ch);
    }

    /** Moves the selection by one step (d = -1 or 1) to the next selectable item. */
    void move(int d) {
        int i = step(selectedIndex, d);
        if (i >= 0) {
            select(i);
        }
    }

    /** The next selectable index from 'from' in direction d, -1 when there is none. */
    int step(int from, int d) {
        int n = items.size();
        int i = from;
        // At most n steps are taken, so the loop ends even when no item is selectable.
        for (int k = 0; k < n; k++) {
            i += d;
            if (i < 0 || i >= n) {
                if (!circular) {
                    return -1;
                }
                // Wrapping from -1 lands on the last item, and from n on the first.
                i = i < 0 ? n - 1 : 0;
            }
            if (((Component2) items.elementAt(i)).selectable) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls so that the item is in view. */
    void scrollTo(Component2 c) {
        if (!scrollable) {
            return;
        }
        // For example, y 40, height 100 and an item at 150 that is 20 high: the offset becomes 30,
        // and the item's bottom shows at 140.
        if (c.y + c.height - scrollOffset > y + height) {
            scrollOffset = c.y + c.height - y - height;
        }
        // The top is checked last, so an item taller than the view shows its top.
        if (c.y - scrollOffset < y) {
            scrollOffset = c.y - y;
        }
    }

    /** The links of a row: a Panel's inner container, a ListItemPanel's header. */
    static Container innerOf(Component2 c) {
        if (c instanceof Panel) {
            return ((Panel) c).inner;
        }
        if (c instanceof ListItemPanel) {
            return ((ListItemPanel) c).header;
        }
        return null;
    }
}
