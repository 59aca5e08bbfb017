/*
 * Grid button for one blueprint. It paints the produced item's icon in its cell and, only while
 * its tab index is selected, a centred row of required materials with their counts joined by "+".
 * Material ids below 50 draw as materials, ids from 50 to 99 as resource icons, and the rest as
 * item sprites. Activating the selected button fills the layout's info lines with the name, points
 * and price.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class BuildingButton extends Button {

    BuildingButton(String label, Action action, Blueprint blueprint, int index) {
        super(label, action);
        building = blueprint;
        tabIndex = index;
    }

    public final void paint(Graphics g, int x, int y) {
        Assets.drawSprite(
            g,
            GameData.getItemType(building.itemTypeId).iconId,
            x + Layout.cellSize / 2,
            y + Layout.cellSize / 2,
            3);
        // The material row is drawn in scrolled coordinates; the translate and clip here are
        // undone at the end of paint so later drawing is not shifted.
        g.translate(0, Viewport.offsetY);
        g.setClip(0, 0, 5 * Layout.cellSize, Layout.height);
        if (tabIndex == Layout.selectedIndex) {
            for (int i = 0; i < building.materialIds.length; i++) {
                InventoryEntry entry;
                if (building.materialIds[i] < 50) {
                    entry = GameData.findResource(building.materialIds[i]);
                    // Each slot is 30*unitScale wide, and the row is centred on Layout.width. For
                    // width 240, three materials and unitScale 1, the slots start at x = 120 - 45
                    // + 30*i, giving 75, 105 and 135.
                    Assets.getMaterial(building.materialIds[i]).draw(g, 7, Layout.width / 2 - building.materialIds.length * 30 * GameBase.unitScale / 2 + i * 30 * GameBase.unitScale + 15 * (GameBase.unitScale - 1), (Layout.cellSize << 1) + 25 * GameBase.unitScale + (GameBase.barHeight << 2) + 10 * (GameBase.unitScale - 1), 3);
                } else if (building.materialIds[i] < 100) {
                    entry = GameData.findResource(building.materialIds[i]);
                    Catalog.drawIcon(g, Assets.getResource(building.materialIds[i]).iconId, Layout.width / 2 - building.materialIds.length * 30 * GameBase.unitScale / 2 + i * 30 * GameBase.unitScale + 15 * (GameBase.unitScale - 1), (Layout.cellSize << 1) + 25 * GameBase.unitScale + (GameBase.barHeight << 2) + 10 * (GameBase.unitScale - 1), 3);
                } else {
                    entry = GameData.findItem(building.materialIds[i]);
                    Assets.drawSprite(g, GameData.getItemType(building.materialIds[i]).iconId, Layout.width / 2 - building.materialIds.length * 30 * GameBase.unitScale / 2 + i * 30 * GameBase.unitScale + 15 * (GameBase.unitScale - 1), (Layout.cellSize << 1) + 25 * GameBase.unitScale + (GameBase.barHeight << 2) + 10 * (GameBase.unitScale - 1), 3);
                }
                ActionSprite font = GameCanvas.fontLarge;
                // The count is drawn in the large font when enough is held, and in the small font
                // when the entry is missing or short.
                if (entry == null || entry.count < building.materialCounts[i]) {
                    font = GameCanvas.fontSmall;
                }
                // The count sits 1 pixel left of the icon and 8*unitScale lower.
                font.drawText(g, (new StringBuffer()).append(building.materialCounts[i]).toString(), Layout.width / 2 - building.materialIds.length * 30 * GameBase.unitScale / 2 + i * 30 * GameBase.unitScale - 1 + 15 * (GameBase.unitScale - 1), (Layout.cellSize << 1) + 25 * GameBase.unitScale + (GameBase.barHeight << 2) + 8 * GameBase.unitScale + 10 * (GameBase.unitScale - 1), 2);
                // The "+" is placed half a slot (15*unitScale) to the right of each icon, and none
                // follows the last one.
                if (i != building.materialIds.length - 1) {
                    GameCanvas.fontLarge.drawText(g, "+", Layout.width / 2 - building.materialIds.length * 30 * GameBase.unitScale / 2 + i * 30 * GameBase.unitScale + 15 * GameBase.unitScale + 15 * (GameBase.unitScale - 1), (Layout.cellSize << 1) + 25 * GameBase.unitScale + (GameBase.barHeight << 2) + 10 * (GameBase.unitScale - 1), 2);
                }
            }

        }
        // The clip is restored to the grid area above the footer, not to the full-height clip set
        // earlier.
        g.setClip(0, 0, 5 * Layout.cellSize, Layout.rows * Layout.cellSize - Layout.footerHeight);
        g.translate(0, -Viewport.offsetY);
    }

    public final void activate() {
        if (tabIndex == Layout.selectedIndex) {
            Layout.clearInfo();
            Layout.addInfo(building.name);
            Layout.addInfo((new StringBuffer()).append(Strings.pointsPrefix).append(building.points).append("p").toString());
            ItemType type = GameData.getItemType(building.itemTypeId);
            // The regular price is shown when positive, otherwise the alternative price when
            // positive; if neither is positive, no price line is added.
            if (type.price > 0) {
                Layout.addInfo((new StringBuffer()).append(Strings.pricePrefix).append(GameCanvas.formatThousands(type.price)).append(Strings.currencySuffix).toString());
            } else if (type.altPrice > 0) {
                Layout.addInfo((new StringBuffer()).append(Strings.pricePrefix).append(GameCanvas.formatThousands(type.altPrice)).append(Strings.currencySuffix).toString());
            }
            Layout.addInfo(Strings.buildInfoFooter);
        }
    }

    private final Blueprint building;
    private final int tabIndex;
}
