package game.battle;

/** A missile: the units it spawns hit as a boss's. */
public class Missile extends GameObject {
}
