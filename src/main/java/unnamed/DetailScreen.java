package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 信息编辑: writes a text and sends it: in state 9 a comment, in 17 a message and in 42 a
 * challenge to the player of the player page (AvatarState.account).
 */
final class DetailScreen extends PlatformScreen {

	/**
	 * The state the screen is for (9, 17 or 42) and the lines its text box shows; both are set
	 * before it is built.
	 */
	static int detailMode;
	static int lineCount;

	/**
	 * The text written; MainCanvas2.onAction puts the input dialog's text in it.
	 */
	TextInput detailInput;

	ListItem editButton;
	ListItem sendButton;

	private int boxY;

	DetailScreen() {
		// Any mode other than 9 or 17 is treated as a challenge.
		ListItem title = new ListItem(detailMode == 9 ? "发表评论" : detailMode == 17 ? "发送消息" : "发起挑战");
		title.x = 5;
		title.y = y + 5;
		addItem(title);
		boxY = title.y + title.height + 5;
		detailInput = new TextInput();
		detailInput.lineLimit = lineCount;
		// The box sits 3 pixels inside the frame that paintScreen draws at x 5, with a width of
		// width - 11. It is lineCount rows high.
		detailInput.setBounds(8, boxY + 2, width - 16, lineCount * detailInput.lineHeight);
		addItem(detailInput);
		editButton = addButton("编辑", width - 10, 5, Graphics.LEFT);
		// 编辑 is moved below the frame: the frame's bottom is boxY + lineCount × lineHeight + 4,
		// and the button goes 6 below that.
		editButton.y = boxY + lineCount * detailInput.lineHeight + 10;
		sendButton = addButton("发送", width - 10, 5, Graphics.LEFT);
		// 编辑 starts with the focus, so the first fire opens the text box.
		editButton.focused = true;
	}

	public final void paintScreen(Graphics g) {
		super.paintScreen(g);
		g.setColor(0x686666);
		g.drawRect(5, boxY, width - 11, lineCount * detailInput.lineHeight + 4);
	}

	/**
	 * 编辑 opens the text box (input mode 11, 13 or 14); 发送 sends the text, and the server's
	 * answer is shown.
	 */
	public final void onAction(Object sender, int index) {
		if (sender == editButton) {
			// The text written so far goes to the input screen before it opens.
			InputScreen.savedText = detailInput.text;
			MainCanvas2.getInputDialog().setMode((byte) (detailMode == 9 ? 11 : detailMode == 17 ? 13 : 14));
		} else if (sender == sendButton) {
			if (detailMode == 9) {
				MainCanvas2.sendComment(detailInput.text);
			} else if (detailMode == 17) {
				MainCanvas2.sendMessageTo(AvatarState.account, detailInput.text);
			} else {
				// the challenge is to beat my score
				EntryData result = MainCanvas2.sponsorChallenge(MainCanvas2.currentUser.score, detailInput.text, AvatarState.account);
				// A null result means the request failed. Status "0" means success; any other
				// status shows the server's own message.
				MainCanvas2.showMessage(result == null ? "发起挑战失败" : "0".equals(result.status) ? "挑战发起成功" : result.message);
			}
		}
	}
}
