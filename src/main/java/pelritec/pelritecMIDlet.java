/*
 * Alternative entry point that creates a MainCanvas, shows it on start and calls its hideNotify on
 * pause; the static exitApp shuts down through the stored instance.
 */
package pelritec;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * 游戏Midlet类
 */
public class pelritecMIDlet extends MIDlet {
    private static MainCanvas gameScreen;
    public static pelritecMIDlet instance;

    private Display display;

    public pelritecMIDlet() {
        instance = this;

        display = Display.getDisplay(this);
        gameScreen = new MainCanvas();

    }

    public void startApp() {
        //Show the game canvas.
        display.setCurrent(gameScreen);
    }

    public void pauseApp() {
        gameScreen.hideNotify();
    }


    public void destroyApp(boolean unconditional) {
    }


    /**
     * Must be called at most once, after construction: it uses instance and then sets it to null.
     */
    public static void exitApp() {
        pelritecMIDlet.instance.destroyApp(true);
        pelritecMIDlet.instance.notifyDestroyed();
        pelritecMIDlet.instance = null;
    }
}
