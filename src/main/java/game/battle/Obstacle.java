package game.battle;

/** An obstacle: minions' hits do not make it flinch. */
public class Obstacle extends GameObject {
}
