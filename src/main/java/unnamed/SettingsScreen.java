package unnamed;

/**
 * 设置: which modules are on (MainCanvas2.modulesEnabled); 刷新 loads them from the server again
 * and builds the home page anew.
 */
final class SettingsScreen extends PlatformScreen {

	public SettingsScreen() {
		showList();
	}

	private void showList() {
		newList(y);
		for (int i = 0; i < MainCanvas2.modulesEnabled.length; i++)
			addRow(list, MainScreen.titles[i]).addLabel(MainCanvas2.modulesEnabled[i] ? "开启" : "关闭", 0);
		addEntry("刷新");
		addList(false);
	}

	public final void onAction(Object sender, int code) {
		// 刷新 is added last, so the last index means it.
		if (sender == list && code == list.items.size() - 1) {
			MainCanvas2.loadModules();
			// the home page is built again from the new switches, as OpenMainPageThread builds it
			MainCanvas2.instance.mainScreen = new MainPageScreen();
			// A new list is built, so the switches shown follow the reloaded modules.
			showList();
		}
	}
}
