/*
 * Minions are freed with flag 8192 at once, without an ending; other objects and the player's life
 * are left as they were.
 */
package game.battle;

/** Starts the fight over for a revived player: the units in the world and the combo are cleared. */
public final class ProgressReset {

	public static void run() {
		for (GameObject o : GameMain.objects)
			if (o instanceof Minion)
				o.setFlag(8192);
		GameMain.player.comboScore = 0;
	}
}
