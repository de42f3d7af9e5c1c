package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One game of the "more games" list (gameNesting); logo is loaded from logoUrl on demand.
 */
public final class ShopItem {
    public String price;
    public String name;
    public String logoUrl;
    public String url;
    /**
     * Stays null until it is loaded from logoUrl.
     */
    public Image logo;
}
