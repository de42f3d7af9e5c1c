/*
 * Base screen with a striped header and footer, a title icon and text, and two soft-key labels;
 * its children live in the area between the bars. Subclasses add children through addItem,
 * addButton or addSoftKeyRow, each of which makes this screen the parent, and they receive actions
 * through onAction. update lets the left soft key return to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Container2 implements ActionListener {

    public final void addItem(Component2 component) {
        component.parent = this;
        super.children.addElement(component);
    }
    public final ListItem addButton(String text, int width, int x, int alignment) {
        ListItem item = new ButtonItem(this, text, alignment);
        item.width = width;
        item.x = x;
        addItem(item);
        return item;
    }
    
    public final Container addSoftKeyRow(String leftLabel, String rightLabel, int rowHeight, int y) {
        Container row = new SoftKeyRow();
        row.font = Colors.font;
        // The same y goes to the row and to both buttons.
        row.setBounds(0, y, width, 25);
        row.floating = false;
        
        ListItem leftButton = new LeftButton(leftLabel, style);
        leftButton.height = 25;
        leftButton.y = y;
        row.addItem(leftButton);
        leftButton.gap = 10;
        
        ListItem rightButton = new RightButton(rightLabel, style);
        rightButton.height = 25;
        rightButton.y = y;
        row.addRightItem(rightButton);
        rightButton.gap += 4;
        
        row.enabled = true;
        row.select(0);
        addItem(row);
        return row;
    }
   
    public String[] labels = new String[]{"返回游戏", "返回上一级"};
    private static Image titleIcon;
    /**
     * Content starts under the 25-pixel header and leaves 25 pixels for the footer, so a 320-high
     * screen gets 270.
     */
    public MenuScreen() {
        x = 0;
        y = 25;
        itemWidth = width;
        itemHeight = height - 25 - 25;
        // leftIndex and rightIndex pick from labels; by default the first label shows on the left
        // and the second on the right.
        leftIndex = 0;
        rightIndex = 1;
    }
    
    public void paintScreen(Graphics g) {
        paintTitleBar(g);
        int y = height - 25;
        g.setColor(0xffffff);
        // The shift binds after the subtraction, which centres the text in the 25-pixel footer: a
        // 15-pixel font gets a 5-pixel top gap.
        g.drawString(labels[leftIndex], 9, y + (25 - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
        g.drawString(labels[rightIndex], width - 9, y + (25 - g.getFont().getHeight() >> 1), Graphics.RIGHT | Graphics.TOP);
    }
    
    protected final void paintLeftKey(Graphics g) {
        int y = height - 25;
        g.setColor(0xffffff);
        g.drawString(labels[leftIndex], 9, y + (25 - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    }
    protected final void paintTitleBar(Graphics g) {
        g.setClip(left, top, width, height);
        g.setColor(0xffffff);
        g.fillRect(left, top, width, height);
        
        // header stripes
        int b = top;
        g.setColor(0x686666);
        g.fillRect(left, b, width, 12);
        b += 12;
        g.setColor(0x262425);
        g.fillRect(left, b, width, 11);
        b += 11;
        g.setColor(0x3f770a);
        g.fillRect(left, b, width, 2);
        
        int x = 0;
        // The icon and title are placed from 0, 0, not from left and top.
        g.drawImage(titleIcon, x, 0, Graphics.LEFT | Graphics.TOP);
        x += titleIcon.getWidth();
        String petName = "移动游戏圈圈";
        x += 7;
        g.setColor(0xffffff);
        g.setFont(Colors.font);
        g.drawString(petName, x, 25 - g.getFont().getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
        
        // footer stripes, drawn bottom-up
        b = top + height - 11;
        g.setColor(0x262425);
        g.fillRect(left, b, width, 11);
        b -= 12;
        g.setColor(0x686666);
        g.fillRect(left, b, width, 12);
        b -= 2;
        g.setColor(0x3f770a);
        g.fillRect(left, b, width, 2);
    }
    public void onAction(Object sender, int opcode) {}
    public void update() {
        super.update();
        // The left soft key (99) pops back to the previous screen on the next update.
        if (GameConst.key == 99) {
            MainCanvas2.backToPreviousScreen();
        }
    }
    static {
        // Loaded once, when the class initialises, and shared by every screen.
        titleIcon = ImageLoader.loadImage("/res/title_icon.png");

    }
}
