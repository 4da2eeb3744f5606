/*
 * Maps numeric game-function ids to a display name and, for some ids, a menu icon. The ids are
 * short constants from 1 to 102, with 100 left unassigned. NAME_FUNCS holds one localized name per
 * id at index id minus one, read from the app's string resources when the class is initialised.
 * getImgFunctionSkin turns an id into a Drawable in one of three ways: it wraps a ResManager
 * bitmap in an ImageSkin for three ids, loads an XmlSkin for the other ids it lists, and returns
 * null for everything else. The two lookups share nothing but the id constants.
 */
package game.action.func;

import com.game.app.GameApp;
import com.game.app.R;

import game.res.ResManager;
import game.ui.skin.XmlSkin;

import mgui.drawable.Drawable;
import mgui.drawable.skin.ImageSkin;

/**
 * Holds only static members, so callers use the constants and methods without creating an
 * instance.
 */
public class GameFunction {
	/**
	 * Each id is a short, so a caller holding an int must cast it before calling
	 * getImgFunctionSkin or comparing it to these constants. The ids run 1 to 99, then 101 and
	 * 102. Any id of 0 or below, 100, or above 102 has no constant, and 0, negative ids and ids
	 * above 102 also have no slot in NAME_FUNCS.
	 */
	public static final short FUNC_ROLE = 1;
	public static final short FUNC_BAG = 2;
	public static final short FUNC_FORGE = 3;
	public static final short FUNC_DEPLOY = 4;
	public static final short FUNC_SKILL = 5;
	public static final short FUNC_FATE = 6;
	public static final short FUNC_SOUL = 7;
	public static final short FUNC_FRIEND = 8;
	public static final short FUNC_GUILD = 9;
	public static final short FUNC_BUY_MONEY = 10;
	public static final short FUNC_MASTER_FEILD = 11;
	public static final short FUNC_JJC = 12;
	public static final short FUNC_BAR = 13;
	public static final short FUNC_CONVOY = 14;
	public static final short FUNC_EVERY_DAY_MISSION = 15;
	public static final short FUNC_GUILD_MISSION = 16;
	public static final short FUNC_PLANT = 17;
	public static final short FUNC_ZTZ = 18;
	public static final short FUNC_BUY_VIGOUR = 19;
	public static final short FUNC_SIT = 20;
	public static final short FUNC_XLQY = 21;
	public static final short FUNC_JXGZ = 22;
	public static final short FUNC_BGG = 23;
	public static final short FUNC_12_ANIMAL = 24;
	public static final short FUNC_NO1 = 25;
	public static final short FUNC_PAY = 26;
	public static final short FUNC_DARGON = 27;

	/**
	 * 神秘商人
	 */
	public static final short FUNC_SM_TRAIDER = 28;

	/**
	 * 熏陶
	 */
	public static final short FUNC_EDUCATE = 29;

	/**
	 * 食用药
	 */
	public static final short FUNC_MEDICINE = 30;

	/**
	 * 培养同伴
	 */
	public static final short FUNC_PARTNER = 31;
	/**
	 * 同伴放生
	 */
	public static final short FUNC_PARTNER_LEAVE = 32;
	/**
	 * 仙术传输
	 */
	public static final short FUNC_INHERIT = 33;
	/**
	 * 渡劫
	 */
	public static final short FUNC_DUJIE = 34;

	/**
	 * 组队战场
	 */
	public static final short FUNC_TEAM_FIELD = 35;
	/**
	 * 阵营战
	 */
	public static final short FUNC_CAMP_WAR = 36;

	/**
	 * 大闹五佛岭
	 */
	public static final short FUNC_MWSL = 37;
	/**
	 * 羽皇城守
	 */
	public static final short FUNC_BOSS = 38;
	/**
	 * 相谈甚欢
	 */
	public static final short FUNC_EDUCATE_GOOD = 39;
	/**
	 * 交谈甚欢
	 */
	public static final short FUNC_EDUCATE_BETTER = 40;
	/**
	 * 相见恨晚
	 */
	public static final short FUNC_EDUCATE_BEST = 41;

