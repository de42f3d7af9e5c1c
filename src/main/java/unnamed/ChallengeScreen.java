package unnamed;

import java.util.Vector;

/**
 * 挑战: my record at the top, then the challenges sent to me (accept, delete) or the history.
 */
final class ChallengeScreen extends PlatformScreen {

	Vector challenges;
	private int page = 1;
	private int contentY;

	ChallengeScreen() {
		String[] record = MainCanvas2.getUserChallenger();
		Panel header = new HighlightPanel(y, width);
		TextBlock text = new TextBlock();
		header.addItem(text);
		text.addLine("胜:" + record[0], 0);
		text.addLine("负:" + record[1], 0);
		text.addLine("胜率:" + record[2], 0);
		header.addItem(text);
		addItem(header);
		// The tabs start right below the header. The list starts 25 lower, under the tab row.
		contentY = y + header.height;
		addTabs("收到的挑战", "挑战历史", contentY);
		contentY += 25;
		load();
		focusList();
	}

	/**
	 * Loads the page of the selected tab and puts its list in place of the old one.
	 */
	private void load() {
		newList(contentY);
		list.scrollable = true;
		challenges = tabs.selectedIndex == 0 ? MainCanvas2.getChallengerList(page, 10) : MainCanvas2.getChallengerHistory(page, 10);
		// page takes the number the server reports, so the next step to another page counts from
		// that number.
		page = MainCanvas2.currentPageNo;
		for (int i = 0; i < challenges.size(); i++) {
			TextBlock text = addRow(list, ((EntryData) challenges.elementAt(i)).content);
			if (tabs.selectedIndex == 0) {
				text.addLink("接受");
				text.addLink("删除");
			}
		}
		// An empty page shows a placeholder and no row of page arrows.
		if (challenges.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		else
			ImageLoader.layoutRows(list, itemHeight, MainCanvas2.pageCount, page);
		addItem(list);
	}

	public final void onAction(Object sender, int index) {
		// A tab change always starts at the first page of the new tab.
		if (sender == tabs) {
			page = 1;
			load();
		} else if (sender == list) {
			ListItem row = list.getSelectedItem();
			if (row instanceof ListItemPanel) {
				// the page row: 上一页 or 下一页
				page += ((ListItemPanel) row).header.selectedIndex == 0 ? -1 : 1;
				load();
				focusList();
			} else if (row instanceof Panel && tabs.selectedIndex == 0) {
				// index is the selected row. Rows hold one challenge each, in list order; the page
				// row is handled above.
				final EntryData e = (EntryData) challenges.elementAt(index);
				if (((Panel) row).inner.selectedIndex == 0) {
					// accepted: the game's next score is this challenge's result
					MainCanvas2.challengeId = e.challengerId;
					MainCanvas2.backToPreviousScreen();
				} else {
					ask(new ConfirmDialog() {
						public void onConfirm() {
							// Only state 1, the yes answer, deletes. Any other answer leaves the
							// list as it is.
							if (state == 1) {
								MainCanvas2.showMessage(MainCanvas2.deleteChallenger(e.challengerId) ? "删除成功" : "删除失败");
								// The current page is loaded again, so the deleted challenge goes
								// away.
								load();
								focusList();
							}
						}
					}, "确定删除该挑战吗?");
				}
			}
		}
	}
}
