package unnamed;

/**
 * 我的资料: nickname (修改昵称 opens the input dialog in mode 1), score, rank, region and mood of
 * the current user. Built once and kept in cachedInstance until the platform opens again.
 */
final class EditScreen extends MenuScreen {

	public EditScreen() {
		cachedInstance = this;
		input = new ScrollList();
		input.listener = this;
		input.setBounds(0, y, width, itemHeight);
		refresh();
		addItem(input);
		input.focused = true;
		input.activate();
	}

	/**
	 * Shows the user as currentUser holds them now.
	 */
	public void refresh() {
		ScoreRecord user = MainCanvas2.currentUser;
		input.items.removeAllElements();
		TextBlock textblock = FriendManager.addRow(input, "昵称:" + user.name);
		textblock.focusables.addElement(textblock.addLine("修改昵称", Theme.style));
		input.addItem(new ListItem("分数:" + user.score));
		input.addItem(new ListItem("排名:" + user.rank));
		input.addItem(new ListItem("地区:" + user.province + " " + user.city));
		input.addItem(new ListItem("心情:" + user.mood));
	}

	public final void onAction(Object sender, int code) {
		if (sender == input && input.getSelectedItem() instanceof Panel)
			MainCanvas2.getInputDialog().setMode((byte) 1);
	}

	public final void processInput() {
		super.processInput();
		input.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	public static EditScreen cachedInstance;
	public Container input;
}
