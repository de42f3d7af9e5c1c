package unnamed;

final class Top10PageThread extends Thread {
	@Override
	public final void run() {
		RankingScreen.top10List = null;
		RankingScreen.loadRankDataStatic();
		owner.children.removeElement(owner.tabBar);
		RankingScreen.rebuildTop10Panel(owner);
		owner.addItem(owner.tabBar);
		owner.tabBar.listener = owner;
		if (owner.friendPanel != null)
			owner.friendPanel.focused = false;
		owner.tabBar.focused = true;
		owner.tabBar.activate();
		MainCanvas2.hideLoading();
	}

	Top10PageThread(RankingScreen owner) {
		this.owner = owner;
	}

	private RankingScreen owner;
}
