/*
 * A kind and an index into the item or equipment table, with a display name made from a fixed word
 * for the kind followed by the id.
 */
package game.battle;

/** An item (kind 0, of TableData.itemTable) or a piece of equipment (kind 1, of TableData.equipTable). */
public final class ItemTemplate {

	public short kind, id;
	public int level = 1;

	public static ItemTemplate create(short kind, short id) {
		ItemTemplate t = new ItemTemplate();
		t.kind = kind;
		t.id = id;
		return t;
	}

	public String getName() {
		return (kind == 0 ? "道具" : "装备") + id;
	}

	/** {icon, flat attack, percent of attack} at a level from 0: the flat part grows with each level. */
	public short[] getBonus(int level) {
		final short[] row = TableData.equipTable[id];
		// At level 2 a row with flat attack 10 gives 10 × 3 = 30, while the icon and percent are
		// copied as they are. id must index equipTable, whatever the kind.
		return new short[] { row[0], (short) (row[1] * (level + 1)), row[2] };
	}
}
