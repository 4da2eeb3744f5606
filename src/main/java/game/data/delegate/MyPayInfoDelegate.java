/*
 * Holds the player's payment and VIP state, plus the pay reward list and the VIP reward list, in
 * one shared instance. The init methods reset these to empty defaults. updateMyPayInfo merges a
 * partial update and then routes an account refresh event. updateReward applies per-item changes,
 * looking first in the pay rewards and then in the VIP rewards. After each matched change it
 * executes UpdateAction, which forwards to the IAction registered through setUpdateAction.
 */
package game.data.delegate;

import config.data.event.AccountRefreshEvent;

import data.pay.MyPayInfo;
import data.pay.MyPayInfoUpdate;
import data.pay.PayRewardItem;
import data.pay.PayRewardItemChange;
import data.pay.PayRewards;
import data.pay.PayVipReward;
import data.pay.RewardItemChange;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.platform.MainFrame;

public class MyPayInfoDelegate {

	public static final MyPayInfoDelegate instance = new MyPayInfoDelegate();
	/**
	 * The externally registered callback; while it is null, reward changes are stored with no
	 * notification.
	 */
	private IAction updateAction;
	private MyPayInfo myPayInfo = new MyPayInfo();
	private PayRewards payRewards = new PayRewards();
	private PayVipReward payVipReward = new PayVipReward();
	/**
	 * Created once and reused for every notification, carrying the changed reward ID.
	 */
	private UpdateAction action = new UpdateAction();

	public UpdateAction getAction() {
		return action;
	}

	public IAction getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(IAction updateAction) {
		this.updateAction = updateAction;
	}

	public MyPayInfo getMyPayInfo() {
		return myPayInfo;
	}

	public PayRewards getPayRewards() {
		return payRewards;
	}

	public PayVipReward getPayVipReward() {
		return payVipReward;
	}

	/**
	 * Resets every pay field to zero, false or an empty string before any server update arrives.
	 */
	public void initMyPayInfo() {
		myPayInfo.setMoneyToGame((short) 0);
		myPayInfo.setCurMyAllPayCount(0);
		myPayInfo.setCurVipFuncs("");
		myPayInfo.setUpgradeVipSpend(0);
		myPayInfo.setCurVipLevel((byte) 0);
		myPayInfo.setIsMaxLevel(false);
		myPayInfo.setNextVipLevel((byte) 0);
		myPayInfo.setNextVipFuncs("");
		myPayInfo.setHasFirstPayReward(false);
	}

	public void initPayRewards() {
		payRewards.setIsPayReward(false);
		// Null items are skipped by both updateReward and getRewardItemAt.
		payRewards.setItems(null);
		payRewards.setRewardDesc("");
	}

	public void initVipReward() {
		payVipReward.setItems(null);
	}

	public void updateMyPayInfo(MyPayInfoUpdate update) {
		if (update.hasCurVipChange()) {
			// The new VIP level is also copied onto the account actor, and a separate refresh
			// event is routed just for this change.
			myPayInfo.setCurVipLevel(update.getCurVipChange());
			// 把vip等级写到accountactor里面
			AccountActorDelegate.instance.mAccountActor().setVipLevel(
					myPayInfo.getCurVipLevel());
			Event re = new AccountRefreshEvent((short) 4099);
			MainFrame.Instance().router(re);
		}
		if (update.hasCurVipFuncsChange()) {
			myPayInfo.setCurVipFuncs(update.getCurVipFuncsChange());
		}
		if (update.hasIsMaxChange()) {
			myPayInfo.setIsMaxLevel(update.getIsMaxChange());
		}
		if (update.hasMyAllPayCountChange()) {
			myPayInfo.setCurMyAllPayCount(update.getMyAllPayCountChange());
		}
		if (update.hasNextVipChange()) {
			myPayInfo.setNextVipLevel(update.getNextVipChange());
		}
		if (update.hasNextVipFuncsChange()) {
			myPayInfo.setNextVipFuncs(update.getNextVipFuncsChange());
		}
		if (update.hasUpgradeVipSpendChange()) {
			myPayInfo.setUpgradeVipSpend(update.getUpgradeVipSpendChange());
		}
		if (update.hasHasFirstPayRewardUpdate()) {
			myPayInfo.setHasFirstPayReward(update.getHasFirstPayRewardUpdate());
		}
		// This event is routed after every update, even one with no fields set.
		Event re = new AccountRefreshEvent((short) 4105);
		MainFrame.Instance().router(re);
	}