	/**
	 * 食用药1~5血
	 */
	public static final short FUNC_MEDICINE_1_5 = 42;
	/**
	 * 食用药6血
	 */
	public static final short FUNC_MEDICINE_6 = 43;
	/**
	 * 仙术传输真金
	 */
	public static final short FUNC_INHERIT_REAL_MONEY = 44;
	/**
	 * 狩猎场简单狩猎
	 */
	public static final short FUNC_HUNT_HUNTING_EASY = 45;

	/**
	 * 狩猎场-招贤纳士
	 */
	public static final short FUNC_HUNT_CALL_HUNTER = 46;
	/**
	 * 一键魂珠
	 */
	public static final short FUNC_SOUL_BATCH_REFRESH = 47;

	/**
	 * 增加竞技场挑战次数
	 */
	public static final short FUNC_JJC_ADD_COUNT = 48;

	/**
	 * 种植建筑升级所需金钱2
	 */
	public static final short FUNC_PLANT_MONEY = 49;

	/**
	 * 种植背包建筑升级所需金钱
	 */
	public static final short FUNC_PLANT_BUY_MONEY_SEED = 50;

	/**
	 * 种植一键升级
	 */
	public static final short FUNC_PLANT_UPGRADE = 51;

	/**
	 * 种植一键升到最高级
	 */
	public static final short FUNC_PLANT_BEST_LEVEL = 52;

	/**
	 * 种植一键种植
	 */
	public static final short FUNC_PLANT_BATCH_PLANT = 53;

	/**
	 * 运镖，呼叫如来佛祖
	 */
	public static final short FUNC_CONVOY_CALL_RULAI = 54;

	/**
	 * 运镖，呼叫唐僧
	 */
	public static final short FUNC_CONVOY_CALL_TANGSENG = 55;
	/**
	 * 运镖，开始舞蹈
	 */
	public static final short FUNC_CONVOY_INSPIRE = 56;

	/**
	 * 运镖，加速
	 */
	public static final short FUNC_CONVOY_SPEED_UP = 57;

	/**
	 * boss，挂机功能
	 */
	public static final short FUNC_BOSS_AUTO = 58;

	/**
	 * 羽皇城守，鼓舞
	 */
	public static final short FUNC_BOSS_INSPIRE_REAL = 59;

	/**
	 * 羽皇城守，英豪赐教
	 */
	public static final short FUNC_BOSS_YHCS = 60;
	/**
	 * 羽皇城守 资助金钱
	 */
	public static final short FUNC_SUBSTITUTE = 61;
	/**
	 * 阵营战，挂机功能
	 */
	public static final short FUNC_WAR_AUTO = 62;

	/**
	 * 阵营战，鼓舞
	 */
	public static final short FUNC_WAR_INSPIRE_REAL = 63;

	/**
	 * 商城交易所刷新
	 */
	public static final short FUNC_SM_TRADER_REFRESH = 64;

	/**
	 * 妖突诛嚣，扫荡完场功能，温金温点
	 */
	public static final short FUNC_MOP_UP = 65;

	/**
	 * 妖突诛嚣，购买次数
	 */
	public static final short FUNC_BUY_MONEY_AUTO = 66;

	/**
	 * 妖突诛嚣，挂机功能
	 */
	public static final short FUNC_BUY_VIGOUR_AUTO = 67;

	/**
	 * 妖突诛嚣，刷新关卡
	 */
	public static final short FUNC_JXGZ_REFRESH = 68;

	/**
	 * 天龙八部 加速
	 */
	public static final short FUNC_DARGON_SPEED = 69;
	/**
	 * 合成界面 一键补齐
	 */
	public static final short FUNC_COMPOSE_MAKE_UP = 70;
	/**
	 * 收刮界面 一键收刮
	 */
	public static final short FUNC_COLLECT_SOULS = 71;

