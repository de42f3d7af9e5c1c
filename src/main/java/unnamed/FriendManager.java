package unnamed;

import java.util.Vector;

/**
 * 好友: my friends and the requests to me (oldPanel), and the friends' points board (newPanel,
 * swapped in by LoadFriendsThread). The lists are kept statically until the platform opens again.
 */
final class FriendManager extends MenuScreen {

	public FriendManager() {
		if (blocked == null)
			blocked = MainCanvas2.getFriendList(1, 10);
		if (requests == null)
			requests = MainCanvas2.getFriendApplyList(1, 10);
		tab = addSoftKeyRow("我的好友", "好友积分", 25, y);
		tab.listener = this;
		tab.focused = false;
		buildList();
	}

	/**
	 * A row of the list: a selectable panel holding a TextBlock that starts with the text. More text
	 * and links go into the returned TextBlock.
	 */
	static TextBlock addRow(Container list, String text) {
		Panel row = new Panel(list.startY, list.width);
		row.selectable = true;
		TextBlock textblock = new TextBlock();
		row.addItem(textblock);
		textblock.addLine(text, 0);
		list.addItem(row);
		return textblock;
	}

	/**
	 * The requests (接受 / 忽略) first, then the friends (查看 / 删除).
	 */
	private void buildList() {
		oldPanel = new ScrollList();
		oldPanel.scrollable = true;
		oldPanel.listener = this;
		oldPanel.setBounds(0, y + 25, width, itemHeight - 25);
		for (int i = 0; i < requests.size(); i++) {
			TextBlock textblock = addRow(oldPanel, ((ScoreRecord) requests.elementAt(i)).name + " 请求加你为好友");
			textblock.focusables.addElement(textblock.addLine("接受", Theme.style));
			textblock.focusables.addElement(textblock.addLine("忽略", Theme.style));
		}
		for (int i = 0; i < blocked.size(); i++) {
			ScoreRecord friend = (ScoreRecord) blocked.elementAt(i);
			TextBlock textblock = addRow(oldPanel, friend.name);
			textblock.addLabel("分数:" + friend.score, 0);
			textblock.focusables.addElement(textblock.addLine("查看", Theme.style));
			textblock.focusables.addElement(textblock.addLine("删除", Theme.style));
		}
		if (oldPanel.items.size() == 0)
			oldPanel.addItem(ImageLoader.createPlaceholder(oldPanel.startY, (byte) 3));
		addItem(oldPanel);
		oldPanel.focused = true;
		oldPanel.activate();
	}

	/**
	 * Fetches both lists again after a change; the points board is fetched again when next shown.
	 */
	private void reload() {
		blocked = MainCanvas2.getFriendList(1, 10);
		requests = MainCanvas2.getFriendApplyList(1, 10);
		friends = null;
		children.removeElement(oldPanel);
		buildList();
	}

	/**
	 * Builds the points board from friends.
	 */
	public void refresh() {
		newPanel = new ScrollList();
		newPanel.scrollable = true;
		newPanel.setBounds(0, y + 25, width, itemHeight - 25);
		for (int i = 0; i < friends.size(); i++) {
			ScoreRecord friend = (ScoreRecord) friends.elementAt(i);
			addRow(newPanel, friend.name).addLabel("积分:" + friend.gameFeint, 0);
		}
		if (friends.size() == 0)
			newPanel.addItem(ImageLoader.createPlaceholder(newPanel.startY, (byte) 3));
	}

	public final void onAction(Object sender, int code) {
		if (sender == tab) {
			if (code == 0) {
				children.removeElement(newPanel);
				addItem(oldPanel);
				oldPanel.focused = true;
				oldPanel.activate();
			} else {
				MainCanvas2.showLoading();
				new LoadFriendsThread(this).start();
			}
		} else if (sender == oldPanel && oldPanel.getSelectedItem() instanceof Panel) {
			int link = ((Panel) oldPanel.getSelectedItem()).inner.selectedIndex;
			int i = oldPanel.selectedIndex;
			if (i < requests.size()) {
				String uid = ((ScoreRecord) requests.elementAt(i)).uid;
				if (link == 0 ? MainCanvas2.addFriend(uid) : MainCanvas2.ignoreFriend(uid))
					reload();
			} else {
				final ScoreRecord friend = (ScoreRecord) blocked.elementAt(i - requests.size());
				if (link == 0) {
					AvatarState.account = friend.uid;
					MainCanvas2.instance.nextState = 32;
				} else {
					ConfirmDialog dialog = new ConfirmDialog() {
						public void onConfirm() {
							if (state == 1 && MainCanvas2.deleteUserFriend(friend.uid))
								reload();
						}
					};
					dialog.showDialog("确定删除好友吗?");
					MainCanvas2.screens[1] = dialog;
				}
			}
		}
	}

	/**
	 * The tab row has the key while focused (down goes to the list); up on the first row goes back
	 * to it.
	 */
	public final void processInput() {
		super.processInput();
		Container list = children.contains(newPanel) ? newPanel : oldPanel;
		if (tab.focused) {
			if (GameConst.key == 6) {
				tab.focused = false;
				list.focused = true;
				list.activate();
			} else {
				tab.processInput();
			}
		} else if (GameConst.key == 1 && list.selectedIndex <= 0) {
			list.select(-1);
			tab.focused = true;
		} else {
			list.processInput();
		}
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	/** The friends' points board, the requests to me, my friends. */
	public static Vector friends;
	public static Vector requests;
	public static Vector blocked;
	private Container tab;
	public Container oldPanel;
	public Container newPanel;
}
