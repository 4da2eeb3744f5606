/*
 * Merges a partial garden update into a stored garden. Fields are matched by using each update's
 * id as an index into the stored field array, and plant seeds are matched by type. For each
 * matched pair, the overloaded update copies only the values the update marks as present.
 */
package game.data.delegate;

import data.garden.Field;
import data.garden.GardenInfo;
import data.garden.PlantSeed;

public class GardenInfoDelegate {

	public static void update(GardenInfo ga, GardenInfo gau) {
		if (gau.hasFields()) {
			for (Field fu : gau.getFields()) {
				// The field id doubles as an array index, so it must lie within the stored fields
				// array.
				update(ga.getFields()[fu.getId()], fu);
			}
		}
		if (gau.hasPlantSeeds()) {
			PlantSeed[] pus = gau.getPlantSeeds();
			PlantSeed[] ps = ga.getPlantSeeds();
			// With no seeds stored yet, the update's array is adopted whole. Otherwise, seeds
			// whose type is not already stored are dropped.
			if (ps == null) {
				ga.setPlantSeeds(pus);
			} else {
				for (PlantSeed pu : pus) {
					PlantSeed p = getPlantSeed(ga, pu.getType());
					if (p != null) {
						update(p, pu);
					}
				}
			}
		}
	}

	/**
	 * Linear search returning the first seed of the given type, or null if none matches.
	 */
	public static PlantSeed getPlantSeed(GardenInfo ga, byte plant_type) {
		PlantSeed p = null;
		PlantSeed[] plantSeeds = ga.getPlantSeeds();
		for (int i = 0, length = plantSeeds.length; i < length; i++) {
			p = plantSeeds[i];
			if (p.getType() == plant_type) {
				return p;
			}
		}
		return null;
	}

	public static void update(Field f,
			Field fu) {
		if (fu.hasCdTime()) {
			f.setCdTime(fu.getCdTime());
		}
		if (fu.hasLvupDesc()) {
			f.setLvupDesc(fu.getLvupDesc());
		}
		if (fu.hasPlantIconId()) {
			f.setPlantIconId(fu.getPlantIconId());
		}
		if (fu.hasRewardDesc()) {
			f.setRewardDesc(fu.getRewardDesc());
		}
		if (fu.hasState()) {
			f.setState(fu.getState());
		}
	}

	public static void update(PlantSeed p,
			PlantSeed pu) {
		if (pu.hasDayCount()) {
			p.setDayCount(pu.getDayCount());
		}
		if (pu.hasQualiity()) {
			p.setQualiity(pu.getQualiity());
		}
		if (pu.hasQualityDesc()) {
			p.setQualityDesc(pu.getQualityDesc());
		}
		if (pu.hasRewardDesc()) {
			p.setRewardDesc(pu.getRewardDesc());
		}
		if (pu.hasActorId()) {
			p.setActorId(pu.getActorId());
		}
	}

}
