/*
 * hitBase + 0 to + 3 are the hit sounds, and Audio sizes its array from hitBase.
 */
package yc.d;

/** Sound numbers of Audio: the four hit sounds start at hitBase. */
public final class Sounds {

	public static final int hitBase = 0;
}
