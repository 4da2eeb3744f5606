/*
 * Keeps one shared list of friends. initData replaces the list's contents from a received friend
 * list. updateFriends applies a batch of add, remove and field-level update records to the list,
 * using getFriendAt to find entries by actor ID. It then redraws the friends view if that view is
 * active. getFriendList returns the live list itself, so callers see every later change.
 */
package game.data.delegate;

import data.actor.FirendList;
import data.actor.Friend;
import data.actor.FriendUpdate;
import data.actor.FriendUpdater;

import game.ui.friend.FriendsView;

import java.util.ArrayList;
import java.util.List;

public class FriendDataDelegate {
	public static final FriendDataDelegate instance = new FriendDataDelegate();
	private List<Friend> friendList = new ArrayList<Friend>();

	private FriendDataDelegate() {
	}

	public List<Friend> getFriendList() {
		return friendList;
	}

	public void initData(FirendList friends) {
		// The list is emptied before the null check, so a null or empty input leaves no friends
		// instead of keeping the old ones.
		if (!friendList.isEmpty()) {
			friendList.clear();
		}
		if (friends == null || friends.getFirends() == null) {
			return;
		}

		Friend[] frs = friends.getFirends();
		for (Friend fr : frs) {
			friendList.add(fr);
		}
	}

	/**
	 * Scans backwards and returns the first match, so with duplicate IDs the last-added entry
	 * wins; null when no ID matches.
	 */
	public Friend getFriendAt(int id) {
		Friend friend = null;
		Friend temp;
		for (int i = friendList.size() - 1; i >= 0; i--) {
			temp = friendList.get(i);
			if (temp.getActorID() == id) {
				friend = temp;
				break;
			}
		}
		return friend;
	}

	public void updateFriends(FriendUpdater fu) {
		if (fu.getUpdates() == null) {
			return;
		}
		FriendUpdate[] updates = fu.getUpdates();
		for (int i = 0; i < updates.length; i++) {
			Friend temp = updates[i].getUpdate();
			int id = temp.getActorID();
			// state: 0 = update, 1 = add, 2 = remove
			switch (updates[i].getState()) {
			// Appends without checking for an existing entry, so a repeated add for one ID leaves
			// two entries.
			case 1:
				friendList.add(temp);
				break;
			case 2:
				Friend friend = getFriendAt(id);
				if (friend != null) {
					friendList.remove(friend);
				}
				break;
			// Only fields the record marks as present are copied onto the stored friend; records
			// for unknown IDs are ignored.
			case 0:
				friend = getFriendAt(id);
				if (friend != null) {
					if (temp.hasIsOnline()) {
						friend.setIsOnline(temp.getIsOnline());
					}
					if (temp.hasMapName()) {
						friend.setMapName(temp.getMapName());
					}
					if (temp.hasLevel()) {
						friend.setLevel(temp.getLevel());
					}
				}
				break;
			}
		}
		// The view is refreshed once after the whole batch, not once per record.
		if (FriendsView.instance.isActive()) {
			FriendsView.instance.refresh();
		}

	}
}
