/*
 * One shared java.util.Random for chances, plus helpers for angles of 256 steps and inclusive
 * rects.
 */
package game.battle;

import java.util.Random;

/** Random numbers, angles of 256 steps a turn and rects {left, top, right, bottom}. */
public final class RandomUtil {

	private static final Random random = new Random();

	public static int scaledCos(int value, int angle) {
		// Angle 64 is a quarter turn: scaledCos(10, 64) rounds to 0 and scaledSin(10, 64) is 10.
		return (int) Math.round(value * Math.cos(angle * Math.PI / 128));
	}

	public static int scaledSin(int value, int angle) {
		return (int) Math.round(value * Math.sin(angle * Math.PI / 128));
	}

	public static boolean containsPoint(int x, int y, short[] r) {
		// Both edges count as inside, on both axes.
		return x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}

	public static void offsetRect(short[] r, int dx, int dy) {
		// Shifts the rect in place; GameObject.box relies on this to move a sprite-relative box to
		// the feet.
		r[0] += dx;
		r[2] += dx;
		r[1] += dy;
		r[3] += dy;
	}

	public static boolean intersects(short[] a, short[] b) {
		// Touching edges count as overlap: a right edge of 10 meets a left edge of 10.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	/** 0 to n - 1. */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	/** low to high, both included. */
	public static int nextInRange(int low, int high) {
		// nextInRange(-3, 3) draws from seven values; if high is below low, nextInt throws.
		return low + random.nextInt(high - low + 1);
	}

	/** True n times out of outOf. */
	public static boolean chance(int n, int outOf) {
		// outOf must be positive; an n of 0 never passes, and an n at or above outOf always
		// passes.
		return random.nextInt(outOf) < n;
	}

	public static boolean roll(int percent) {
		return chance(percent, 100);
	}
}
