package unnamed;

/**
 * 玩家页面: a player's page (account): challenge them, write to them, their movements, and
 * their achievements below.
 */
final class AvatarState extends MenuScreen {

	/**
	 * The uid of the player shown; set before state 32 is entered.
	 */
	public static String account;

	ScrollList list = new ScrollList();

	/**
	 * The states the first entries open: 42 a challenge, 17 a message, 54 the movements.
	 */
	private static int[] targets = {42, 17, 54};

	AvatarState() {
		backColor = Colors.background;
		list.setBounds(0, y, width, itemHeight);
		list.scrollable = true;
		list.listener = this;
		String[] entries = {"发起挑战", "发送消息", "TA的动态"};
		for (int i = 0; i < entries.length; i++) {
			ListItem item = new ListItem(entries[i]);
			item.selectable = true;
			list.addItem(item);
		}
		list.addItem(new ListItem("TA的成就"));
		RankLoader.addRows(list, MainCanvas2.getFriendAchievements(account));
		addItem(list);
		list.focused = true;
		list.activate();
	}

	public final void processInput() {
		super.processInput();
		list.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	public final void onAction(Object sender, int index) {
		if (sender == list && index >= 0 && index < targets.length)
			MainCanvas2.instance.nextState = targets[index];
	}
}
