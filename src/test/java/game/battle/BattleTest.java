/*
 * Tests of minions in GameMain's start scene: the player at 160,300 facing right, the monster at
 * 400,300 and the boss at 560,300 facing left. scene turns off critical hits, dodges and status
 * effects so damage comes out exact. restore puts back the pattern-2 row that unit overwrites.
 * unit builds a one-row pattern 2 to spawn a single configured minion, and minions lists the live
 * ones in slot order.
 */
package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import yc.gjxlqy.appsms.CanvasGraphics;

public class BattleTest extends GameTest {

	/**
	 * Kept so restore can put the row back; unit replaces Tables.unitTable[2], which is shared
	 * static data.
	 */
	private final short[][] unit2 = Tables.unitTable[2];
	private Player player;
	private Creature monster;
	private GameObject enemy;

	@Before
	public void scene() {
		player = GameMain.player;
		monster = (Creature) first(Creature.class);
		enemy = first(Boss.class);
		player.stats[8] = 0; // no critical hits
		monster.stats[13] = 0; // no dodges
		enemy.stats[51] = 0; // no status effects
	}

	@After
	public void restore() {
		// Without this, a later test's pattern 2 would spawn the last row built by unit.
		Tables.unitTable[2] = unit2;
	}

	private static List<Minion> minions() {
		final List<Minion> l = new ArrayList<>();
		for (GameObject o : GameMain.objects)
			if (o instanceof Minion && !o.isFlagged(8192))
				l.add((Minion) o);
		return l;
	}

	/** Pattern 2 with one unit of the given row, spawned by owner. */
	private static Minion unit(GameObject owner, int... row) {
		// row must hold at least 14 values; any beyond that are ignored.
		final short[] r = new short[14];
		for (int i = 0; i < 14; i++)
			r[i] = (short) row[i];
		Tables.unitTable[2] = new short[][] { r };
		Minion.spawnPattern((short) 2, owner);
		final List<Minion> l = minions();
		// Returns the live minion in the highest slot. spawnObject fills the lowest free slot, so
		// this is the new unit only while no freed slot lies below the older live minions.
		return l.get(l.size() - 1);
	}

	@Test
	public void spawnPatternPutsUnitsAtTheirOwner() {
		// Pattern 0 is unit 0's two rows. The player at 160,300 facing right puts them at 160 + 20
		// = 180 and at y 300 - 40 = 260 and 300 - 20 = 280.
		Minion.spawnPattern((short) 0, player);
		List<Minion> l = minions();
		assertEquals(2, l.size());
		assertEquals(180, l.get(0).att[8]);
		assertEquals(260, l.get(0).att[9]);
		assertEquals(280, l.get(1).att[9]);
		// At angle 0 the row's whole speed of 12 goes to stats[21], and its damage bonus of 10
		// goes to stats[30].
		assertEquals(12, l.get(0).stats[21]);
		assertEquals(1, l.get(0).att[16]);
		assertEquals(10, l.get(0).stats[30]);

		Minion.spawnPattern((short) 2, enemy); // facing 0 mirrors
		Minion m = minions().get(2);
		// The row's dx of -20 is mirrored to +20, so 560 + 20 = 580; its speed of 10 becomes -10,
		// and att[16] is 0.
		assertEquals(580, m.att[8]);
		assertEquals(-10, m.stats[21]);
		assertEquals(0, m.att[16]);
		// stats[25] keeps the owner's id, and att[2] takes the boss's side, 1.
		assertEquals(enemy.att[1], m.stats[25]);
		assertEquals(1, m.att[2]);

		// A null owner is accepted; the unit still spawns, at 90, 70 for this row.
		Minion.spawnPattern((short) 2, null);
		m = minions().get(3);
		assertEquals(90, m.att[8]);
		assertEquals(70, m.att[9]);
	}

