package unnamed;

/**
 * 社区首页: 上方是当前用户, 下方是功能菜单
 */
public class MainScreen extends PlatformScreen {

	/**
	 * The user at the top: user is the ScoreRecord shown, showUser() draws it again.
	 */
	public UserPanel content;

	/**
	 * The state each menu entry opens, by its place in the menu.
	 */
	private int[] states = new int[11];

	/**
	 * The first six are the modules, in the order of MainCanvas2.modulesEnabled; the others are
	 * always shown.
	 */
	static String[] titles = {"排名", "成就", "挑战", "评论", "好友", "消息", "个人资料", "查找玩家", "游戏动态", "更多游戏", "设置"};
	/**
	 * targets[i] is the state opened by titles[i]. Keep the two arrays the same length and order.
	 */
	private static int[] targets = {1, 2, 3, 6, 4, 8, 5, 7, 51, 16, 43};

	public MainScreen() {
		content = new UserPanel(y, width);
		content.user = MainCanvas2.currentUser;
		content.showUser();
		addItem(content);

		newList(y + content.height);
		list.scrollable = true;
		int n = 0;
		for (int i = 0; i < titles.length; i++) {
			if (i >= MainCanvas2.modulesEnabled.length || MainCanvas2.modulesEnabled[i]) {
				addEntry(titles[i]);
				// states is packed: n counts only the entries shown, so states[index] matches the
				// list row even when modules are off.
				states[n++] = targets[i];
			}
		}
		addList(false);
	}

	/**
	 * An entry opens its screen.
	 */
	public void onAction(Object sender, int index) {
		if (sender == list && index >= 0) {
			// index >= 0 stops a fire with nothing selected from reading states.
			MainCanvas2.instance.nextState = states[index];
		}
	}
}
