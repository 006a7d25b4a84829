/*
 * A FIFO of byte commands: sendCommand appends to the tail, next removes from the head, and
 * GameMain.tick drains it every frame.
 */
package yc.battle;

import java.util.Vector;

/** Commands to the game, queued until the frame loop handles them. */
public final class CommandQueue {

	private static final Vector queue = new Vector();

	public static void sendCommand(byte command) {
		queue.addElement(Byte.valueOf(command));
	}

	/** The oldest command, or -1 when none waits. */
	public static int next() {
		if (queue.isEmpty())
			return -1;
		final Byte c = (Byte) queue.elementAt(0);
		queue.removeElementAt(0);
		// A command of byte -1 would come back as -1 too, which ends a drain early.
		return c;
	}
}
