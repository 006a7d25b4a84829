/*
 * init loads the stats first and then copies the spawn y, att[9], into baseY.
 */
package game.battle;

/** A monster. It stands on baseY; off it, it cannot dodge. */
public final class Creature extends GameObject {

	public int baseY;
	public boolean critical;

	@Override
	public void init() {
		super.init();
		baseY = att[9];
	}
}
