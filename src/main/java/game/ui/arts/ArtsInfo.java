/*
 * Caches the arts items of every role on the account in one shared list, which setInfo fills from
 * a full snapshot and update then patches from change packets. Lookups scan the list linearly,
 * either by arts id or by actor id. update changes the list first and only then forwards the
 * packet to the arts view when it is active, so the view redraws from items that are already
 * updated.
 */
package game.ui.arts;

import data.arts.AllRolesArtsInfo;
import data.arts.ArtsItem;
import data.arts.ArtsItemChange;
import data.arts.RolesArtsUpdate;

import java.util.ArrayList;
import java.util.Iterator;

public class ArtsInfo {

	/**
	 * Single shared cache, read and written by ArtsView.
	 */
	public static ArtsInfo instance = new ArtsInfo();
	ArrayList<ArtsItem> artsList = new ArrayList<ArtsItem>();
	/**
	 * Set by ArtsView's network handler once the full snapshot has been stored; while false, the
	 * view requests the data again.
	 */
	public boolean isInit;

	/**
	 * Discards any previous items, so a repeated snapshot replaces the list rather than adding to
	 * it.
	 */
	void setInfo(AllRolesArtsInfo arts) {
		artsList.clear();
		ArtsItem[] artsitems = arts.getArtsItems();
		for (int i = 0; i < artsitems.length; i++) {
			this.artsList.add(artsitems[i]);
		}

	}

	/**
	 * Returns the first item with a matching arts id, or null when none matches.
	 */
	ArtsItem getArtsItemAt(int id) {
		Iterator<ArtsItem> it = artsList.iterator();
		while (it.hasNext()) {
			ArtsItem a = it.next();
			if (a.getActsID() == id) {
				return a;
			}
		}
		return null;
	}

	
	/**
	 * Two passes: the first counts matches and the second fills an array of exactly that size in
	 * list order. For example, 3 matches among 10 items give a length-3 array. When nothing
	 * matches it returns null, not an empty array.
	 */
	ArtsItem[] getArtsItemsAt(int actorID){
		int c=0;
		Iterator<ArtsItem> it = artsList.iterator();
		while (it.hasNext()) {
			ArtsItem a = it.next();
			if (a.getActorID() == actorID) {
				c++;
			}
		}
		if(c>0){
			ArtsItem[] items=new ArtsItem[c];
			int i=0;
			it = artsList.iterator();
			while (it.hasNext()) {
				ArtsItem a = it.next();
				if (a.getActorID() == actorID) {
					items[i++]=a;
				}
			}
			return items;
		}else{
			return null;
		}
		
	}
	
	void update(RolesArtsUpdate arts) {
		ArtsItemChange[] change = arts.getArtsChange();
		for (int i = 0; i < change.length; i++) {
			switch (change[i].getType_change()) {
			// Type 0 patches the cached object in place, so rows already showing that object see
			// the change. Only the learned flag is copied, and only when the update carries it.
			// Unknown ids are ignored.
			case 0:
				ArtsItem item = getArtsItemAt(change[i].getArtsItemUpdate()
						.getActsID());
				
				if (item != null) {
					ArtsItem ai = change[i].getArtsItemUpdate();
					
					if (ai.hasIsLearned()) {
						item.setIsLearned(ai.getIsLearned());
					}
				}
				break;
			// Type 1 appends without checking ids, so a repeated id is added a second time.
			case 1:
				this.artsList.add(change[i].getArtsItemUpdate());
				break;
			}
		}

		// Runs after the list is patched because the view redraws from these same item objects.
		if (ArtsView.instance.isActive()) {
			ArtsView.instance.change(arts);
		}

	}

}