	@Test
	public void spawnRules() {
		// 90 degrees, y negated; a tower hands its units over to the player
		final GameObject tower = GameMain.createInstance(GameMain.findTemplate(Destructible.towerTemplateId), false);
		Minion m = unit(tower, 0, 5, 0, 0, 90, 8, -1, 0, 0, 0, 0, 0, 0, 0);
		assertEquals(0, m.stats[21]);
		assertEquals(-8, m.stats[22]);
		assertEquals(player.att[1], m.stats[25]);
		// Type 100 places the unit from the screen centre plus the camera, mirrored for the boss
		// facing left: 320 + 100 - 5 and 192 + 6, half of 640 by 384.
		GameMain.cameraX = 100;
		m = unit(enemy, 0, 5, 0, 0, 0, 0, -1, 0, 0, 5, 6, 0, 0, 100);
		assertEquals(320 + 100 - 5, m.att[8]);
		assertEquals(192 + 6, m.att[9]);
		// Type 88 keeps the owner's own x, whatever dx says.
		m = unit(player, 0, 5, 0, 0, 0, 0, -1, 0, 0, 5, 6, 0, 0, 88);
		assertEquals(player.att[8], m.att[8]);
		// Unit flag 4 places the boss's unit on the player with the offsets unmirrored: x + 5 and
		// y + 6.
		m = unit(enemy, 0, 5, 0, 0, 0, 0, -1, 0, 0, 5, 6, 4, 0, 0);
		assertEquals(player.att[8] + 5, m.att[8]);
		assertEquals(player.att[9] + 6, m.att[9]);
		// a full world returns null and the pattern stops
		while (GameMain.spawnObject(new short[17]) != null)
			;
		final int n = minions().size();
		// Neither unit of pattern 0 finds a slot, and the call must return without failing.
		Minion.spawnPattern((short) 0, player);
		assertEquals(n, minions().size());
	}

	@Test
	public void minionsMoveEndAndSpawnFrameByFrame() {
		// Speed 4 with ax -1: the first frame moves 4 pixels and each later frame one less, so
		// three frames move 4 + 3 + 2.
		Minion m = unit(player, 0, 5, 0, 0, 0, 4, -1, -1, 0, 0, 0, 0, 0, 0);
		final int x = m.att[8];
		frames(1);
		assertEquals(x + 4, m.att[8]);
		frames(2);
		assertEquals(x + 4 + 3 + 2, m.att[8]);
		frames(45); // its action has played out: it ends and resets
		// 3 + 45 frames make 48, the frame count of sprite 5.
		assertTrue(m.isFlagged(8192));

		// The real pattern 2 row is put back, because pattern 1's unit is of type 2, which spawns
		// pattern 2.
		Tables.unitTable[2] = unit2;
		Minion.spawnPattern((short) 1, player); // a spawner
		final Minion spawner = minions().get(0);
		frames(1);
		// Within one frame the spawner frees itself and its child appears; the child is then the
		// first live minion.
		assertTrue(spawner.isFlagged(8192));
		final Minion child = minions().get(0);
		assertEquals(spawner.att[8], child.att[8]);
		// The child takes the spawner's x and the real row's speed of 10.
		assertEquals(10, child.stats[21]);

		child.att[8] += 641; // past its range
		frames(1);
		assertTrue(child.isFlagged(8192));
		m = unit(player, 0, 5, 0, 0, 0, 0, -1, 0, 0, 0, -600, 0, 0, 0); // out of view
		// dy -600 from the player's y of 300 puts the unit at -300, above the view.
		frames(1);
		assertTrue(m.isFlagged(8192));
	}

	@Test
	public void playerMinionsHitTheMonsterUntilItDies() {
		final int life = monster.params[4];
		Minion.spawnPattern((short) 0, player);
		frames(20);
		// Each of the two units hits for the player's attack of 24 (level 1, no points) plus bonus
		// 10, and the 68 to 72 total allows up to 2 more at random.
		final int damage = life - monster.params[4];
		assertTrue("" + damage, damage >= 2 * 34 && damage <= 2 * 36);
		// 50 combo points a hit, which onHitLanded would show as 100 / 50 = 2 HIT.
		assertEquals(100, player.comboScore);
		assertTrue(minions().isEmpty());

		// With life 1 and state 0 again, the next hit kills. The 25 frames leave room for the
		// 4-frame ending of sprite 1 to free the slot.
		monster.params[4] = 1;
		monster.att[3] = 0;
		Minion.spawnPattern((short) 0, player);
		frames(25);
		assertTrue(monster.isFlagged(8192));
	}

