/*
 * Each onHit takes one from params[4], and at zero or below the object dies.
 */
package game.battle;

/** Breaks after as many hits as its life. */
public final class Breakable extends GameObject {

	public void onHit() {
		if (--params[4] <= 0)
			die();
	}
}
