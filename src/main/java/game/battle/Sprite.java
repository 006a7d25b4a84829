/*
 * Reads one row of Tables.spriteTable. Every action shares the row's frame count, the body box
 * comes from the width and height, and the attack box is taken from the row. Drawing fills the
 * body rect and puts a 4-pixel white mark in the top corner on the side it faces.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite's frame count and boxes. The art is missing: a frame is drawn as a plain box of the
 * sprite's colour, marked on the side it faces.
 */
public final class Sprite {

	/** {width, height, frames, attack box left, top, right, bottom (facing left), colour}. */
	private final int[] row;

	Sprite(int[] row) {
		this.row = row;
	}

	/** Every action of a placeholder has the same number of frames. */
	public int getFrameCount(int action, int frame) {
		// The bolt row's 48 frames make each of its actions count as done at frame 47.
		return row[2];
	}

	/** A new rect {left, top, right, bottom} from the feet: kind 2 is the attack box, others the body. */
	public short[] getBox(byte kind, int action, int frame) {
		// Returns a new array on each call, because GameObject.box shifts it in place.
		if (kind == 2)
			return new short[] { (short) row[3], (short) row[4], (short) row[5], (short) row[6] };
		// Width 30 and height 60 give {-15, -60, 15, 0}: centred on x and standing on y.
		return new short[] { (short) (-row[0] / 2), (short) -row[1], (short) (row[0] / 2), 0 };
	}

	public void drawFrame(Graphics g, int action, int frame, int x, int y, boolean right) {
		g.setColor(row[7]);
		g.fillRect(x - row[0] / 2, y - row[1], row[0], row[1]);
		g.setColor(0xFFFFFF);
		// The mark sits at the right edge when facing right, and at the left edge otherwise.
		g.fillRect(right ? x + row[0] / 2 - 4 : x - row[0] / 2, y - row[1], 4, 4);
	}

	/** Mirroring turns the box to the other side. */
	public void drawFrameTransformed(Graphics g, int action, int frame, int x, int y, boolean right, boolean mirror) {
		// right != mirror flips the facing only when mirror is true.
		drawFrame(g, action, frame, x, y, right != mirror);
	}
}
