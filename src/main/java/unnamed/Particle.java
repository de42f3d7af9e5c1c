/*
 * Pool of dropped items that Enemy.updateAll places when a foe dies; each slot holds an image
 * index, a position and a lane, and drawAll paints the active ones bottom-centred.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Particle {
    
    final void spawn(int image, int x, int y, int lane) {
        active = true;
        this.image = image;
        this.x = x;
        this.y = y;
        this.lane = lane;
    }
    
    /**
     * Loads the three images lazily from group 6, named by index.
     */
    static void loadImages() {
        for (int i = 0; i < images.length; ++i) {
            if (images[i] == null) {
                images[i] = MainCanvas.loadImage(6, "" + i);
            }
        }
    }
    
    static void drawAll(Graphics g) {
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < MainCanvas.items.length; ++i) {
            if (MainCanvas.items[i].active) {
                Particle p = MainCanvas.items[i];
                g.drawImage(images[p.image], p.x, p.y, 0x21);
            }
        }
    }
    
    int image;
    int lane;
    private int x;
    private int y;
    boolean active;
    private static Image[] images;
    static {
        images = new Image[3];
    }
}
