/*
 * Converts grid cells to pixels: column 5, row 4 covers x 100 to 119 and y 40 to 49, with its
 * centre at 110, 45. Bounds are {x, y, width, height}, not the {left, top, right, bottom} rects of
 * RandomUtil.
 */
package game.battle;

/** The map's grid of cells of 20 by 10 pixels. */
public final class Geometry {

	static final int CELL_W = 20, CELL_H = 10;

	/** The cell's rect {x, y, w, h}. */
	public static short[] boundsOf(int col, int row) {
		return new short[] { (short) (col * CELL_W), (short) (row * CELL_H), CELL_W, CELL_H };
	}

	/** The cell's centre {x, y}. */
	public static short[] pointAt(int col, int row) {
		return new short[] { (short) (col * CELL_W + CELL_W / 2), (short) (row * CELL_H + CELL_H / 2) };
	}
}
