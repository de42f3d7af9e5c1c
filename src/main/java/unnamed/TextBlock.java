package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lines of coloured text segments (its items, ListItems) laid out left to right, a new line when the
 * next does not fit. Some segments are links: those in focusables, one of them selected
 * (selectedIndex) and marked; left/right move among them, fire tells the listener the index; up/down
 * scroll a scrollable block. A block is as high as its text, at most the height it is given.
 */
public class TextBlock extends Container {
    /** The segments that can be selected, in order. */
    public Vector focusables = new Vector();
    /** Long text added with addLine is broken over several lines. */
    public boolean wrapText = true;
    /** The colour of the selected link's text (drawn on the style colour). */
    public int color = 0xffffff;
    /** Graphics.HCENTER or RIGHT: where the lines sit; VCENTER: centred in the height of its row. */
    public int align;
    /** The pitch of the lines in pixels when more than the font's height. */
    public byte fontSize;
    /** At most this many lines (0: no limit); later segments go on the last line. */
    public int lineLimit;
    public int offsetX;
    public int offsetY;
    public int lineHeight;
    /** The y the first line is drawn at. */
    public int textY;

    private Vector breaks = new Vector();
    /** The text so far ends its line: what is added next starts a new one. */
    private boolean lineEnds;
    private int maxHeight;
    private int textHeight;

    public TextBlock() {
        lineHeight = font.getHeight();
    }

    /** A block of the text broken into lines of at most width; what is added after it goes below. */
    public static TextBlock create(String text, int width, Font font) {
        TextBlock block = new TextBlock();
        block.font = font;
        block.width = width;
        block.addLine(text, Colors.textColor);
        // Set after the text, so the first segment added later starts a new line.
        block.lineEnds = true;
        return block;
    }

    /** Adds text, broken over lines when wrapText is set; returns its (last) segment. */
    public ListItem addLine(String text, int color) {
        // With no width yet (0) the text stays one segment, and setting width later does not wrap
        // it again.
        String[] parts = wrapText && width > 0 ? ImageLoader.wrapText(text, font, width) : new String[] {text};
        ListItem segment = null;
        for (int i = 0; i < parts.length; i++) {
            segment = new ListItem(parts[i], font);
            segment.color = color;
            // Each wrapped part after the first starts a line of its own.
            if (i > 0) {
                lineEnds = true;
            }
            addItem(segment);
        }
        return segment;
    }

    /** Adds a link: text in the style colour that can be selected. */
    public void addLink(String text) {
        // A link's index in focusables is its order among the links; NoticeScreen treats 0 as 回复.
        focusables.addElement(addLine(text, Theme.style));
    }

    /** Adds text at the right end of the current line, which it ends. */
    public void addLabel(String text, int color) {
        ListItem segment = new ListItem(text, font);
        segment.color = color;
        addRightItem(segment);
    }

    public void addItem(Component2 item) {
        if (lineEnds) {
            // The item that opens a new line is recorded in breaks, and layout starts a line
            // before it.
            breaks.addElement(item);
            lineEnds = false;
        }
        super.addItem(item);
        // Every add lays out the whole block again, so height is current after each call.
        layout();
    }

    public void setWidth(int width) {
        this.width = width;
        layout();
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        textY = y + topPad;
        // 0 means no limit on the height.
        maxHeight = height;
        layout();
    }