	/**
	 * 领悟界面 一键领悟
	 */
	public static final short FUNC_REWARD = 72;

	/**
	 * 捉鬼
	 */
	public static final short FUNC_MASTER_FEILD_REFRESH = 73;

	/**
	 * 守护神兽
	 */
	public static final short FUNC_GUILD_MISSION_PRAY_SH = 74;

	/**
	 * 挑衅妖魔
	 */
	public static final short FUNC_GUILD_MISSION_PRAY_TM = 75;

	/**
	 * 炼丹一键最优
	 */
	public static final short FUNC_ALCHEMY_BEST = 76;

	/**
	 * 帮会祈福
	 */
	public static final short FUNC_GUILD_MISSION_PRAY = 77;

	/**
	 * 帮会千秋方名
	 */
	public static final short FUNC_GUILD_MISSION_QXFM = 78;

	/**
	 * 帮会战争
	 */
	public static final short FUNC_GUILD_MISSION_WAR = 79;

	/**
	 * 帮会宴会
	 */
	public static final short FUNC_GUILD_MISSION_BANQUTE = 80;
	/**
	 * 帮会经验供应
	 */
	public static final short FUNC_GUILD_MISSION_JXGZ = 81;
	/**
	 * 帮会鼓妖塔
	 */
	public static final short FUNC_GUILD_MISSION_BOSS = 82;
	/**
	 * 系统界面
	 */
	public static final short FUNC_SYSTEM = 83;

	/**
	 * 社交界面
	 */
	public static final short FUNC_SOCIAL = 84;
	/**
	 * 交易
	 */
	public static final short FUNC_TRAIDER = 85;
	/**
	 * 转生
	 */
	public static final short FUNC_CONVERT = 86;
	/**
	 * 充值
	 */
	public static final short FUNC_RECHARGE = 87;
	/**
	 * 领取
	 */
	public static final short FUNC_RECEIVE = 88;
	/**
	 * 宝物
	 */
	public static final short FUNC_BAOWU = 89;
	/**
	 * 合成
	 */
	public static final short FUNC_COMPOSE = 90;
	/**
	 * 仓库
	 */
	public static final short FUNC_STORE = 91;
	/**
	 * 锻造
	 */
	public static final short FUNC_STRENGTH = 92;
	/**
	 * 积分兑换
	 */
	public static final short FUNC_JJC_REWARD = 93;
	/**
	 * 兑换
	 */
	public static final short FUNC_CONVERT_CARD = 94;
	/**
	 * 新手奖励
	 */
	public static final short FUNC_REWARD_NEW_PLAYER = 95;
	/**
	 * 世界
	 */
	public static final short FUNC_WORLD = 96;
	/**
	 * 经脉
	 */
	public static final short FUNC_MERIDIAN = 97;
	/**
	 * 武学
	 */
	public static final short FUNC_ARTS = 98;
	/**
	 * 武学传传功
	 */
	public static final short FUNC_ARTS_IM = 99;

	/**
	 * 狩猎场抽血功能
	 */
	public static final short FUNC_BLOOD_BATTLE = 101;

	/**
	 * 跨服战
	 */
	public static final short FUNC_CROSS_SERVER_FIGHT = 102;

