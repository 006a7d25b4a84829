/*
 * Holds the static world state that the other classes read directly: 48 object slots, the sprites
 * and templates built from Tables, the camera, the effect and text vectors, and the message and
 * shake timers. tick is driven by GameActivity every 50 ms. It updates live objects only on screen
 * 4, drains CommandQueue, ages the effects, texts and timers, and then invalidates so that Android
 * calls onDraw. Flag 8192 marks a slot as free: update and drawing skip it, and spawnObject reuses
 * it.
 */
package game.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import game.shop.ShopManager;
import yc.battle.CommandQueue;
import yc.gjxlqy.appsms.CanvasGraphics;

/** The game view and the world: objects, camera, effects and messages, built from Tables' scene. */
public final class GameMain extends View {

	public static Player player;
	public static Player[] heroes;
	public static GameObject[] objects;
	public static int[] activeIndices;
	public static int objectCount;
	public static Sprite[] sprites;
	public static int cameraX, cameraY;
	/** The camera's rect. */
	public static short[] viewBounds;
	public static short[] cursorPosition;
	/** The effects shown. */
	public static Vector display;
	public static Vector floatingTexts;
	/** 4 battle, 17 shop. */
	public static byte screen;
	public static int[] flags;
	public static String message;
	public static boolean messagePending;
	private static GameObject[] templates;
	private static int messageTime, shakeTime, shakeSize;

	public GameMain(Context context) {
		super(context);
		// Fixed capacity: spawnObject returns null once all 48 slots hold live objects.
		objects = new GameObject[48];
		activeIndices = new int[48];
		objectCount = 0;
		sprites = new Sprite[Tables.spriteTable.length];
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = new Sprite(Tables.spriteTable[i]);
		templates = new GameObject[Tables.templates.length];
		// Templates are built through newObject, but they are never init'd or put into objects;
		// createInstance clones their att into a fresh object.
		for (int i = 0; i < templates.length; i++)
			templates[i] = newObject(Tables.templates[i]);
		cameraX = cameraY = 0;
		viewBounds = new short[] { 0, 0, 640, 384 };
		display = new Vector();
		floatingTexts = new Vector();
		// Effects.clear empties display, so display must be created before this call.
		Effects.clear();
		flags = new int[64];
		message = null;
		messagePending = false;
		messageTime = shakeTime = 0;
		screen = 4;
		// The scene is spawned in order into empty slots, so record 0 lands in slot 0.
		for (short[] record : Tables.scene) {
			// Cloned so the world's objects never write into the rows of Tables.scene.
			final GameObject o = spawnObject(record.clone());
			o.init();
			// checkReset clears flags 16 and 8 again when the object frees its slot.
			o.setFlag(16);
			o.setFlag(8);
		}
		// The cast works only because the first scene record is kind 0.
		player = (Player) objects[0];
		heroes = new Player[] { player };
	}

	private static GameObject newObject(short[] att) {
		GameObject o;
		// att[0] chooses the class; kinds 10 to 12 and any other value give a plain GameObject.
		switch (att[0]) {
			case 0: o = new Player(); break;
			case 1: o = new Creature(); break;
			case 2: o = new Obstacle(); break;
			case 3: o = new Landmark(); break;
			case 4: o = new Tower(); break;
			case 5: o = new Destructible(); break;
			case 6: o = new Breakable(); break;
			case 7: o = new Companion(); break;
			case 8: o = new Boss(); break;
			case 9: o = new Missile(); break;
			case 13: o = new Minion(); break;
			default: o = new GameObject(); break;
		}
		o.att = att;
		return o;
	}

	/** Makes the object of kind att[0] in a free place of the world, or null when the world is full. */
	public static GameObject spawnObject(short[] att) {
		// The first empty or freed slot is reused, lowest index first, and the freed object in it
		// is simply replaced.
		for (int i = 0; i < objects.length; i++)
			if (objects[i] == null || objects[i].isFlagged(8192))
				return objects[i] = newObject(att);
		return null;
	}

	public static GameObject findTemplate(int id) {
		// id must be 0 or 1, the rows of Tables.templates.
		return templates[id];
	}

