/*
 * Plain static storage; Player.recalcAttributes reads attributePoints in this order.
 */
package game.battle;

/** Cultivation points to spend, and the attributes bought with them. */
public final class Wallet {

	public static int cultivation;
	/** Life, mana, attack, critical, dodge. */
	public static int[] attributePoints = new int[5];
}
