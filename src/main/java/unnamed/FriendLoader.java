package unnamed;

import java.util.Vector;

/**
 * 查找结果: the players found by the number (tel) and nickname (name) ProfileScreen took; 加为好友
 * adds one.
 */
final class FriendLoader extends PlatformScreen {

	public FriendLoader() {
		// name and tel must be set before this screen is built. Only the first ten results are
		// fetched.
		players = MainCanvas2.findPlayers(name, tel, 1, 10);
		newList(y);
		list.scrollable = true;
		for (int i = 0; i < players.size(); i++) {
			ScoreRecord player = (ScoreRecord) players.elementAt(i);
			TextBlock textblock = addRow(list, player.name);
			textblock.addLabel("分数:" + player.score, 0);
			textblock.addLink("加为好友");
		}
		// The flag is true only when no player was found.
		addList(players.size() == 0);
	}

	public final void onAction(Object sender, int code) {
		// after an add, 好友 loads its lists again when it next opens
		if (sender == list && list.getSelectedItem() instanceof Panel
				&& MainCanvas2.addFriend(((ScoreRecord) players.elementAt(code)).uid))
			FriendManager.myFriends = FriendManager.friends = null;
	}

	static String name;
	static String tel;
	private Vector players;
}
