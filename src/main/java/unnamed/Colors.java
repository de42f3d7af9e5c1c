/*
 * Static fonts and colours shared by the widgets; widgets copy them into their own fields when
 * built.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Fonts and colours of the platform's screens.
 */
public final class Colors {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * RGB values: black text on white screens.
     */
    public static int textColor = 0x000000;
    public static int background = 0xffffff;
}