    public void layout() {
        lineHeight = Math.max(fontSize, font.getHeight());
        int cx = 0;
        int line = 0;
        int lineStart = 0;
        boolean afterLabel = false;
        for (int i = 0; i < items.size(); i++) {
            Component2 c = (Component2) items.elementAt(i);
            int gap = c instanceof ListItem ? ((ListItem) c).gap : 0;
            boolean right = c instanceof ListItem && (((ListItem) c).align & Graphics.RIGHT) != 0;
            // A line breaks after a right-aligned segment, at a recorded break, or when the next
            // segment would pass width. i > 0 keeps the first line from being empty. Once
            // lineLimit lines exist, the rest go on the last.
            if (i > 0 && (afterLabel || breaks.contains(c) || (width > 0 && cx + gap + c.width > width))
                    && (lineLimit == 0 || line + 1 < lineLimit)) {
                // cx - columnGap is the line's width without the gap after its last segment.
                alignLine(lineStart, i, cx - columnGap);
                line++;
                cx = 0;
                lineStart = i;
            }
            // A right segment sits against the right edge, less its gap, but never over what is
            // already on the line.
            c.x = right && width > 0 ? Math.max(cx + gap, width - gap - c.width) : cx + gap;
            // Each segment is centred vertically in its line.
            c.y = line * lineHeight + (lineHeight - c.height) / 2;
            cx = c.x + c.width + columnGap;
            afterLabel = right;
        }
        alignLine(lineStart, items.size(), cx - columnGap);
        // For example, 3 lines at a pitch of 20 give 60; an empty block has none.
        textHeight = items.size() == 0 ? 0 : (line + 1) * lineHeight;
        int h = topPad + textHeight + bottomPad;
        // The height is capped at the height given to setBounds, when there is one. Scrolling
        // reaches the rest.
        height = maxHeight > 0 && maxHeight < h ? maxHeight : h;
        dirty = false;
    }

    private void alignLine(int from, int to, int lineWidth) {
        int shift = 0;
        if ((align & Graphics.HCENTER) != 0) {
            shift = (width - lineWidth) / 2;
        } else if ((align & Graphics.RIGHT) != 0) {
            shift = width - lineWidth;
        }
        // A line wider than the block is not moved left.
        if (shift > 0) {
            for (int i = from; i < to; i++) {
                ((Component2) items.elementAt(i)).x += shift;
            }
        }
    }

    public void select(int index) {
        // An index past the last link selects none.
        selectedIndex = index < focusables.size() ? index : -1;
    }

    public ListItem getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < focusables.size()
                ? (ListItem) focusables.elementAt(selectedIndex) : null;
    }

    /** Up and down scroll a scrollable block by a line. */
    void upDown(int d) {
        if (scrollable) {
            // The furthest scroll shows the last line at the bottom. With no padding, 60 of text
            // in a height of 40 allows 20.
            int most = Math.max(0, topPad + textHeight + bottomPad - height);
            scrollOffset = Math.max(0, Math.min(most, scrollOffset + d * lineHeight));
        }
    }

    /** Left and right move among the links. */
    void leftRight(int d) {
        int n = focusables.size();
        if (n > 0) {
            int i = selectedIndex + d;
            if (i < 0 || i >= n) {
                // At an end, a circular block wraps round; otherwise the selection stays. From no
                // selection (-1), right selects the first link.
                i = circular ? (i + n) % n : selectedIndex;
            }
            select(i);
        }
    }

    public void paintContent(Graphics g) {
        // The clip is saved so the scroll clip can be undone at the end.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (scrollable) {
            g.clipRect(x, y, width, height);
        }
        int ox = x + offsetX;
        // Segments hold positions relative to the block, so translating lets them paint at their
        // own x and y.
        int oy = textY + offsetY - scrollOffset;
        g.translate(ox, oy);
        ListItem link = getSelectedItem();
        for (int i = 0; i < items.size(); i++) {
            Component2 c = (Component2) items.elementAt(i);
            if (c == link) {
                g.setColor(style);
                // The bar is one pixel wider than the text on each side.
                g.fillRect(c.x - 1, c.y, c.width + 2, c.height);
                // The selection colour is used for this paint only, and the link's own colour is
                // put back.
                int saved = link.color;
                link.color = color;
                c.paint(g);
                link.color = saved;
            } else {
                c.paint(g);
            }
        }
        g.translate(-ox, -oy);
        g.setClip(cx, cy, cw, ch);
    }
}
