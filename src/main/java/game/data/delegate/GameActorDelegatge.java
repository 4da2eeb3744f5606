/*
 * Applies a partial update record to a game actor. Each field the record marks as present is
 * copied onto the actor, and absent fields keep their values. When the updated actor is the
 * account actor's first role, level and experience changes also route account refresh events or
 * post on-screen notices. Equipment, fate and soul changes replace single slots by position
 * instead of whole arrays. getHead maps the actor's icon number to a head drawable.
 */
package game.data.delegate;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.AccountRefreshEvent;

import data.actor.GameActor;
import data.actor.GameActorUpdater;
import data.actor.MedicineUpdate;
import data.item.ItemGrid;

import game.scene.Scene;
import game.ui.skin.XmlSkin;
import game.ui.view.UserHeadView;

import mgui.app.platform.MainFrame;
import mgui.drawable.Drawable;

public class GameActorDelegatge {

	/**
	 * Icons 1 to 6 each load their own drawable; any other value returns null and fails the
	 * assertion when assertions are enabled.
	 */
	public static Drawable getHead(GameActor ga) {
		Drawable head = null;
		switch (ga.getIcon()) {
		case 1:
			head = XmlSkin.load(R.drawable.head_icon_1);
			break;
		case 2:
			head = XmlSkin.load(R.drawable.head_icon_2);
			break;
		case 3:
			head = XmlSkin.load(R.drawable.head_icon_3);
			break;
		case 4:
			head = XmlSkin.load(R.drawable.head_icon_4);
			break;
		case 5:
			head = XmlSkin.load(R.drawable.head_icon_5);
			break;
		case 6:
			head = XmlSkin.load(R.drawable.head_icon_6);
			break;
		default:
			assert false;
		}
		return head;
	}

	public static void update(GameActor ga, GameActorUpdater gau) {
		// Only updates for the account's first role raise the level refresh event and the
		// experience notices below.
		boolean isMHeroActor = false;
		if (gau.getActorID() == AccountActorDelegate.instance
				.mAccountActor().getRoles()[0].getActorID()) {
			isMHeroActor = true;
		}
		if (gau.hasLevelChange()) {
			ga.setLevel(gau.getLevelChange());
			if (isMHeroActor) {
				MainFrame.Instance().router(new AccountRefreshEvent((short)4098));
			}
		}
		if (gau.hasCurHPChange()) {
			ga.setCurHP(gau.getCurHPChange());
		}
		if (gau.hasMaxHPChange()) {
			ga.setMaxHP(gau.getMaxHPChange());
		}
		if (gau.hasVigourChange()) {
			ga.setVigour(gau.getVigourChange());
		}
		if (gau.hasDisplayChange()) {
			ga.setDisplay(gau.getDisplayChange());
		}
		if (gau.hasMapXChange()) {
			ga.setMapX(gau.getMapXChange());
		}
		if (gau.hasMapYChange()) {
			ga.setMapY(gau.getMapYChange());
		}
		if (gau.hasBase_externalChange()) {
			ga.setBase_external(gau.getBase_externalChange());
		}
		if (gau.hasAdd_externalChange()) {
			ga.setAdd_external(gau.getAdd_externalChange());
		}
		if (gau.hasBase_stuntChange()) {
			ga.setBase_stunt(gau.getBase_stuntChange());
		}
		if (gau.hasAdd_stuntChange()) {
			ga.setAdd_stunt(gau.getAdd_stuntChange());
		}
		if (gau.hasBase_internalsChange()) {
			ga.setBase_internals(gau.getBase_internalsChange());
		}
		if (gau.hasAdd_internalsChange()) {
			ga.setAdd_internals(gau.getAdd_internalsChange());
		}
		// Collects changes to current or max experience so the head view's experience display is
		// redrawn at most once.
		boolean isExpChange = false;
		if (gau.hasCurEXPChange()) {
			// The old value is kept to show the gain; for example, 120 before and 150 after posts
			// a notice built around 30.
			int tempExp = ga.getCurEXP();
			ga.setCurEXP(gau.getCurEXPChange());
			isExpChange = true;
			if (isMHeroActor) {
				// The level was already set earlier in this method, so ga.getLevel() returns the
				// new level, and a level-up shows the level notice instead of the gained amount.
				if (gau.hasLevelChange()) {
					// 提示升级
					String xmlString = GameApp.Instance().getXmlString(
							R.string.wxol_levelup_to);
					short level = ga.getLevel();
					String xmlString1 = GameApp.Instance().getXmlString(
							R.string.wxol_battle_5_text);
					Scene.getIns().addNotice(
							xmlString + (int) level + xmlString1);
				} else {
					// add exp
					int value = ga.getCurEXP() - tempExp;
					String xmlString = GameApp.Instance().getXmlString(
							R.string.wxol_get);
					String xmlString1 = GameApp.Instance().getXmlString(
							R.string.wxol_exp_text);
					Scene.getIns().addNotice(
							xmlString + (int) value + xmlString1);
				}
			}
		}
		if (gau.hasMaxEXPChange()) {
			ga.setMaxEXP(gau.getMaxEXPChange());
			isExpChange = true;
		}
		if (isExpChange) {
			// The experience display is skipped while the head view is hidden.
			if (UserHeadView.instance.isVisible()) {
				UserHeadView.instance.refreshExp();
			}
		}
		if (gau.hasStuntNameChange()) {
			ga.setStuntName(gau.getStuntNameChange());
		}
		if (gau.hasEuipsChange()) {
			ItemGrid[] euips = ga.getEuips();
			ItemGrid[] euipsChange = gau.getEuipsChange();
			// Each changed grid carries its own slot index and overwrites that slot of the actor's
			// existing array; slots not named in the change keep their items. Positions must lie
			// inside the actor's array.
			for (ItemGrid ig : euipsChange) {
				euips[ig.getPos()] = ig;
			}
		}
		if (gau.hasFatesChange()) {
			ItemGrid[] fates = ga.getFates();
			ItemGrid[] fatesChange = gau.getFatesChange();
			for (ItemGrid ig : fatesChange) {
				fates[ig.getPos()] = ig;
			}
			// Unlike equipment and soul changes, fate changes also route an account refresh event.
			MainFrame.Instance().router(
					new AccountRefreshEvent((short) 12299));
		}
		if (gau.hasSoulsChange()) {
			ItemGrid[] souls = ga.getSouls();
			ItemGrid[] soulsChange = gau.getSoulsChange();
			for (ItemGrid ig : soulsChange) {
				souls[ig.getPos()] = ig;
			}
		}
		if (gau.hasMedicineChange()) {
			MedicineUpdate update = gau.getMedicineChange();
			// Medicine changes are merged by the actor's medicine object rather than replaced.
			ga.getMedicine().medicineUpdate(update);
		}
		if (gau.hasStunDescUpdate()) {
			ga.setStunDesc(gau.getStunDescUpdate());
		}
		if (gau.hasFateValueChange()) {
			ga.setFateValue(gau.getFateValueChange());
		}
		if (gau.hasCanSmritiUpdate()) {
			ga.setIsCanSmriti(gau.getCanSmritiUpdate());
		}
		if (gau.hasSmritiedUpdate()) {
			ga.setIsSmritied(gau.getSmritiedUpdate());
		}
	}
}
