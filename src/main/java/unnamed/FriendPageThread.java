/*
 * Reloads the friend ranking page at RankingScreen's stored page index by clearing the cached
 * list, then swaps in a rebuilt friend panel. The old panel is removed before the rebuild because
 * the rebuild replaces the field.
 */
package unnamed;

final class FriendPageThread extends Thread {
	@Override
	public final void run() {
		RankingScreen.friendList = null;
		RankingScreen.loadFriendList(owner);
		owner.children.removeElement(owner.friendPanel);
		RankingScreen.rebuildFriendPanel(owner);
		owner.addItem(owner.friendPanel);
		owner.friendPanel.focused = true;
		owner.top10Panel.focused = false;
		owner.friendPanel.activate();
		MainCanvas2.hideLoading();
	}

	FriendPageThread(RankingScreen owner) {
		this.owner = owner;
	}

	private RankingScreen owner;
}
