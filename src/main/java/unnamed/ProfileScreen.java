/*
 * Search form with two blank selectable items: fire on either opens the input dialog in mode 3 or
 * 6, and 查找 copies both texts into FriendLoader before moving to state 10.
 */
package unnamed;

/**
 * 查找玩家: a number (input mode 3) and a nickname (mode 6) to search by; 查找 shows the players
 * found (10).
 */
final class ProfileScreen extends PlatformScreen {

	public ProfileScreen() {
		newList(y);
		list.addItem(new ListItem("按号码查找:"));
		numberItem.selectable = true;
		list.addItem(numberItem);
		list.addItem(new ListItem("按昵称查找:"));
		nameItem.selectable = true;
		list.addItem(nameItem);
		addEntry("查找");
		addList(false);
	}

	public final void onAction(Object sender, int code) {
		if (sender != list)
			return;
		if (list.getSelectedItem() == numberItem) {
			MainCanvas2.getInputDialog().setMode((byte) 3);
		} else if (list.getSelectedItem() == nameItem) {
			MainCanvas2.getInputDialog().setMode((byte) 6);
		} else {
			// The labels are not selectable, so this branch is the 查找 entry.
			FriendLoader.tel = numberItem.text;
			FriendLoader.name = nameItem.text;
			MainCanvas2.instance.nextState = 10;
		}
	}

	public ListItem numberItem = new ListItem("");
	public ListItem nameItem = new ListItem("");
}
