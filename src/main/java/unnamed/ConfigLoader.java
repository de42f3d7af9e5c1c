package unnamed;

import java.util.Vector;

/**
 * 玩家动态: the movements of the player whose page is open (AvatarState.account).
 */
final class ConfigLoader extends MenuScreen {

	public ConfigLoader() {
		Vector movements = MainCanvas2.getUserMovementList(AvatarState.account, 1, 10);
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
