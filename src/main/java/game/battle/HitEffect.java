/*
 * trigger sets three frames, and GameMain.tick counts them down.
 */
package game.battle;

/** The flash of a critical hit: GameMain frames the screen while it lasts. */
public final class HitEffect {

	static int time;

	public static void trigger() {
		time = 3;
	}
}
