package unnamed;

/**
 * 我的资料: nickname (修改昵称 opens the input dialog in mode 1), score, rank, region and mood of
 * the current user. Built once and kept in cachedInstance until the platform opens again.
 */
final class EditScreen extends PlatformScreen {

	public EditScreen() {
		// The instance is kept before the list exists, so a caller can reach it and refresh it
		// later.
		cachedInstance = this;
		newList(y);
		refresh();
		addList(false);
	}

	/**
	 * Shows the user as currentUser holds them now.
	 */
	public void refresh() {
		ScoreRecord user = MainCanvas2.currentUser;
		list.items.removeAllElements();
		addRow(list, "昵称:" + user.name).addLink("修改昵称");
		list.addItem(new ListItem("分数:" + user.score));
		list.addItem(new ListItem("排名:" + user.rank));
		list.addItem(new ListItem("地区:" + user.province + " " + user.city));
		list.addItem(new ListItem("心情:" + user.mood));
	}

	public final void onAction(Object sender, int code) {
		// Only the nickname row is built with addRow, so only it is a Panel and opens the nickname
		// input.
		if (sender == list && list.getSelectedItem() instanceof Panel)
			MainCanvas2.getInputDialog().setMode((byte) 1);
	}

	public static EditScreen cachedInstance;
}
