/*
 * Builds a vertical panel summarising a mop-up run from a MopUpInfo: a heading with the run index,
 * one block per entry in getDatas(), and a final summary block. Each block is a MopUpInfoCont
 * holding a title and a RichText body. The body is assembled in a StringBuffer from "@{#...}"
 * color tags and localized strings. The panel tracks the height of each child as it is added and
 * sets its own height to their sum, since LMFlow stacks them top to bottom.
 */
package game.ui.map;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.Currency;
import data.item.ItemBase;
import data.map.MopUpInfo;

import game.data.delegate.AccountActorDelegate;
import game.ui.content.StrokeContent;

import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;

public class MopUpPlan extends Container {
	
	private Label countLabel;
	private MopUpInfoCont[] infoConts;
	
	/**
	 * Reads info only while building; the panel's content does not change after the constructor
	 * returns.
	 */
	public MopUpPlan(MopUpInfo info) {
		setFillParentWidth(true);
		setLayoutManager(LMFlow.TopToBottom);
		// Running height: the 35 of the heading plus the measured height of each block, applied by
		// setHeight at the end.
		int h =0;
		
		countLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_login_reward_1) + info.getIndex() + GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_1_text));
		countLabel.setFillParentWidth(true);
		countLabel.setHeight(35);
		countLabel.setSkin(new StrokeContent(0xFF332515, 0xFF483824));
		countLabel.setTextColor(0xFFF5E49F);
		countLabel.setTextSize(20);
		addChild(countLabel);
		h += 35;
		
		// One slot per data entry plus one extra slot, always the last, for the summary block.
		infoConts = new MopUpInfoCont[info.getDatas().length + 1];
		
		AccountActor accountActor = AccountActorDelegate.instance.mAccountActor();
		// Each round's body lists every fighter of the account's current combat with that round's
		// exp, so all fighters show the same value.
		GameActor acts[] = accountActor.getFightActors(accountActor.getCurCombat());
		
		// Sums per-round exp for the summary: rounds giving 100, 120 and 80 show 300 per fighter.
		int maxExp = 0;
		int j = 0;
		
		StringBuffer sb ;
		for (byte i = 0; i < infoConts.length - 1; i++) {
			sb = new StringBuffer();
			maxExp += info.getDatas()[i].getExp();
			for ( j = 0; j < acts.length; j++) {
				sb.append("@{#FFFFFFFF}").append(acts[j].getName());
				sb.append("@{#FF00FF00}").append(GameApp.Instance().getXmlString(R.string.wxol_battle_reward_15_text)).append(info.getDatas()[i].getExp());
				sb.append("@{#FFFFFFFF}").append(',');
			}
			
			// The blessing line is added only for a positive value, so zero or negative values
			// leave no empty line.
			if (info.getDatas()[i].getExpBlessing() > 0) {
				sb.append("\n");
				sb.append("@{#FFFFFF00}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_2_text) + info.getDatas()[i].getExpBlessing()).append('%');
			}
			if (info.getDatas()[i].getItems() != null) {
				sb.append("\n");
				sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_3_text));
				for ( j = 0; j < info.getDatas()[i].getItems().length; j++) {
					// Item quality is used as an index into ItemBase.COLOR_STR, so the item name
					// is drawn in that color.
					sb.append("@{#").append(data.item.ItemBase.COLOR_STR[info.getDatas()[i].getItems()[j].getQuality()]).append('}');
					sb.append(info.getDatas()[i].getItems()[j].getItemName());
					// The count suffix appears only above one: a count of 3 gives "*3", and a
					// count of 1 shows the name alone.
					if (info.getDatas()[i].getItems()[j].getItemCount() > 1) {
						sb.append("*" + (int) info.getDatas()[i].getItems()[j].getItemCount());
					}
					// A positive item icon value adds an extra tagged string after the item.
					if(info.getDatas()[i].getItems()[j].getItemIcon() > 0){
						sb.append("@{#FF0000FF}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_4_text));
					}
					// Items are separated by a space, with none after the last.
					if(j < info.getDatas()[i].getItems().length - 1){
						sb.append(' ');
					}
				}
			}

			// Titles are numbered from 1, since i starts at 0.
			infoConts[i] = new MopUpInfoCont(GameApp.Instance().getXmlString(R.string.wxol_reward_login_reward_1) + (i + 1) + GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_5_text), sb.toString());
			addChild(infoConts[i]);
			h += infoConts[i].height();
		}
		
		// The summary reuses sb with a fresh buffer and the same per-fighter layout, now with the
		// summed exp.
		sb = new StringBuffer();
		for ( j = 0; j < acts.length; j++) {
			sb.append("@{#FFFFFFFF}").append(acts[j].getName());
			sb.append("@{#FF00FF00}").append(GameApp.Instance().getXmlString(R.string.wxol_battle_reward_15_text)).append(maxExp);
			sb.append("@{#FFFFFFFF}").append(',');
		}
		
		if (info.getRewards() != null) {
			sb.append("\n").append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_6_text));
			for (int i = 0; i < info.getRewards().length; i++) {
				// Null reward entries are skipped, and their indexes leave no gap in the text.
				if (info.getRewards()[i] == null) continue;
				// The reward type indexes both the color table and the currency name table, so
				// both must cover every type.
				sb.append("@{#").append(Currency.COL_CURRENCY_STR[info.getRewards()[i].getType()]).append('}');
				sb.append(ItemTools.CURRENCY[info.getRewards()[i].getType()]).append('+').append(info.getRewards()[i].getValue()).append(' ');
			}	
		}

		// One header line is shared by both blessings, and each part is added only when that
		// blessing is positive.
		if (info.getExpBlessing() > 0 || info.getMoneyBlessing() > 0) {
			sb.append("\n");
			sb.append("@{#FFFFFF00}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_9_text));
			if(info.getExpBlessing() > 0){
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_battle_reward_15_text)).append(info.getExpBlessing()).append('%').append(' ');
			}
			if (info.getMoneyBlessing() > 0) {
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_7_text)).append(info.getMoneyBlessing()).append('%');
			}
		}
		if (info.getRewardItems() != null) {
			sb.append("\n");
			sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_3_text));
			for (j = 0; j < info.getRewardItems().length; j++) {
				sb.append("@{#").append(ItemBase.COLOR_STR[info.getRewardItems()[j].getQuality()]).append('}');
				sb.append(info.getRewardItems()[j].getItemName());
				if (info.getRewardItems()[j].getItemCount() > 1) {
					sb.append("*" + (int) info.getRewardItems()[j].getItemCount());
				}
				if(info.getRewardItems()[j].getItemIcon() > 0){
					sb.append("@{#FF0000FF}").append(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_4_text));
				}
				if(j < info.getRewardItems().length - 1){
					sb.append(' ');
				}
			}
		}
		// The summary fills the reserved last slot, so it always sits below every round block.
		infoConts[infoConts.length - 1] = new MopUpInfoCont(GameApp.Instance().getXmlString(R.string.wxol_mopup_plan_8_text), sb.toString());
		addChild(infoConts[infoConts.length - 1]);
		h += infoConts[infoConts.length - 1].height();
		
		setHeight(h);
	}
	
	
	/**
	 * One titled block: a title, a rich-text body and a thin divider, stacked top to bottom at a
	 * fixed width.
	 */
	private class MopUpInfoCont extends Container {
		Label title ;
		RichText text ;
		MopUpInfoCont(String tit, String sb) {
			// The same width is given to the container and to the body text, so wrapping matches
			// the block width.
			final int w = 309;
			setWidth(w);
			setLayoutManager(LMFlow.TopToBottom);
			setHAlign(HAlign.Center);
			title = new Label(tit);
			title.setFillParentWidth(true);
			title.setClipToContentHeight(true);
			title.setTextColor(0xFF987744);
			title.setTextSize(20);
			addChild(title);
			
			text = new RichText(sb.toString());
			text.setWidth(w);
			text.setClipToContentHeight(true);
			text.setTextColor(-1);
			text.setTextSize(18);
			addChild(text);
			
			Component divider = new Component();
			divider.setFillParentWidth(true);
			divider.setHeight(2);
			divider.setMargin(0, 5, 0, 0);
			divider.setSkin(new StrokeContent(0xFF332416, 0));
			addChild(divider);
			
			// The height is read after the clipped title and text are added, so it follows their
			// content, plus a fixed 10.
			int h = title.height() + text.height() + 10;
			
			setHeight(h);
		}
	}
}
