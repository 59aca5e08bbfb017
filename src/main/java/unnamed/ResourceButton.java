/*
 * A menu cell for one recipe. It draws the product icon centred in its cell and, when its index is
 * the selected one, a row of ingredient icons with their required amounts below the list, shifted
 * by the scroll offset. onActivate fills the ListPanel detail lines with the recipe name, the
 * price, a duration taken from the product and a footer. Ingredient ids split by range: below 50
 * are resources drawn by their resource info, 50 to 99 are materials, and 100 and up are items.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResourceButton extends Menu {
   private final Recipe recipe;
   private final int          index;

   ResourceButton(final String caption, final Handler handler, final Recipe recipe, final int index) {
      super(caption, handler);
      this.recipe = recipe;
      this.index = index;
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      Catalog.drawIcon(graphics, Game.getItemType(this.recipe.productId).iconId, x + ListPanel.cellSize / 2, y + ListPanel.cellSize / 2, 3);
      // Shifting by the scroll offset and clipping to the full screen height lets the ingredient
      // row be drawn outside the list cells. At the end the shift is reversed and the clip reset
      // to the list area above the footer.
      graphics.translate(0, ScrollView.offsetY);
      graphics.setClip(0, 0, 5 * ListPanel.cellSize, ListPanel.screenHeight);
      if(this.index == ListPanel.selectedIndex) {
         // Ingredients with their required amounts, red where the stock is too low
         for(int i = 0; i < this.recipe.ingredientIds.length; ++i) {
            InventoryEntry entry;
            TextRenderer font = GameCanvas.iconSprites;
            if(this.recipe.ingredientIds[i] < 50) {
               entry = Game.findResource(this.recipe.ingredientIds[i]);
               // Each ingredient column is 30*scale wide and the row is centred. For example, with
               // screen width 240, 3 ingredients and scale 1, x = 120 - 45 + i*30, giving 75, 105
               // and 135.
               Catalog.getResourceInfo(this.recipe.ingredientIds[i]).draw(graphics, 7, ListPanel.screenWidth / 2 - this.recipe.ingredientIds.length * 30 * Node.scale / 2 + i * 30 * Node.scale + 15 * (Node.scale - 1), 2 * ListPanel.cellSize + 25 * Node.scale + Node.padding * 4 + 10 * (Node.scale - 1), 3);
            }
            else if(this.recipe.ingredientIds[i] < 100) {
               entry = Game.findResource(this.recipe.ingredientIds[i]);
               Catalog.drawIcon(graphics, Catalog.getMaterial(this.recipe.ingredientIds[i]).iconId, ListPanel.screenWidth / 2 - this.recipe.ingredientIds.length * 30 * Node.scale / 2 + i * 30 * Node.scale + 15 * (Node.scale - 1), 2 * ListPanel.cellSize + 25 * Node.scale + Node.padding * 4 + 10 * (Node.scale - 1), 3);
            }
            else {
               entry = Game.findItem(this.recipe.ingredientIds[i]);
               Catalog.drawIcon(graphics, Game.getItemType(this.recipe.ingredientIds[i]).iconId, ListPanel.screenWidth / 2 - this.recipe.ingredientIds.length * 30 * Node.scale / 2 + i * 30 * Node.scale + 15 * (Node.scale - 1), 2 * ListPanel.cellSize + 25 * Node.scale + Node.padding * 4 + 10 * (Node.scale - 1), 3);
            }
            // A null entry counts as nothing held, so the amount switches from iconSprites to
            // fontHeader.
            if(entry == null || entry.amount < this.recipe.ingredientAmounts[i]) {
			   font = GameCanvas.fontHeader;
            }
            font.drawString(graphics, new StringBuffer(String.valueOf(this.recipe.ingredientAmounts[i])).toString(), ListPanel.screenWidth / 2 - this.recipe.ingredientIds.length * 30 * Node.scale / 2 + i * 30 * Node.scale - 1 + 15 * (Node.scale - 1), 2 * ListPanel.cellSize + 25 * Node.scale + Node.padding * 4 + 8 * Node.scale + 10 * (Node.scale - 1), 2);
            // The plus sign sits 15*scale past the column, halfway to the next one, so n
            // ingredients get n-1 signs.
            if(i != this.recipe.ingredientIds.length - 1) {
               GameCanvas.iconSprites.drawString(graphics, "+", ListPanel.screenWidth / 2 - this.recipe.ingredientIds.length * 30 * Node.scale / 2 + i * 30 * Node.scale + 15 * Node.scale + 15 * (Node.scale - 1), 2 * ListPanel.cellSize + 25 * Node.scale + Node.padding * 4 + 10 * (Node.scale - 1), 2);
            }
         }
      }
      graphics.setClip(0, 0, 5 * ListPanel.cellSize, ListPanel.visibleRows * ListPanel.cellSize - ListPanel.footerHeight);
      graphics.translate(0, -ScrollView.offsetY);
   }

   public final void onActivate() {
      if(this.index == ListPanel.selectedIndex) {
         ListPanel.clearLines();
         ListPanel.addLine(this.recipe.name);
         ListPanel.addLine(new StringBuffer(String.valueOf(Texts.priceLabel)).append(this.recipe.price).append("p").toString());
         final ItemType product;
         // The duration line uses duration when it is positive, otherwise extraDuration when
         // positive. No duration line is added when both are zero or less.
         if((product = Game.getItemType(this.recipe.productId)).duration > 0) {
            ListPanel.addLine(new StringBuffer(String.valueOf(Texts.durationLabel)).append(GameCanvas.formatNumber(product.duration)).append(Texts.durationSuffix).toString());
         }
         else if(product.extraDuration > 0) {
            ListPanel.addLine(new StringBuffer(String.valueOf(Texts.durationLabel)).append(GameCanvas.formatNumber(product.extraDuration)).append(Texts.durationSuffix).toString());
         }
         ListPanel.addLine(Texts.footerText);
      }
   }
}
