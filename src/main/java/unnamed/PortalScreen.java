package unnamed;

import java.util.Vector;

/**
 * 游戏动态: the game's movements.
 */
final class PortalScreen extends MenuScreen {

	public PortalScreen() {
		Vector movements = MainCanvas2.getMovementList(1, 10);
		list = new ScrollList();
		list.scrollable = true;
		list.setBounds(0, y, width, itemHeight);
		for (int i = 0; i < movements.size(); i++)
			FriendManager.addRow(list, ((Movement) movements.elementAt(i)).message);
		if (movements.size() == 0)
			list.addItem(ImageLoader.createPlaceholder(list.startY, (byte) 3));
		addItem(list);
		list.focused = true;
		list.activate();
	}

	public final void processInput() {
		super.processInput();
		list.processInput();
		if (GameConst.key == 98)
			MainCanvas2.instance.nextState = 0;
	}

	private Container list;
}
