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
		// false, because addRows already adds the placeholder for an empty list and it must not
		// appear twice.
		addList(false);
	}

	/**
	 * Adds one row per achievement (ItemData): its title, whether it is unlocked, its
	 * description and points, and the unlock date. An empty list shows the placeholder.
	 */
	static void addRows(Container list, Vector achievements) {
		for (int i = 0; i < achievements.size(); i++) {
			ItemData a = (ItemData) achievements.elementAt(i);
			TextBlock text = addRow(list, a.title);
			// Unlocked shows in the style colour, locked in grey. Only unlocked rows get a date.
			text.addLabel(a.unlocked ? "已解锁" : "未解锁", a.unlocked ? Theme.style : 0x808080);
			text.addLine(a.description, 0);
			text.addLabel("点数:" + a.feint, 0);
			if (a.unlocked)
				text.addLine(a.unlockDate, 0x808080);
		}
		if (achievements.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
	}
}
