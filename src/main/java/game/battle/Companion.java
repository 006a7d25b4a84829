package game.battle;

/** The player's companion spirit. */
public class Companion extends GameObject {
}
