package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: runs a MIDlet in MicroEmulator's headless phone (240x320 skin) inside the test JVM, with
 * the MIDlet's classes on the system class loader so tests see the same statics, and the gateway pointed at
 * the community server stand-in on 127.0.0.1:18080.
 */
public final class Emu {

    /** Left and right soft keys and fire, as the phone sends them. */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public interface Check {
        boolean ok() throws Exception;
    }

    static {
        // Set in the static initialiser, so it is in place before start can run any MIDlet.
        System.setProperty("gateway", "127.0.0.1:18080");
    }

    /** Starts the MIDlet class (startApp included) and returns it; a MIDlet started before is destroyed. */
    public static MIDlet start(String midletClass) {
        Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
                midletClass});
        return MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** What the phone shows now. */
    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key on the phone (key codes as above, or '0'..'9', '*', '#'). */
    public static void key(int keyCode) {
        // Press and release happen at once, so a canvas that polls keys each frame can miss them;
        // use keyFrame for that.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Presses the key and lets the canvas's frame loop see it before it is released. */
    public static void keyFrame(int keyCode, long ms) {
        display().keyPressed(keyCode);
        sleep(ms);
        display().keyReleased(keyCode);
    }

    /** Paints what the phone shows into a 240x320 image. */
    public static Image shot() {
        Image image = Image.createImage(240, 320);
        display().paint(image.getGraphics());
        return image;
    }

    /** The colour at (x, y) of a screenshot. */
    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so the result compares directly with 0xRRGGBB colours.
        return rgb[0] & 0xffffff;
    }

    /** Waits up to ms for the check to hold; true when it did. */
    public static boolean waitFor(long ms, Check check) {
        long end = System.currentTimeMillis() + ms;
        // A do-while tests the check at least once, even when ms is 0.
        do {
            try {
                // A check that throws counts as not yet; the exception is dropped.
                if (check.ok()) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The current canvas, or null when the phone shows something else. */
    public static Canvas canvas() {
        Displayable d = current();
        return d instanceof Canvas ? (Canvas) d : null;
    }

    private Emu() {
    }
}
