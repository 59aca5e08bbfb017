/*
 * A menu entry created with code 2 whose paint draws, centred on the screen, the selected recipe's
 * product icon, the recipe name below it, and the remaining build time above the name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimerButton extends Menu {
   TimerButton(final String caption, final Node node) {
      super(caption, 2, node);
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      final Recipe recipe = Catalog.getRecipe(Game.selectedRecipeId);
      final ItemType product = Game.getItemType(recipe.productId);
      Catalog.drawIcon(graphics, product.iconId, GameCanvas.screenWidth / 2, ListPanel.screenHeight / 2 - 30, 3);
      GameCanvas.iconSprites.drawString(graphics, recipe.name, GameCanvas.screenWidth / 2, ListPanel.screenHeight / 2 - 30 + 5 + Catalog.getSprite(product.iconId).height / 2 + Node.spacing + 2, 2);
      // Remaining time as h:m:s, hours and minutes only when needed
      String timePrefix = "";
      // Hours appear only when positive, and minutes when positive or when hours are shown;
      // nothing is zero-padded. For example, 3725 s gives "1:2:5" and 65 s gives "1:5".
      final int hours = Game.remainingSeconds / 3600;
      TextRenderer font = GameCanvas.fontHeader;
      if(hours > 0) {
         timePrefix = String.valueOf(timePrefix) + hours + ":";
      }
      final int minutes;
      if(((minutes = (Game.remainingSeconds - hours * 3600) / 60) > 0) || (hours > 0)) {
         timePrefix = String.valueOf(timePrefix) + minutes + ":";
      }
      final int seconds = Game.remainingSeconds - hours * 3600 - minutes * 60;
      String timeText = String.valueOf(timePrefix) + seconds;
      // At zero the time is replaced by timerDoneText, drawn in iconSprites instead of fontHeader.
      if(Game.remainingSeconds == 0) {
         timeText = Texts.timerDoneText;
         font = GameCanvas.iconSprites;
      }
      font.drawString(graphics, timeText, GameCanvas.screenWidth / 2, ListPanel.screenHeight / 2 - 30 + 5 + Catalog.getSprite(product.iconId).height / 2, 2);
   }
}
