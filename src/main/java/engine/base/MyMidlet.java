/*
 * Runs the MIDlet lifecycle and decides which screen is shown. The constructor stores itself in
 * the static instance, caches the Display and builds a GameConst canvas, and startApp then shows
 * that canvas. enterFullScreen and showScreen let other code swap the current Displayable;
 * InputScreen, for example, returns to the game through enterFullScreen. commandAction handles the
 * back and clear commands of a log form, whose commands are created lazily.
 */
package engine.base;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConst;
import unnamed.ImageLoader;

/**
 * MIDlet基类,用于控制Midlet生命周期
 */
public class MyMidlet extends MIDlet implements CommandListener
{
    /**
     * Assigned in the constructor and used by InputScreen to reach this MIDlet's display, so it is
     * null until construction has run.
     */
    public static MyMidlet instance; //static reference to self
    public GameConst gameCanvas = null; //the game canvas

    public Display display;
    private Form logForm;
    private Command backCommand, clearCommand;

    public MyMidlet()
    {
        instance = this;
        display = Display.getDisplay(this);
        gameCanvas = new GameConst(this);
    }

    public void startApp()
    {
        //display the game canvas
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void enterFullScreen()
    {
        //display the game canvas
        Display.getDisplay(this).setCurrent(gameCanvas);

        //enter full screen mode
        gameCanvas.setFullScreenMode(true);
    }

    public final void showScreen(Displayable s)
    {
        //display the specified screen
        Display.getDisplay(this).setCurrent(s);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
    	ImageLoader.log(" commandAction     "+displayable);
		// Commands from any screen other than logForm are only logged.
		if (displayable == logForm) {
			if (command == backCommand) {
				// Back returns to the game canvas in full screen mode.
				enterFullScreen();
				return;
			} else if (command == clearCommand) {
				if (logForm == null) {
					logForm = new Form("LOG", null);
					logForm.addCommand(clearCommand == null ? (clearCommand = new Command("清除", Command.OK, 0))
							: clearCommand);
					logForm.addCommand(backCommand == null ? (backCommand = new Command("返回", Command.BACK, 0))
							: backCommand);
					logForm.setCommandListener(this);
				}
				// Clear removes every item from the log form and leaves it on screen.
				logForm.deleteAll();
			}
		}
    }



}
