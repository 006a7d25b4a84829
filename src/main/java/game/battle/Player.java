/*
 * Adds the hero's own numbers to GameObject. init starts at level 1 and fills life and mana from
 * recalcAttributes, update ages the combo, and levelUp and recalcAttributes keep the tops in step
 * with the level and Wallet. criticalHit chooses the colour of the combo text.
 */
package game.battle;

/** The hero: level, silver, bag, equipment and the combo of its minions' hits. */
public final class Player extends GameObject {

	public static final int MAX_LEVEL = 99;
	public static int hitX, hitY;
	public static boolean criticalHit, normalHit;

	/**
	 * onHitLanded shows the combo text only while this is set.
	 */
	public boolean hitLanded;
	public Companion companion;
	public int comboScore, comboTimer, equippedSlot = -1;
	public ItemTemplate[] equipment = new ItemTemplate[8];
	/** 1 when the last hit came from an attacker facing left. */
	public short attackerFacesLeft;
	/** How many of each item of TableData.itemTable the bag holds. */
	public final int[] items = new int[TableData.itemTable.length];

	@Override
	public void init() {
		super.init();
		params[0] = 1;
		recalcAttributes();
		// recalcAttributes only clamps life and mana downward, so these two lines fill them to the
		// new tops.
		params[4] = params[5];
		params[2] = params[3];
	}

	/** The combo drops after 60 frames without a hit. */
	@Override
	public boolean update() {
		// Nothing in this class resets comboTimer, so once 61 frames have passed since it was last
		// zeroed, the combo is cleared on every frame.
		if (++comboTimer > 60)
			comboScore = 0;
		return super.update();
	}

	/** Shows the combo's hits over the player. */
	public void onHitLanded() {
		// The count shown is comboScore / 50: 100 points read as "2 HIT".
		if (hitLanded)
			GameMain.floatingTexts.addElement(new FloatingText(criticalHit ? 1 : 0, comboScore / 50 + " HIT", 0, -70, this));
	}

	/** Not while hurt or stunned, nor once dead. */
	public boolean canBeHit(GameObject by) {
		// States 12 to 15 are hurt and stunned at levels 0 and 1; state 8 still lets hits through
		// while life is above 0.
		return isAlive() && (att[3] < 12 || att[3] > 15);
	}

	public boolean isMaxLevel() {
		return params[0] >= MAX_LEVEL;
	}

	public void levelUp(int levels) {
		// Capped at 99: level 98 plus 5 gives 99.
		params[0] = Math.min(params[0] + levels, MAX_LEVEL);
		recalcAttributes();
	}

	public void setAction(short action) {
		enterState(action);
	}

	public void addItem(ItemTemplate item, int count) {
		// The item's id indexes items directly, and its kind is not checked.
		items[item.id] += count;
	}

	/** Into the first free place, shown over the drop it came from. */
	public void addEquipment(ItemTemplate item, boolean equip, GameObject from) {
		// When all eight places are taken, the item is dropped and no text is shown.
		for (int i = 0; i < equipment.length; i++)
			if (equipment[i] == null) {
				equipment[i] = item;
				if (equip)
					equippedSlot = i;
				GameMain.floatingTexts.addElement(new FloatingText(4, item.getName(), 0, 0, from));
				return;
			}
	}

	/** Life, mana, attack, critical and dodge chances from the level and Wallet.attributePoints. */
	public void recalcAttributes() {
		final int[] p = Wallet.attributePoints;
		// At level 1 with no points bought this gives life 220, mana 110, attack 24, and critical
		// and dodge chances of 5. stats must already exist, so init has to run first.
		stats[2] = params[5] = 200 + params[0] * 20 + p[0] * 10;
		stats[3] = params[3] = 100 + params[0] * 10 + p[1] * 10;
		stats[6] = 20 + params[0] * 4 + p[2] * 2;
		stats[8] = 5 + p[3];
		stats[13] = 5 + p[4];
		// Life and mana are only lowered when above the new tops; raising a top leaves the current
		// value as it was.
		params[4] = Math.min(params[4], params[5]);
		params[2] = Math.min(params[2], params[3]);
	}
}
