package game.battle;

/** A boss: minions' hits do not make it flinch. */
public class Boss extends GameObject {
}
