package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Static utilities of the platform: images, text, URLs, and the list rows of the paged screens.
 */
public final class ImageLoader {

    /** A resource image, null when it cannot be loaded. */
    public static Image loadImage(String path) {
        try {
            // Any exception, a missing resource included, is logged and becomes null. ImageLabel
            // accepts null.
            return Image.createImage(path);
        } catch (Exception e) {
            log("loadImage " + path + ": " + e);
            return null;
        }
    }

    public static void log(String text) {
        System.out.println(text);
    }

    /** Asks the phone to open the URL (a browser, a download). */
    public static void openUrl(MIDlet midlet, String url) {
        try {
            // A failed request is only logged, and the caller is not told.
            midlet.platformRequest(url);
        } catch (Exception e) {
            log("openUrl " + url + ": " + e);
        }
    }

    /** The image scaled to fit in width x height, its proportions kept; null for null. */
    public static Image scale(Image image, int width, int height) {
        // A null image, or a box with no positive width or height, comes back unchanged.
        if (image == null || width <= 0 || height <= 0) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int newWidth = width;
        // The width is fitted first. 200x100 into 100x80 gives 100x50. 100x200 into 100x80 first
        // gives a height of 200, which is over 80, so the result is 40x80.
        int newHeight = h * width / w;
        if (newHeight > height) {
            newHeight = height;
            newWidth = w * height / h;
        }
        // Rounding down can give 0 for a very thin image (1000x1 into 10x10 gives a height of 0),
        // and such an image comes back unscaled.
        if (newWidth <= 0 || newHeight <= 0) {
            return image;
        }
        int[] source = new int[w * h];
        image.getRGB(source, 0, w, 0, 0, w, h);
        int[] target = new int[newWidth * newHeight];
        for (int ty = 0; ty < newHeight; ty++) {
            // Nearest neighbour: each target pixel copies the source pixel at the same relative
            // place, rounded down, with no smoothing.
            int sy = ty * h / newHeight;
            for (int tx = 0; tx < newWidth; tx++) {
                target[ty * newWidth + tx] = source[sy * w + tx * w / newWidth];
            }
        }
        // true keeps the alpha of the copied pixels.
        return Image.createRGBImage(target, newWidth, newHeight, true);
    }

    /** The parts of text between the separators. */
    public static String[] split(String text, String separator) {
        // Empty parts are kept: "a,,b" gives {"a", "", "b"}, "" gives {""}, and a trailing
        // separator gives a last empty part.
        Vector parts = new Vector();
        int from = 0;
        int at;
        while ((at = text.indexOf(separator, from)) >= 0) {
            parts.addElement(text.substring(from, at));
            from = at + separator.length();
        }
        parts.addElement(text.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** {host, path} of an http URL (the path "/" when it has none), null for anything else. */
    public static String[] parseUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return null;
        }
        String rest = url.substring(7);
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return new String[] {rest, "/"};
        }
        return new String[] {rest.substring(0, slash), rest.substring(slash)};
    }

    /** The text broken into lines no wider than width (at any character, and at line breaks). */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A newline ends the line and is dropped, so "a\n" gives {"a", ""}.
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            // A line always takes at least one character, so a character wider than width still
            // gets a line of its own.
            if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        // The last line is added even when empty, so "" gives one empty line.
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** True when the text holds a character other than letters, digits, '_' and Chinese characters. */
    public static boolean hasSpecialChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_'
                    || (c >= 0x4e00 && c <= 0x9fa5);
            if (!plain) {
                return true;
            }
        }
        return false;
    }

    /** The length of the text with each character beyond Latin-1 (a Chinese character) counted twice. */
    public static int textLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // For example, "ab中" counts 1 + 1 + 2 = 4.
            length += text.charAt(i) > 0xff ? 2 : 1;
        }
        return length;
    }

    /** The row an empty list shows at y: a note centred in rows lines. */
    public static ListItem createPlaceholder(int y, byte rows) {
        ListItem item = new ListItem("暂无记录");
        item.align = Graphics.HCENTER;
        item.y = y;
        item.width = GameConst.canvasWidth;
        // item.height starts as one font line, so rows 3 gives three lines. Zero or a negative
        // count still gives one line.
        item.height = item.height * Math.max(1, (int) rows);
        return item;
    }

    /**
     * Appends the page row to the list (a ListItemPanel whose header holds the links 上一页 and
     * 下一页 and currentPage/pageCount between them, its lines viewHeight / 12 apart like the rows')
     * and lays the rows out one below the other.
     */
    public static void layoutRows(Container list, int viewHeight, int pageCount, int currentPage) {
        ListItemPanel row = new ListItemPanel();
        row.selectable = true;
        TextBlock links = new TextBlock();
        // The byte cast keeps pitches up to 127. A viewHeight of 240 gives 20.
        links.fontSize = (byte) (viewHeight / 12);
        links.addLink("上一页");
        links.addLine(currentPage + "/" + pageCount, Colors.textColor);
        links.addLink("下一页");
        links.parent = row;
        row.header = links;
        list.addItem(row);
        // This places every row, the page row last, one below the other.
        list.layout();
    }
}
