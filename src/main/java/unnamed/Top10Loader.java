package unnamed;

import java.util.Vector;

/**
 * 评论: the latest comments of the game and mine (tabs); 发表评论 opens the writing page (9), my
 * comments can be deleted.
 */
final class Top10Loader extends PlatformScreen {

	public Top10Loader() {
		addTabs("最新评论", "我的评论", y);
		showList(0);
	}

	/**
	 * Loads the latest comments (tab 0) or mine (tab 1) and shows them under 发表评论.
	 */
	private void showList(int which) {
		// Always page 1 of 10 entries; this screen does no paging.
		comments = which == 0 ? MainCanvas2.getCommentList(1, 10) : MainCanvas2.getMyCommentList(1, 10);
		newList(y + 25);
		list.scrollable = true;
		addEntry("发表评论");
		for (int i = 0; i < comments.size(); i++) {
			TextRecord comment = (TextRecord) comments.elementAt(i);
			TextBlock textblock = addRow(list, comment.name);
			textblock.addLabel(comment.dateline, 0);
			textblock.addLine(comment.content, 0);
			if (which == 1)
				textblock.addLink("删除");
		}
		addList(comments.size() == 0);
	}

	public final void onAction(Object sender, int code) {
		if (sender == tabs) {
			showList(code);
		} else if (sender == list && code == 0) {
			// Entry 0 is 发表评论, so the comments start at entry 1.
			MainCanvas2.instance.nextState = 9;
		} else if (sender == list && tabs.selectedIndex == 1 && list.getSelectedItem() instanceof Panel) {
			// Minus one because of 发表评论 at entry 0: entry 3 is comments element 2.
			final TextRecord comment = (TextRecord) comments.elementAt(code - 1);
			ask(new ConfirmDialog() {
				public void onConfirm() {
					// Reloads tab 1 only when state is 1 and the delete succeeded, so a failed
					// delete leaves the list as it was.
					if (state == 1 && MainCanvas2.deleteComment(comment.id))
						showList(1);
				}
			}, "确定删除评论吗?");
		}
	}

	private Vector comments;
}
