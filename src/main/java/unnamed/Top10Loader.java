package unnamed;

import java.util.Vector;

/**
 * 评论: the latest comments of the game and mine (tabs); 发表评论 opens the writing page (9), my
 * comments can be deleted.
 */
final class Top10Loader extends MenuScreen {

	public Top10Loader() {
		tab = addSoftKeyRow("最新评论", "我的评论", 25, y);
		tab.listener = this;
		tab.focused = false;
		showList(0);
	}

	/**
	 * Loads the latest comments (tab 0) or mine (tab 1) and shows them under 发表评论.
	 */
	private void showList(int which) {
		comments = which == 0 ? MainCanvas2.getCommentList(1, 10) : MainCanvas2.getMyCommentList(1, 10);
		if (list != null)
			children.removeElement(list);
		list = new ScrollList();
		list.scrollable = true;
		list.listener = this;
		list.setBounds(0, y + 25, width, itemHeight - 25);
		ListItem write = new ListItem("发表评论");
		write.selectable = true;
		list.addItem(write);
		for (int i = 0; i < comments.size(); i++) {
			TextRecord comment = (TextRecord) comments.elementAt(i);
			TextBlock textblock = FriendManager.addRow(list, comment.hint);
			textblock.addLabel(comment.extra2, 0);
			textblock.addLine(comment.extra1, 0);
			if (which == 1)
				textblock.focusables.addElement(textblock.addLine("删除", Theme.style));
		}
		if (comments.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		addItem(list);
		list.focused = true;
		list.activate();
	}

	public final void onAction(Object sender, int code) {
		if (sender == tab) {
			showList(code);
		} else if (sender == list && code == 0) {
			MainCanvas2.instance.nextState = 9;
		} else if (sender == list && tab.selectedIndex == 1 && list.getSelectedItem() instanceof Panel) {
			final TextRecord comment = (TextRecord) comments.elementAt(code - 1);
			ConfirmDialog dialog = new ConfirmDialog() {
				public void onConfirm() {
					if (state == 1 && MainCanvas2.deleteComment(comment.title))
						showList(1);
				}
			};
			dialog.showDialog("确定删除评论吗?");
			MainCanvas2.screens[1] = dialog;
		}
	}

	/**
	 * The tab row has the key while focused (down goes to the list); up on the first row goes back
	 * to it.
	 */
	public final void processInput() {
		super.processInput();
		if (tab.focused) {
			if (GameConst.key == 6) {
				tab.focused = false;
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

	private Container tab;
	private Container list;
	private Vector comments;
}
