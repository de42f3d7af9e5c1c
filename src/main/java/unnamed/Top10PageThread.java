/*
 * Reloads the overall ranking page at the stored page index by clearing the cached list, then
 * swaps in a rebuilt top list with focus. The old panel is removed before the rebuild because the
 * rebuild replaces the top10Panel field.
 */
package unnamed;

final class Top10PageThread extends Thread {
	@Override
	public final void run() {
		RankingScreen.top10List = null;
		RankingScreen.loadRankDataStatic();
		owner.children.removeElement(owner.top10Panel);
		RankingScreen.rebuildTop10Panel(owner);
		owner.addItem(owner.top10Panel);
		owner.top10Panel.listener = owner;
		if (owner.friendPanel != null)
			owner.friendPanel.focused = false;
		owner.top10Panel.focused = true;
		owner.top10Panel.activate();
		MainCanvas2.hideLoading();
	}

	Top10PageThread(RankingScreen owner) {
		this.owner = owner;
	}

	private RankingScreen owner;
}
