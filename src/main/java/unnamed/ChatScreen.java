package unnamed;

/**
 * A reply to a message of the inbox: messageItem holds the line typed in the input dialog (mode 2),
 * 发送 sends it to the message's sender.
 */
final class ChatScreen extends PlatformScreen {

	public ChatScreen(Message message) {
		this.message = message;
		messageItem.selectable = true;
		newList(y);
		refresh();
		addList(false);
		list.select(messageItem);
	}

	/**
	 * Shows whom the reply goes to and what they wrote, the line being written and 发送.
	 */
	public void refresh() {
		// The rows are rebuilt from scratch, so refresh can run again each time the typed line
		// changes.
		list.items.removeAllElements();
		addRow(list, "回复 " + message.from + ":").addLine(message.content, 0);
		list.addItem(messageItem);
		addEntry("发送");
	}

	public final void onAction(Object sender, int code) {
		// Rows are the header (0), the reply line (1) and 发送 (2). Firing on row 2 sends the reply
		// line's text.
		if (sender == list && list.getSelectedItem() == messageItem)
			MainCanvas2.getInputDialog().setMode((byte) 2);
		else if (sender == list && code == 2)
			MainCanvas2.sendMessageTo(message.fromId, messageItem.text);
	}

	public ListItem messageItem = new ListItem("");
	private Message message;
}
