/*
 * Each factory stores a position in world coordinates and a life of times × every frames, then
 * appends the effect to the given vector; screen points get the camera added first. GameMain.tick
 * calls tick each frame and drops the effect once tick returns true, and onDraw calls paint for
 * the effects still in the vector. A following effect copies its object's position on every tick.
 * clear empties both the display vector and every slot.
 */
package game.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Effects spawned on GameMain.display, where the frame loop plays them; slots[8] holds a status
 * effect that follows its object. The art is missing: an effect is drawn as a plain ring of a box.
 */
public final class Effects {

	public static final Effects[] slots = new Effects[16];

	short id;
	int x, y, time, life, every;
	GameObject follow;

	public boolean isDone() {
		return time >= life;
	}

	private static Effects add(Vector on, short id, int x, int y, int times, int every) {
		final Effects e = new Effects();
		e.id = id;
		e.x = x;
		e.y = y;
		e.every = every;
		// life counts frames: two plays of 8 frames each last 16 ticks.
		e.life = times * every;
		on.addElement(e);
		return e;
	}

	/** At a point of the world. */
	public static Effects spawnAt(Vector on, short id, int x, int y) {
		return add(on, id, x, y, 1, 8);
	}

	/** At a point of the screen. */
	public static Effects spawn(Vector on, short id, int x, int y) {
		return add(on, id, x + GameMain.cameraX, y + GameMain.cameraY, 1, 8);
	}

	/** Into a slot, following an object for a number of frames. */
	public static Effects spawnFollowing(byte slot, Vector on, short id, int x, int y, GameObject o, byte frames) {
		// Passing times 1 makes life equal to frames; the x and y given here are replaced by the
		// object's att[8] and att[9] from the first tick on.
		final Effects e = spawnRepeated(on, id, x, y, (byte) 1, frames);
		e.follow = o;
		// The slot only keeps a reference. After the effect leaves the vector it stays in the slot
		// until clear runs or another effect is spawned into that slot.
		return slots[slot] = e;
	}

	/** At a point of the screen, played a number of times of some frames each. */
	public static Effects spawnRepeated(Vector on, short id, int x, int y, byte times, byte frames) {
		return add(on, id, x + GameMain.cameraX, y + GameMain.cameraY, times, frames);
	}

	public static void clear() {
		GameMain.display.removeAllElements();
		for (int i = 0; i < slots.length; i++)
			slots[i] = null;
	}

	/** One frame on; true once done. */
	boolean tick() {
		// The followed object's att[8] and att[9] are world coordinates, like x and y.
		if (follow != null) {
			x = follow.att[8];
			y = follow.att[9];
		}
		// time is counted before the test, so an effect of life 8 reports done on its eighth tick.
		return ++time >= life;
	}

	void paint(Graphics g) {
		// The ring grows by 2 pixels a frame and starts again every `every` frames: with every 8,
		// time 11 gives r = 4 + 3 × 2 = 10, which is a 20-pixel box centred on the point.
		final int r = 4 + time % every * 2;
		g.setColor(0xFFFFFF);
		g.drawRect(x - GameMain.cameraX - r, y - GameMain.cameraY - r, 2 * r, 2 * r);
	}
}
