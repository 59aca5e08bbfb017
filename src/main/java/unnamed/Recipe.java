package unnamed;

/**
 * Crafting recipe from the catalogue: product item type, ingredients with amounts (ids below 50
 * resources, 50 to 99 materials, 100 and up items), price and name.
 */
public final class Recipe {
   public int id;
   public int productId;
   public int price;
   public String name;
   /**
    * Parallel to ingredientAmounts: entry i of each array describes one ingredient.
    */
   public int[] ingredientIds;
   public int[] ingredientAmounts;
}