	/** A copy of a template in the world, at its place or else at the player's; null when the world is full. */
	public static GameObject createInstance(GameObject template, boolean keepPlace) {
		final GameObject o = spawnObject(template.att.clone());
		if (o != null) {
			o.init();
			// Without keepPlace the copy is moved to the player's feet, att[8] and att[9].
			if (!keepPlace)
				o.setPosition(player.att[8], player.att[9]);
		}
		return o;
	}

	public static void shakeScreen(int size, int millis) {
		shakeSize = size;
		// Counted in 50 ms frames: 500 ms gives 10 frames of shake.
		shakeTime = millis / 50;
	}

	public static void setScreen(byte s) {
		screen = s;
	}

	public static void showMessage(String text) {
		message = text;
		// 40 frames, which is two seconds at GameActivity's 50 ms a frame.
		messageTime = 40;
	}

	/**
	 * One frame: the world's objects on the battle screen, the shop's purchase, the commands (8
	 * recalculates the player, 3 shows the pending message), effects and texts; then a redraw.
	 */
	public void tick() {
		if (screen == 4) {
			// A list of the live slots is taken before any update. Objects freed by updates during
			// this frame are skipped by the check in the loop below.
			objectCount = 0;
			for (int i = 0; i < objects.length; i++)
				if (objects[i] != null && !objects[i].isFlagged(8192))
					activeIndices[objectCount++] = i;
			for (int k = 0; k < objectCount; k++) {
				final GameObject o = objects[activeIndices[k]];
				// frames[0] advances only while the action is unfinished, so a finished action
				// holds its last frame until a state change restarts it.
				if (!o.isFlagged(8192) && o.update() && !o.isActionDone())
					o.frames[0]++;
			}
		}
		ShopManager.handlePurchaseResult();
		// Every queued command is drained this frame; commands other than 8 and 3 are dropped.
		for (int c; (c = CommandQueue.next()) != -1;)
			if (c == 8)
				player.recalcAttributes();
			else if (c == 3 && messagePending) {
				// A message stored with messagePending stays hidden until command 3 arrives.
				messagePending = false;
				showMessage(message);
			}
		// Walks backwards so removeElementAt never shifts an element that has not been visited
		// yet.
		for (int i = display.size() - 1; i >= 0; i--)
			if (((Effects) display.elementAt(i)).tick())
				display.removeElementAt(i);
		for (int i = floatingTexts.size() - 1; i >= 0; i--)
			if (++((FloatingText) floatingTexts.elementAt(i)).time >= 30)
				floatingTexts.removeElementAt(i);
		if (messageTime > 0)
			messageTime--;
		if (shakeTime > 0)
			shakeTime--;
		if (HitEffect.time > 0)
			HitEffect.time--;
		// onDraw reuses activeIndices, so on the shop screen the objects of the last battle frame
		// are drawn.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new random offset is drawn on each redraw, within ±shakeSize on both axes.
		if (shakeTime > 0)
			canvas.translate(RandomUtil.nextInRange(-shakeSize, shakeSize), RandomUtil.nextInRange(-shakeSize, shakeSize));
		final Graphics g = new CanvasGraphics(canvas);
		g.setColor(0x102030);
		g.fillRect(0, 0, 640, 384);
		for (int k = 0; k < objectCount; k++) {
			final GameObject o = objects[activeIndices[k]];
			// World positions become screen positions by subtracting the camera.
			if (!o.isFlagged(8192))
				o.paint(g, o.att[8] - cameraX, o.att[9] - cameraY);
		}
		for (Object e : display)
			((Effects) e).paint(g);
		for (Object t : floatingTexts)
			((FloatingText) t).paint(g);
		g.setColor(0xFFFFFF);
		// For its three frames, HitEffect.time frames the whole 640 by 384 screen.
		if (HitEffect.time > 0)
			g.drawRect(2, 2, 635, 379);
		if (messageTime > 0)
			g.drawString(message, 320, 40, Graphics.HCENTER | Graphics.TOP);
	}
}
