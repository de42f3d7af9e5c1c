/*
 * On a background thread, loads the friend ranking when it is not yet cached, rebuilds the friend
 * panel and shows it in place of the top list with focus. Any exception shows the page-load-failed
 * message, and the loading indicator is hidden either way.
 */
package unnamed;

final class ShowListThread extends Thread {
	@Override
	public final void run() {
		try {
			RankingScreen.loadFriendList(owner);
			RankingScreen.rebuildFriendPanel(owner);
			owner.children.removeElement(owner.top10Panel);
			owner.children.addElement(owner.friendPanel);
			owner.friendPanel.focused = true;
			owner.top10Panel.focused = false;
			owner.friendPanel.select(-1);
		} catch (Exception e) {
			MainCanvas2.showMessage(MainCanvas2.pageLoadFailedMessage);
		}
		MainCanvas2.hideLoading();
	}

	ShowListThread(RankingScreen owner) {
		this.owner = owner;
	}

	private RankingScreen owner;
}
