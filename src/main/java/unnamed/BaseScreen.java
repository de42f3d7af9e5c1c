package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen extends Component {
	public abstract void paintContent(Graphics g);

	public abstract void onTick(int state);

	public final void update() {
		super.update();
	}

	public final void tick(int state) {
		onTick(state);
	}

	public final void paintIfReady(Graphics g) {
		// A currentState of -1 marks a screen with no state yet, so painting is skipped and a warning is
		// logged.
		if (currentState == -1) {
			System.out.println("  myscreen  \u5c1a\u672a\u521d\u59cb\u5316  !!!!");
			return;
		}
		paintContent(g);
	}

	/**
	 * count and maxItems are static and shared by every screen.
	 */
	public static int count;
	public int width = GameConst.canvasWidth;

	public static int maxItems = 10;
	public int height = GameConst.canvasHeight;
}
