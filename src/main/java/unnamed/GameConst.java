package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The platform's full-screen canvas and frame loop (about 20 frames a second): the screen set's
 * update, a repaint, then the key of the frame is cleared. A key pressed meanwhile is kept for the
 * next frame. The loop ends once ready is set or a newer canvas is built.
 */
public class GameConst extends Canvas implements Runnable {
    /** The key of this frame: 99 left soft key, 98 right soft key, else the game action (0 none). */
    public static int key;

    public static int screenWidth;
    public static int screenHeight;
    /** The canvas width and height, the bounds every BaseScreen starts with. */
    public static int canvasWidth;
    public static int canvasHeight;
    /** The canvas height: dialogs are centred on it. */
    public static int target;
    public static int progress;
    public static boolean busy;
    public static boolean ready;
    public static long lastTaskTime;
    public static long startTime;
    public static int loadStep;
    public static String lastError;

    private static MainCanvas2 gameState;
    /** The key pressed since the last frame began; it becomes the key of the next frame. */
    private static int pressed;
    /** The canvas built last: an older canvas's loop stops, so only one loop runs the screens. */
    private static GameConst latest;

    public GameConst(MIDlet midlet) {
        // A newer canvas replaces latest, and this stops the loop of any older canvas.
        latest = this;
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        target = canvasHeight;
    }

    public static void setGameState(MainCanvas2 state) {
        gameState = state;
    }

    public void run() {
        while (!ready && latest == this) {
            long start = System.currentTimeMillis();
            // Keys pressed during a frame are read at the start of the next frame. Of several
            // presses in one frame, only the last counts.
            key = pressed;
            pressed = 0;
            if (gameState != null) {
                gameState.update();
            }
            repaint();
            serviceRepaints();
            // Between frames key reads 0, so a key is only ever seen in its own frame.
            key = 0;
            // Each frame gets a 50 ms budget. For example, a frame that took 30 ms sleeps 20 ms; a
            // frame that overran does not sleep.
            long wait = 50 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    protected void paint(Graphics g) {
        if (gameState != null) {
            gameState.paintIfReady(g);
        }
    }

    protected void keyPressed(int keyCode) {
        // Key codes -6 and -7 become the left (99) and right (98) soft keys.
        if (keyCode == -6) {
            pressed = 99;
        } else if (keyCode == -7) {
            pressed = 98;
        } else {
            // Every other key becomes its game action; a key with no game action gives 0.
            pressed = getGameAction(keyCode);
        }
    }
}
