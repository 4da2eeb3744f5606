/*
 * Plays out one battle result record on a target actor, one step per frame: logic() applies the
 * change and advances a step counter, and paint() draws whatever that step shows. Type 0 changes
 * HP and buffs, then lifts a damage number. Type 2 shows a state-text sprite. Type 1 sets vigour
 * and type 3 adds or removes a buff. Nothing runs until setDisplay(true), and isDisplayOver turns
 * true once the record has finished. createDamage turns attack action bit flags into type 2
 * records and queues them on the actor.
 */
package game.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tools.PaintUtil;

import data.newBattle.BDamage;

import game.res.ResManager;
import game.res.animi.CSprite;

import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class Damage {
	public static final short BATTLE_NUM_IMG_ID = 6;
	public static final short BATTLE_SYMBOL_IMG_ID = 13;
	public static final short BATTLE_STATE_IMG_KEY = 500;

	private static Bitmap num_img;
	private static Bitmap symbol_img;

	/**
	 * Slot codes stored in tempPos; paint() turns each one into an offset from the actor's box.
	 */
	private static final byte POS_L_U = 0;
	private static final byte POS_L_M = 1;
	private static final byte POS_R_U = 2;
	private static final byte POS_R_M = 3;
	private static final byte POS_M_M = 4;

	/** 自身的战斗数据 */
	private BDamage bDamage;
	private boolean isDisplay;
	private boolean isDisplayOver;
	/** 状态信息的动画 */
	private CSprite stateSprite;
	/** 数字的y波动值 */
	private byte tempY;
	/**
	 * One of the POS_* codes, chosen together with the sprite at step 0 of a type 2 record.
	 */
	private byte tempPos;
	/** 位移x */
	private short dx = -1;
	/**状态图片宽*/
	private int sw;

	/** 处理步 */
	private byte step;

	public boolean isDisplayOver() {
		return isDisplayOver;
	}

	public void setDisplayOver(boolean isDisplayOver) {
		this.isDisplayOver = isDisplayOver;
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	public Damage(BDamage bDamage) {
		this.bDamage = bDamage;
	}

	/** 逻辑执行处理 
	 * 描述：
	 * 按处理步依次执行伤害、状态动画、怒气或Buff的处理，
	 * 伤害处理后判断是否死亡，死亡时执行死亡处理。
	 * 停留的步返回true。
	 * */
	public boolean logic() {
		// Step layout for type 0: the step counter goes up once per call, so the work is timed by
		// frames; step 10 returns true once and step 15 ends the record.
		if (isDisplay) {
			// 执行数据更新
			if (bDamage.getDamageType() == 0) {// 伤害
				BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(bDamage.getTarget());
				if (step == 0) {// 设置伤害值，状态值
					// 从位置上去寻找对应的战斗角色
					int hp = actor.getActor().getCurHP();
					// Damage is subtracted, so a negative value heals. For example, HP 50 with
					// damage 80 gives -30, which is clamped to 0; HP 95 with damage -20 and max
					// 100 gives 115, which is clamped to 100.
					hp -= bDamage.getDamageValue();
					if (hp < 1) {
						hp = 0;
					} else if (hp > actor.getActor().getMaxHP()) {
						hp = actor.getActor().getMaxHP();
					}
					actor.getActor().setCurHP(hp);
					actor.setHpWidth();

					// A buff value of 0 means no buff change. Bit 0x1000 chooses removal and the
					// low 12 bits give the buff id, so 0x1005 removes buff 5 and 0x0005 adds buff
					// 5.
					if (bDamage.getDamageBuff() > 0) {

						if ((bDamage.getDamageBuff() & 0x1000) != 0) {
							int buffID = (bDamage.getDamageBuff() & 0xfff);
							actor.removeBuff(buffID);
						} else {
							int buffID = (bDamage.getDamageBuff() & 0xfff);
							actor.addBuff(buffID, bDamage.getBuffPosition(),
									true);
						}
					}
				} else if (step < 3) {// 上升
					// The rise slows as it goes: steps 1–2 add 12 each (24), steps 3–4 add 6 each
					// (36) and steps 5–7 add 3 each (45), so the number ends 45 px above its
					// start; steps 8, 9 and 11–14 leave it in place.
					tempY += 12;
				} else if (step < 5) {// 上升
					tempY += 6;
				} else if (step < 8) {// 上升
					tempY += 3;
				} else if (step == 10) {// 不动
					// The counter is advanced here because returning skips the shared increment
					// below, so the next call runs step 11.
					step++;
					return true;
				} else if (step == 15) {
					isDisplay = false;
					isDisplayOver = true;
					// Death is checked only after the number has finished showing, so the actor
					// dies once its damage display is done.
					if (actor.getActor().getCurHP() < 1) {
						actor.dead();//人物执行死亡方法
					}

				} else {// 不动
				}
				// 控制
				step++;

			} else if (bDamage.getDamageType() == 2) {
				// Step 0 picks the sprite and the slot from the state code, steps 1–3 and 5–9
				// advance frames, and step 4 returns true once.
				if (step == 0) {
					switch (bDamage.getDamageValue()) {
					case 1:// 格档
						stateSprite = new CSprite(19);
						tempPos = POS_L_U;
						break;
					case 2:// 命中
						stateSprite = new CSprite(20);
						break;
					case 3:// 暴击
						stateSprite = new CSprite(21);
						tempPos = POS_L_M;
						break;
					case 4:// 锁定
						stateSprite = new CSprite(23);
						tempPos = POS_L_M;
						break;
					case 5:// MISS
						stateSprite = new CSprite(28);
						tempPos = POS_M_M;
						break;
					case 6:// ATK+~
						stateSprite = new CSprite(27);
						tempPos = POS_L_M;
						break;
					case 7:// DEF+~
						stateSprite = new CSprite(26);
						tempPos = POS_L_U;
						break;
					case 8:// DEF-~
						stateSprite = new CSprite(22);
						tempPos = POS_R_U;
						break;
					case 9:// ATK-~
						stateSprite = new CSprite(25);
						tempPos = POS_R_U;
						break;
					case 10:// 脱力
						stateSprite = new CSprite(24);
						tempPos = POS_L_U;
						break;
					case 11:// 闪避
						stateSprite = new CSprite(29);
						tempPos = POS_L_U;
						break;
					}
					stateSprite.setAction(0, 64, null);
					stateSprite.getNewColBox(0);
					// Width of the sprite's current box, used by paint() to push the sprite fully
					// clear of the actor's side.
					sw = Math.abs(stateSprite._bBoxNow[2] - stateSprite._bBoxNow[0]);
				} else if (step == 4) {//停留
					step++;
					return true;
				} else {// 移动
					if (stateSprite != null) {
						stateSprite.nextFrame(0);
					}
					// Step 10 ends the record even if the animation is still running; before that,
					// it ends early as soon as the action finishes.
					if(step == 10){
						isDisplay = false;
						isDisplayOver = true;
					}else{
						if (stateSprite.isActionOver()) {
							stateSprite.free();
							stateSprite = null;
							isDisplay = false;
							isDisplayOver = true;
						}
					}

				}
				step++;
			} else if (bDamage.getDamageType() == 1) {// 怒气
				if (step == 0) {// 怒气值改变
					BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(bDamage.getTarget());
					actor.getActor().setVigour((short) bDamage.getDamageValue());
					actor.setVigourWidth();
					// A vigour value above 99 turns on the actor's vigour animation, and any lower
					// value turns it off.
					if (actor.getActor().getVigour() > 99) {
						actor.setDisplayVigourAnimi(true);
					} else {
						actor.setDisplayVigourAnimi(false);
					}
				} else if (step == 1) {
					isDisplay = false;
					isDisplayOver = true;
					return true;
				}
				step++;
			} else if (bDamage.getDamageType() == 3) {// Buff

				if (step == 0) {// buff设置
					BattleActor actor = NewBattle.getIns().battleMgr.getBattleActorAt(bDamage.getTarget());
					if ((bDamage.getDamageBuff() & 0x1000) != 0) {
						int buffID = (bDamage.getDamageBuff() & 0xfff);
						actor.removeBuff(buffID);
					} else {
						int buffID = (bDamage.getDamageBuff() & 0xfff);
						actor.addBuff(buffID, bDamage.getBuffPosition(),
								bDamage.getDamageValue() == 0 ? true : false);
					}

				} else if (step == 1) {
					isDisplay = false;
					isDisplayOver = true;
					return true;
				}
				step++;
			}
		}
		// Returns true only on the "stay" steps and the final step of types 1 and 3; every other
		// call returns false.
		return false;
	}
	
	
	private void paintNum(Canvas g,int x ,int y) {
		// Both bitmaps are static and are loaded together the first time, so num_img == null
		// stands for both.
		if (num_img == null) {
			symbol_img = ResManager.loadBitmap_ImgUi(BATTLE_SYMBOL_IMG_ID);
			num_img = ResManager.loadBitmap_ImgUi(BATTLE_NUM_IMG_ID);
		}

		int damage_val = bDamage.getDamageValue();
		// A positive value uses the digit row at y 0 and the symbol cell at x 26–52. Zero or a
		// negative value (a heal) uses the row at y 31 and the cell at x 0–26.
		if(damage_val > 0){
			int tempX = PaintUtil.drawNumWithPic(g, num_img, 0, 0, 25, 31, x, y, damage_val, HAlign.Center, VAlign.Top);
			// Places the 26×27 symbol in the space ending 2 px left of the x value that
			// drawNumWithPic returns.
			Rect rect = new Rect(tempX - 28, y + 2, tempX - 2, y + 29);
			Rect rect2 = new Rect(26, 0, 52, 27);
			g.drawBitmap(symbol_img, rect2, rect, NewBattle.paint);
		}else{
			
			int tempX = PaintUtil.drawNumWithPic(g, num_img, 0, 31, 25, 31, x, y, damage_val, HAlign.Center, VAlign.Top);
			Rect rect = new Rect(tempX - 28, y + 2, tempX - 2, y + 29);
			Rect rect2 = new Rect(0, 0, 26, 27);
			g.drawBitmap(symbol_img, rect2, rect, NewBattle.paint);
		}
	}

	/**绘制编号：
	 * 0:绘制伤害数字
	 * 2:绘制状态信息
	 * */
	public void paint(Canvas g, int x, int y, int w, int h, byte dir) {
		if (isDisplay) {
			// dx is fixed at the first painted x, so the number or sprite stays where it first
			// appeared even if the actor moves.
			if (dx < 0){
				dx = (short) x;
			}
			switch (bDamage.getDamageType()) {
			case 0://绘制数字
				paintNum(g, dx, y - tempY);
				break;
			
			case 2://绘制状态信息
				if (stateSprite != null) {
					int tX = dx;
					// The base point is 20 px below the actor box. For example, with h = 90,
					// POS_L_U lifts it by 60 to y + 50, and POS_L_M lifts it by 30 to y + 80.
					int ty = y + h + 20;
					switch (tempPos) {
					case POS_L_U:
						// dir 0 puts "L" slots to the right. For example, with w = 80 and sw = 40,
						// tX = dx + 60; any other dir mirrors this to dx - 60, and the "R" slots
						// do the opposite.
						if (dir == 0) {
							tX=dx+w/2;
							tX+=sw/2;
						}else {
							tX=dx-w/2;
							tX-=sw/2;
						}
						ty-=h*2/3;//上半空中
						break;
					case POS_L_M:
						if (dir == 0) {
							tX=dx+w/2;
							tX+=sw/2;
						}else {
							tX=dx-w/2;
							tX-=sw/2;
						}
						ty-=h/3;//中间空中
						break;
					case POS_R_U:
						if (dir == 0) {
							tX=dx-w/2;
							tX-=sw/2;
						}else {
							tX=dx+w/2;
							tX+=sw/2;
						}
						ty-=h*2/3;
						break;
					case POS_R_M:
						if (dir == 0) {
							tX=dx-w/2;
							tX-=sw/2;
						}else {
							tX=dx+w/2;
							tX+=sw/2;
						}
						ty-=h/3;
						break;
					case POS_M_M:
						// Only the middle slot keeps the horizontal anchor at dx.
						ty-=h/3;
						break;
						
					}
					stateSprite.paint(g, tX, ty, 0, 0,null);
				}
				break;
			default:
				break;

			}
		}
	}

	/** 
	 * @param action 目标动作
	 * 固定库：
	 * MISS		DEF_1	ATK_1	命中*  暴击*
	 * DIDGE	落字*	 落字*			格档*	锁定* 
	 * DEATH	DEF_255	ATK_255	落字*  落字*
	 * DATA		EFFECT	VIGOUR	落字*	落字*
	 * 
	 * MISS		DIDGE	DEATH	DATA
	 * 
	 *  */
	public static void createDamage(short action, BattleActor actor,
			int roundID) {
		// Each bit is tested on its own, so one action can queue several records in the order
		// tested here. Only this flag also shakes the screen.
		if ((action & 0x0001) != 0) {// 格档
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(1);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
			NewBattle.getIns().setShake();
			
		}
		if ((action & 0x0010) != 0) {// 锁定
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(3);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		if ((action & 0x0008) != 0) {// MISS
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(5);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
			// Besides its MISS text, this flag marks the actor as dodging.
			actor.setDodge(true);// 闪避
		}
		// This flag only marks the actor as hurt and queues no record.
		if ((action & 0x0020) != 0) {// 命中
			actor.setHurt(true);
		}
		if ((action & 0x0040) != 0) {// 暴击
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(6);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		if ((action & 0x0080) != 0) {// 防御_-1
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(7);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		if ((action & 0x0100) != 0) {// 防御255
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(8);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		if ((action & 0x0200) != 0) {// 攻击_-1
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(9);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		if ((action & 0x0400) != 0) {// 攻击255
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(10);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		if ((action & 0x0800) != 0) {// 脱力
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(11);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}
		// Queues state code 9, the same code as bit 0x0200.
		if ((action & 0x1000) != 0) {// 拉扯
			BDamage bDamage_temp = new BDamage();
			bDamage_temp.setDamageType((byte) 2);
			bDamage_temp.setDamageValue(9);
			bDamage_temp.setTarget(actor.getPos());
			bDamage_temp.setRoundID(roundID);
			Damage damage_temp = new Damage(bDamage_temp);
			actor.addDamage(damage_temp);
			actor.setDamageDisplay();
		}

	}
}