	/**
	 * Localized names indexed by id minus one, so the name of FUNC_BAG (2) is NAME_FUNCS[1] and
	 * that of FUNC_CROSS_SERVER_FIGHT (102) is NAME_FUNCS[101]; the array length is 102. The order
	 * of entries is the whole mapping: inserting or dropping one shifts every later name onto the
	 * wrong id. The empty string at index 99 keeps ids 101 and 102 at their slots. A new id 103
	 * would need its entry appended after the 102 entry. Every getXmlString call runs once, during
	 * class initialisation, so GameApp.Instance() must already serve string resources before
	 * anything first touches this class, and the names stay fixed afterwards.
	 */
	public static final String[] NAME_FUNCS = {
			GameApp.Instance().getXmlString(R.string.wxol_name_func_1_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_3_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_4_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_5_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_6_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_7_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_8_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_9_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_10_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_11_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_12_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_13_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_14_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_15_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_16_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_17_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_18_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_19_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_20_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_21_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_22_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_23_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_24_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_25_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_26_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_27_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_28_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_29_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_30_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_31_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_32_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_33_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_34_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_35_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_36_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_37_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_38_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_39_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_40_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_41_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_42_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_43_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_44_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_45_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_46_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_47_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_48_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_49_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_50_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_51_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_52_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_53_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_54_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_55_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_56_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_57_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_58_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_59_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_60_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_61_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_62_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_63_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_64_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_65_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_66_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_67_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_68_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_69_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_70_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_71_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_72_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_73_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_74_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_75_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_76_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_77_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_78_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_79_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_80_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_81_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_82_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_83_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_84_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_85_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_86_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_87_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_88_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_89_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_90_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_91_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_92_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_93_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_94_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_95_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_96_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_97_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_98_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_99_text),
			// function id 100 has no name
			"",
			GameApp.Instance().getXmlString(R.string.wxol_name_func_101_text),
			GameApp.Instance().getXmlString(R.string.wxol_name_func_102_text) };

