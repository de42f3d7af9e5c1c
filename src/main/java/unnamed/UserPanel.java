package unnamed;

/**
 * The home page's top row: the game icon beside the user's name, rank and score.
 */
final class UserPanel extends HighlightPanel {

	/**
	 * The user shown.
	 */
	public ScoreRecord pageList;

	UserPanel(int y, int width) {
		super(y, width);
		addItem(new ImageLabel(ImageLoader.loadImage(MainCanvas2.gameIconPath)));
	}

	/**
	 * Builds the text from pageList again, e.g. after the nickname has changed.
	 */
	public final TextBlock getTextField() {
		TextBlock text = new TextBlock();
		addItem(text);
		text.addLine(pageList.name, Theme.style);
		text.addLabel("排名:" + pageList.rank, 0);
		text.addLine("积分:" + pageList.score, 0);
		addItem(text);
		return text;
	}
}
