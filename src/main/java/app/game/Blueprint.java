package app.game;

/**
 * Building recipe from the catalogue: the item type it makes, the material ids (below 50
 * materials, 50..99 resources, 100 and up items) with the count of each, points and name.
 */
public final class Blueprint {
    public int id;
    public int itemTypeId;
    /**
     * Parallel to materialCounts: entry i needs materialCounts[i] of materialIds[i].
     */
    public int[] materialIds;
    public int[] materialCounts;
    public String name;
    public int points;
}
