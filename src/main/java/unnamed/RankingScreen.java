package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class RankingScreen extends MenuScreen 
{

	/**
	 * Builds the header with the icon, the account, and the score and rank when known, then the
	 * tab row and the top-10 list below it. contentY grows as each part is added.
	 */
	public RankingScreen()
	{
		// Must run before the header is built, because the header text reads myRecord.
		loadRankData();
		backColor = Colors.background;
		contentY = y;
		header = new HighlightPanel(contentY, width);
		addItem(header);
		header.addItem(new ImageLabel(ImageLoader.loadImage(MainCanvas2.gameIconPath)));
		
		TextBlock textblock;
		textblock = new TextBlock();
		textblock.color = Colors.background;
		textblock.align = 2;
		textblock.addLine(MainCanvas2.userAccount, 4158986);
		if(myRecord != null)
		{
			textblock.addLine((new StringBuffer()).append("\u5206\u6570:").append(myRecord.score).toString(), 0);
			textblock.addLine((new StringBuffer()).append("\u603b\u6392\u884c:").append(myRecord.rank).toString(), 0);
		}
		header.addItem(textblock);
		contentY += header.height;
		
		rankTab = addSoftKeyRow("\u603b\u6392\u540d", "\u597d\u53cb\u6392\u540d", 25, contentY);
		rankTab.listener = this;
		rankTab.focused = false;
		contentY += 25;
		buildTop10Panel();
		addItem(tabBar);
		tabBar.listener = this;
		tabBar.focused = true;
		tabBar.activate();
	}

	/**
	 * Rebuilds the whole friend list from friendList. An empty list shows a placeholder; otherwise
	 * the rows are laid out with the page data.
	 */
	private void buildFriendPanel()
	{
		friendPanel = new ScrollList();
		friendPanel.setItemHeight(itemHeight);
		friendPanel.scrollable = true;
		friendPanel.focused = false;
		friendPanel.listener = this;
		friendPanel.setBounds(0, contentY, width, itemHeight - (contentY - y));
		
		int i = 0;
		for(int j = friendList.size(); i < j; i++)
		{
			ScoreRecord SN = (ScoreRecord) friendList.elementAt(i);
			Panel panel = new Panel();
			panel.selectable = true;
			panel.y = friendPanel.startY;
			panel.setTheme(Theme.style);
			TextBlock textblock = new TextBlock();
			textblock.fontSize = (byte)(itemHeight / 12);
			textblock.lineLimit = 2;
			textblock.align = 2;
			textblock.color = Colors.background;
			textblock.wrapText = false;
			panel.addItem(textblock);
			textblock.addLine(SN.name, 0);
			textblock.addLabel((new StringBuffer()).append("\u6392\u540d:").append(SN.rank).toString(), 0);
			textblock.addLine((new StringBuffer()).append("\u6700\u9ad8\u5206:").append(SN.score).toString(), 0);
			textblock.addLine("\u53d1\u8d77\u6311\u6218", 4158986);
			// Also adds the last segment to focusables so it can be selected.
			textblock.focusables.addElement(textblock.items.lastElement());
			panel.addItem(textblock);
			friendPanel.addItem(panel);
			panel.addItem(textblock);
		}
		if(i == 0)
		{
			friendPanel.addItem(ImageLoader.createPlaceholder(friendPanel.startY, (byte) (itemHeight / 40)));
		} else
		{
			ImageLoader.layoutRows(friendPanel, itemHeight, friendTotal, friendPages);
		}
	}
	
	/**
	 * Rebuilds the whole top-10 list from top10List, shaped the same way as the friend list.
	 */
	private void buildTop10Panel()
	{
		tabBar = new ScrollList();
		tabBar.setItemHeight(itemHeight);
		tabBar.scrollable = true;
		tabBar.focused = false;
		tabBar.listener = this;
		tabBar.setBounds(0, contentY, width, itemHeight - (contentY - y));
		
		int i = 0;
		for(int j = top10List.size(); i < j; i++)
		{
			ScoreRecord SN = (ScoreRecord) top10List.elementAt(i);
			Panel panel = new Panel();
			panel.selectable = true;
			panel.y = tabBar.startY;
			panel.setTheme(Theme.style);
			TextBlock textblock = new TextBlock();
			textblock.fontSize = (byte)(itemHeight / 12);
			textblock.lineLimit = 2;
			textblock.align = 2;
			textblock.color = Colors.background;
			textblock.wrapText = false;
			panel.addItem(textblock);
			// entries without a nickname get a numbered guest name
			if(SN.name == null || SN.name.length() == 0)
				SN.name = "游客" + i;
			textblock.addLine(SN.name, 0);
			textblock.addLabel((new StringBuffer()).append("\u6392\u540d:").append(SN.rank).toString(), 0);
			textblock.addLine((new StringBuffer()).append("\u6700\u9ad8\u5206:").append(SN.score).toString(), 0);
			textblock.addLine("\u53d1\u8d77\u6311\u6218", 4158986);
			textblock.focusables.addElement(textblock.items.lastElement());
			panel.addItem(textblock);
			tabBar.addItem(panel);
			panel.addItem(textblock);
		}
		if(i == 0)
		{
			tabBar.addItem(ImageLoader.createPlaceholder(tabBar.startY, (byte) (itemHeight / 40)));
		} else
		{
			ImageLoader.layoutRows(tabBar, itemHeight, top10Total, top10Pages);
		}
	}

	/**
	 * On the tab row, index 0 shows the top-10 list. Index 1 fetches the friends on a worker
	 * thread the first time and builds them from the cache after that.
	 */
	public final void onAction(Object source, int eventCode)
	{
		super.onAction(source, eventCode);
		if(source == rankTab)
		{
			System.out.println("tab...");
			if(this.rankTab.selectedIndex == 0)
			{
				if(friendPanel != null)
					children.removeElement(friendPanel);
				children.addElement(tabBar);
				if(friendPanel != null)
					friendPanel.focused = false;
				tabBar.focused = true;
				tabBar.select(-1);
			} else
			if(friendList == null)
			{
				MainCanvas2.showLoading();
				new ShowListThread(this).start();
			} else
			{
				buildFriendPanel();
				children.removeElement(tabBar);
				children.addElement(friendPanel);
				friendPanel.focused = true;
				tabBar.focused = false;
				friendPanel.select(-1);
			}
		} else
		if(source == friendPanel)
		{
			ListItem selected = friendPanel.getSelectedItem();
			// the last row holds the page navigation links
			if(friendPanel.selectedIndex == friendPanel.items.size() - 1)
			{
				ListItemPanel lastrowpanel = (ListItemPanel)selected;
				Vector lines = lastrowpanel.header.focusables;
				int k = lastrowpanel.header.selectedIndex;
				// The page row links back when its selected text is the back label; any other text
				// moves forward a page.
				if(((ListItem)lines.elementAt(k)).text.equals("\u4e0a\u4e00\u9875"))
				{
					System.out.println("...prePage friends");
					friendPageIndex--;
					requestFriends();
				} else
				{
					System.out.println("...nextPage friends");
					friendPageIndex++;
					requestFriends();
				}
			} else
			if(selected instanceof Panel)
			{
				AvatarState.account = ((ScoreRecord) friendList.elementAt(friendPanel.selectedIndex)).uid;
				MainCanvas2.instance.nextState = 32;
			}
		} else
		if(source == tabBar)
		{
			ListItem selected = tabBar.getSelectedItem();
			if(tabBar.selectedIndex == tabBar.items.size() - 1)
			{
				ListItemPanel lastrowpanel = (ListItemPanel)selected;
				Vector lines = lastrowpanel.header.focusables;
				int l = lastrowpanel.header.selectedIndex;
				if(((ListItem)lines.elementAt(l)).text.equals("\u4e0a\u4e00\u9875"))
				{
					System.out.println("...prePage top10");
					top10PageIndex--;
					requestTop10();
				} else
				{
					System.out.println("...nextPage top10");
					top10PageIndex++;
					requestTop10();
				}
			} else
			if(selected instanceof Panel)
			{
				AvatarState.account = ((ScoreRecord) top10List.elementAt(tabBar.selectedIndex)).uid;
				MainCanvas2.instance.nextState = 32;
			}
		}
	}

	private void requestTop10() {
		MainCanvas2.showLoading();
		new Top10PageThread(this).start();
	}

	private void requestFriends() {
		MainCanvas2.showLoading();
		new FriendPageThread(this).start();
	}

	/**
	 * A key goes to whichever of the tab row, the top-10 list or the friend list has focus.
	 * Pressing up on the first row sends focus back to the tab row.
	 */
	public final void processInput()
	{
		super.processInput();
		if(rankTab.focused)
			switch(GameConst.key)
			{
			case Canvas.LEFT:
			case Canvas.RIGHT:
				rankTab.processInput();
				break;

			case Canvas.DOWN:
				if(rankTab.selectedIndex == 0)
				{
					rankTab.focused = false;
					tabBar.focused = true;
					tabBar.activate();
				} else
				if(rankTab.selectedIndex == 1 && friendPanel != null)
				{
					// friendPanel stays null until the friends are built; until then focus stays here.
					rankTab.focused = false;
					friendPanel.focused = true;
					friendPanel.activate();
				}
				break;
			}
		else if(tabBar.focused)
			if(GameConst.key == Canvas.UP && tabBar.selectedIndex == 0)
			{
				if(tabBar.getSelectedItem() instanceof Panel)
				{
				Panel ipanel = (Panel) tabBar.getSelectedItem();
				ipanel.inner.focused = false;
				ipanel.inner.select(-1);
				}
				rankTab.focused = true;
				tabBar.focused = false;
				tabBar.select(-1);
			} else
			{
				tabBar.processInput();
			}
		else if(friendPanel.focused)
		{
			if(GameConst.key == Canvas.UP && friendPanel.selectedIndex == 0)
			{
				System.out.println("..............friendList.hasFocus");
				if(friendPanel.getSelectedItem() instanceof Panel)
				{
				Panel ipanel = (Panel) friendPanel.getSelectedItem();
				ipanel.inner.focused = false;
				ipanel.inner.select(-1);
				}
				rankTab.focused = true;
				friendPanel.focused = false;
				friendPanel.select(-1);
			} else
			{
				friendPanel.processInput();
			}
		}
		// Keys 98 and 99 are checked after the focused part has handled the key.
		if(GameConst.key == 98)
		{
			MainCanvas2.instance.nextState = 0;
		} else
		if(GameConst.key == 99)
		{
			MainCanvas2.backToPreviousScreen();
		}
	}

	
	/**
	 * Only fetches when the cache is null. The page index is reset to the current page the server
	 * reports, and the player's own entry at the head of the list is dropped.
	 */
	static void loadFriendList(RankingScreen screen) {
		if(friendList == null)
		{
			friendList = MainCanvas2.getFriendsScores(friendPageIndex, friendPageSize);
			friendTotal = MainCanvas2.pageCount;
			friendPageIndex = friendPages = MainCanvas2.currentPageNo;
			if(friendList.size() > 0)
			{
				ScoreRecord SN = (ScoreRecord) friendList.elementAt(0);
				if(SN.uid.equals(MainCanvas2.currentUser.uid))
					friendList.removeElementAt(0);
			}
		}
	}

	static void rebuildFriendPanel(RankingScreen screen) {
		screen.buildFriendPanel();
	}

	
	/**
	 * Fetches again when either the list or the player's own record is missing. If the player is
	 * not first, myRecord stays null and the next call fetches again.
	 */
	private static void loadRankData()
	{
		if(top10List == null || myRecord == null)
		{
			top10List = MainCanvas2.getHighScores(top10PageIndex, top10PageSize);
			top10Total = MainCanvas2.pageCount;
			top10PageIndex = top10Pages = MainCanvas2.currentPageNo;
			if(top10List.size() > 0)
			{
				// the player's own record comes first in the list
				ScoreRecord SN = (ScoreRecord) top10List.elementAt(0);
				if(SN.uid.equals(MainCanvas2.currentUser.uid))
				{
					myRecord = SN;
					top10List.removeElementAt(0);
				}
			}
		}
	}
	
	static void loadRankDataStatic() {loadRankData();}
	
	static void rebuildTop10Panel(RankingScreen screen) {
		screen.buildTop10Panel();
	}
	public static Vector friendList;
	private static int friendPageIndex = 1;
	private static int friendPages = 0;
	private static int friendPageSize = 10;
	public static ScoreRecord myRecord;
	private static int friendTotal;
	public static Vector top10List;
	private static int top10PageIndex = 1;
	private static int top10Pages = 0;
	private static int top10PageSize = 10;
	private static int top10Total;
	private int contentY;
	public Container tabBar;
	public Container friendPanel;
	private Container rankTab;
	private Panel header;
}
