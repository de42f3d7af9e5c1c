/*
 * Shows the inbox from MainCanvas2.getMessageList(1, 10) as one row per message: sender, date,
 * text and the links 回复 and 删除. messages keeps that vector, so a row's index is its message's
 * index, and showList builds the list anew after a delete.
 */
package unnamed;

import java.util.Vector;

/**
 * 消息: the inbox; each message can be answered (ChatScreen) or deleted.
 */
final class NoticeScreen extends PlatformScreen {

	public NoticeScreen() {
		showList();
	}

	private void showList() {
		messages = MainCanvas2.getMessageList(1, 10);
		newList(y);
		list.scrollable = true;
		for (int i = 0; i < messages.size(); i++) {
			Message message = (Message) messages.elementAt(i);
			TextBlock textblock = addRow(list, message.from);
			textblock.addLabel(message.dateline, 0);
			textblock.addLine(message.content, 0);
			textblock.addLink("回复");
			textblock.addLink("删除");
		}
		addList(messages.size() == 0);
	}

	public final void onAction(Object sender, int code) {
		if (sender == list && list.getSelectedItem() instanceof Panel) {
			final Message message = (Message) messages.elementAt(code);
			// Link 0 (回复) of the selected row opens the chat; any other link asks before deleting.
			if (((Panel) list.getSelectedItem()).inner.selectedIndex == 0) {
				MainCanvas2.setCurrentScreen(new ChatScreen(message));
			} else {
				ask(new ConfirmDialog() {
					public void onConfirm() {
						if (state == 1 && MainCanvas2.deleteMessage(message.messageId))
							showList();
					}
				}, "确定删除消息吗?");
			}
		}
	}

	private Vector messages;
}
