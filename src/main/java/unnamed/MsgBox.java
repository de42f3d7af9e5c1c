/*
 * Shows one full-screen message at a time, using static state. show and showTimed take a message
 * only while none is active. paint draws it once and then skips until reset. onKey hands soft keys
 * to the callback and clears everything when the callback accepts.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class MsgBox {
    
   public static void show(String[] message, int type, IntFilter callback) {
       // The callback is stored before the active check, so a call made while a box is up swaps
       // its callback but keeps its text.
       MsgBox.callback = callback;
       if (active) {
           return;
       }
       active = true;
       MsgBox.messages = message;
       // yes and no buttons
       MsgBox.buttons = 3;
   }
   
   public static void showTimed(String[] message, long time) {
       if (active) {
           return;
       }
       active = true;
       // buttons is not set here, so after a reset it stays 0 and no button label is drawn.
       MsgBox.messages = message;
       // One timer serves every call; the box stays active until reset.
       timer.schedule(new MsgBoxTimerTask(), time);
   }
   
   public static void paint(Graphics g) {
        if (drawn) {
            return;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        int h = g.getFont().getHeight();
        g.setColor(0xffffff);
        for (int i = 0; i < messages.length; ++i) {
            // Lines are centred at x 120, start at y 110 and sit one font height apart.
            g.drawString(messages[i], 120, 110 + i * h, Graphics.HCENTER | Graphics.TOP);
        }
        if ((buttons & 1) == 1) {
            g.drawString("是", 4, 316, Graphics.LEFT | Graphics.BOTTOM);
        }
        if ((buttons & 2) == 2) {
            g.drawString("否", 236, 316, Graphics.RIGHT | Graphics.BOTTOM);
        }
        if ((buttons & 4) == 4) {
            g.drawString("OK", 120, 316, Graphics.HCENTER | Graphics.BOTTOM);
        }
        drawn = true;
    }
   
   public static boolean onKey(int key) {
        if (callback != null) {
            int keyMask = 0;
            // Key 5 maps to mask 1 only when the yes button shows, and key 6 to mask 2 only when
            // the no button shows; any other key passes 0.
            switch (key) {
                case 5:
                    if ((buttons & 1) == 1) {
                        keyMask = 1;
                    }
                    break;
                case 6:
                    if ((buttons & 2) == 2) {
                        keyMask = 2;
                    }
                    break;
            }
            // A true result from the callback closes the box and tells the caller the key was
            // used.
            if (callback.accept(keyMask)) {
                reset();
                return true;
            }
        }
        return false;
    }
   
   private static void reset() {
        callback = null;
        drawn = false;
        active = false;
        messages = null;
        buttons = 0;
    }
    static void dismiss() {
        reset();
    }
   
    private static final Timer timer = new Timer();
    private static IntFilter callback;
    public static boolean active;
    private static String[] messages;
    private static int buttons;
    private static boolean drawn = false;
}
