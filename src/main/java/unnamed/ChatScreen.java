package unnamed;

/**
 * A reply to a message of the inbox: messageItem holds the line typed in the input dialog (mode 2),
 * 发送 sends it to the message's sender.
 */
final class ChatScreen extends MenuScreen {

	public ChatScreen(Message message) {
		this.message = message;
		messageItem.selectable = true;
		input = new ScrollList();
		input.listener = this;
		input.setBounds(0, y, width, itemHeight);
		refresh();
		addItem(input);
		input.focused = true;
		input.select(messageItem);
	}

	/**
	 * Shows whom the reply goes to and what they wrote, the line being written and 发送.
	 */
	public void refresh() {
		input.items.removeAllElements();
		FriendManager.addRow(input, "回复 " + message.from + ":").addLine(message.content, 0);
		input.addItem(messageItem);
		ListItem send = new ListItem("发送");
		send.selectable = true;
		input.addItem(send);
	}

	public final void onAction(Object sender, int code) {
		if (sender == input && input.getSelectedItem() == messageItem)
			MainCanvas2.getInputDialog().setMode((byte) 2);
		else if (sender == input && code == 2)
			MainCanvas2.sendMessageTo(message.fromId, messageItem.text);
	}

	public final void processInput() {
		super.processInput();
		input.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	public ListItem messageItem = new ListItem("");
	public Container input;
	private Message message;
}
