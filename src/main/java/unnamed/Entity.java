package unnamed;

/**
 * World object that item actions can target.
 */
public class Entity extends Body {
}
