/*
 * Only holds two template ids, which findTemplate uses as indexes into Tables.templates.
 */
package game.battle;

/** An item dropped for the player. The ids name the templates of GameMain.findTemplate. */
public final class Destructible extends GameObject {

	public static final short towerTemplateId = 0, dropTemplateId = 1;
}
