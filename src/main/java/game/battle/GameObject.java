/*
 * Behaviour shared by every world object: a flag word, a state kept in att[3], life in params[4]
 * out of a top of params[5], and hit boxes taken from the sprite and moved to the object's feet.
 * Each frame GameMain.tick calls update and then advances frames[0]. Every non-zero state lasts
 * until its action has played out. State 8 then sets flag 8192, which frees the slot, and any
 * other state returns to 0.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

/**
 * An object of the battle world. att is its spawn record: [0] kind, [1] id, [2] side, [3] state
 * (8 = ending), [6] sprite, [7] action, [8],[9] x,y, [15] facing, [16] flip.
 */
public class GameObject {

	public short[] att;
	public int[] stats;
	/** [0] level, [1] silver, [2],[3] mana and its top, [4],[5] life and its top; a drop keeps its kind and id in [14],[15]. */
	public int[] params = new int[20];
	public short[] shortParams = new short[8];
	/** frames[0] is the current frame of the action. */
	public int[] frames = new int[1];
	public boolean mirror, dieOnHit, isBoss;
	public short state;
	public int facing;
	/**
	 * Bits: 8192 marks a free slot; 16 and 8 are set on scene objects and cleared by checkReset.
	 */
	private int flags;

	public void setFlag(int f) { flags |= f; }

	public void clearFlag(int f) { flags &= ~f; }

	public boolean testFlag(int f) { return (flags & f) != 0; }

	public boolean isFlagged(int f) { return testFlag(f); }

	/** Enters a state: 8 ends, 10 dodges, level + 12 is hurt, level + 14 stunned. */
	public void enterState(short i) {
		// Sets both state and att[3], then replays the current action att[7] from frame 0; the
		// action itself stays the same.
		state = att[3] = i;
		updateAction();
	}

	/** Starts an action from its first frame. */
	public void startAction(short action) {
		att[7] = action;
		frames[0] = 0;
	}

	public void setPosition(short x, short y) {
		att[8] = x;
		att[9] = y;
	}

	public void paint(Graphics g, int x, int y) {
		final Sprite spr = getSpr();
		// The sprite faces right when the record has no [16] or its [16] is non-zero.
		if (spr != null)
			spr.drawFrame(g, att[7], frames[0], x, y, att.length <= 16 || att[16] != 0);
		// Only objects with a life top show a bar, drawn 70 pixels above the feet.
		if (params[5] > 0)
			drawLabel(g, x, y - 70);
	}

	/** A life bar: its outline, filled by the life left. */
	public void drawLabel(Graphics g, int x, int y) {
		g.setColor(0xFFFFFF);
		g.drawRect(x - 15, y, 30, 3);
		// The width scales with life and integer division rounds down: 150 of 300 fills 15 of the
		// 30 pixels.
		if (params[5] > 0)
			g.fillRect(x - 15, y, 30 * params[4] / params[5], 3);
	}

	/** Reads the stats of its id from Tables.statTable and starts with full life. */
	public void init() {
		// Stats missing from the row stay 0; stat ids must be below 60.
		stats = new int[60];
		short[] s = Tables.statTable[att[1]];
		// Rows are pairs, so an odd-length row would read past its end.
		for (int i = 0; i < s.length; i += 2)
			stats[s[i]] = s[i + 1];
		// An id whose row lacks stat 2 gets a top of 0, which isAlive treats as never dying.
		params[4] = params[5] = stats[2];
	}

	/** A state ends once its action has played out: back to 0, or a reset after ending. */
	public boolean update() {
		// State 8 frees the slot through checkReset; any other state goes back to 0 and restarts
		// its action.
		if (att[3] != 0 && isActionDone()) {
			if (att[3] == 8)
				checkReset();
			else
				enterState((short) 0);
		}
		// Always true, so GameMain advances frames[0] whenever the action is unfinished.
		return true;
	}

	public void updateAction() {
		startAction(att[7]);
	}

	public void checkReset() {
		// Checked again so that a direct call frees the slot only after the ending action is over.
		if (isActionDone()) {
			setFlag(8192);
			clearFlag(16);
			clearFlag(8);
		}
	}

	public byte[][] getSkinData() { return null; }

	/** Passive objects take hits. */
	public boolean isPassive() { return true; }

	public void attackTargets() {}

	public void move() {}

	/** True once the current action has played out. */
	public boolean isActionDone() {
		final Sprite spr = getSpr();
		// With a 4-frame placeholder the action is done at frame 3. An object without a sprite
		// always counts as done, so its non-zero states end on the next update.
		return spr == null || frames[0] >= spr.getFrameCount(att[7], frames[0]) - 1;
	}

	public boolean isTargetable() { return !isFlagged(8192); }

	/** Objects without life never die. */
	public boolean isAlive() { return params[5] == 0 || params[4] > 0; }

	public boolean isOpponent(GameObject o) { return att[2] != o.att[2]; }

	/**
	 * An object in state 8 can't be hit while its ending plays.
	 */
	public boolean isHittable() { return isTargetable() && isAlive() && att[3] != 8; }

	public short[] getHitBox() { return box(0); }

	public short[] getAttackBox() { return box(2); }

	private short[] box(int kind) {
		// Needs a sprite: att[6] must not be negative. The new box is relative to the feet and is
		// shifted in place to world coordinates.
		short[] box = getSpr().getBox((byte) kind, att[7], frames[0]);
		RandomUtil.offsetRect(box, att[8], att[9]);
		return box;
	}

	public void takeDamage(GameObject from, int damage) {
		// Life can go below 0 here until die sets it to exactly 0.
		params[4] -= damage;
		if (params[4] <= 0)
			die();
	}

	public void die() {
		params[4] = 0;
		enterState((short) 8);
	}

	/** 0 when toX lies left of x, else 1. */
	public int facingOf(int x, int toX) { return toX < x ? 0 : 1; }

	public int getLevel() { return params[0]; }

	/**
	 * A negative att[6] means no sprite: nothing is drawn, and every action counts as done.
	 */
	public Sprite getSpr() { return att[6] < 0 ? null : GameMain.sprites[att[6]]; }
}
