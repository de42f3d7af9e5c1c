package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A selectable image (the page arrows). A width of 0 makes it as wide as its row, the image centred.
 */
public class ImageButton extends ImageLabel {

    public ImageButton(int width, Image image) {
        super(image);
        // A width of 0 is widened to the whole row by Container.layout.
        this.width = width;
        selectable = true;
    }
}
