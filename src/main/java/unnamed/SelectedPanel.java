/*
 * A Panel that fills its background with 0xececec before the usual Panel painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SelectedPanel extends Panel
{

	SelectedPanel(int w, int h)
	{
		super(w, h);
	}

	public final void paintContent(Graphics g)
	{
		fillBackground(g, 0xececec);
		super.paintContent(g);
	}
}
