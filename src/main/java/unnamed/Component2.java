package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The base of every widget: bounds, visibility, focus, the listener told of its actions, painting
 * and input (the key of the frame is GameConst.key).
 */
public class Component2 {
    public Component2 parent;
    public boolean visible = true;
    public int x;
    public int y;
    public int width;
    public int height;
    /** The widget has the focus; a selectable one is then marked with its style colour. */
    public boolean focused;
    public boolean selectable;
    /** The colour the focus is marked with. */
    public int style = Theme.style;
    public ActionListener listener;

    /**
     * The order is content, then the focus mark over it, then the overlay over both. An invisible
     * widget paints nothing at all.
     */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        paintContent(g);
        if (focused && selectable) {
            paintHighlight(g, style);
        }
        paintOverlay(g);
    }

    public void paintContent(Graphics g) {
    }

    public void paintOverlay(Graphics g) {
    }

    public void paintHighlight(Graphics g, int color) {
        g.setColor(color);
        // drawRect covers width + 1 pixels, so the - 1 keeps the mark inside the bounds.
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void update() {
        processInput();
    }

    public void processInput() {
    }

    /** Lays out the content for the current bounds; where the content decides the height, sets it. */
    public void layout() {
    }

    /** Tells the listener, or without one a parent that listens, of an action of this widget. */
    protected void fireAction(int code) {
        ActionListener l = listener;
        // The parent is asked only when the widget has no listener of its own, and only if the
        // parent listens.
        if (l == null && parent instanceof ActionListener) {
            l = (ActionListener) parent;
        }
        // With neither a listener nor a listening parent, the action is dropped.
        if (l != null) {
            l.onAction(this, code);
        }
    }
}
