/*
 * A MenuScreen that paints only its title bar and left key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LoadingScreen extends MenuScreen
{
	public final void paintScreen(Graphics g)
	{
		paintTitleBar(g);
		paintLeftKey(g);
	}
}
