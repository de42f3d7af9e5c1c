/*
 * Shows a paged grid of shop items fetched through MainCanvas2.getMoreGames, with up and down
 * arrow buttons to move between pages. The constructor loads the static item Vector, derives
 * pageCount from columns and builds the first page into pageList. update maps key 98 to going
 * back. FIRE either opens the selected item's URL or changes page. A page change runs on
 * RemoveItemThread, which rebuilds pageList and hides loading. openSelected maps
 * pageList.selectedIndex back to an item, skipping the up arrow on later pages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 分页信息显示列表
 */
public final class PagedListScreen extends MenuScreen {

	// 标题字体
	private Font font = Colors.font;

	// 应用程序列表项
	private static Vector items = null;

	// 当前页的列表
	public Container pageList;

	private ImageButton downArrow;

	private ImageButton upArrow;

	/**
	 * Zero-based page shown; each page holds one row of columns items.
	 */
	private int pageIndex = 0;

	private int columns = 2;

	private int pageCount;

	private static String zeroPrice = "0";

	/**
	 * Extra top offset applied only while pageIndex is 0.
	 */
	private int rowHeight = 12;
	
	public PagedListScreen() {
		pageIndex = 0;
		labels[0] = "下载";
		labels[1] = "返回";
				
		System.out.println("...1");
		// Initialize the arrow buttons
		downArrow = new DownArrowItem(ImageLoader.loadImage("/res/down.png"));
		upArrow = new UpArrowItem(ImageLoader.loadImage("/res/up.png"));
		System.out.println("...2");
		pageIndex = 0;
		// Four items per page on screens wider than 280 pixels, otherwise two.
		columns = (GameConst.screenWidth > 280) ? 4 : 2;

		// Must run before pageCount is computed, since items stays null until loadItems fills it.
		loadItems();
		pageIndex = 0;
		// Ceiling division, for example 7 items with 4 columns: 7/4 = 1 with remainder 3, giving 2
		// pages.
		pageCount = (items.size() % columns) != 0 ? items.size() / columns + 1 : items.size() / columns;
		buildPage();
		this.addItem(pageList);
	}
	/**
	 * Replaces pageList with a new Container for the current pageIndex. Callers must add it to the
	 * screen themselves, as the constructor and RemoveItemThread do.
	 */
	private void buildPage() {
		pageList = new Container();

		// On screens wider than 240 pixels the list is 240 wide and starts at x=40; otherwise it
		// spans the full width from x.
		int listX = width > 240 ? 40 : x;
		int listWidth = width > 240 ? 240 : width;
	
		if(this.pageIndex == 0){
			pageList.setBounds(listX, y + font.getHeight()+rowHeight, listWidth, height - font.getHeight()-rowHeight);
		}else{
			pageList.setBounds(listX, y + font.getHeight(), listWidth, height - font.getHeight());
		}
		System.out.println("fontHeight:"+font.getHeight());
		pageList.circular = false;
		pageList.columnGap = 0;
		pageList.rowGap = 0;
		pageList.scrollOffset = 0;

		System.out.println("....1");
		// added the up arrow
		if (pageIndex != 0 ) {
			// On every page but the first the up arrow is item 0, which openSelected and update
			// both rely on.
			pageList.addItem(upArrow);
			pageList.select(upArrow);
		}
		
		int padding = 12 + 18;
		// Example: with a 240-wide list, 20-pixel-high arrows and 2 columns, the cell width is
		// (240-40-30)/2+1 = 86.
		int cellWidth = (pageList.width - (upArrow.height << 1) - padding) / columns + 1;
		int logoSize = (listWidth - pageList.topPad - pageList.bottomPad - 24) * 6 / 10;

		System.out.println(".....2");

		// Page p covers items p*columns up to (p+1)*columns, clamped to the list size. Example:
		// page 2 with 5 items and 2 columns shows only item 4.
		int begin = this.pageIndex * columns;
		int end =
			((pageIndex + 1) * columns <= items.size()) ? (pageIndex + 1) * columns : items.size();
		
		System.out.println("....................................begin:"+begin+" end:"+end+" pageIndex"+pageIndex);
		for (int i = begin; i < end; i++) {
			System.out.println("beginIndex：" + i);
			ShopItem item = (ShopItem) items.elementAt(i);
			System.out.println("...for in 1");
			
			// Create the panel that draws the highlight border
			HighlightFrame panel = new HighlightFrame();
			// Make it focusable
			panel.selectable = true;
			
			panel.width = cellWidth;
			panel.index = 0;
			System.out.println("...for in 2");
			

			// 添加并调整logo图标
			if (item.logo == null) {
				// A failed logo fetch is ignored, and the blank logo below is used instead.
				try {
					item.logo = MainCanvas2.getImage(item.logoUrl);
				} catch (Exception e) {
				}
			}

			if (item.logo != null) {
				panel.setImage(ImageLoader.scale(item.logo, logoSize, cellWidth));
			} else {
				panel.setImage(ImageLoader.scale(ImageLoader.loadImage("/res/blankLogo.png"), logoSize, cellWidth));
			}
			System.out.println("...for in 3");		
			
			// 实例化TextBlock对象，并设置相应的参数
			TextBlock block = new TextBlock();
			block.color = Colors.textColor;
			panel.addItem(block);
			
			block.wrapText = false;
			block.offsetX = 1;
			block.offsetY = 0;
			block.topPad = 0;
			block.bottomPad = 2;

			
			// wrap文字
			ListItem nameItem =	block.addLine(item.name, Colors.textColor);
			ListItem priceItem = block.addLine(item.price.equals(zeroPrice) ? "免费" : "收费", Colors.textColor);
			// Offset is half the cell width left over after both text widths, cast to byte.
			block.offsetX = (byte)((cellWidth - nameItem.width - priceItem.width)/2);
			System.out.println(i);
			panel.addItem(block);
			
			pageList.addItem(panel);
			panel.addItem(block);
		}

		// 添加下翻页按钮
		if (pageIndex < pageCount - 1) {
			
			// The down arrow is added last and only when a later page exists; update treats a
			// press on the last item as next page.
			pageList.addItem(downArrow);
			pageList.select(downArrow);
		}
		
		pageList.layout();			
		
		System.out.println("listSize:"+pageList.items.size());
	}

	
	/**
	 * Besides the base handling, an action from pageList opens the selected item.
	 */
	public void onAction(Object sender, int code) {
		super.onAction(sender, code);
		
		if(sender == pageList){
			System.out.println("....menuAction");
			this.openSelected();
		}
	}
	
