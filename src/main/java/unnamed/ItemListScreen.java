package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 带标题栏的列表界面
 */
final class ItemListScreen extends MenuScreen {

	
	/**
	 * 绘制标题文字
	 * @param g Graphics
	 */
    public final void paintScreen(Graphics g) {

    	this.paintTitleBar(g);
    	
        // The right soft-key label is centred vertically in the 25-pixel bar that ends at height,
        // right-aligned 9 pixels left of width.
        int y = this.height - 25;
        g.setColor(0xffffff);
        g.drawString(labels[rightIndex], this.width - 9, y+(25 - g.getFont().getHeight() >> 1),  Graphics.TOP | Graphics.RIGHT);
    }
    
    public final void update() {
    	// This key goes back a screen and skips the normal menu update.
    	if(GameConst.key == 98){
    		MainCanvas2.backToPreviousScreen();
    		return;
    	}
    	super.update();
    }
}
