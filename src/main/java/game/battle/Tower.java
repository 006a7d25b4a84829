/*
 * applyTo adds params[15] to the player's silver and frees the slot at once.
 */
package game.battle;

/** A drop of silver: it hands its params[15] to the player and leaves the world. */
public final class Tower extends GameObject {

	public void applyTo(Player p) {
		p.params[1] += params[15];
		setFlag(8192);
	}
}
