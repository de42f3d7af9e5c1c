package unnamed;

import java.util.Vector;

/**
 * 好友: my friends and the requests to me (oldPanel), and the friends' points board (newPanel,
 * swapped in by LoadFriendsThread). The lists are kept statically until the platform opens again
 * or FriendLoader adds a friend.
 */
final class FriendManager extends PlatformScreen {

	public FriendManager() {
		// Each list is fetched only while it is null, so reopening the screen reuses what was
		// loaded before.
		if (myFriends == null)
			myFriends = MainCanvas2.getFriendList(1, 10);
		if (requests == null)
			requests = MainCanvas2.getFriendApplyList(1, 10);
		addTabs("我的好友", "好友积分", y);
		buildList();
	}

	/**
	 * The requests (接受 / 忽略) first, then the friends (查看 / 删除).
	 */
	private void buildList() {
		// The list starts 25 below y, under the tab row.
		newList(y + 25);
		oldPanel = list;
		list.scrollable = true;
		for (int i = 0; i < requests.size(); i++) {
			TextBlock textblock = addRow(list, ((ScoreRecord) requests.elementAt(i)).name + " 请求加你为好友");
			textblock.addLink("接受");
			textblock.addLink("忽略");
		}
		for (int i = 0; i < myFriends.size(); i++) {
			ScoreRecord friend = (ScoreRecord) myFriends.elementAt(i);
			TextBlock textblock = addRow(list, friend.name);
			textblock.addLabel("分数:" + friend.score, 0);
			textblock.addLink("查看");
			textblock.addLink("删除");
		}
		// The flag is true only when there are neither requests nor friends.
		addList(list.items.size() == 0);
	}

	/**
	 * Fetches both lists again after a change; the points board is fetched again when next shown.
	 */
	private void reload() {
		myFriends = MainCanvas2.getFriendList(1, 10);
		requests = MainCanvas2.getFriendApplyList(1, 10);
		// Clearing friends makes the points board fetch again the next time its tab opens.
		friends = null;
		buildList();
	}

	/**
	 * Builds the points board from friends; LoadFriendsThread shows it in place of the friends.
	 */
	public void refresh() {
		// the friends stay shown until then: newList is not to take them away
		list = null;
		newList(y + 25);
		newPanel = list;
		list.scrollable = true;
		for (int i = 0; i < friends.size(); i++) {
			ScoreRecord friend = (ScoreRecord) friends.elementAt(i);
			addRow(list, friend.name).addLabel("积分:" + friend.gameFeint, 0);
		}
		if (friends.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
	}

	public final void onAction(Object sender, int code) {
		if (sender == tabs) {
			if (code == 0) {
				// Going back to the first tab swaps the points board out for the list that was
				// kept in oldPanel.
				children.removeElement(newPanel);
				list = oldPanel;
				addList(false);
			} else {
				MainCanvas2.showLoading();
				new LoadFriendsThread(this).start();
			}
		} else if (sender == oldPanel && oldPanel.getSelectedItem() instanceof Panel) {
			int link = ((Panel) oldPanel.getSelectedItem()).inner.selectedIndex;
			// Rows list the requests first and then the friends, so a friend's index is the row
			// minus requests.size().
			int i = oldPanel.selectedIndex;
			if (i < requests.size()) {
				String uid = ((ScoreRecord) requests.elementAt(i)).uid;
				// Link 0 accepts and link 1 ignores. The lists reload only when the server call
				// succeeds.
				if (link == 0 ? MainCanvas2.addFriend(uid) : MainCanvas2.ignoreFriend(uid))
					reload();
			} else {
				final ScoreRecord friend = (ScoreRecord) myFriends.elementAt(i - requests.size());
				if (link == 0) {
					// account must be set before state 32, the player page, is entered.
					AvatarState.account = friend.uid;
					MainCanvas2.instance.nextState = 32;
				} else {
					ask(new ConfirmDialog() {
						public void onConfirm() {
							// Only the yes answer (state 1) deletes, and the lists reload only
							// after the delete succeeds.
							if (state == 1 && MainCanvas2.deleteUserFriend(friend.uid))
								reload();
						}
					}, "确定删除好友吗?");
				}
			}
		}
	}

	/** The friends' points board, the requests to me, my friends. */
	public static Vector friends;
	public static Vector requests;
	public static Vector myFriends;
	public Container oldPanel;
	public Container newPanel;
}
