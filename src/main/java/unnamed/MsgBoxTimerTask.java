package unnamed;

import java.util.TimerTask;

/**
 * Ends the timed message box of MsgBox.showTimed when its time is up.
 */
final class MsgBoxTimerTask extends TimerTask {
    /**
     * Runs on the Timer's own thread and only calls MsgBox.dismiss.
     */
    public final void run() {
        MsgBox.dismiss();
    }
}
