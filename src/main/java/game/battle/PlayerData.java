/*
 * spentPoints sums the six allocated counts; allocatedCount is stored on its own and is not
 * derived from them.
 */
package game.battle;

/** The player's progress: task, cultivation points allocated to each attribute, gift pack offered. */
public final class PlayerData {

	public static int taskId, allocatedCount, giftIndex = -1;
	public static int[] allocatedPoints = new int[6];

	public static int spentPoints() {
		int n = 0;
		for (int p : allocatedPoints)
			n += p;
		return n;
	}
}
