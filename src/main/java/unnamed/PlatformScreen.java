package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A page of the platform: 返回上一级 goes home. Most show a list (list), some with a tab row above
 * it (tabs); the keys go to the list, or to the tab row while it has the focus.
 */
class PlatformScreen extends MenuScreen {

	Container list;
	Container tabs;

	/**
	 * Puts a new list from top to the bottom of the content area in place of the old one; the rows go
	 * in before addList.
	 */
	void newList(int top) {
		// The old list leaves children, so only one list is painted and gets keys. The new one is
		// added by addList.
		if (list != null)
			children.removeElement(list);
		list = new ScrollList();
		list.listener = this;
		// The list ends where the content area ends (y + itemHeight), whatever top is.
		list.setBounds(0, top, width, itemHeight + y - top);
	}

	/**
	 * Adds a selectable line of text to the list.
	 */
	ListItem addEntry(String text) {
		ListItem item = new ListItem(text);
		item.selectable = true;
		list.addItem(item);
		return item;
	}

	/**
	 * A row of the list: a selectable panel holding a TextBlock that starts with the text. More text
	 * and links go into the returned TextBlock.
	 */
	static TextBlock addRow(Container list, String text) {
		Panel row = new Panel(list.startY, list.width);
		row.selectable = true;
		TextBlock textblock = new TextBlock();
		// The TextBlock goes in before its text, so it already has the panel's width and wraps.
		row.addItem(textblock);
		textblock.addLine(text, 0);
		list.addItem(row);
		return textblock;
	}

	/**
	 * Adds the list, with the placeholder row when it is empty, and selects its first row.
	 */
	void addList(boolean empty) {
		if (empty)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		addItem(list);
		focusList();
	}

	void focusList() {
		list.focused = true;
		list.activate();
	}

	/**
	 * Adds the tab row at top; the list has the key first.
	 */
	void addTabs(String left, String right, int top) {
		tabs = addSoftKeyRow(left, right, 25, top);
		tabs.listener = this;
		tabs.focused = false;
	}

	/**
	 * Asks the question in a dialog over the screen; its onConfirm acts on the answer.
	 */
	static void ask(ConfirmDialog dialog, String question) {
		dialog.showDialog(question);
		// screens[1] holds the one dialog over the screen, and a second ask replaces the first.
		MainCanvas2.screens[1] = dialog;
	}

	public void processInput() {
		super.processInput();
		if (list != null)
			listInput();
		// This comes after the list has had the key: 98 also goes home.
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	/**
	 * The tab row has the key while focused (down goes to the list); up on the list's first row goes
	 * back to it.
	 */
	void listInput() {
		if (tabs != null && tabs.focused) {
			if (GameConst.key == Canvas.DOWN) {
				tabs.focused = false;
				focusList();
			} else {
				tabs.processInput();
			}
		} else if (tabs != null && GameConst.key == Canvas.UP && list.selectedIndex <= 0) {
			list.focused = false;
			list.select(-1);
			tabs.focused = true;
		} else {
			list.processInput();
		}
	}
}
