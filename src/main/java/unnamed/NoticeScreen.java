package unnamed;

import java.util.Vector;

/**
 * 消息: the inbox; each message can be answered (ChatScreen) or deleted.
 */
final class NoticeScreen extends MenuScreen {

	public NoticeScreen() {
		showList();
	}

	private void showList() {
		messages = MainCanvas2.getMessageList(1, 10);
		if (list != null)
			children.removeElement(list);
		list = new ScrollList();
		list.scrollable = true;
		list.listener = this;
		list.setBounds(0, y, width, itemHeight);
		for (int i = 0; i < messages.size(); i++) {
			Message message = (Message) messages.elementAt(i);
			TextBlock textblock = FriendManager.addRow(list, message.from);
			textblock.addLabel(message.dateline, 0);
			textblock.addLine(message.content, 0);
			textblock.focusables.addElement(textblock.addLine("回复", Theme.style));
			textblock.focusables.addElement(textblock.addLine("删除", Theme.style));
		}
		if (messages.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		addItem(list);
		list.focused = true;
		list.activate();
	}

	public final void onAction(Object sender, int code) {
		if (sender == list && list.getSelectedItem() instanceof Panel) {
			final Message message = (Message) messages.elementAt(code);
			if (((Panel) list.getSelectedItem()).inner.selectedIndex == 0) {
				MainCanvas2.setCurrentScreen(new ChatScreen(message));
			} else {
				ConfirmDialog dialog = new ConfirmDialog() {
					public void onConfirm() {
						if (state == 1 && MainCanvas2.deleteMessage(message.messageId))
							showList();
					}
				};
				dialog.showDialog("确定删除消息吗?");
				MainCanvas2.screens[1] = dialog;
			}
		}
	}

	public final void processInput() {
		super.processInput();
		list.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	private Container list;
	private Vector messages;
}
