package unnamed;

import java.util.Vector;

/**
 * 我的成就: every achievement of the game, unlocked or not.
 */
final class RankLoader extends PlatformScreen {

	RankLoader() {
		newList(y);
		list.scrollable = true;
		addRows(list, MainCanvas2.getAchievementList());
		addList(false);
	}

	/**
	 * Adds one row per achievement (ItemData): its title, whether it is unlocked, its
	 * description and points, and the unlock date. An empty list shows the placeholder.
	 */
	static void addRows(Container list, Vector achievements) {
		for (int i = 0; i < achievements.size(); i++) {
			ItemData a = (ItemData) achievements.elementAt(i);
			TextBlock text = addRow(list, a.name);
			text.addLabel(a.enabled ? "已解锁" : "未解锁", a.enabled ? Theme.style : 0x808080);
			text.addLine(a.description, 0);
			text.addLabel("点数:" + a.count, 0);
			if (a.enabled)
				text.addLine(a.extra, 0x808080);
		}
		if (achievements.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
	}
}
