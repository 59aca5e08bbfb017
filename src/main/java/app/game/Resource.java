package app.game;

/**
 * Resource from the catalogue (ids 50..99): type 1 and 2 pick the name prefix, the label and
 * the icon.
 */
public final class Resource {
    /**
     * Expected to be 1 or 2, matching typeOnePrefix and typeTwoPrefix.
     */
    public int type;
    public String label;
    public int iconId;
}
