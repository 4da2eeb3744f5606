/*
 * Holds the shared JJC data and the player's convoy info, and applies incremental update records
 * to each. For every field a record marks as present, the value is stored. If the matching screen
 * is active, only the part of it that shows that value is redrawn. setJJCData and setConvoyInfo
 * must store data before the matching update method runs, because both update methods write into
 * that stored object directly.
 */
package game.data.delegate;

import data.activity.JJCBattle;
import data.activity.JJCData;
import data.activity.JJCUpdate;
import data.convoy.MyConvoyInfo;
import data.convoy.MyConvoyUpdate;

import game.ui.JJC.JJCView;
import game.ui.convoy.ConvoySelectView;
import game.ui.convoy.ConvoyView;
import game.ui.menuBar.MenuBar;

import java.util.ArrayList;

public class JJCDataDelegate {
	public static final JJCDataDelegate instance = new JJCDataDelegate();
	private JJCData JJCData;
	private MyConvoyInfo convoyInfo;

	private JJCDataDelegate() {
		super();
	}

	public JJCData getJJCData() {
		return JJCData;
	}

	public void setJJCData(JJCData jJCData) {
		JJCData = jJCData;
	}

	public void clear() {
		JJCData = null;
	}

	public void update(JJCUpdate ju) {
		if (ju.hasAddBattle()) {
			ArrayList<JJCBattle> jjcBattleList = JJCData.getJjcBattleList();
			// The battle list is capped at five. When it is full, the oldest entry at index 0 is
			// removed before appending, so a full list of battles 1 to 5 becomes 2 to 6.
			if (jjcBattleList.size() == 5) {
				jjcBattleList.remove(0);
			}
			if(ju.getAddBattle() != null){
				jjcBattleList.add(ju.getAddBattle());

			}
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateBattleInfo(ju.getAddBattle());
			}
		}
		if (ju.hasBattleCDUpdate()) {
			JJCData.setBattleCD(ju.getBattleCDUpdate());
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateCD();
			}

		}
		if (ju.hasMyWinCountUpdate()) {
			JJCData.setMyWinCount(ju.getMyWinCountUpdate());
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateWinCount();
			}

		}
		if (ju.hasOpponentsUpdate()) {
			JJCData.setOpponents(ju.getOpponentsUpdate());
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateOpper();
			}
		}
		if (ju.hasRewardsUpdate()) {
			JJCData.setRewards(ju.getRewardsUpdate());
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateReward();
			}
		}
		if (ju.hasSurplusCountUpdate()) {
			JJCData.setSurplusCount(ju.getSurplusCountUpdate());
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateCount();
			}
			// The top menu bar is refreshed on every remaining-count change, whether or not the
			// JJC view is active.
			MenuBar.instance.getTop().refresh();
		}
		if (ju.hasTimeRewardUpdate()) {
			JJCData.setTimeReward(ju.getTimeRewardUpdate());
			if (JJCView.instance.isActive()) {
				JJCView.instance.updateRewardTime();
			}
		}
	}

	public MyConvoyInfo getConvoyInfo() {
		return convoyInfo;
	}

	/**
	 * Setting non-null info asks the convoy view to set its three cooldown timers for convoy, help
	 * and hold-up. Setting null leaves the view untouched.
	 */
	public void setConvoyInfo(MyConvoyInfo convoyInfo) {
		this.convoyInfo = convoyInfo;
		if (this.convoyInfo != null) {
			ConvoyView.instance.setCD_time_convoy();
			ConvoyView.instance.setCD_time_help();
			ConvoyView.instance.setCD_time_holdUp();
		}

	}

	public void updateConvoyInfo(MyConvoyUpdate update) {
		if (update.hasConvoyCountChange()) {
			convoyInfo.setConvoyCount(update.getConvoyCountChange());
			if (ConvoyView.instance.isActive()) {
				// The count is shown as the number followed by a fixed suffix.
				ConvoyView.instance.setContent_convoy(update
						.getConvoyCountChange() + "次");
			}
		}
		if (update.hasConvoyFriendCountChange()) {
			convoyInfo.setConvoyFriendCount(update.getConvoyFriendCountChange());
			if (ConvoyView.instance.isActive()) {
				ConvoyView.instance.setContent_help(update
						.getConvoyFriendCountChange() + "次");
			}
		}
		if (update.hasConvoyFriendTimeChange()) {
			convoyInfo.setConvoyFriendTime(update.getConvoyFriendTimeChange());
			if (ConvoyView.instance.isActive()) {
				ConvoyView.instance.setCD_time_help();
			}
		}
		if (update.hasConvoyTimeChange()) {
			convoyInfo.setConvoyTime(update.getConvoyTimeChange());
			if (ConvoyView.instance.isActive()) {
				ConvoyView.instance.setCD_time_convoy();
			}
		}
		// The max refresh spend, and the rewards further down, are stored with no screen redraw.
		if (update.hasRefreshMaxSpendChange()) {
			convoyInfo.setRefreshMaxSpend(update.getRefreshMaxSpendChange());
		}
		if (update.hasRefreshSpendChange()) {
			convoyInfo.setRefreshSpend(update.getRefreshSpendChange());
			if (ConvoySelectView.instance.isActive()) {
				ConvoySelectView.instance.refreshSpend();
			}
		}
		if (update.hasRewardsUpdate()) {
			convoyInfo.setConvoy_rewards(update.getRewardsUpdate());
		}
		if (update.hasRobCountChange()) {
			convoyInfo.setRobCount(update.getRobCountChange());
			if (ConvoyView.instance.isActive()) {
				ConvoyView.instance.setContent_holdUp(update.getRobCountChange());
			}
		}
		if (update.hasRobTimeChange()) {
			convoyInfo.setRobTime(update.getRobTimeChange());
			if (ConvoyView.instance.isActive()) {
				ConvoyView.instance.setCD_time_holdUp();
			}
		}
		if (update.hasMyNearestConvoyChange()) {
			convoyInfo.setMyNearestConvoy(update.getMyNearestConvoyChange());
			if (ConvoyView.instance.isActive()) {
				ConvoyView.instance.addMyConvoyInfo(convoyInfo
						.getMyNearestConvoy());
			}
		}
		// Select and helper changes are gathered into flags so the select view is updated once,
		// and only when both the convoy view and the select view are active.
		boolean selectChange = false;
		if (update.hasConvoySelectChange()) {
			convoyInfo.setConvoySelectType(update.getConvoySelectChange());
			selectChange = true;
		}
		if (update.hasConvoySelectTimeChange()) {
			convoyInfo.setConvoySelectTime(update.getConvoySelectTimeChange());
			selectChange = true;
		}
		if (update.hasConvoySelectRewardChange()) {
			convoyInfo.setConvoySelectReward(update.getConvoySelectRewardChange());
			selectChange = true;
		}
		boolean helperChange = false;
		if (update.hasConvoyHelperIDChange()) {
			convoyInfo.setConvoyHelperID(update.getConvoyHelperIDChange());
			helperChange = true;
		}
		if (update.hasConvoyHelperNameChange()) {
			convoyInfo.setConvoyHelperName(update.getConvoyHelperNameChange());
			helperChange = true;
		}
		// The helper ID and name are both read from the stored info, so a record that changes only
		// one still passes the other's previous value.
		if (helperChange && ConvoyView.instance.isActive() && ConvoySelectView.instance.isActive()) {
			ConvoySelectView.instance.setFriend(convoyInfo.getConvoyHelperID(), convoyInfo.getConvoyHelperName());
		}
		if (selectChange && ConvoyView.instance.isActive() && ConvoySelectView.instance.isActive()) {
			ConvoySelectView.instance.refresh();
		}
		
	}

}
