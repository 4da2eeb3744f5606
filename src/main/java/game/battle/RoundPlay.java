/*
 * Plays back one battle round as a per-frame state machine: each logic() call does at most one
 * stage's work, advancing step through buff damage on the acting actor, an optional move toward
 * the target, the cast and skill animations, damage on the targets, an optional beat-back, and a
 * final finished flag. Callers must keep calling logic() once setDisplay(true) has been called,
 * until isDisplayOver() turns true. Actors are looked up by position through the NewBattle
 * singleton's battleMgr. initSkillSprite() attaches the sprites whose display skillAnimiDisplay()
 * switches on and checkSkillAnimiOver() polls.
 */
package game.battle;

import data.newBattle.BDamage;
import data.newBattle.RoundDetail;

import game.res.animi.CSprite;

public class RoundPlay {
	private boolean isDisplay;
	private boolean isDisplayOver;
	/**
	 * One-shot guards, so that damages are added only once while a stage repeats over many frames.
	 */
	private boolean isOverDescBuffDamage;
	private boolean isOverAttackDamage;
	private boolean isOverBeatBackDamage;
	/**
	 * Current stage of logic(): 0 start, 1 moving to the target, 2 casting, 3 target damage, 4
	 * beat-back move, 5 beat-back cast, 6 finished.
	 */
	private byte step;
	private RoundDetail roundDetail;
	/**
	 * Position recorded when an actor starts its attack. Step 3 puts the acting actor back here,
	 * and the beat-back path overwrites it for the beat-backer.
	 */
	private int tempX;
	private int tempY;
	
	public RoundPlay(RoundDetail roundDetail) {
		this.roundDetail = roundDetail;
	}

	public byte getStep() {
		return step;
	}

	public void setStep(byte step) {
		this.step = step;
	}

	public boolean isOverDescBuffDamage() {
		return isOverDescBuffDamage;
	}

	public void setOverDescBuffDamage(boolean isOverDescBuffDamage) {
		this.isOverDescBuffDamage = isOverDescBuffDamage;
	}

	public boolean isOverAttackDamage() {
		return isOverAttackDamage;
	}

	public void setOverAttackDamage(boolean isOverAttackDamage) {
		this.isOverAttackDamage = isOverAttackDamage;
	}

	public boolean isOverBeatBackDamage() {
		return isOverBeatBackDamage;
	}

