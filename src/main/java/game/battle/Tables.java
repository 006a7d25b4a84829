package game.battle;

/** The battle's plain data: sprites, the start's scene, templates, stats, spawn patterns and units. */
public final class Tables {

	/** {width, height, frames, attack box left, top, right, bottom (facing left), colour}. */
	public static final int[][] spriteTable = {
		{ 30, 60, 4, 0, 0, 0, 0, 0x3060FF }, // player
		{ 40, 50, 4, 0, 0, 0, 0, 0xFF3030 }, // monster
		{ 20, 10, 1, 0, 0, 0, 0, 0xFFFF00 }, // landmark
		{ 36, 56, 4, 0, 0, 0, 0, 0xB040FF }, // enemy
		{ 12, 12, 1, 0, 0, 0, 0, 0xFFC000 }, // drop
		{ 16, 16, 48, -30, -16, 10, 0, 0x30FFFF }, // bolt
		{ 10, 10, 1, 0, 0, 0, 0, 0x80FF80 }, // spawner
	};

	/**
	 * Spawn records of the start: the player, a monster, a landmark on cell 5,4 and an enemy, a boss.
	 * Kinds: 0 player, 1 creature, 2 obstacle, 3 landmark, 4 tower, 5 destructible, 6 breakable,
	 * 7 companion, 8 boss, 9 missile, 13 minion.
	 */
	public static final short[][] scene = {
		{ 0, 0, 0, 0, 0, 0, 0, 0, 160, 300, 0, 0, 0, 0, 0, 1, 1, 0 },
		{ 1, 1, 1, 0, 0, 0, 1, 0, 400, 300, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 3, 3, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 4 },
		{ 8, 2, 1, 0, 0, 0, 3, 0, 560, 300, 0, 0, 0, 0, 0, 0, 0, 0 },
	};

	/** Destructible.towerTemplateId: silver; Destructible.dropTemplateId: an item. */
	public static final short[][] templates = {
		{ 4, 3, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 5, 3, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	};

	/** Pairs {stat, value} of each object id: 2 life, 6 attack, 13 dodge, 43 status kind, 51 its chance. */
	public static final short[][] statTable = {
		{},
		{ 2, 300, 6, 10, 13, 5 },
		{ 2, 500, 6, 12, 43, 0, 51, 20 },
		{},
	};

	/** Pattern -> rows, row[0] = unit id. */
	public static final short[][][] spawnTable = {
		{ { 0 } },
		{ { 1 } },
		{ { 2 } },
	};

	/**
	 * Unit -> rows of {-, sprite, action, damage bonus, angle, speed, end action, ax, ay, dx, dy,
	 * unit flags, -, type}. Type 2 spawns pattern 2 where it stands.
	 */
	public static final short[][][] unitTable = {
		{ { 0, 5, 0, 10, 0, 12, -1, 0, 0, 20, -40, 1, 0, 0 }, { 0, 5, 0, 10, 0, 12, -1, 0, 0, 20, -20, 1, 0, 0 } },
		{ { 0, 6, 0, 0, 0, 0, -1, 0, 0, 40, -30, 0, 0, 2 } },
		{ { 0, 5, 0, 5, 0, 10, -1, 0, 0, -20, -30, 1, 0, 0 } },
	};
}
