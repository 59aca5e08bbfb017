/*
 * Builds a shop button that draws an item template's icon. When it is selected while its category
 * equals Layout.currentTab, it marks the template in Shop and rewrites the Layout info lines with
 * name, price, detail and the shop owner's level. The Shop passed to the constructor is not
 * stored.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class ShopItemButton extends Button {
    private final ItemTemplate template;
    private final byte category;
    private Shop screen;
    
    ShopItemButton(Shop shop, String label, Action action, ItemTemplate item, byte category) {
        super(label, action);
        this.template = item;
        this.category = category;
    }
    
    // Draw item icon in button
    public final void drawIcon(Graphics g, int x, int y) {
        // Offsetting by half the icon size with anchor 3 centres the icon in an iconSize square at
        // x, y.
        this.template.draw(g, x + (Layout.iconSize / 2), y + (Layout.iconSize / 2), 3);
    }

    // Show item details when selected in the current tab
    public final void onSelect() {
        // Buttons from other tabs ignore selection, so the info panel always describes the visible
        // tab.
        if (this.category == Layout.currentTab) {
            Shop.select(this.template);
            // The info lines are cleared first so they do not pile up across selections.
            Layout.clearInfo();
            Layout.addInfo(new StringBuffer(String.valueOf("")).append(Catalog.getName(this.template)).toString());
            // The price line formats the template's two price entries together through
            // formatAmount.
            Layout.addInfo(new StringBuffer(String.valueOf(Strings.priceLabel)).append(GameCanvas.formatAmount(this.template.price[0], this.template.price[1], false)).toString());
            Layout.addInfo(new StringBuffer(String.valueOf(Strings.detailLabel)).append(Catalog.getDetail(this.template)).toString());
            Layout.addInfo(new StringBuffer(String.valueOf(Strings.statLabels[0])).append(Shop.owner.level).toString());
        }
    }
}
