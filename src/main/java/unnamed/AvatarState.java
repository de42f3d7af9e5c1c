package unnamed;

/**
 * 玩家页面: a player's page (account): challenge them, write to them, their movements, and
 * their achievements below.
 */
final class AvatarState extends PlatformScreen {

	/**
	 * The uid of the player shown; set before state 32 is entered.
	 */
	public static String account;

	/**
	 * The states the first entries open: 42 a challenge, 17 a message, 54 the movements.
	 */
	private static int[] targets = {42, 17, 54};

	AvatarState() {
		newList(y);
		list.scrollable = true;
		String[] entries = {"发起挑战", "发送消息", "TA的动态"};
		for (int i = 0; i < entries.length; i++)
			addEntry(entries[i]);
		list.addItem(new ListItem("TA的成就"));
		// account must already be set here, because the achievements are fetched while the screen
		// is built.
		RankLoader.addRows(list, MainCanvas2.getFriendAchievements(account));
		addList(false);
	}

	/**
	 * Indexes 0 to 2 are the three entries, in the order of targets; any later row does nothing.
	 */
	public final void onAction(Object sender, int index) {
		if (sender == list && index >= 0 && index < targets.length)
			MainCanvas2.instance.nextState = targets[index];
	}
}
