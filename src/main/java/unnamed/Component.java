package unnamed;

/**
 * A state machine run once a frame: when nextState differs from currentState it becomes the
 * current state and tick runs once for it; then updateScreens runs every frame. busy counts the
 * frames spent in the current state (0 in the first frame).
 */
public abstract class Component {
    /** -1 until the first update: nothing is painted before then. */
    public int currentState = -1;
    /**
     * Setting nextState to the current state does nothing; tick only runs for a state that
     * differs.
     */
    public int nextState;
    public int busy;

    public abstract void tick(int state);

    public abstract void updateScreens();

    public void update() {
        // busy is reset before tick, so tick sees 0. It also runs before updateScreens in the
        // frame of the change.
        if (nextState != currentState) {
            currentState = nextState;
            busy = 0;
            tick(currentState);
        }
        updateScreens();
        busy++;
    }
}
