/*
 * Computes the strengthening cost of an equipped item from a per-level base table scaled by slot
 * and quality. getItemUpgradeSpend takes the item's quality, its equip slot and its strengthen
 * level, and picks one of six private helpers by slot. Each helper multiplies BASE_VALUES at that
 * level by a factor chosen by quality and then truncates the result to int. The table and helpers
 * are static and are only read after class load, so calls share no changing state.
 */
package data.item;

public class ItemUpgradeSpend {

	/**
	 * Slot codes are matched against getEquipItem().getPos(); any other code yields a cost of 0.
	 */
	public static final byte EPOS_SOUL=1;
	public static final byte EPOS_WEAPON=2;
	public static final byte EPOS_TAILISMAN=3;
	public static final byte EPOS_HEAD=4;
	public static final byte EPOS_ARMOR=5;
	public static final byte EPOS_SHOE=6;
	/**
	 * Sizes the table, so valid levels are 0 to 149; a larger or negative level throws
	 * ArrayIndexOutOfBoundsException in every helper.
	 */
	public static final int MAX_LEVEL=150;
	/**
	 * 基础强化消耗
	 */
	private static final int[] BASE_VALUES=new int[MAX_LEVEL];
	static{
		BASE_VALUES[1]=90;
		BASE_VALUES[2]=117;
		BASE_VALUES[3]=150;
		BASE_VALUES[4]=195;
		BASE_VALUES[5]=264;
		BASE_VALUES[6]=360;
		BASE_VALUES[7]=450;
		BASE_VALUES[8]=540;
		BASE_VALUES[9]=690;
		BASE_VALUES[10]=870;
		BASE_VALUES[11]=1020;
		BASE_VALUES[12]=1260;
		BASE_VALUES[13]=1500;
		BASE_VALUES[14]=1830;
		BASE_VALUES[15]=2160;
		BASE_VALUES[16]=2580;
		BASE_VALUES[17]=3000;
		BASE_VALUES[18]=3510;
		BASE_VALUES[19]=4080;
		BASE_VALUES[20]=4770;
		BASE_VALUES[21]=5490;
		BASE_VALUES[22]=6330;
		BASE_VALUES[23]=7230;
		BASE_VALUES[24]=8220;
		BASE_VALUES[25]=9390;
		BASE_VALUES[26]=10620;
		BASE_VALUES[27]=12030;
		BASE_VALUES[28]=13530;
		BASE_VALUES[29]=15180;
		BASE_VALUES[30]=17040;
		BASE_VALUES[31]=18960;
		BASE_VALUES[32]=21180;
		BASE_VALUES[33]=23520;
		BASE_VALUES[34]=26100;
		BASE_VALUES[35]=28920;
		BASE_VALUES[36]=32100;
		BASE_VALUES[37]=35400;
		BASE_VALUES[38]=39000;
		BASE_VALUES[39]=42600;
		BASE_VALUES[40]=46800;
		BASE_VALUES[41]=51300;
		BASE_VALUES[42]=56100;
		BASE_VALUES[43]=61200;
		BASE_VALUES[44]=66600;
		BASE_VALUES[45]=72600;
		BASE_VALUES[46]=78600;
		BASE_VALUES[47]=85200;
		BASE_VALUES[48]=92400;
		BASE_VALUES[49]=100200;
		BASE_VALUES[50]=108300;
		BASE_VALUES[51]=117000;
		BASE_VALUES[52]=126000;
		BASE_VALUES[53]=135900;
		BASE_VALUES[54]=146400;
		BASE_VALUES[55]=157200;
		BASE_VALUES[56]=168900;
		BASE_VALUES[57]=181500;
		BASE_VALUES[58]=194400;
		BASE_VALUES[59]=208500;
		BASE_VALUES[60]=223200;
		BASE_VALUES[61]=238800;
		BASE_VALUES[62]=255300;
		BASE_VALUES[63]=272400;
		BASE_VALUES[64]=291000;
		BASE_VALUES[65]=309900;
		BASE_VALUES[66]=330600;
		BASE_VALUES[67]=352200;
		BASE_VALUES[68]=374700;
		BASE_VALUES[69]=398400;
		BASE_VALUES[70]=423600;
		BASE_VALUES[71]=449700;
		BASE_VALUES[72]=477600;
		BASE_VALUES[73]=507000;
		BASE_VALUES[74]=537600;
		BASE_VALUES[75]=569400;
		BASE_VALUES[76]=603300;
		BASE_VALUES[77]=638700;
		BASE_VALUES[78]=676200;
		BASE_VALUES[79]=714900;
		BASE_VALUES[80]=756000;
		BASE_VALUES[81]=798600;
		BASE_VALUES[82]=843300;
		BASE_VALUES[83]=890100;
		BASE_VALUES[84]=939600;
		BASE_VALUES[85]=990900;
		BASE_VALUES[86]=1044900;
		BASE_VALUES[87]=1101900;
		BASE_VALUES[88]=1160400;
		BASE_VALUES[89]=1221900;
		BASE_VALUES[90]=1540671;
		BASE_VALUES[91]=1588312;
		BASE_VALUES[92]=1636492;
		BASE_VALUES[93]=1685171;
		BASE_VALUES[94]=1734307;
		BASE_VALUES[95]=1783856;
		BASE_VALUES[96]=1833772;
		BASE_VALUES[97]=1884007;
		BASE_VALUES[98]=1934510;
		BASE_VALUES[99]=1985229;
		BASE_VALUES[100]=2036111;
		BASE_VALUES[101]=2087100;
		BASE_VALUES[102]=2138138;
		BASE_VALUES[103]=2189167;
		BASE_VALUES[104]=2240127;
		BASE_VALUES[105]=2290956;
		BASE_VALUES[106]=2341591;
		BASE_VALUES[107]=2391968;
		BASE_VALUES[108]=2442023;
		BASE_VALUES[109]=2491689;
		BASE_VALUES[110]=2540900;
		BASE_VALUES[111]=2589589;
		BASE_VALUES[112]=2637688;
		BASE_VALUES[113]=2685130;
		BASE_VALUES[114]=2731846;
		BASE_VALUES[115]=2777769;
		BASE_VALUES[116]=2822831;
		BASE_VALUES[117]=2866964;
		BASE_VALUES[118]=2910101;
		BASE_VALUES[119]=2952176;
		BASE_VALUES[120]=2993123;
		BASE_VALUES[121]=3032878;
		BASE_VALUES[122]=3071378;
		BASE_VALUES[123]=3108561;
		BASE_VALUES[124]=3144366;
		BASE_VALUES[125]=3178735;
		BASE_VALUES[126]=3211610;
		BASE_VALUES[127]=3242937;
		BASE_VALUES[128]=3272662;
		BASE_VALUES[129]=3300736;
		BASE_VALUES[130]=3327110;
		BASE_VALUES[131]=3351738;
		BASE_VALUES[132]=3374577;
		BASE_VALUES[133]=3395588;
		BASE_VALUES[134]=3414733;
		BASE_VALUES[135]=3431978;
		BASE_VALUES[136]=3447292;
		BASE_VALUES[137]=3460648;
		BASE_VALUES[138]=3472020;
		BASE_VALUES[139]=3481388;
		BASE_VALUES[140]=3488735;
		BASE_VALUES[141]=3494046;
		BASE_VALUES[142]=3497310;
		BASE_VALUES[143]=3499892;
		BASE_VALUES[144]=3502476;
		BASE_VALUES[145]=3505062;
		BASE_VALUES[146]=3507650;
		BASE_VALUES[147]=3510239;
		BASE_VALUES[148]=3512830;
		BASE_VALUES[149]=3515423;
	}
	/**
	 * Example: a slot code of EPOS_SHOE with quality 2 at level 1 routes to getShoesSpend and
	 * returns 90/2 = 45.
	 */
	public static int getItemUpgradeSpend(final ItemBase items){
		byte quality = items.getQuality();
		int sp=0;
		byte pos=items.getEquipItem().getPos();
		int level=items.getEquipItem().getStrengthenLevel();
		switch(pos){
		case EPOS_SOUL:
			sp=getFateSpend(quality, level);
			break;
		case EPOS_WEAPON:
			sp = getWeaponSpend(quality, level);
			break;
		case EPOS_TAILISMAN:
			sp = getAmuletSpend(quality, level);
			break;
		case EPOS_HEAD:
			sp = getHeadSpend(quality, level);
			break;
		case EPOS_ARMOR:
			sp = getClothesSpend(quality, level);
			break;
		case EPOS_SHOE:
			sp = getShoesSpend(quality, level);
			break;
		}
		return sp;
	}
	/**
	 * Qualities 0 and 1 pay half, 2 pays the base, and 3 and 4 pay ten thirds; any other quality
	 * leaves spend at 0. The arithmetic is done in int before it is stored in the float, so
	 * division truncates early: at level 1, 90/2 = 45 and 90*10/3 = 900/3 = 300.
	 */
	private static int getWeaponSpend(byte itemQuality,int level){
		float spend=0;
		switch(itemQuality)
		{
		case 0:
		case 1:
			spend =BASE_VALUES[level]/2;
			break;
		case 2:
			spend =BASE_VALUES[level];
			break;
		case 3:
		case 4:
			spend =BASE_VALUES[level]*10/3;
			break;
		}
		// The cast truncates toward zero; every helper ends this way.
		int value=(int)spend;
		return value;
	}
	/**
	 * Twice the weapon factors: at level 1, qualities 0-1 give 90, quality 2 gives 180, and
	 * qualities 3-4 give 90*20/3 = 600. Even at level 149, 3515423*20 stays within int range.
	 */
	private static int getFateSpend(byte itemQuality,int level){
		float spend=0;
		switch(itemQuality)
		{
		case 0:
		case 1:
			spend =BASE_VALUES[level];
			break;
		case 2:
			spend =BASE_VALUES[level]*2;
			break;
		case 3:
		case 4:
			spend =BASE_VALUES[level]*20/3;
			break;
		}
		int value=(int)spend;
		return value;
	}
	/**
	 * Float factors here, so the fraction is dropped only by the final cast: at level 1, 90*0.23f
	 * is about 20.7 and returns 20, 90*0.45f returns 40, and 90*4.5f/3f returns 135.
	 */
	private static int getHeadSpend(byte itemQuality,int level){
		float spend=0;
		switch(itemQuality)
		{
		case 0:
		case 1:
			spend =BASE_VALUES[level]*0.23f;
			break;
		case 2:
			spend =BASE_VALUES[level]*0.45f;
			break;
		case 3:
		case 4:
			spend =BASE_VALUES[level]*4.5f/3f;
			break;
		}
		int value=(int)spend;
		return value;
	}
	/**
	 * Same shape as the head cost with larger factors: at level 1, 90*0.28f returns 25, 90*0.55f
	 * returns 49, and 90*5.5f/3f returns 165.
	 */
	private static int getClothesSpend(byte itemQuality,int level){
		float spend=0;
		switch(itemQuality)
		{
		case 0:
		case 1:
			spend =BASE_VALUES[level]*0.28f;
			break;
		case 2:
			spend =BASE_VALUES[level]*0.55f;
			break;
		case 3:
		case 4:
			spend =BASE_VALUES[level]*5.5f/3f;
			break;
		}
		int value=(int)spend;
		return value;
	}
	/**
	 * Int division again: at level 1, qualities 0-1 give 90/4 = 22, quality 2 gives 45, and
	 * qualities 3-4 give 450/3 = 150.
	 */
	private static int getShoesSpend(byte itemQuality,int level){
		float spend=0;
		switch(itemQuality)
		{
		case 0:
		case 1:
			spend =BASE_VALUES[level]/4;
			break;
		case 2:
			spend =BASE_VALUES[level]/2;
			break;
		case 3:
		case 4:
			spend =BASE_VALUES[level]*5/3;
			break;
		}
		int value=(int)spend;
		return value;
	}
	/**
	 * At level 1, 90*0.4f returns 36, 90*0.8f returns 72, and qualities 3-4 give 180.
	 */
	private static int getAmuletSpend(byte itemQuality,int level){
		float spend=0;
		switch(itemQuality)
		{
		case 0:
		case 1:
			spend =BASE_VALUES[level]*0.4f;
			break;
		case 2:
			spend =BASE_VALUES[level]*0.8f;
			break;
		case 3:
		case 4:
			spend =BASE_VALUES[level]*2;
			break;
		}
		int value=(int)spend;
		return value;
	}
}
