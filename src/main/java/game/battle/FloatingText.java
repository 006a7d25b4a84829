/*
 * The text is drawn at an offset from its object, so it follows the object as it moves.
 * GameMain.tick raises time each frame and removes the text at 30, so it climbs one pixel a frame
 * and at most 29 pixels.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

/** A text that rises over an object for 30 frames, coloured by its kind. */
public final class FloatingText {

	/**
	 * Indexed by kind: Player uses 0 for a normal combo, 1 for a critical one and 4 for the names
	 * of new equipment.
	 */
	private static final int[] COLOURS = { 0xFFFFFF, 0xFF4040, 0xFFFF40, 0x40FFFF, 0x40FF40 };

	final int kind, x, y;
	final String text;
	final GameObject over;
	int time;

	public FloatingText(int kind, String text, int x, int y, GameObject over) {
		this.kind = kind;
		this.text = text;
		this.x = x;
		this.y = y;
		this.over = over;
	}

	void paint(Graphics g) {
		g.setColor(COLOURS[kind]);
		g.drawString(text, over.att[8] + x - GameMain.cameraX, over.att[9] + y - GameMain.cameraY - time, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
