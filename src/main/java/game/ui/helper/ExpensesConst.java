/*
 * Packs four static yes/no settings into one int bit mask and unpacks them again, one bit per
 * setting: 1, 2, 4 and 8. getExpensesConst builds the mask from the current flags,
 * initExpensesConst sets all four flags from a mask (e.g. 5 turns on only the bits 1 and 4 flags),
 * and resetExpensesConst returns 15 without changing any flag.
 */
package game.ui.helper;

public class ExpensesConst {
	public static boolean campsNormalInspire = true;
	public static boolean campsRealInspire = true;
	public static boolean convoyNormalRefresh = true;
	public static boolean convoyMaxRefresh = true; 
	
	public static final int POS_CAMP_N_INSPIRE = 1;
	public static final int POS_CAMP_R_INSPIRE = 2;
	public static final int POS_CONVOY_N_REFRESH = 4;
	public static final int POS_CONVOY_M_REFRESH = 8;
	
	public static int getExpensesConst() {
		int expensesConst = 0;
		if (campsNormalInspire) {
			expensesConst |= POS_CAMP_N_INSPIRE;
		}
		if (campsRealInspire) {
			expensesConst |= POS_CAMP_R_INSPIRE;
		}
		if (convoyNormalRefresh) {
			expensesConst |= POS_CONVOY_N_REFRESH;
		}
		if (convoyMaxRefresh) {
			expensesConst |= POS_CONVOY_M_REFRESH;
		}
		return expensesConst;
	}
	
	/**
	 * Always returns 15, all four bits set; callers must pass the result to initExpensesConst if
	 * the flags themselves should change.
	 */
	public static int resetExpensesConst() {
		int expensesConst = 0;
		expensesConst |= POS_CAMP_N_INSPIRE;
		expensesConst |= POS_CAMP_R_INSPIRE;
		expensesConst |= POS_CONVOY_N_REFRESH;
		expensesConst |= POS_CONVOY_M_REFRESH;
		return expensesConst;
	}
	
	public static void initExpensesConst(int info) {
		// Each flag is set from its own bit; bits above 8 are ignored.
		campsNormalInspire = (info & POS_CAMP_N_INSPIRE) != 0;
		campsRealInspire = (info & POS_CAMP_R_INSPIRE) != 0;
		convoyNormalRefresh = (info & POS_CONVOY_N_REFRESH) != 0;
		convoyMaxRefresh = (info & POS_CONVOY_M_REFRESH) != 0; 
	}
}
