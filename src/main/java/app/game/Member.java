package app.game;

/**
 * Unit or member assigned through Requests.assign.
 */
public class Member {
}
