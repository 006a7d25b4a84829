/*
 * Table-driven battle units. spawnPattern reads a spawnTable entry, walks each listed unitTable
 * row, spawns one object per row through GameMain.spawnObject and seeds its velocity,
 * acceleration, damage and behaviour bits. Each frame, update drives the unit. A unit with
 * straight-line motion moves through move, hits through attackTargets and drops to state 8 when
 * its action ends. A spawner unit instead emits another pattern at its own spot. attackTargets
 * writes shared hit and combo state on GameMain.player and the static Player fields.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

public final class Minion extends GameObject {
	
	private int originX = 0, originY = 0;
	private GameObject owner;
	
	public static void spawnPattern(short spawnId, GameObject owner) {
		short[][] spawn = Tables.spawnTable[spawnId];
		int index = 0;

		while (index < spawn.length) {
			short unitId = spawn[index][0];
			short[][] unitTable = Tables.unitTable[unitId];
			byte b = 0;

			while (b < unitTable.length) {
				short[] unitData = unitTable[b];
				// The 17-entry descriptor passed to spawnObject carries type 13, sprite data from
				// row entries 1 and 2, and a position that is the owner's position plus the row
				// offsets. Without an owner the base is (110, 100).
				short[] fields = new short[17];

				fields[0] = 13;
				fields[5] = -1;
				fields[6] = unitData[1];
				fields[7] = unitData[2];
				fields[8] = (short) ((owner == null ? 110 : owner.att[8]) + unitData[9]);
				fields[9] = (short) ((owner == null ? 100 : owner.att[9]) + unitData[10]);
				fields[2] = owner == null ? 0 : owner.att[2];

				// fields[4] is -1 when the row's behaviour value is -1, otherwise 100.
				if (unitData[13] == -1)
					fields[4] = unitData[13];
				else
					fields[4] = 100;

				final GameObject g = GameMain.spawnObject(fields);
				if (unitData != null)
					if (unitData[13] == 44 && g != null)
						g.dieOnHit = true;

				// Behaviour 88 places the unit on the player and ignores the row offsets.
				// Behaviour 100 instead places it at (cameraX + 320, cameraY + 192) plus the
				// offsets.
				if (g != null && unitData[13] == 88 && GameMain.player != null) {
					g.att[8] = GameMain.player.att[8];
					g.att[9] = GameMain.player.att[9];
				}

				if (unitData != null && unitData[13] == 100 && g != null) {
					g.att[8] = (short) (GameMain.cameraX + 320);
					g.att[9] = (short) (GameMain.cameraY + 192);
					g.att[8] += unitData[9];
					g.att[9] += unitData[10];
				}
				
				// A failed spawn returns at once, so none of the remaining rows or entries of the
				// pattern are spawned.
				if (g == null)
					return;
				
				// init runs here, before the mirroring and the bit-4 re-anchor below, so originX
				// and originY record the position before those changes.
				g.init();
				g.setFlag(16);
				g.setFlag(8);
				// The row angle in degrees is scaled to 256 steps, so 90 becomes 90 * 256 / 360 =
				// 64. Row entry 5 scales the cos and sin, giving the per-frame velocity. Y is
				// negated because move adds it to a screen y that grows downward.
				g.stats[21] = (short) RandomUtil.scaledCos(unitData[5], unitData[4] * 256 / 360);
				g.stats[22] = (short) RandomUtil.scaledSin(unitData[5], unitData[4] * 256 / 360);
				g.stats[22] = (short) -g.stats[22];
				g.stats[23] = unitData[7];
				g.stats[24] = unitData[8];

				if (owner != null) {
					// The parameter itself is reassigned, so every later row in this call also
					// treats the player as the owner, including the owner stored on the unit.
					if (owner instanceof Tower)
						owner = GameMain.player;

					// An owner with att[15] of 0 mirrors the unit horizontally. The x velocity and
					// x acceleration flip sign, and x becomes owner x minus the offset: an owner
					// at 200 with offset 30 puts the unit at 170, not 230. Behaviour 100 mirrors
					// around cameraX + 320 instead.
					if (owner.att[15] == 0) {
						g.stats[21] = (short) -g.stats[21];
						g.stats[23] = (short) -g.stats[23];

						if (unitData != null)
							if (unitData[13] == 100)
								g.att[8] = (short) (320 + GameMain.cameraX - unitData[9]);
							else
								g.att[8] = (short) (owner.att[8] - unitData[9]);
						g.att[16] = 0;
					}
					else if (owner.att[15] == 1)
						g.att[16] = 1;

					g.stats[25] = owner.att[1];
				}

				g.stats[26] = unitId;
				g.stats[27] = unitData[6];
				g.stats[28] = unitData[11];
				g.stats[29] = unitData[12];
				g.stats[30] = unitData[3];
				g.stats[31] = unitData[13];

				if (owner instanceof Missile)
					g.isBoss = true;

				// Bit 4 of the row flags re-anchors the unit on the player plus the offsets. It
				// runs after mirroring, so it overrides any earlier position.
				if ((g.stats[28] & 4) != 0) {
					g.att[8] = GameMain.player.att[8];
					g.att[9] = GameMain.player.att[9];
					g.att[8] += unitData[9];
					g.att[9] += unitData[10];
				}

				((Minion)g).owner = owner;

				b++;
			}

			index++;
		}
	}
	
	/**
	 * Tests the row's flag word copied into stats[28], not the flags kept by setFlag and
	 * clearFlag.
	 */
	private boolean hasFlag(int mask) {
		return (stats[28] & mask) != 0;
	}
	
	/**
	 * Undoes the setFlag(16) and setFlag(8) made at spawn and sets 8192, the same reset
	 * Landmark.checkReset performs.
	 */
	private void resetFlags() {
		setFlag(8192);
		clearFlag(16);
		clearFlag(8);
	}
	
	@Override
	public final void updateAction() {
		// In state 8 the unit plays the row's end action from stats[27]; when that is -1 it resets
		// at once. Every other state replays the current action att[7].
		switch (att[3]) {
			case 8:
				if (stats[27] != -1) {
					super.startAction((short) stats[27]);
					break;
				}

				resetFlags();
				break;
			default:
				super.startAction(att[7]);
				break;
		}
	}

	@Override
	public final void paint(Graphics g, int x, int y) {
		// Row bit 1 draws the sprite frame directly instead of through the base paint. The frame
		// is flipped when att has no entry 16 or that entry is nonzero. The label 50 pixels above
		// is skipped while flag 8192 is set.
		if (hasFlag(1)) {
			final Sprite spr = getSpr();
			if (spr != null) {
				if (testFlag(4))
					spr.drawFrameTransformed(g, att[7], frames[0], x, y, att.length <= 16 || att[16] != 0, mirror);
				else
					spr.drawFrame(g, att[7], frames[0], x, y, att.length <= 16 || att[16] != 0);
				
				if (!isFlagged(8192))
					drawLabel(g, x, y - 50);
			}
		}
		else
			super.paint(g, x, y);
	}
	
	@Override
	public final void checkReset() {
		// Resets only after the current action finishes, so a unit outside the view still
		// completes its animation.
		if (isActionDone())
			resetFlags();
	}
	
	@Override
	public final void init() {
		stats = new int[32];
		originX = att[8];
		originY = att[9];
	}
	
	@Override
	public final byte[][] getSkinData() { return null; }

	@Override
	public final boolean isPassive() { return false; }

	@Override
	public final boolean update() {
		// The position is captured before any movement this frame and serves as the spawn point
		// for a spawner's pattern.
		short ox = att[8];
		short oy = att[9];
		
		// A unit whose stats[31] is positive and not 100 acts as a spawner: on its first update
		// once its action is done, it spawns pattern stats[31] at its current position, with no
		// table offsets, then resets itself.
		if (stats[31] > 0 && stats[31] != 100 && isActionDone()) {
			// This copy of spawnPattern spawns every row at (ox, oy) and ignores the row offsets.
			// Mirroring does not move x, and bit 4 snaps to the player without offsets. A failed
			// spawn only ends the loop, so the spawner still resets and returns.
			short patternId = (short) stats[31];
			GameObject obj = owner;
			short[][] spawn = Tables.spawnTable[patternId];
			int index = 0;
			
			spawnLoop:
			while (index < spawn.length) {
				short unitId = spawn[index][0];
				short[][] unitTable = Tables.unitTable[unitId];
				byte b = 0;

				while (b < unitTable.length) {
					short[] unitData = unitTable[b];
					short[] fields = new short[17];

					fields[0] = 13;
					fields[5] = -1;
					fields[6] = unitData[1];
					fields[7] = unitData[2];
					fields[8] = ox;
					fields[9] = oy;
					fields[2] = obj == null ? 0 : obj.att[2];

					if (unitData[13] == -1)
						fields[4] = unitData[13];
					else
						fields[4] = 100;

					final GameObject g = GameMain.spawnObject(fields);
					if (unitData != null)
						if (unitData[13] == 44 && g != null)
							g.dieOnHit = true;

					if (g != null && unitData[13] == 88 && GameMain.player != null) {
						g.att[8] = GameMain.player.att[8];
						g.att[9] = GameMain.player.att[9];
					}

					if (g == null)
						break spawnLoop;

					g.init();
					g.setFlag(16);
					g.setFlag(8);
					g.stats[21] = (short) RandomUtil.scaledCos(unitData[5], unitData[4] * 256 / 360);
					g.stats[22] = (short) RandomUtil.scaledSin(unitData[5], unitData[4] * 256 / 360);
					g.stats[22] = (short) -g.stats[22];
					g.stats[23] = unitData[7];
					g.stats[24] = unitData[8];

					if (obj != null) {
						if (obj instanceof Tower)
							obj = GameMain.player;

						if (obj.att[15] == 0) {
							g.stats[21] = (short) -g.stats[21];
							g.stats[23] = (short) -g.stats[23];

							g.att[16] = 0;
						}
						else if (obj.att[15] == 1)
							g.att[16] = 1;

						g.stats[25] = obj.att[1];
					}

					g.stats[26] = unitId;
					g.stats[27] = unitData[6];
					g.stats[28] = unitData[11];
					g.stats[29] = unitData[12];
					g.stats[30] = unitData[3];
					g.stats[31] = unitData[13];

					if (obj instanceof Missile)
						g.isBoss = true;

					((Minion)g).owner = obj;

					if ((g.stats[28] & 4) != 0) {
						g.att[8] = GameMain.player.att[8];
						g.att[9] = GameMain.player.att[9];
					}

					b++;
				}

				index++;
			}
			
			resetFlags();
			return true;
		}

		// Behaviour-100 units reset when their action ends. The others reset once they stray more
		// than 640 horizontally or 384 vertically from the init origin: an origin x of 100 with a
		// current x of 750 differs by 650.
		if (stats[31] == 100 && isActionDone())
			resetFlags();
		else {
			if (Math.abs(originX - ox) <= 640 && Math.abs(originY - oy) <= 384) {
				// A copy of the view bounds whose second value is lowered by 200. Behaviour-100
				// units skip this area test.
				final short[] area = new short[] { GameMain.viewBounds[0], (short) (GameMain.viewBounds[1] - 200), GameMain.viewBounds[2], GameMain.viewBounds[3] };
				if (RandomUtil.containsPoint(att[8], att[9], area) || stats[31] == 100) {
					// With row bit 16 clear and outside state 8, the unit moves and attacks, and
					// units other than behaviour 100 enter state 8 when their action ends.
					if (!hasFlag(16) && att[3] != 8) {
						move();
						attackTargets();
						
						if (isActionDone()) {
							if (stats[31] != 100) {
								enterState((short) 8);
							}

						}
					}
					else
						switch (att[3]) {
							case 8:
								checkReset();
								attackTargets();
								break;
							default:
								// An undrawn unit outside the exact view bounds asks checkReset,
								// which resets it only once its action is done. Either way it
								// keeps moving and attacking this frame.
								if (!hasFlag(1) && !RandomUtil.containsPoint(att[8], att[9], GameMain.viewBounds))
									checkReset();
								move();
								attackTargets();
								break;
						}
				}
				else {
					if (stats[31] != 100)
						resetFlags();
				}
			}
			else
				resetFlags();
		}

		return true;
	}
	
	@Override
	public final void attackTargets() {
		// Player or companion owners hit passive objects. Creature, Missile and Boss owners hit
		// the player; other owners hit nothing.
		if (isTargetable() && isAlive()) {
			if (!(owner instanceof Creature) && !(owner instanceof Missile) && !(owner instanceof Boss)) {
				if (owner instanceof Player || owner instanceof Companion) {
					Player player = GameMain.player;
					player.hitLanded = false;
					// More than 4 frames in the current action makes each landed hit shake the
					// screen.
					int frameCount = GameMain.sprites[att[6]].getFrameCount(att[7], frames[0]);
					boolean hitsAll = stats[31] == 44 || stats[31] == 100;

					for (int i = 0; i < GameMain.objectCount; i++) {
						GameObject target = GameMain.objects[GameMain.activeIndices[i]];
						if (target != null && (isOpponent(target) || hitsAll) && target.isHittable() && target.isPassive()) {
							boolean drawn = hasFlag(1);
							short[] box = GameMain.sprites[att[6]].getBox((byte) 2, att[7], frames[0]);

							// Mirror the hit box horizontally depending on facing
							if (drawn) {
								// Mirroring negates and swaps the x edges, so {10, -20, 40, 0}
								// becomes {-40, -20, -10, 0}. Drawn units flip when att[16] is
								// nonzero; undrawn units flip when it is 0.
								if (box[0] == 0 && box[0] == box[2] || att.length <= 16 || att[16] != 0) {
									short left = box[0];
									box[0] = (short) -box[2];
									box[2] = (short) -left;
								}
							}
							else if (box[0] == 0 && box[0] == box[2] || att.length <= 16 || att[16] == 0) {
								short left = box[0];
								box[0] = (short) -box[2];
								box[2] = (short) -left;
							}

							RandomUtil.offsetRect(box, att[8], att[9]);

							if (RandomUtil.intersects(box, target.getHitBox())) {
								// Without row bit 2, the first contact sends the unit to state 8.
								// Units with that bit keep hitting further targets.
								if (!hasFlag(2) && state != 8)
									enterState((short) 8);

								if (target instanceof Breakable)
									((Breakable) target).onHit();
								else {
									boolean dodged = false;

									if (GameMain.player.att[3] >= 24 && GameMain.player.att[3] <= 26) {
										int sound = RandomUtil.nextInRange(0, 3);
										yc.d.Audio.effects.play(sound + yc.d.Sounds.hitBase);
									}

									// The target avoids harm with stats[13] percent, a third of
									// that in states 3, 4, 5 or 7: 30 gives 10%. A Creature whose
									// y differs from baseY takes base damage instead of dodging.
									if ((target.att[3] == 3 || target.att[3] == 4 || target.att[3] == 5 || target.att[3] == 7)
											&& RandomUtil.chance(target.stats[13] / 3, 100) || target.att[3] != 3 && target.att[3] != 4
											&& target.att[3] != 5 && target.att[3] != 7 && RandomUtil.chance(target.stats[13], 100)) {
										Creature creature;
										if (target instanceof Creature && (creature = (Creature) target).att[9] != creature.baseY) {
											dodged = false;
											target.takeDamage(this, player.stats[6] + stats[30]);
											if (frameCount > 4)
												GameMain.shakeScreen(5, 400);
											player.hitLanded = true;
										}
										else
											dodged = true;

										if (dodged) {
											target.enterState((short) 10);
											Effects.spawnAt(GameMain.display, (short) 54, target.att[8], target.att[9] - 40);
										}
									}

									if (!dodged) {
										target.facing = facingOf(target.att[8], att[8]);

										if (!(target instanceof Boss) && !(target instanceof Obstacle)) {
											if (target.att[3] == 3 || target.att[3] == 4 || target.att[3] == 5 || target.att[3] == 7)
												Effects.spawn(GameMain.display, (short) (RandomUtil.nextInt(3) + 37), 320, 192);
											target.enterState((short) (getLevel() + 12));
										}

										// Damage is the attacker's stats[6] plus this unit's
										// stats[30], plus a random share of the player's stats[6].
										// A critical roll on the player's stats[8] doubles it.
										int bonus = RandomUtil.nextInt(10) * player.stats[6] / 100;
										int damage;
										if (owner instanceof Companion) {
											if (player.companion != null)
												damage = player.companion.stats[6] + stats[30] + bonus;
											else
												damage = player.stats[6] + stats[30] + bonus;
										}
										else if (owner instanceof Player)
											damage = player.stats[6] + stats[30] + bonus;
										else
											damage = 0;

										int critChance = player.stats[8];
										Player.hitX = target.att[8];
										Player.hitY = target.att[9];

										if (RandomUtil.roll(critChance)) {
											damage <<= 1;
											Player.criticalHit = true;
											HitEffect.trigger();
											Player.normalHit = false;
											if (target instanceof Creature)
												((Creature) target).critical = true;
										}
										else {
											Player.criticalHit = false;
											Player.normalHit = true;
											int effectId = RandomUtil.nextInt(6) + 31;
											Effects.spawnAt(GameMain.display, (short) effectId, Player.hitX, Player.hitY);
											if (target instanceof Creature)
												((Creature) target).critical = false;
										}

										// Combo bonus
										int combo = player.comboScore / 50;
										if (combo >= 200)
											damage += damage * 150 / 100;
										else if (combo >= 150)
											damage += damage;
										else if (combo >= 100)
											damage += damage * 50 / 100;
										else if (combo >= 50)
											damage += damage * 20 / 100;
										else if (combo >= 20)
											damage += damage * 5 / 100;

										// The equipped item adds bonusData[1] flat plus
										// bonusData[2] percent of the player's stats[6], using the
										// bonus for its current level.
										if (player.equippedSlot != -1) {
											short[] bonusData = player.equipment[player.equippedSlot].getBonus(player.equipment[player.equippedSlot].level - 1);
											damage = damage + bonusData[1] + bonusData[2] * player.stats[6] / 100;
										}

										target.takeDamage(this, damage);
										if (frameCount > 4)
											GameMain.shakeScreen(5, 400);
										player.hitLanded = true;
										// Each hit adds 50 to comboScore, or 52 or 53 with a
										// companion whose stats[14] is not 3, and restarts
										// comboTimer.
										player.comboScore += 50;

										if (GameMain.player.companion != null && GameMain.player.companion.stats[14] != 3) {
											if (GameMain.player.companion.stats[0] < 6)
												player.comboScore += 2;
											else
												player.comboScore += 3;
										}

										player.comboTimer = 0;
									}

									player.onHitLanded();
								}
							}
						}
					}
				}
			}
			else {
				boolean hitsAll = false;
				if (stats[31] == 44)
					hitsAll = true;

				if (GameMain.player != null
						&& GameMain.player.isPassive()
						&& (isOpponent(GameMain.player) || owner.stats[50] == 100 || hitsAll)
						&& RandomUtil.intersects(getAttackBox(), GameMain.player.getHitBox())
						&& (GameMain.player.canBeHit(owner) || stats[31] == 44)) {

					GameMain.player.facing = facingOf(GameMain.player.att[8], owner.att[8]);
					GameMain.player.attackerFacesLeft = owner.att[16] == 0 ? (short) 1 : (short) 0;

					byte b = 2;
					int dmg = 0;
					Effects effect = Effects.slots[8];

					// With an owner's stats[51] percent chance, owner.stats[43] picks an extra
					// effect. Cases 0 and 1 add 2% of the player's stats[2]. Case 2 sets b to 6,
					// which kills the player after the damage. Effect slot 8 blocks new effects
					// until it is done.
					if (owner.stats[51] != 0 && RandomUtil.roll(owner.stats[51])) {
						int x = GameMain.player.att[8] - GameMain.cameraX;
						int y = GameMain.player.att[9] - GameMain.cameraY;

						switch (owner.stats[43]) {
							case 0:
								b = 2;
								dmg = GameMain.player.stats[2] * 2 / 100;
								if (effect == null || effect.isDone())
									Effects.spawnFollowing((byte) 8, GameMain.display, (short) 43, x, y, GameMain.player, (byte) 15);
								break;
							case 1:
								b = 2;
								dmg = GameMain.player.stats[2] * 2 / 100;
								if (effect == null || effect.isDone())
									Effects.spawnFollowing((byte) 8, GameMain.display, (short) 44, x, y, GameMain.player, (byte) 15);
								break;
							case 2:
								b = 6;
								if (effect == null || effect.isDone())
									Effects.spawnRepeated(GameMain.display, (short) 45, x, y + 5, (byte) 4, (byte) 6);
								break;
							case 3:
								b = 5;
								if (effect == null || effect.isDone())
									Effects.spawnRepeated(GameMain.display, (short) 48, x, y - 70, (byte) 10, (byte) 5);
								break;
						}
					}

					// The player changes state only when slot 8 is empty, or when it is done and
					// either a 10% roll succeeds or this unit is a boss.
					if (effect == null || (effect.isDone() && (RandomUtil.roll(10) || isBoss)))
						GameMain.player.enterState((short) (getLevel() + 14));

					GameMain.player.takeDamage(this, dmg + owner.stats[6] + stats[30]);

					// Units from behaviour-44 rows end on their first hit on the player.
					if (dieOnHit)
						enterState((short) 8);

					if (b == 6)
						GameMain.player.die();
				}
			}
		}
	}

	@Override
	public final void move() {
		// Position advances by velocity, then velocity by acceleration. Velocity 4 with
		// acceleration -1 moves x by 4, then 3, then 2.
		att[8] += this.stats[21];
		att[9] += this.stats[22];
		this.stats[21] += this.stats[23];
		this.stats[22] += this.stats[24];
	}
}
