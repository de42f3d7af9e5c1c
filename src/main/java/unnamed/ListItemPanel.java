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
		ListItemPanel item = this;
		int i = 0;
		if(item.header != null)
			i = item.header.lineHeight;
		item.height = i + item.spacing + item.spacing;
		int pad = padding;
		textBlock.setWidth(width);
		// The shift binds after the minus, so this is half of (height - textBlock.height).
		int textTop = y + (height - textBlock.height >> 1);
		int textWidth = width - pad - gap;
		int rowHeight = height;
		textBlock.setBounds(pad, textTop, textWidth, rowHeight);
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
