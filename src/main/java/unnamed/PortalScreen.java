package unnamed;

import java.util.Vector;

/**
 * 游戏动态: the game's movements; ConfigLoader shows a player's in the same way.
 */
class PortalScreen extends PlatformScreen {

	public PortalScreen() {
		// Only the first ten movements are asked for.
		this(MainCanvas2.getMovementList(1, 10));
	}

	/**
	 * Package-private, so another screen can show a given list the same way.
	 */
	PortalScreen(Vector movements) {
		newList(y);
		list.scrollable = true;
		for (int i = 0; i < movements.size(); i++)
			addRow(list, ((Movement) movements.elementAt(i)).message);
		addList(movements.size() == 0);
	}
}