	/**
	 * Builds the menu icon for a function id. For example, FUNC_BAG (2) yields
	 * XmlSkin.load(R.drawable.menu_bag), FUNC_BLOOD_BATTLE (101) yields an ImageSkin around
	 * ResManager.loadBitmap_ImgUi(1607), and FUNC_BAR (13) matches no case and yields null. Many
	 * defined ids have no icon here, so callers must handle a null result. A new Drawable is
	 * requested on every call; nothing is cached in this class.
	 */
	public static Drawable getImgFunctionSkin(short func) {
		// Stays null unless a case below assigns it. There is no default branch, so null is the
		// result for any id without a case, including defined ids such as FUNC_COMPOSE (90) and
		// FUNC_SM_TRAIDER (28).
		Drawable img = null;
		// Switching on a short works because every case label is a compile-time short constant
		// declared above. Case order has no effect, since each label is a distinct value.
		switch (func) {
		// FUNC_GUILD_MISSION_PRAY (77) is one of three ids whose icon is a raw bitmap fetched by
		// number from ResManager and wrapped in a new ImageSkin. No XML skin description is
		// involved for these ids.
		case FUNC_GUILD_MISSION_PRAY:
			img = new ImageSkin(
					ResManager.loadBitmap_ImgUi(160));
			break;
		// FUNC_GUILD_MISSION_QXFM (78) follows the same bitmap path as the case above, with its
		// own bitmap number.
		case FUNC_GUILD_MISSION_QXFM:
			img = new ImageSkin(
					ResManager.loadBitmap_ImgUi(161));
			break;
		// FUNC_BLOOD_BATTLE (101) is the last of the three bitmap-backed ids. Its number is passed
		// to ResManager the same way as the two above.
		case FUNC_BLOOD_BATTLE:
			img = new ImageSkin(
					ResManager.loadBitmap_ImgUi(1607));
			break;
		// From here on, each case loads an XmlSkin by its R.drawable resource id. An icon for
		// another id would need a new case of this form; otherwise that id keeps returning null.
		case FUNC_FATE:
			img = XmlSkin.load(R.drawable.menu_fate);
			break;
		case FUNC_BAG:
			img = XmlSkin.load(R.drawable.menu_bag);
			break;
		case FUNC_DEPLOY:
			img = XmlSkin.load(R.drawable.menu_deploy);
			break;
		// FUNC_FORGE (3) uses menu_forge, while FUNC_STRENGTH (92) further down uses
		// menu_strength, so the two ids get separate icons.
		case FUNC_FORGE:
			img = XmlSkin.load(R.drawable.menu_forge);
			break;
		case FUNC_SKILL:
			img = XmlSkin.load(R.drawable.menu_skill);
			break;
		case FUNC_BUY_MONEY:
			img = XmlSkin.load(R.drawable.menu_money);
			break;
		case FUNC_ROLE:
			img = XmlSkin.load(R.drawable.menu_role);
			break;
		case FUNC_SOUL:
			img = XmlSkin.load(R.drawable.menu_soul);
			break;
		case FUNC_FRIEND:
			img = XmlSkin.load(R.drawable.menu_friend);
			break;
		case FUNC_GUILD:
			img = XmlSkin.load(R.drawable.menu_guild);
			break;
		case FUNC_JJC:
			img = XmlSkin.load(R.drawable.menu_jjc);
			break;
		case FUNC_CAMP_WAR:
			img = XmlSkin.load(R.drawable.menu_war);
			break;
		case FUNC_TEAM_FIELD:
			img = XmlSkin.load(R.drawable.menu_campaign);
			break;
		case FUNC_BUY_VIGOUR:
			img = XmlSkin.load(R.drawable.menu_power);
			break;
		case FUNC_EVERY_DAY_MISSION:
			img = XmlSkin.load(R.drawable.menu_act);
			break;
		case FUNC_GUILD_MISSION:
			img = XmlSkin.load(R.drawable.menu_gacts);
			break;
		case FUNC_PLANT:
			img = XmlSkin.load(R.drawable.menu_guoyuan);
			break;
		case FUNC_CONVOY:
			img = XmlSkin.load(R.drawable.menu_convoy);
			break;
		case FUNC_SIT:
			img = XmlSkin.load(R.drawable.menu_sitdown);
			break;
		case FUNC_PAY:
			img = XmlSkin.load(R.drawable.menu_pay);
			break;
		// Writing GameFunction.FUNC_... and the bare name refers to the same static field, so both
		// forms produce the same case label.
		case GameFunction.FUNC_GUILD_MISSION_WAR:
			img = XmlSkin.load(R.drawable.menu_bangzhan);
			break;
		case FUNC_SYSTEM:
			img = XmlSkin.load(R.drawable.menu_system);
			break;
		case FUNC_SOCIAL:
			img = XmlSkin.load(R.drawable.menu_social);
			break;
		case GameFunction.FUNC_RECHARGE:
			img = XmlSkin.load(R.drawable.menu_recharge);
			break;
		// FUNC_RECEIVE (88) is drawn with menu_reward, not a drawable named after the constant.
		case GameFunction.FUNC_RECEIVE:
			img = XmlSkin.load(R.drawable.menu_reward);
			break;
		case GameFunction.FUNC_STRENGTH:
			img = XmlSkin.load(R.drawable.menu_strength);
			break;
		case GameFunction.FUNC_JJC_REWARD:
			img = XmlSkin.load(R.drawable.menu_score);
			break;
		case GameFunction.FUNC_REWARD_NEW_PLAYER:
			img = XmlSkin.load(R.drawable.menu_tyro);
			break;
		case GameFunction.FUNC_WORLD:
			img = XmlSkin.load(R.drawable.menu_world);
			break;
		case GameFunction.FUNC_MERIDIAN:
			img = XmlSkin.load(R.drawable.menu_meridians);
			break;
		case GameFunction.FUNC_ARTS:
			img = XmlSkin.load(R.drawable.menu_arts);
			break;
		// FUNC_CROSS_SERVER_FIGHT (102) is the highest id with an icon case. FUNC_ARTS_IM (99) and
		// the other ids from 28 to 82 that lack a case still fall through to null.
		case GameFunction.FUNC_CROSS_SERVER_FIGHT:
			img = XmlSkin.load(R.drawable.menu_kuafuzhan);
			break;
		}
		// Returns the Drawable chosen above, or null when func matched no case, including 0, 100
		// and ids above 102.
		return img;
	}
}
