package unnamed;

import java.util.Vector;

/**
 * 挑战: my record at the top, then the challenges sent to me (accept, delete) or the history.
 */
final class ChallengeScreen extends MenuScreen {

	private Panel header;
	Container tabs;
	ScrollList list;
	Vector challenges;
	private int page = 1;
	private int contentY;

	/**
	 * The challenge whose delete was confirmed; it is deleted on the next frame, once the dialog
	 * has gone, so that the answer can be shown.
	 */
	private String deleteId;

	ChallengeScreen() {
		backColor = Colors.background;
		String[] record = MainCanvas2.getUserChallenger();
		header = new HighlightPanel(y, width);
		TextBlock text = new TextBlock();
		header.addItem(text);
		text.addLine("胜:" + record[0], 0);
		text.addLine("负:" + record[1], 0);
		text.addLine("胜率:" + record[2], 0);
		header.addItem(text);
		addItem(header);
		contentY = y + header.height;
		tabs = addSoftKeyRow("收到的挑战", "挑战历史", 25, contentY);
		tabs.listener = this;
		tabs.focused = false;
		contentY += 25;
		load();
		list.focused = true;
		list.activate();
	}

	/**
	 * Loads the page of the selected tab and puts its list in place of the old one.
	 */
	private void load() {
		if (list != null)
			children.removeElement(list);
		challenges = tabs.selectedIndex == 0 ? MainCanvas2.getChallengerList(page, 10) : MainCanvas2.getChallengerHistory(page, 10);
		page = MainCanvas2.currentPageNo;
		list = new ScrollList();
		list.setBounds(0, contentY, width, height - 25 - contentY);
		list.scrollable = true;
		list.listener = this;
		for (int i = 0; i < challenges.size(); i++) {
			EntryData e = (EntryData) challenges.elementAt(i);
			Panel row = new Panel();
			row.selectable = true;
			row.width = width;
			TextBlock text = new TextBlock();
			row.addItem(text);
			text.addLine(e.value, 0);
			if (tabs.selectedIndex == 0) {
				text.focusables.addElement(text.addLine("接受", Theme.style));
				text.focusables.addElement(text.addLine("删除", Theme.style));
			}
			row.addItem(text);
			list.addItem(row);
		}
		if (challenges.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		else
			ImageLoader.layoutRows(list, itemHeight, MainCanvas2.pageCount, page);
		addItem(list);
	}

	/**
	 * Down from the tabs goes to the list, up from its first row back to the tabs.
	 */
	public final void processInput() {
		super.processInput();
		if (deleteId != null) {
			MainCanvas2.showMessage(MainCanvas2.deleteChallenger(deleteId) ? "删除成功" : "删除失败");
			deleteId = null;
			load();
			list.focused = true;
			list.activate();
		} else if (tabs.focused) {
			if (GameConst.key == 6) {
				tabs.focused = false;
				list.focused = true;
				list.activate();
			} else {
				tabs.processInput();
			}
		} else if (GameConst.key == 1 && list.selectedIndex <= 0) {
			list.focused = false;
			list.select(-1);
			tabs.focused = true;
		} else {
			list.processInput();
		}
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	public final void onAction(Object sender, int index) {
		if (sender == tabs) {
			page = 1;
			load();
		} else if (sender == list) {
			ListItem row = list.getSelectedItem();
			if (row instanceof ListItemPanel) {
				// the page row: 上一页 or 下一页
				page += ((ListItemPanel) row).header.selectedIndex == 0 ? -1 : 1;
				load();
				list.focused = true;
				list.activate();
			} else if (row instanceof Panel && tabs.selectedIndex == 0) {
				final EntryData e = (EntryData) challenges.elementAt(index);
				if (((Panel) row).inner.selectedIndex == 0) {
					// accepted: the game's next score is this challenge's result
					MainCanvas2.challengeId = e.name;
					MainCanvas2.backToPreviousScreen();
				} else {
					ConfirmDialog dialog = new ConfirmDialog() {
						public void onConfirm() {
							if (state == 1)
								deleteId = e.name;
						}
					};
					dialog.showDialog("确定删除该挑战吗?");
					MainCanvas2.screens[1] = dialog;
				}
			}
		}
	}
}
