/*
 * Ranking screen with a header showing the player's score and rank, a two-tab row, and a scrolling
 * list for the overall ranking or the friend ranking. Ranking data and paging live in static
 * fields, so they stay cached across instances until a page thread clears a list to force a fetch.
 * Switching tabs swaps which list sits in children. The friend list is first fetched on
 * ShowListThread, and the last row's page links start Top10PageThread or FriendPageThread to fetch
 * and rebuild. processInput moves focus between the tab row and the lists.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class RankingScreen extends MenuScreen 
{

	public RankingScreen()
	{
		// Must run before the header is built because it sets myRecord, which is read below.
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
		// The score and rank lines appear only when the player's own record was found at the head
		// of the fetched list.
		if(myRecord != null)
		{
			textblock.addLine((new StringBuffer()).append("\u5206\u6570:").append(myRecord.score).toString(), 0);
			textblock.addLine((new StringBuffer()).append("\u603b\u6392\u884c:").append(myRecord.rank).toString(), 0);
		}
		header.addItem(textblock);
		// contentY moves down past the header and then the 25-pixel tab row, so both lists start
		// below them.
		contentY += header.height;
		
		rankTab = addSoftKeyRow("\u603b\u6392\u540d", "\u597d\u53cb\u6392\u540d", 25, contentY);
		rankTab.listener = this;
		rankTab.focused = false;
		contentY += 25;
		buildTop10Panel();
		// The top list starts focused and the tab row does not.
		addItem(top10Panel);
		top10Panel.listener = this;
		top10Panel.focused = true;
		top10Panel.activate();
	}

	private void buildFriendPanel()
	{
		// Each call creates a new ScrollList and replaces friendPanel, so a caller must take the
		// old one out of children first. friendList must already be loaded.
		friendPanel = new ScrollList();
		friendPanel.setItemHeight(itemHeight);
		friendPanel.scrollable = true;
		friendPanel.focused = false;
		friendPanel.listener = this;
		friendPanel.setBounds(0, contentY, width, itemHeight - (contentY - y));
		
		int i = 0;
		// Each record becomes a selectable Panel holding a TextBlock with the name, a rank label,
		// the best score and a final line.
		for(int j = friendList.size(); i < j; i++)
		{
			ScoreRecord record = (ScoreRecord) friendList.elementAt(i);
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
			textblock.addLine(record.name, 0);
			textblock.addLabel((new StringBuffer()).append("\u6392\u540d:").append(record.rank).toString(), 0);
			textblock.addLine((new StringBuffer()).append("\u6700\u9ad8\u5206:").append(record.score).toString(), 0);
			textblock.addLine("\u53d1\u8d77\u6311\u6218", 4158986);
			// Also adds the last segment to focusables so it can be selected.
			textblock.focusables.addElement(textblock.items.lastElement());
			panel.addItem(textblock);
			friendPanel.addItem(panel);
			panel.addItem(textblock);
		}
		// After the loop i equals the list size, so 0 means an empty list and gets a placeholder
		// instead of rows. Otherwise the page count and current page are passed to layoutRows.
		if(i == 0)
		{
			friendPanel.addItem(ImageLoader.createPlaceholder(friendPanel.startY, (byte) (itemHeight / 40)));
		} else
		{
			ImageLoader.layoutRows(friendPanel, itemHeight, friendPageCount, friendCurrentPage);
		}
	}
	
	private void buildTop10Panel()
	{
		// Same construction as buildFriendPanel, built from top10List.
		top10Panel = new ScrollList();
		top10Panel.setItemHeight(itemHeight);
		top10Panel.scrollable = true;
		top10Panel.focused = false;
		top10Panel.listener = this;
		top10Panel.setBounds(0, contentY, width, itemHeight - (contentY - y));
		
		int i = 0;
		for(int j = top10List.size(); i < j; i++)
		{
			ScoreRecord record = (ScoreRecord) top10List.elementAt(i);
			Panel panel = new Panel();
			panel.selectable = true;
			panel.y = top10Panel.startY;
			panel.setTheme(Theme.style);
			TextBlock textblock = new TextBlock();
			textblock.fontSize = (byte)(itemHeight / 12);
			textblock.lineLimit = 2;
			textblock.align = 2;
			textblock.color = Colors.background;
			textblock.wrapText = false;
			panel.addItem(textblock);
			// entries without a nickname get a numbered guest name
			if(record.name == null || record.name.length() == 0)
				record.name = "游客" + i;
			// For example, a record at index 3 without a name is shown with the guest prefix plus
			// "3".
			textblock.addLine(record.name, 0);
			textblock.addLabel((new StringBuffer()).append("\u6392\u540d:").append(record.rank).toString(), 0);
			textblock.addLine((new StringBuffer()).append("\u6700\u9ad8\u5206:").append(record.score).toString(), 0);
			textblock.addLine("\u53d1\u8d77\u6311\u6218", 4158986);
			textblock.focusables.addElement(textblock.items.lastElement());
			panel.addItem(textblock);
			top10Panel.addItem(panel);
			panel.addItem(textblock);
		}
		if(i == 0)
		{
			top10Panel.addItem(ImageLoader.createPlaceholder(top10Panel.startY, (byte) (itemHeight / 40)));
		} else
		{
			ImageLoader.layoutRows(top10Panel, itemHeight, top10PageCount, top10CurrentPage);
		}
	}

	public final void onAction(Object source, int eventCode)
	{
		// The base class handles the action first; the rest reacts only to the tab row and the two
		// lists.
		super.onAction(source, eventCode);
		if(source == rankTab)
		{
			System.out.println("tab...");
			// Tab 0 takes the friend list out of children before adding the top list; friendPanel
			// is null until friends have been shown.
			if(this.rankTab.selectedIndex == 0)
			{
				if(friendPanel != null)
					children.removeElement(friendPanel);
				children.addElement(top10Panel);
				if(friendPanel != null)
					friendPanel.focused = false;
				top10Panel.focused = true;
				top10Panel.select(-1);
			} else
			if(friendList == null)
			{
				// The first visit to tab 1 fetches on ShowListThread behind the loading indicator.
				// Later visits rebuild the panel from the cached list at once.
				MainCanvas2.showLoading();
				new ShowListThread(this).start();
			} else
			{
				buildFriendPanel();
				children.removeElement(top10Panel);
				children.addElement(friendPanel);
				friendPanel.focused = true;
				top10Panel.focused = false;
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
				// selectedIndex is used directly as an index into friendList, so rows must stay in
				// list order.
				AvatarState.account = ((ScoreRecord) friendList.elementAt(friendPanel.selectedIndex)).uid;
				MainCanvas2.instance.nextState = 32;
			}
		} else
		if(source == top10Panel)
		{
			ListItem selected = top10Panel.getSelectedItem();
			// Same paging and row handling as for the friend list, using the top list's page index
			// and top10List.
			if(top10Panel.selectedIndex == top10Panel.items.size() - 1)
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
				AvatarState.account = ((ScoreRecord) top10List.elementAt(top10Panel.selectedIndex)).uid;
				MainCanvas2.instance.nextState = 32;
			}
		}
	}

	private void requestTop10() {
		// The loading indicator is shown here and hidden by the thread when it finishes.
		MainCanvas2.showLoading();
		new Top10PageThread(this).start();
	}

	private void requestFriends() {
		MainCanvas2.showLoading();
		new FriendPageThread(this).start();
	}

	public final void processInput()
	{
		super.processInput();
		// Input goes to whichever of the tab row, top list or friend list is focused, checked in
		// that order.
		if(rankTab.focused)
			switch(GameConst.key)
			{
			case Canvas.LEFT:
			case Canvas.RIGHT:
				rankTab.processInput();
				break;

			case Canvas.DOWN:
				// Down moves focus into the list that matches the selected tab.
				if(rankTab.selectedIndex == 0)
				{
					rankTab.focused = false;
					top10Panel.focused = true;
					top10Panel.activate();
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
		else if(top10Panel.focused)
			if(GameConst.key == Canvas.UP && top10Panel.selectedIndex == 0)
			{
				if(top10Panel.getSelectedItem() instanceof Panel)
				{
				Panel ipanel = (Panel) top10Panel.getSelectedItem();
				ipanel.inner.focused = false;
				ipanel.inner.select(-1);
				}
				rankTab.focused = true;
				top10Panel.focused = false;
				top10Panel.select(-1);
			} else
			{
				top10Panel.processInput();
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
		// Key codes 98 and 99 are checked after the focus handling, whichever part has focus.
		if(GameConst.key == 98)
		{
			MainCanvas2.instance.nextState = 0;
		} else
		if(GameConst.key == 99)
		{
			MainCanvas2.backToPreviousScreen();
		}
	}

	
	static void loadFriendList(RankingScreen screen) {
		// Only fetches when friendList is null; FriendPageThread clears it to force a fetch.
		// friendPageIndex is overwritten with the page number MainCanvas2 reports, so the next
		// step up or down starts from it. The current user's entry is dropped only when it comes
		// first.
		if(friendList == null)
		{
			friendList = MainCanvas2.getFriendsScores(friendPageIndex, friendPageSize);
			friendPageCount = MainCanvas2.pageCount;
			friendPageIndex = friendCurrentPage = MainCanvas2.currentPageNo;
			if(friendList.size() > 0)
			{
				ScoreRecord record = (ScoreRecord) friendList.elementAt(0);
				if(record.uid.equals(MainCanvas2.currentUser.uid))
					friendList.removeElementAt(0);
			}
		}
	}

	static void rebuildFriendPanel(RankingScreen screen) {
		screen.buildFriendPanel();
	}

	
	private static void loadRankData()
	{
		// A fetch also happens whenever myRecord is null, so if the player's record never comes
		// first, each new screen fetches again. An earlier myRecord is kept when a later first
		// entry is someone else.
		if(top10List == null || myRecord == null)
		{
			top10List = MainCanvas2.getHighScores(top10PageIndex, top10PageSize);
			top10PageCount = MainCanvas2.pageCount;
			top10PageIndex = top10CurrentPage = MainCanvas2.currentPageNo;
			if(top10List.size() > 0)
			{
				// the player's own record comes first in the list
				ScoreRecord record = (ScoreRecord) top10List.elementAt(0);
				if(record.uid.equals(MainCanvas2.currentUser.uid))
				{
					myRecord = record;
					top10List.removeElementAt(0);
				}
			}
		}
	}
	
	/**
	 * Gives Top10PageThread access to the private loader.
	 */
	static void loadRankDataStatic() {loadRankData();}
	
	static void rebuildTop10Panel(RankingScreen screen) {
		screen.buildTop10Panel();
	}
	/**
	 * Null means the friend ranking has not been fetched yet.
	 */
	public static Vector friendList;
	/**
	 * The page to request next; starts at 1 and is replaced by the page number each fetch reports.
	 */
	private static int friendPageIndex = 1;
	private static int friendCurrentPage = 0;
	private static int friendPageSize = 10;
	public static ScoreRecord myRecord;
	private static int friendPageCount;
	public static Vector top10List;
	private static int top10PageIndex = 1;
	private static int top10CurrentPage = 0;
	private static int top10PageSize = 10;
	private static int top10PageCount;
	/**
	 * Y position where the lists start, below the header and tab row.
	 */
	private int contentY;
	public Container top10Panel;
	public Container friendPanel;
	private Container rankTab;
	private Panel header;
}