	/** The damage of one hit of the player's unit of bonus 10, with attack 10: no random bonus. */
	private int hit(GameObject target) {
		// Attack 10 plus the unit's bonus 10 gives the 20 that damageRules starts from.
		player.stats[6] = 10;
		final Minion m = unit(player, 0, 5, 0, 10, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0);
		// Placed on the target's feet so the unit's attack box overlaps the target's body.
		m.setPosition(target.att[8], target.att[9]);
		final int life = target.params[4];
		// A single direct attack, run outside the frame loop.
		m.attackTargets();
		return life - target.params[4];
	}

	@Test
	public void damageRules() {
		assertEquals(20, hit(monster));
		// The hit leaves the monster in state 12, hurt at level 0.
		assertEquals(12, monster.att[3]);
		// comboScore / 50 is the hit count. At 20, 50, 100, 150 and 200 hits the base of 20
		// becomes 21, 24, 30, 40 and 50, that is +5%, +20%, +50%, +100% and +150%.
		player.comboScore = 20 * 50;
		assertEquals(21, hit(monster));
		player.comboScore = 50 * 50;
		assertEquals(24, hit(monster));
		player.comboScore = 100 * 50;
		assertEquals(30, hit(monster));
		player.comboScore = 150 * 50;
		assertEquals(40, hit(monster));
		player.comboScore = 200 * 50;
		assertEquals(50, hit(monster));
		player.comboScore = 0;
		// Equipping id 5 in the first free place adds 30 to the 20; setting equippedSlot to -1
		// turns it off again for the checks that follow.
		player.addEquipment(ItemTemplate.create((short) 1, (short) 5), true, player);
		assertEquals(20 + 30, hit(monster));
		player.equippedSlot = -1;

		// A critical chance of 100 doubles the 20 to 40 and sets both critical flags.
		player.stats[8] = 100;
		assertEquals(40, hit(monster));
		assertTrue(Player.criticalHit && monster.critical);
		player.stats[8] = 0;

		// A companion of id 0, whose stats row is empty, raises the combo gain of a hit from 50 to
		// 52; with its stats[0] at 6, the next hit adds 53.
		player.companion = (Companion) GameMain.spawnObject(new short[] { 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		player.companion.init();
		player.comboScore = 0;
		hit(monster);
		assertEquals(52, player.comboScore);
		player.companion.stats[0] = 6;
		hit(monster);
		assertEquals(52 + 53, player.comboScore);

		// A breakable jar on the enemy side, at 300,300, with sprite 1.
		final Breakable jar = (Breakable) GameMain.spawnObject(new short[] { 6, 1, 1, 0, 0, 0, 1, 0, 300, 300, 0, 0, 0, 0, 0, 0, 0 });
		jar.init();
		// With one life left, the hit takes just that 1, and the jar enters state 8.
		jar.params[4] = 1;
		frames(1);
		assertEquals(1, hit(jar));
		assertEquals(8, jar.att[3]);
	}

	@Test
	public void dodgeRule() {
		// A dodge chance of 100 on the ground: no damage, and the monster goes to state 10.
		monster.stats[13] = 100;
		assertEquals(0, hit(monster));
		assertEquals(10, monster.att[3]);
		int dodged = 0; // a third of the chance in states 3, 4, 5 and 7
		for (int i = 0; i < 300; i++) {
			monster.att[3] = 3;
			monster.params[4] = 1000;
			if (hit(monster) == 0)
				dodged++;
		}
		// A third of a 100% chance over 300 tries expects 100 dodges; 60 to 140 leaves room for
		// chance.
		assertTrue("" + dodged, dodged > 60 && dodged < 140);
		monster.att[3] = 0;
		monster.att[9] -= 20; // off its baseY: no dodge, and the hit counts twice
		// The combo is zeroed so the doubled 20 gets no combo bonus.
		player.comboScore = 0;
		assertEquals(20 + 20, hit(monster));
	}

	@Test
	public void enemyMinionsHitThePlayer() {
		final int life = player.params[4];
		Minion.spawnPattern((short) 2, enemy);
		// Runs frame by frame until the first hit lands, for at most 45 frames.
		for (int i = 0; i < 45 && player.params[4] == life; i++)
			frames(1);
		// The boss's attack of 12 (stat 6 of id 2) plus the unit's bonus of 5.
		assertEquals(12 + 5, life - player.params[4]);
		assertEquals(14, player.att[3]); // stunned: slot 8 is empty
	}

	private Minion enemyHit(int kind) {
		// Clears slot 8 so each call starts with no status effect showing.
		Effects.clear();
		player.att[3] = 0;
		player.params[4] = player.params[5];
		enemy.stats[43] = kind;
		enemy.stats[51] = 100;
		final Minion m = unit(enemy, 0, 5, 0, 5, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0);
		m.setPosition(player.att[8], player.att[9]);
		m.attackTargets();
		return m;
	}

	@Test
	public void statusKinds() {
		enemyHit(0);
		// Kind 0 adds 2% of the life top: with a top of 220, that is 17 + 4 = 21.
		assertEquals(17 + player.stats[2] * 2 / 100, player.params[5] - player.params[4]);
		assertNotNull(Effects.slots[8]);
		// The status effect's id is 43 plus the kind, so kind 1 gives 44.
		assertEquals(43, Effects.slots[8].id);
		assertEquals(14, player.att[3]);
		player.att[3] = 0; // slot 8 busy: no stun
		unit(enemy, 0, 5, 0, 5, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0).setPosition(player.att[8], player.att[9]);
		minions().get(1).attackTargets();
		assertEquals(0, player.att[3]);
		enemyHit(1);
		assertEquals(44, Effects.slots[8].id);
		// Kind 3 deals only the plain 17 and leaves slot 8 empty.
		enemyHit(3);
		assertEquals(17, player.params[5] - player.params[4]);
		assertNull(Effects.slots[8]);
		// Kind 2 takes all the player's life, so the player enters state 8.
		enemyHit(2);
		assertEquals(0, player.params[4]);
		assertEquals(8, player.att[3]);

		player.params[4] = player.params[5];
		player.att[3] = 0;
		// A status chance of 0, so only the type 44 rule acts on this hit.
		enemy.stats[51] = 0;
		final Minion m = unit(enemy, 0, 5, 0, 5, 0, 0, -1, 0, 0, 0, 0, 1, 0, 44); // dies on hitting
		m.setPosition(player.att[8], player.att[9]);
		m.attackTargets();
		assertEquals(8, m.att[3]);
	}

	@Test
	public void mirrorByFacing() {
		final Minion m = unit(player, 0, 5, 0, 10, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0);
		m.setPosition((short) 355, (short) 280); // the box turned right reaches the monster at 380
		// Turned right, the box {-30, -16, 10, 0} becomes 355 - 10 to 355 + 30, which is 345 to
		// 385 and overlaps the monster's 380 to 420.
		m.attackTargets();
		assertEquals(12, monster.att[3]);
		monster.att[3] = 0;
		// Facing left, the box spans 325 to 365, short of 380, so the monster stays in state 0.
		m.att[16] = 0;
		m.att[3] = 0;
		m.attackTargets();
		assertEquals(0, monster.att[3]);
	}

	@Test
	public void minionsAreDrawn() {
		// ARGB_8888 so getPixel returns the exact colours; the 0xFFFFFF mask drops the alpha.
		final Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		final CanvasGraphics g = new CanvasGraphics(new Canvas(b));
		final Minion m = unit(player, 0, 5, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0);
		// Sprite 5 is 16 by 16, so with the feet at 50, 80 the right-facing mark fills x 54 to 57
		// and y 64 to 67.
		m.paint(g, 50, 80);
		assertEquals(0xFFFFFF, b.getPixel(57, 64) & 0xFFFFFF); // the mark faces right
		assertEquals(0xFFFFFF, b.getPixel(36, 30) & 0xFFFFFF); // the label
		b.eraseColor(0);
		// With flag 4 and mirror set, the mark moves to the left edge, x 42 to 45; with flag 8192
		// the label pixel stays clear.
		m.setFlag(4);
		m.mirror = true;
		m.setFlag(8192);
		m.paint(g, 50, 80);
		assertEquals(0xFFFFFF, b.getPixel(43, 64) & 0xFFFFFF);
		assertEquals(0, b.getPixel(36, 30));
		b.eraseColor(0);
		m.stats[28] = 0; // not drawn through its sprite: the plain paint, no label
		m.clearFlag(8192);
		m.paint(g, 50, 80);
		// The body of sprite 5 fills x 42 to 57 and y 64 to 79 in its colour, and 50, 70 lies
		// inside.
		assertEquals(0x30FFFF, b.getPixel(50, 70) & 0xFFFFFF);
		assertEquals(0, b.getPixel(36, 30));
	}
}