	/**
	 * Page 0 uses pageIndex*columns + selectedIndex; later pages subtract 1 for the up arrow.
	 * Example: page 1, 2 columns, selectedIndex 2 gives 1*2+2-1 = item 3.
	 */
	private void openSelected(){
		int index=0;
		if (this.pageIndex == 0) {
			index = this.pageIndex * columns + pageList.selectedIndex;
		} else {
			// 非首页的第一项是上翻页按钮
			index = this.pageIndex * columns + pageList.selectedIndex - 1;
		}

		ShopItem item = (ShopItem) items.elementAt(index);

		System.out.println("+++++list selIndex:"+index);

		ImageLoader.openUrl(MainCanvas2.midlet, item.url);
	
	}
	
	public final void update() {
		if(GameConst.key == 98){
			MainCanvas2.backToPreviousScreen();
		}else if(GameConst.key == 99){
			System.out.println("leftKey:"+pageList.selectedIndex);
			if(pageList.getSelectedItem() instanceof Panel){
				this.openSelected();
			}
			
		}else if(GameConst.key == Canvas.FIRE){
			
			if(pageList.getSelectedItem() instanceof Panel){
				this.openSelected();
			}else if(pageList.getSelectedItem() instanceof ImageButton){
				// 判断是否为上一页或下一页上的按钮被按下
				// 若按下的上翻页的按钮，加载前一页的信息使之显示
	    		if(pageList.selectedIndex == 0){
	    			// Steps back one page but never below 0.
	    			pageIndex = (pageIndex - 1) >= 0 ? (--pageIndex) : 0;
	    			loadPage();
	    		}else if(pageList.selectedIndex == pageList.items.size()-1){
	    			// 若按下的是下翻页的按钮，加载下一页的信息使之显示
	    			System.out.println("..........next page");
	    			// Not clamped here; this relies on the down arrow existing only when pageIndex
	    			// < pageCount - 1.
	    			++pageIndex;
	    			loadPage();
	    		}
			}
			
			
		}else{
			pageList.update();
		}

		try {
			// Every update call blocks the calling thread for 50 ms.
			Thread.sleep(50);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
	}
	
	private void loadPage() {

		// Loading is hidden by RemoveItemThread once the rebuilt page is attached.
		MainCanvas2.showLoading();
		// 将删除和添加任务放在新线程里面执行，以使Loading动画能够正常显示
		
		new RemoveItemThread(this).start();
	}

	
	/**
	 * Logs in first if there is no current user, then fetches the list only while items is null;
	 * later calls reuse the cached static Vector.
	 */
	public static void loadItems() {

		if (MainCanvas2.currentUser == null) {
			MainCanvas2.login();
		}

		if (items == null) {
			items = MainCanvas2.getMoreGames();
		}
		
	}

	/**
	 * Fetches every item's logo ahead of time so buildPage can skip the download; a failed fetch
	 * leaves logo null and the blank image is used.
	 */
	public static void preloadImages() {
		if (items == null) {
			loadItems();
		}
		for (int i = 0; i < items.size(); i++) {
			ShopItem item = (ShopItem) items.elementAt(i);

			try {
				item.logo = MainCanvas2.getImage(item.logoUrl);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 在应用程序列表页上绘制标题文字
	 * 
	 * @param g g
	 */
	public final void paintScreen(Graphics g) {
		super.paintScreen(g);
		
		// The caller's colour is saved and restored around the title.
		int color = g.getColor();
		g.setColor(0x000000);
		g.setFont(font);
		// Centred at half of width.
		g.drawString("精品游戏", width / 2, 25, Graphics.TOP | Graphics.HCENTER);
		g.setColor(color);
	}

	/**
	 * 刷新信息列表
	 * 
	 */
	static void refreshPage(PagedListScreen screen) {
		// Rebuilds pageList for the screen's current pageIndex without attaching it to the screen.
		screen.buildPage();
	
	}
}