	public void updateReward(PayRewardItemChange rewardChange) {
		// Each change is looked up in the pay reward items first; VIP reward items are searched
		// only when no match was found there. An ID present in both lists therefore updates only
		// the pay item, and changes matching neither list are ignored.
		RewardItemChange[] itemChange = rewardChange.getItems();
		for (int i = 0; i < itemChange.length; i++) {
			boolean found = false;
			if (payRewards != null && payRewards.getItems() != null) {
				PayRewardItem[] items = payRewards.getItems();
				for (int j = 0; j < items.length; j++) {
					if (itemChange[i].getRewardID() == items[j].getRewardID()) {
						if (itemChange[i].hasTitleChange()) {
							items[j].setTitle(itemChange[i].getTitleChange());
						}
						if (itemChange[i].hasIsCanReceiveChange()) {
							items[j].setIsCanReceive(itemChange[i]
									.getIsCanReceiveChange());
						}
						if (itemChange[i].hasIsReceiveChange()) {
							items[j].setIsReceive(itemChange[i]
									.getIsReceiveChange());
						}
						found = true;
						// The ID is stored on the shared action rather than passed as the event,
						// which is null; a listener can read it through getAction().
						if (action != null) {
							action.rewardID = itemChange[i].getRewardID();
							action.execute(null);
						}
						break;
					}
				}
			}
			if (!found) {
				if (payVipReward != null && payVipReward.getItems() != null) {
					PayRewardItem[] payRewardItems = payVipReward.getItems();
					for (int j = 0; j < payRewardItems.length; j++) {
						if (itemChange[i].getRewardID() == payRewardItems[j]
								.getRewardID()) {
							if (itemChange[i].hasTitleChange()) {
								payRewardItems[j].setTitle(itemChange[i]
										.getTitleChange());
							}
							if (itemChange[i].hasIsCanReceiveChange()) {
								payRewardItems[j].setIsCanReceive(itemChange[i]
										.getIsCanReceiveChange());
							}
							if (itemChange[i].hasIsReceiveChange()) {
								payRewardItems[j].setIsReceive(itemChange[i]
										.getIsReceiveChange());
							}
							if (action != null) {
								action.rewardID = itemChange[i].getRewardID();
								action.execute(null);
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same lookup order as updateReward, pay rewards first and then VIP rewards; returns
	 * null when neither list holds the ID.
	 */
	public PayRewardItem getRewardItemAt(short rewardID) {
		if (payRewards != null && payRewards.getItems() != null) {
			PayRewardItem[] items = payRewards.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].getRewardID() == rewardID) {
					return items[i];
				}
			}
		}
		if (payVipReward != null && payVipReward.getItems() != null) {
			PayRewardItem[] payRewardItems = payVipReward.getItems();
			for (int i = 0; i < payRewardItems.length; i++) {
				if (payRewardItems[i].getRewardID() == rewardID) {
					return payRewardItems[i];
				}
			}
		}
		return null;
	}

	/**
	 * An inner class so it can reach the delegate's updateAction field; execute ignores its event
	 * and forwards a null event.
	 */
	public class UpdateAction implements IAction {
		/**
		 * Set just before each execute to the reward ID that changed, and left in place
		 * afterwards.
		 */
		public short rewardID;

		@Override
		public void execute(Event context) {
			if (updateAction != null) {
				updateAction.execute(null);
			}
		}

	}

}
