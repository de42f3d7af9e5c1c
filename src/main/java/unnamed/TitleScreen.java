package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The first screen (state 0): asks whether to play sound. Keys are MainCanvas actions: 5 (left soft
 * key or fire) turns sound on, 6 (right soft key) leaves it off; either answer goes on to the splash.
 */
final class TitleScreen {

    static void update() {
        // Nothing moves on the title; it waits for an answer.
    }

    static void paint(Graphics graphics) {
        graphics.setColor(0);
        // Fills a fixed 240x320 area, clearing whatever the previous state drew.
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        // Anchor 17 is HCENTER|TOP, so x 120 centres the text across the 240-wide screen.
        graphics.drawString("是否开启声音？", 120, 150, 17);
        MainCanvas.paintButtons(graphics, 2);
    }

    static void onKey(int key) {
        switch (key) {
            case 5: {
                SoundManager.musicOn = true;
                SoundManager.playMusic(3);
                // Both answers go on to state 2; any other key is ignored and the title stays up.
                MainCanvas.changeState((byte)2);
                break;
            }
            case 6: {
                // Sound off shows as an empty volume bar; raising it turns the music on.
                SoundManager.musicOn = false;
                SoundManager.volume = 0;
                MainCanvas.changeState((byte)2);
                break;
            }
        }
    }
}
