package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListItemPanel extends ListItem
{
	/**
	 * Sets the height from the header line height plus twice the spacing, centres the text
	 * vertically, and narrows the text by the padding and the gap.
	 */
	public final void layout(TextBlock textBlock)
	{
		header = textBlock;
		int i = 0;
		if(header != null)
			i = header.lineHeight;
		height = i + spacing + spacing;
		textBlock.setWidth(width);
		// The shift binds after the minus, so this is half of (height - textBlock.height).
		int textTop = y + (height - textBlock.height >> 1);
		int textWidth = width - padding - gap;
		textBlock.setBounds(padding, textTop, textWidth, height);
	}

	public final void paintContent(Graphics g)
	{
		super.paintContent(g);
		// Recentres the header on every paint in case y changed.
		header.textY = y + (height - header.height >> 1);
		header.paint(g);
	}

	public TextBlock header;
	private int padding = 9;
	private int gap = 4;
	private int spacing = 3;
}
