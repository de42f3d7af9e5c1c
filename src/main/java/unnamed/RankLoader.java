package unnamed;

import java.util.Vector;

/**
 * 我的成就: every achievement of the game, unlocked or not.
 */
final class RankLoader extends MenuScreen {

	ScrollList list = new ScrollList();

	RankLoader() {
		backColor = Colors.background;
		list.setBounds(0, y, width, itemHeight);
		list.scrollable = true;
		list.listener = this;
		addRows(list, MainCanvas2.getAchievementList());
		addItem(list);
		list.focused = true;
		list.activate();
	}

	/**
	 * Adds one row per achievement (ItemData): its title, whether it is unlocked, its
	 * description and points, and the unlock date. An empty list shows the placeholder.
	 */
	static void addRows(Container list, Vector achievements) {
		for (int i = 0; i < achievements.size(); i++) {
			ItemData a = (ItemData) achievements.elementAt(i);
			Panel row = new Panel();
			row.selectable = true;
			row.width = list.width;
			TextBlock text = new TextBlock();
			row.addItem(text);
			text.addLine(a.name, 0);
			text.addLabel(a.enabled ? "已解锁" : "未解锁", a.enabled ? Theme.style : 0x808080);
			text.addLine(a.description, 0);
			text.addLabel("点数:" + a.count, 0);
			if (a.enabled)
				text.addLine(a.extra, 0x808080);
			row.addItem(text);
			list.addItem(row);
		}
		if (achievements.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
	}

	public final void processInput() {
		super.processInput();
		list.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}
}