	public void setOverBeatBackDamage(boolean isOverBeatBackDamage) {
		this.isOverBeatBackDamage = isOverBeatBackDamage;
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	public boolean isDisplayOver() {
		return isDisplayOver;
	}

	public void setDisplayOver(boolean isDisplayOver) {
		this.isDisplayOver = isDisplayOver;
	}

	public void logic() {
		// Once step 6 sets isDisplayOver, later calls do nothing.
		if(isDisplay && !isDisplayOver) {
			BattleActor descActor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getDescPos());
			
			switch (step) {
			case 0:
			{
				if(roundDetail.getBuffDamages() != null) {
					if(!isOverDescBuffDamage) {
						for (int i = 0; i < roundDetail.getBuffDamages().length; i++) {
							BDamage bdamage = roundDetail.getBuffDamages()[i];
							Damage damage = new Damage(bdamage);
							descActor.addDamage(damage);
						}
						descActor.setDamageDisplay();
						isOverDescBuffDamage = true;
					}
					
					// Buff damages were queued once above, so this only waits, frame after frame,
					// until the acting actor has finished showing them.
					if(!descActor.isDisplayerOverDamages())
						return;
						
					boolean isNearAttack = false;
					// Action bits are tested only for a positive action. Bit 4 ends the round with
					// no attack shown, and bit 2 means a near attack that needs a move first. For
					// example, action 6 has bit 4 set, so it goes to step 6 even though bit 2 is
					// also set.
					if(roundDetail.getDescAction() > 0) {
						if((roundDetail.getDescAction() & 4) != 0) {
							step = 6;
							break;
						}
						if((roundDetail.getDescAction() & 2) != 0)
							isNearAttack = true;
					}
					if(isNearAttack) {
						step++;
						// Only the first target is approached. The stop point is 60 pixels to one
						// side: +60 for positions below 10, -60 otherwise. A target at x=300 in
						// position 3 gives tarX=360.
						byte targetPos = roundDetail.getTargetsPos()[0];
						BattleActor target = NewBattle.getIns().battleMgr.getBattleActorAt(targetPos);
						int tarX = target.getX();
						if(targetPos < 10)
							tarX += 60;
						else
							tarX -= 60;
						int distancX = tarX - descActor.getX();
						int distancY = (target.getY()) - descActor.getY();
						// The distance is split into quarters with integer division, so a distance
						// of 250 moves 62 per step.
						descActor.setMove(distancX/4, distancY/4, tarX, target.getY(), 4);
						tempX = descActor.getX();
						tempY = descActor.getY();
					} else {
						// A ranged attack skips the move and starts the cast and skill animations
						// at once.
						step = 2;
						descActor.getSprite().setAction(3, 64, null);
						descActor.setCase(true);
						skillAnimiDisplay();
						tempX = descActor.getX();
						tempY = descActor.getY();
					}
					break;
				} else {
					// Same decision as the buff branch, without waiting on buff damage.
					boolean isNearAttack = false;
					short descAction = roundDetail.getDescAction();
					if(descAction > 0) {
						if((descAction & 4) != 0) {
							step = 6;
							break;
						}
						if((descAction & 2) != 0)
							isNearAttack = true;
					}
					if(isNearAttack) {
						step++;
						byte targetPos = roundDetail.getTargetsPos()[0];
						BattleActor target = NewBattle.getIns().battleMgr.getBattleActorAt(targetPos);
						int tarX = target.getX();
						if(targetPos < 10)
							tarX += 60;
						else
							tarX -= 60;
						int distancX = tarX - descActor.getX();
						int distancY = (target.getY()) - descActor.getY();
						descActor.setMove(distancX/4, distancY/4, tarX, target.getY(), 4);
						tempX = descActor.getX();
						tempY = descActor.getY();
					} else {
						step = 2;
						descActor.getSprite().setAction(3, 64, null);
						descActor.setCase(true);
						skillAnimiDisplay();
						tempX = descActor.getX();
						tempY = descActor.getY();
					}
				}
				break;
			}
			case 1:
				// When the move ends, the cast starts exactly as in the ranged path.
				if(descActor.isMoveOver()) {
					step++;
					descActor.getSprite().setAction(3, 64, null);
					descActor.setCase(true);
					skillAnimiDisplay();
				}
				break;
			case 2:
				// Waits for both the cast and every skill animation. Then it creates the action's
				// damage on the acting actor and shows any damages dealt back to it.
				if(descActor.isCase() && descActor.isCastOver()) {
					if(checkSkillAnimiOver()) {
						descActor.setCase(false);
						step ++;
						short descAction = roundDetail.getDescAction();
						Damage.createDamage(descAction, descActor, roundDetail.getRoundID());
						if(roundDetail.getDescedBDamages() != null) {
							for (int i = 0; i < roundDetail.getDescedBDamages().length; i++) {
								BDamage bdamage = roundDetail.getDescedBDamages()[i];
								Damage damage = new Damage(bdamage);
								descActor.addDamage(damage);
								descActor.setDamageDisplay();
							}
						}
					}
				}
				break;
			case 3:
				// First pass only: it resets each target and creates its action damage by index,
				// so targetsAction must be at least as long as targetsPos. Each damage goes to the
				// actor at its own target position. The break makes the waiting begin on the next
				// frame.
				if(!isOverAttackDamage ) {
					byte[] targetsPos = roundDetail.getTargetsPos();
					for (int i = 0; i < targetsPos.length; i++) {
						BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(targetsPos[i]);
						actor.reset();
						short[] targetsAction = roundDetail.getTargetsAction();
						if(targetsAction != null) {
							Damage.createDamage(targetsAction[i], actor, roundDetail.getRoundID());
						}
					}
					if(roundDetail.getDamages() != null) {
						for (int i = 0; i < roundDetail.getDamages().length; i++) {
							BDamage bdamage = roundDetail.getDamages()[i];
							BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(bdamage.getTarget());
							Damage damage = new Damage(bdamage);
							actor.addDamage(damage);
							actor.setDamageDisplay();
						}
					}
					isOverAttackDamage = true;
					break;
				}
					
				// The acting actor is returned to tempX/tempY and reset once its own damages are
				// done, even on frames when a target is still showing damage.
				boolean isOver = descActor.isDisplayerOverDamages();
				if(isOver) {
					descActor.setX(tempX);
					descActor.setY(tempY);
					descActor.reset();
					
					byte[] targetsPos = roundDetail.getTargetsPos();
					for (int i = 0; i < targetsPos.length; i++) {
						BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(targetsPos[i]);
						
						if(!actor.isDisplayerOverDamages()) {
							isOver = false;
							break;
						}
					}
				}
				
				if(isOver) {
					// Beat-back first shows a damage built here (type 2, value 4) on the
					// beat-backer. A near beat-back moves toward the beat-back damage's target
					// using the same 60-pixel offset. Otherwise it casts at once with speed 32.
					if(roundDetail.getIsBeatBack()) {
						BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getBeatBackerPos());
						BDamage bdamage = new BDamage();
						bdamage.setDamageType((byte) 2);
						bdamage.setDamageValue(4);
						bdamage.setTarget(roundDetail.getBeatBackerPos());
						bdamage.setRoundID(roundDetail.getRoundID());
						Damage damage = new Damage(bdamage);
						actor.addDamage(damage);
						actor.setDamageDisplay();
						
						boolean isNearAttack = false;
						if((roundDetail.getBeatBackerAction() & 2) != 0)
							isNearAttack = true;
						
						if(isNearAttack) {
							step = 4;
							BattleActor target = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getBeatBackDamage().getTarget());
							int tarX = target.getX();
							if(roundDetail.getBeatBackDamage().getTarget() < 10)
								tarX += 60;
							else
								tarX -= 60;
							int distancX = tarX - actor.getX();
							int distancY = (target.getY()) - actor.getY();
							actor.setMove(distancX/4, distancY/4, tarX, target.getY(), 4);
							tempX = actor.getX();
							tempY = actor.getY();
						} else {
							step = 5;
							actor.getSprite().setAction(3, 32, null);
							actor.setCase(true);
						}
					} else
						step = 6;
				}
				break;
			case 4: {
				// Waits for the beat-backer's move, then starts its cast.
				BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getBeatBackerPos());
				if(actor.isMoveOver()) {
					step++;
					actor.getSprite().setAction(3, 64, null);
					actor.setCase(true);
				}
				break;
			}
			case 5: {
				BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getBeatBackerPos());
				// When the cast ends, the beat-back damage is shown on its target, marked hurt,
				// and the beat-backer is put at tempX/tempY.
				if(actor.isCase() && actor.isCastOver()) {
					actor.setCase(false);
					BattleActor target = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getBeatBackDamage().getTarget());
					Damage damage = new Damage(roundDetail.getBeatBackDamage());
					target.setHurt(true);
					target.addDamage(damage);
					target.setDamageDisplay();
					isOverBeatBackDamage = true;

