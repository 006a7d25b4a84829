/*
 * Checks the colours at fixed pixels of the rendered battle: the player, a monster, an enemy, the
 * landmark and a player bolt, plus landmark placement while the camera is scrolled. The battle
 * frame is also written to target/screen.png, a path relative to the working directory.
 */
package yc.gjxlqy.appsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.FileOutputStream;

import org.junit.Test;

import android.graphics.Bitmap;
import game.battle.GameMain;
import game.battle.GameTest;
import game.battle.Landmark;
import game.battle.Minion;
import game.battle.Boss;

public class GameActivityTest extends GameTest {

	/** The README's start: the battle with minions of both sides, written to target/screen.png. */
	@Test
	public void startsAndDrawsTheBattle() throws Exception {
		assertEquals(activity, GameActivity.instance);
		// Patterns 0 and 2 spawn minions around the player and around the first Boss in the scene.
		Minion.spawnPattern((short) 0, GameMain.player);
		Minion.spawnPattern((short) 2, first(Boss.class));
		frames(3);
		final Bitmap b = screen();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(0x3060FF, rgb(b, 160, 270)); // player
		assertEquals(0xFF3030, rgb(b, 400, 270)); // monster
		assertEquals(0xB040FF, rgb(b, 560, 270)); // enemy
		assertEquals(0xFFFF00, rgb(b, 110, 40)); // landmark
		// The bolt is expected 3 * 12 pixels past x = 180 after 3 frames, so it moves 12 pixels
		// per frame.
		assertEquals(0x30FFFF, rgb(b, 180 + 3 * 12, 268)); // a bolt of the player's, 3 frames on
	}

	@Test
	public void landmarkIsCentredOnItsCellAndDrawnBackAtItsPlace() {
		final Landmark l = (Landmark) first(Landmark.class);
		// The landmark sits at (110, 45) in att[8] and att[9], and its yellow pixel is drawn at
		// (110, 40).
		assertEquals(110, l.att[8]);
		assertEquals(45, l.att[9]);
		GameMain.cameraX = 30;
		frames(1);
		final Bitmap b = screen();
		assertEquals(0xFFFF00, rgb(b, 110, 40));
		// With cameraX set to 30, the player's pixel moves from x = 160 to 130, while the landmark
		// stays at x = 110 and cursorPosition equals its (110, 45).
		assertEquals(0x3060FF, rgb(b, 160 - 30, 270));
		assertArrayEquals(new short[] { 110, 45 }, GameMain.cursorPosition);
	}
}
