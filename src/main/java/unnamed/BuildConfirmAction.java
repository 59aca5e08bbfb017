/*
 * Checks that the inventory holds every ingredient amount a recipe needs. Only when all are
 * present does it ask Requests to build the recipe id and close the ListPanel. The first short
 * ingredient stops the check with a message naming it.
 */
package unnamed;

public final class BuildConfirmAction implements Handler {
   private final Recipe recipe;

   BuildConfirmAction(final Recipe recipe) {
      super();
      this.recipe = recipe;
   }

   public final void handle() {
      for(int i = 0; i < this.recipe.ingredientIds.length; ++i) {
         final InventoryEntry entry;
         String ingredientName = "";
         // Ids below 100 are resources found with findResource. Ids of 100 and up are items found
         // with findItem and named by their item type.
         if(this.recipe.ingredientIds[i] < 100) {
            entry = Game.findResource(this.recipe.ingredientIds[i]);
            // Below 50 the name comes from the resource info. From 50 to 99 it is the material
            // title with a prefix for material type 1 or 2, and any other type keeps the empty
            // name.
            if(this.recipe.ingredientIds[i] < 50) {
               ingredientName = Catalog.getResourceInfo(this.recipe.ingredientIds[i]).name;
            }
            else if(Catalog.getMaterial(this.recipe.ingredientIds[i]).type == 1) {
               ingredientName = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(Texts.typeOnePrefix)).append(" ").append(Catalog.getMaterial(this.recipe.ingredientIds[i]).title)));
            }
            else if(Catalog.getMaterial(this.recipe.ingredientIds[i]).type == 2) {
               ingredientName = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(Texts.typeTwoPrefix)).append(" ").append(Catalog.getMaterial(this.recipe.ingredientIds[i]).title)));
            }
         }
         else {
            entry = Game.findItem(this.recipe.ingredientIds[i]);
            ingredientName = Game.getItemType(this.recipe.ingredientIds[i]).name;
         }
         // A null entry means none of the ingredient is held. For example, needing 3 with 2 held
         // fails here and returns before any build request.
         if((entry == null) || (entry.amount < this.recipe.ingredientAmounts[i])) {
            GameCanvas.showMessage(new StringBuffer(String.valueOf(Texts.missingIngredientText)).append(ingredientName).toString());
            return;
         }
      }
      Requests.getInstance().build(this.recipe.id);
      ListPanel.getInstance().close();
   }
}