					actor.setX(tempX);
					actor.setY(tempY);
					actor.reset();
				}
				// The round finishes only after the beat-back damage was applied and both the
				// acting actor and the beat-backer have finished showing damage.
				if(isOverBeatBackDamage && descActor.isDisplayerOverDamages() && actor.isDisplayerOverDamages())
					step = 6;
				break;
			}
			case 6:
				isDisplayOver = true;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Linear scan of the round's target positions. It expects getTargetsPos() to be non-null.
	 */
	public boolean isTarget(int pos) {
		for (int i = 0; i < roundDetail.getTargetsPos().length; i++) {
			if(pos == roundDetail.getTargetsPos()[i])
				return true;
		}
		return false;
	}
	
	/**
	 * Builds a fresh sprite for each animation id above 0, one per target. Actor and target
	 * sprites are flipped on X when the actor's dir is 0.
	 */
	public void initSkillSprite() {
		BattleActor descActor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getDescPos());
		if(roundDetail.getSkillDescAnimi() > 0) {
			CSprite cSprite = new CSprite(roundDetail.getSkillDescAnimi());
			
			cSprite.setFlipX(descActor.getDir() == 0);
			descActor.setSkillSprite(cSprite);
		}

		if(roundDetail.getSkillNameAnimi() > 0) {
			CSprite nameSprite = new CSprite(roundDetail.getSkillNameAnimi());
			nameSprite.setAction(0, 64, null);
			descActor.setSkillNameSprite(nameSprite);
		}
		
		if(roundDetail.getSkillTargetAnimi() > 0 && roundDetail.getTargetsPos() != null) {
			for (int i = 0; i < roundDetail.getTargetsPos().length; i++) {
				BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getTargetsPos()[i]);
				CSprite cSprite = new CSprite(roundDetail.getSkillTargetAnimi());
				
				cSprite.setFlipX(actor.getDir() == 0);
				actor.setSkillSprite(cSprite);
			}
		}
	}
	/**
	 * Uses the same id > 0 tests as initSkillSprite(), so it only enables sprites that were
	 * created there.
	 */
	private void skillAnimiDisplay() {
		BattleActor descActor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getDescPos());
		if(roundDetail.getSkillDescAnimi() > 0)
			descActor.setDisplaySkillAnimi(true);
		if(roundDetail.getSkillNameAnimi() > 0)
			descActor.setDisplaySkillName(true);

		if(roundDetail.getSkillTargetAnimi() > 0 && roundDetail.getTargetsPos() != null) {
			for (int i = 0; i < roundDetail.getTargetsPos().length; i++) {
				BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getTargetsPos()[i]);
				actor.setDisplaySkillAnimi(true);
			}
		}
	}
	/**
	 * True when there are no skill animations. Otherwise it is true only when the acting actor's
	 * animation and every target's animation are over, and it returns false at the first
	 * unfinished target.
	 */
	private boolean checkSkillAnimiOver() {
		boolean isOver = true;
		if(roundDetail.getSkillDescAnimi() > 0) {
			BattleActor descActor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getDescPos());
			isOver = descActor.isSkillAnimiOver();
		}
		
		if(isOver) {
			if(roundDetail.getSkillTargetAnimi() > 0 && roundDetail.getTargetsPos() != null) {
				for (int i = 0; i < roundDetail.getTargetsPos().length; i++) {
					BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(roundDetail.getTargetsPos()[i]);
					isOver = actor.isSkillAnimiOver();
					if(!isOver)
						return isOver;
				}
			}
		}
		return isOver;
	}
}
