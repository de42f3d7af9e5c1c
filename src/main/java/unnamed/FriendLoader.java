package unnamed;

import java.util.Vector;

/**
 * 查找结果: the players found by the number (tel) and nickname (name) ProfileScreen took; 加为好友
 * adds one.
 */
final class FriendLoader extends MenuScreen {

	public FriendLoader() {
		players = MainCanvas2.findPlayers(name, tel, 1, 10);
		list = new ScrollList();
		list.scrollable = true;
		list.listener = this;
		list.setBounds(0, y, width, itemHeight);
		for (int i = 0; i < players.size(); i++) {
			ScoreRecord player = (ScoreRecord) players.elementAt(i);
			TextBlock textblock = FriendManager.addRow(list, player.name);
			textblock.addLabel("分数:" + player.score, 0);
			textblock.focusables.addElement(textblock.addLine("加为好友", Theme.style));
		}
		if (players.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		addItem(list);
		list.focused = true;
		list.activate();
	}

	public final void onAction(Object sender, int code) {
		if (sender == list && list.getSelectedItem() instanceof Panel)
			MainCanvas2.addFriend(((ScoreRecord) players.elementAt(code)).uid);
	}

	public final void processInput() {
		super.processInput();
		list.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	static String name;
	static String tel;
	private Container list;
	private Vector players;
}
