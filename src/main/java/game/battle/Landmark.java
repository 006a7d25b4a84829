/*
 * A fixed map marker: init copies att[15..17] into stats[14..16] and centres the object on the
 * rectangle from Geometry.boundsOf. paint draws it shifted by the camera, then points
 * GameMain.cursorPosition at Geometry.pointAt of the same two stats, so init must run before
 * paint.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

public final class Landmark extends GameObject {
	
	short[] bounds;
	short mode = 0;
	
	@Override
	public final void updateAction() {}
		
	@Override
	public final void paint(Graphics g, int x, int y) {
		super.paint(g, GameMain.cameraX + x, GameMain.cameraY + y);
		GameMain.cursorPosition = Geometry.pointAt(stats[15], stats[16]);
	}
	
	@Override
	public final void enterState(short i) {
		super.enterState(i);
	}
	
	@Override
	public final void setPosition(short x, short y) {
		super.setPosition(x,  y);
	}
	
	@Override
	public final void checkReset() {
		clearFlag(16);
		clearFlag(8);
		setFlag(8192);
	}
	
	@Override
	public final void init() {
		stats = new int[17];
		stats[14] = att[15];
		stats[15] = att[16];
		stats[16] = att[17];
		bounds = Geometry.boundsOf(stats[15], stats[16]);
		// Adds half of entries 2 and 3 to entries 0 and 1, so {100, 40, 60, 20} gives the position
		// (130, 50).
		bounds[0] = (short) (bounds[0] + bounds[2] / 2);
		bounds[1] = (short) (bounds[1] + bounds[3] / 2);
		super.setPosition(bounds[0], bounds[1]);
	}
	
	@Override
	public final byte[][] getSkinData() { return null; }

	@Override
	public final boolean isPassive() { return false; }

	@Override
	public final boolean update() { return false; }

}
