package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A row of tabs: left/right change the selected tab and tell the listener the new index.
 */
public class SoftKeyRow extends Container {

    public void processInput() {
        if (!enabled) {
            return;
        }
        if (GameConst.key == Canvas.LEFT || GameConst.key == Canvas.RIGHT) {
            int before = selectedIndex;
            move(GameConst.key == Canvas.LEFT ? -1 : 1);
            // The listener hears only real changes. At an end, where move leaves the index,
            // nothing fires.
            if (selectedIndex != before) {
                fireAction(selectedIndex);
            }
        }
    }
}
