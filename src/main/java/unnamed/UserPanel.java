package unnamed;

/**
 * The home page's top row: the game icon beside the user's name, rank and score.
 */
final class UserPanel extends HighlightPanel {

	/**
	 * The user shown.
	 */
	public ScoreRecord user;

	UserPanel(int y, int width) {
		super(y, width);
		addItem(new ImageLabel(ImageLoader.loadImage(MainCanvas2.gameIconPath)));
	}

	/**
	 * Builds the text from user again, e.g. after the nickname has changed.
	 */
	public final TextBlock showUser() {
		// user must be set before this call; a null user fails at user.name.
		TextBlock text = new TextBlock();
		addItem(text);
		text.addLine(user.name, Theme.style);
		text.addLabel("排名:" + user.rank, 0);
		text.addLine("积分:" + user.score, 0);
		addItem(text);
		return text;
	}
}
