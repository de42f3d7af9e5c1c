package unnamed;

/**
 * A row of tabs: left/right change the selected tab and tell the listener the new index.
 */
public class SoftKeyRow extends Container {

    public void processInput() {
        if (!enabled) {
            return;
        }
        if (GameConst.key == 2 || GameConst.key == 5) {
            int before = selectedIndex;
            move(GameConst.key == 2 ? -1 : 1);
            if (selectedIndex != before) {
                fireAction(selectedIndex);
            }
        }
    }
}
