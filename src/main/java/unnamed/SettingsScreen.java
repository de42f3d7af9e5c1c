package unnamed;

/**
 * 设置: which modules are on (MainCanvas2.modulesEnabled); 刷新 loads them from the server again.
 */
final class SettingsScreen extends MenuScreen {

	public SettingsScreen() {
		showList();
	}

	private void showList() {
		if (list != null)
			children.removeElement(list);
		list = new ScrollList();
		list.listener = this;
		list.setBounds(0, y, width, itemHeight);
		for (int i = 0; i < MainCanvas2.modulesEnabled.length; i++)
			FriendManager.addRow(list, modules[i]).addLabel(MainCanvas2.modulesEnabled[i] ? "开启" : "关闭", 0);
		ListItem reload = new ListItem("刷新");
		reload.selectable = true;
		list.addItem(reload);
		addItem(list);
		list.focused = true;
		list.activate();
	}

	public final void onAction(Object sender, int code) {
		if (sender == list && code == list.items.size() - 1) {
			MainCanvas2.loadModules();
			showList();
		}
	}

	public final void processInput() {
		super.processInput();
		list.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	private static String[] modules = {"排名", "成就", "挑战", "评论", "好友", "消息"};
	private Container list;
}
