/*
 * Plain static fields, with no locking, shared across the SDK. They hold the server base
 * addresses, the game and device parameters that Operate.init fills in, the session from login,
 * the recharge parameters that Operate.payMoney sets, and the card name, code and value tables for
 * the recharge screens.
 */
package com.velberen.util;

import com.velberen.bean.GameInfor;
import com.velberen.bean.User;

import java.util.ArrayList;

/**
 * SDK全局常量与运行时数据
 * 服务器地址只是占位（本机回环），由宿主或测试在使用前设置。
 */
public class Conet {
	/** 平台服务器接口地址：登录、快速注册、注册、公告都 POST 到这里（字段 i） */
	public static String TerraceUrl = "http://127.0.0.1/velberen/api";
	/** 充值服务器地址：充值中心（BuyRechargeActivity）的各种支付方式的接口都在它下面 */
	public static String PayUrl = "https://api.rechargehub.example";
	/** 快捷支付服务器地址：绑定卡快捷支付（BuyRechargeDialogActivity）的接口都在它下面 */
	public static String QuickPayUrl = "http://api.pay.example";
	/** 下载文件保存的目录名（SD卡根目录下） */
	public static String DirName = "velberen";

	/** 游戏信息（公告、兑换比例、货币名），Operate.init 时拉取 */
	public static GameInfor gameInfor;
	/** 当前选中的账号 */
	public static User user;
	/** 本地记住的账号 */
	public static ArrayList<User> usersData = new ArrayList<User>();
	/** 0：需要昵称的注册方式；1：不需要昵称（注册页没有昵称输入框，所以默认1） */
	public static int userWay = 1;
	public static String nickName = "";

	/**
	 * Set from the host's argument in Operate.init.
	 */
	public static String gid = "";
	/** 推广（渠道）id，读自 res/xml/velberen_tuiguang_id.xml */
	public static String qid = "";
	/**
	 * Set by Operate.init; it falls back to ANDROID_ID, and is an empty string when neither can be
	 * read.
	 */
	public static String imei = "";
	/**
	 * The first non-loopback IPv4 address found when Operate.init ran, or an empty string.
	 */
	public static String ip = "";
	/**
	 * Set from the host's argument in Operate.init.
	 */
	public static String packageName = "";

	/** 登录返回 */
	public static String session_id = "";
	/**
	 * Filled from the "uid" key of a login reply by Util.saveUserInfor(String), and set to an
	 * empty string when the key is missing.
	 */
	public static String uid = "";
	public static String userName = "";
	/** 账号绑定的手机号（登录返回的 mobile，或注册时输入） */
	public static String phone = "";
	/** 支付宝充值时优先使用的手机号 */
	public static String phonenumber = "";
	public static int isFirstIndex = 0;

	/** 充值参数（Operate.payMoney） */
	public static int sid;
	/**
	 * Whole yuan, as passed to Operate.payMoney.
	 */
	public static int money;
	/**
	 * Never null here, because payMoney turns a null extra into an empty string.
	 */
	public static String extra = "";
	/** 平台钱包余额 */
	public static double WallMoney;

	/** 手机充值卡：运营商名称，与 PHONECARRIER 一一对应 */
	public static String[] CARRIEROPERATOR = { "神州行", "中国联通", "中国电信" };
	/**
	 * Entry i of this array pairs with entry i of CARRIEROPERATOR, so reordering one array needs
	 * the same reordering in the other.
	 */
	public static String[] PHONECARRIER = { "SZX", "UNICOM", "TELECOM" };

	/** 游戏点卡：卡名称，与 GAMECARDCARRIER 一一对应 */
	public static String[] GAMECARD = { "盛大卡", "骏网一卡通", "征途卡", "Q币卡",
			"久游一卡通", "易宝e卡通", "网易一卡通", "完美一卡通", "搜狐一卡通",
			"天下通一卡通", "纵游一卡通", "天宏一卡通" };
	/**
	 * Entry i of this array pairs with entry i of GAMECARD; both hold twelve entries.
	 */
	public static String[] GAMECARDCARRIER = { "SNDACARD", "JUNNET", "ZHENGTU",
			"QQCARD", "JIUYOU", "YPCARD", "NETEASE", "WANMEI", "SOHU",
			"TIANXIA", "ZONGYOU", "TIANHONG" };

	/** 各类卡的面值（元），必须是纯数字 */
	public static String[] ZGYDVALUES = { "10", "20", "30", "50", "100", "300", "500" };
	public static String[] ZGLTVALUES = { "20", "30", "50", "100", "300", "500" };
	public static String[] ZGDXVALUES = { "20", "30", "50", "100", "300" };
	public static String[] SHENGDAVALUES = { "5", "10", "15", "25", "30", "35", "45", "50", "100", "350", "1000" };
	public static String[] JUNWANGVALUES = { "5", "6", "10", "15", "20", "30", "50", "100", "120", "200", "300", "500", "1000" };
	public static String[] ZHENGTUVALUES = { "10", "15", "20", "25", "30", "50", "60", "68", "100", "120", "180", "250", "300" };
	public static String[] QBIVALUES = { "5", "10", "15", "30", "60", "100", "200" };
	public static String[] JIUYOUVALUES = { "5", "10", "30", "50" };
	public static String[] YIBAOVALUES = { "1", "2", "5", "10", "20", "30", "50", "100", "300", "500", "1000" };
	public static String[] WANGYIVALUES = { "5", "10", "15", "20", "30", "50" };
	public static String[] WANMEIVALUES = { "15", "30", "50", "100" };
	public static String[] SOUHUVALUES = { "5", "10", "15", "30", "40", "100" };
	public static String[] TIANHONGVALUES = { "5", "10", "15", "30", "50", "100" };
	public static String[] ZONGYOUVALUES = { "5", "10", "15", "30", "50", "100" };
}
