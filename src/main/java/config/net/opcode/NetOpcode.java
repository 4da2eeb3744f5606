/*
 * Holds the 16-bit codes that name each kind of network message, grouped by game feature: login
 * and server choice, characters, expedition, battle, teams, items and shops, friends, partners,
 * guilds, medicine hall, convoy, chat, pay and the ladder. Every member is a public static final
 * short with a literal value, so each is a compile-time constant that other code can use directly
 * in switch labels or == tests, and the class holds no state and no methods. Many request codes
 * sit next to their reply code, often one apart, but the order of declarations does not follow the
 * numbers. The leading hex digit roughly follows the feature, with several exceptions that the
 * comments below point out.
 */
package config.net.opcode;

/**
 * 协议管理类
 * */
public class NetOpcode {
	
	//维护服务器
	public static final short REQ_REGISTER                  = (short) 0x1000;// 注册帐号
	/**
	 * Account check request. Its reply REC_LOGIN_GAME is 0x1002, one above it. For every code up
	 * to 0x7FFF the (short) cast leaves the value unchanged, so 0x1001 is simply 4097.
	 */
	public static final short REQ_LOGIN_GAME                = (short) 0x1001;// 账号验证
	/**
	 * Enters the game with a chosen role. Its reply REC_ENTER_GAME is 0x1006, one above it.
	 */
	public static final short REQ_ENTRT_GAME                = (short) 0x1005;// 选择角色进入游戏
	/**
	 * Server list query, answered by REC_SERVERLIST at 0x1004. It falls numerically between the
	 * login pair 0x1001/0x1002 and the enter pair 0x1005/0x1006, so declaration order is not
	 * numeric order.
	 */
	public static final short REQ_SERVERLIST                = (short) 0x1003;// 查询服务器列表
	public static final short REQ_ENTER_SERVER              = (short) 0x1009;// 进入指定游戏服
	/**
	 * Version check. The matching failure reply below is 0x100b, two below this code rather than
	 * one above it. Hex digits are case-insensitive in Java literals, so 0x100b equals 0x100B,
	 * which is 4107.
	 */
	public static final short REQ_VALIDATE_VERSION          = (short) 0x100D;// 验证版本信息
	/**
	 * 0xF000 is 61440 as an int, which is above Short.MAX_VALUE 32767, so the cast is required to
	 * compile. The stored value is 61440 - 65536 = -4096. Its 16-bit pattern is still F000, but an
	 * int holding 61440 is not == to this constant unless that int is first cast to short.
	 */
	public static final short REQ_PING                      = (short) 0xF000;
	/**
	 * Reply to REQ_LOGIN_GAME, one above its request. The login replies 0x1002, 0x1004, 0x1006 and
	 * 0x100A are each one above their request.
	 */
	public static final short REC_LOGIN_GAME                = (short) 0x1002;// 账号验证
	public static final short REC_ENTER_GAME                = (short) 0x1006;// 选择角色进入游戏
	public static final short REC_SERVERLIST                = (short) 0x1004;// 发送所有服务器练习
	/**
	 * Reply to REQ_ENTER_SERVER 0x1009. 0x1009 + 1 = 0x100A.
	 */
	public static final short REC_ENTER_SERVER              = (short) 0x100A;// 握手，与服务器建立链接
	public static final short REC_VALIDATE_VERSION_FALIED   = (short) 0x100b;// 版本验证失败
	/**
	 * Pong is the ping code plus one. Through the same narrowing, 0xF001 = 61441 becomes 61441 -
	 * 65536 = -4095.
	 */
	public static final short REC_PONG                      = (short) 0xF001;
	//	角色
	public static final short REQ_CREATE_ACTOR              = (short) 0x2000;// 创建角色
	public static final short REQ_ROLE_DETAIL               = (short) 0x2020;// 查看自己的角色信息
	/**
	 * Random name request 0x200A is answered by REC_RANDOM_NAME at 0x200B.
	 */
	public static final short REQ_RANDOM_NAME               = (short) 0x200A;// 随机生成昵称
	
	public static final short REC_CREATE_ACTOR              = (short) 0x2001;// 创建角色返回信息
	/**
	 * Actor list for the role-select screen. Later changes to it arrive under
	 * REC_ACCOUNT_ACTOR_CHANGE at 0x2006.
	 */
	public static final short REC_ACCOUNT_ACTOR             = (short) 0x2002;// 选角界面角色列表信息
	public static final short REC_ACTOR_GROUP               = (short) 0x2004;// 角色基础数据
	public static final short REC_RANDOM_NAME               = (short) 0x200B;// 随机昵称
	public static final short REC_ROLE_DETAIL                = (short) 0x2021;// 查看自己的角色信息返回信息
	public static final short REC_ACCOUNT_ACTOR_CHANGE      = (short) 0x2006;// 选角界面角色变化通知
	/**
	 * Currency info 0x2084 and its update 0x2085 sit just above the treasure court codes 0x2080 to
	 * 0x2082, so codes in 0x20xx are not allocated in feature blocks.
	 */
	public static final short REC_ACCOUNT_CURRENCY 			= (short) 0x2084;//  货币信息
	public static final short REC_ACCOUNT_CURRENCY_UPDATE 	= (short) 0x2085;// 货币信息更新
	
	//	远征
	public static final short REQ_GOTO_SCENE              	= (short) 0x3001;// 进入场景模块
	public static final short REQ_MIRROR_ACTORS           	= (short) 0x3002;// 远征界面镜像角色列表
	public static final short REQ_OUTSIDE_SCENE           	= (short) 0x3003;// 远征-扫荡
	public static final short REQ_QUIT_FIELD              	= (short) 0x3010;// 退出扫荡区域
	/**
	 * Map sync request 0x3007 is answered by REC_MAP_SYNC at 0x3008.
	 */
	public static final short REQ_MAP_SYNC              	= (short) 0x3007;// 地图同步关卡信息
	/**
	 * Mop-up request 0x3005 is answered by REC_MOP_UP at 0x3006, and 0x3003 by REC_OUTSIDE_SCENE
	 * at 0x3004.
	 */
	public static final short REQ_MOP_UP              		= (short) 0x3005;// 扫荡操作
	
	public static final short REC_GOTO_SCENE              	= (short) 0x3000;// 进入场景模块返回信息
	public static final short REC_OUTSIDE_SCENE           	= (short) 0x3004;// 远征扫荡返回信息
	public static final short REC_MOP_UP                  	= (short) 0x3006;// 扫荡操作返回信息
	public static final short REC_NPC_UPDATE              	= (short) 0x3009;// NPC变化通知
	public static final short REC_MAP_SYNC                	= (short) 0x3008;	// 地图同步关卡信息
	
	//战斗
	public static final short REQ_BATTLE                   = (short) 0x2065;// 战斗
	/**
	 * Monster battle request 0x6001 is followed by REC_BATTLE_INFO 0x6002. Player battle 0x6003 is
	 * followed by REC_MAP_REWARD 0x6004, so requests and replies alternate across 0x6001 to
	 * 0x6005.
	 */
	public static final short REQ_BATTLE_MONSTER           = (short) 0x6001;// 打怪战斗信息
	public static final short REQ_BATTLE_PLAYER            = (short) 0x6003;// PK(玩家)战斗信息
	public static final short REQ_BATTLE_OVER              = (short) 0x6005;// 主动结束战场
	public static final short REC_BATTLE_INFO              = (short) 0x6002;// 战斗信息
	public static final short REC_MAP_REWARD               = (short) 0x6004;// 战斗胜利奖励
	
	//通用
	public static final short REC_ERROR                               = (short) 0x7000;//错误提示
	public static final short REC_NOTIFY                              = (short) 0x7001;//  通知
	public static final short REC_SYS_NOTICE                          = (short) 0x7007;// 系统公告
	public static final short REC_GUIDES                              = (short) 0x7006;// 新手引导
	public static final short REC_FUNC_MESSAGE                        = (short) 0x7008;// 小卧龙
	public static final short REC_ADD_FUNC_NOTICE                     = (short) 0x7005;// 加入功能提示
	
	//组队
	public static final short REQ_CAMPAIGN_INFO                       	= (short) 0x2098;//请求出征信息
	/**
	 * Choosing a field, 0x209A, is followed by its team list REC_CAMPAIGN_FIELD_TEAMS at 0x209B.
	 */
	public static final short REQ_CAMPAIGN_SELECT_FIELD                 = (short) 0x209A;//选择出征区域
	/**
	 * Create team 0x209C and join 0x209D are both followed by REC_CAMPAIGN_MY_TEAM 0x209E, with
	 * later changes at 0x209F.
	 */
	public static final short REQ_CAMPAIGN_CREATE_TEAM                  = (short) 0x209C;//请求创建队伍
	public static final short REQ_CAMPAIGN_JOIN_TEAM                    = (short) 0x209D;//加入队伍
	public static final short REQ_CAMPAIGN_AUTO_JOIN                    = (short) 0x20A0;//自动加入
	/**
	 * Fetching more teams, 0x20A1, is answered by REC_CAMPAIGN_SYCN_TEAMS at 0x20A2.
	 */
	public static final short REQ_CAMPAIGN_SYCN_TEAMS                   = (short) 0x20A1;//获取更多队伍信息
	public static final short REQ_CAMPAIGN_QUIT_TEAM                  	= (short) 0x20A3;//退出队伍
	public static final short REQ_CAMPAIGN_OUT_TEAM                     = (short) 0x20A4;//请出队员
	public static final short REQ_CAMPAIGN_DISMISS_TEAM                 = (short) 0x20A5;//解散队伍
	public static final short REQ_CAMPAIGN_START_BATTLE                 = (short) 0x20A7;//开始战斗
	public static final short REQ_CAMPAIGN_AUTO_START                   = (short) 0x20A8;//自动开始战斗
	/**
	 * Buy is 0x20AD but is declared before close 0x20AC. Both sit beside cancel-auto 0x20AE.
	 */
	public static final short REQ_CAMPAIGN_BUY                        	= (short) 0x20AD;//购买次数
	public static final short REQ_CAMPAIGN_CLOSE                        = (short) 0x20AC;//关闭出征界面
	public static final short REQ_CAMPAIGN_AUTO_START_CLOSE             = (short) 0x20AE;//取消自动
	
	public static final short REC_CAMPAIGN_INFO                         = (short) 0x2099;//出征信息
	public static final short REC_CAMPAIGN_FIELD_TEAMS                  = (short) 0x209B;//区域队伍列表
	public static final short REC_CAMPAIGN_MY_TEAM                      = (short) 0x209E;//我的队伍
	public static final short REC_CAMPAIGN_SYCN_TEAMS                   = (short) 0x20A2;//同步更多队伍
	public static final short REC_CAMPAIGN_DISMISS_TEAM                 = (short) 0x20A6;//解散队伍
	public static final short REC_CAMPAIGN_OUT_TEAM                     = (short) 0x20A9;//请出队员
	public static final short REC_CAMPAIGN_BATTLE_OVER                  = (short) 0x20AB;//战斗结束
	public static final short REC_CAMPAIGN_FIELD_UPDATE                 = (short) 0x20AA;//队伍变化
	public static final short REC_CAMPAIGN_MY_TEAM_UPDATE               = (short) 0x209F;//我的队伍变化
	
	
	//每日数据
	public static final short REQ_WEAR_EQUIP                          	= (short) 0x2011;//穿戴装备
	public static final short REQ_TAKEOFF_EQUIP                       	= (short) 0x2013;//卸下装备
	public static final short REQ_DROP_ITEM                           	= (short) 0x2015;//丢弃道具
	/**
	 * Sorting the bag, 0x2017, is answered one above by REC_SORT_BAG at 0x2018.
	 */
	public static final short REQ_SORT_BAG                          	= (short) 0x2017;//整理背包
	public static final short REC_SORT_BAG                          	= (short) 0x2018;//整理背包返回
	public static final short REQ_USE_ITEM                            	= (short) 0x2019;//使用道具
	/**
	 * Skill upgrade 0x2023 is answered by REC_UPGRADE_SKILL at 0x2024.
	 */
	public static final short REQ_UPGRADE_SKILL                       	= (short) 0x2023;//升级技能
	public static final short REQ_STRENGTHEN_ITEM                     	= (short) 0x2025;//强化道具
	public static final short REQ_BUY                                 	= (short) 0x2028;//购买
	/**
	 * Sell is 0x2029, but REC_SELL is 0x2030, not 0x202A. In hex that gap is 0x2030 - 0x2029 = 7.
	 */
	public static final short REQ_SELL                                	= (short) 0x2029;//出售
	public static final short REQ_PUT_ITEM                            	= (short) 0x2032;//放入道具
	public static final short REQ_GET_ITEM                            	= (short) 0x2033;//取出道具
	/**
	 * Daily data request 0x207A is answered by 0x207B, and later changes come as 0x207C.
	 */
	public static final short REQ_EVERY_DAY_DATA                      	= (short) 0x207A;//请求每日数据
	/**
	 * The treasure court uses 0x2080 (info), 0x2081 (buy) and 0x2082 (refresh). Here refresh is
	 * declared before buy.
	 */
	public static final short REQ_REFRESH_TREASURECOURT 				= (short) 0x2082;//刷新奇珍阁
	public static final short REQ_BUY_TREASURECOURT     				= (short) 0x2081;//购买奇珍阁物品
	public static final short REQ_USE_MEDICINE 				= (short) 0x2049;//使用丹药
	
	public static final short REC_REFRESH_BUY_BACK                    	= (short) 0x2031;//刷新回购列表
	public static final short REC_SELL                                 	= (short) 0x2030;//出售返回公共
	public static final short REC_UPGRADE_SKILL                       	= (short) 0x2024;//升级技能
	public static final short REC_TRADER                              	= (short) 0x2027;//摆摊出售
	/**
	 * Activity carries the REQ_ prefix and sits among REC_ constants, between REC_UPGRADE_SKILL
	 * 0x2024 and REC_TRADER 0x2027.
	 */
	public static final short REQ_ACTIVITY                              	= (short) 0x2026;//活动
	public static final short REC_EVERY_DAY_DATA            			= (short) 0x207B;//每日数据返回信息
	public static final short REC_EVERY_DAY_DATA_CHANGE     			= (short) 0x207C;//每日数据变化
	public static final short REC_TREASURECOURT 						= (short) 0x2080;//奇珍阁信息
	
	public static final short REQ_SYNC_SP_INFO                        	= (short) 0x20B2;//同步元宝物品信息
	
	//合成强化
	public static final short REQ_COMPOSE_EQUIPMENT                     = (short) 0x2097;//合成物品
	public static final short REQ_FORGE_FATE                            = (short) 0x2093;//道具强化
	
	//好友
	public static final short REQ_FRIEND_LIST                           = (short) 0x2041;//发送好友列表
	public static final short REQ_ADD_FRIEND                            = (short) 0x2044;//添加好友
	public static final short REQ_DEL_FRIEND                            = (short) 0x2045;//删除好友
	
	public static final short REC_FRIEND_LIST                           = (short) 0x2042;//好友列表
	public static final short REC_FRIEND_LIST_UPDATE                    = (short) 0x2043;//好友列表更新


	/**
	 * The arena uses 0x2050 to 0x2053, declared reply first.
	 */
	public static final short REC_JJC                                  	= (short) 0x2050;//竞技场对手信息
	public static final short REC_JJC_UPDATE                			= (short) 0x2051;//竞技场对手更新
	public static final short REQ_JJC_BATTLE                			= (short) 0x2052;//竞技场挑战
	public static final short REQ_EXIT                      			= (short) 0x2053;//退出
	/**
	 * The public-place codes alternate: each odd request is answered one above. Pairs are
	 * 0x2089/0x208A, 0x208B/0x208C, 0x208D/0x208E, 0x208F/0x2090, 0x2091/0x2092 and 0x2095/0x2096.
	 */
	public static final short REC_BAR_INFO                             	= (short) 0x208A;//公共场所信息
	public static final short REQ_BAR_BACK                              = (short) 0x2091;//打包撤退
	public static final short REQ_BAR_INFO                              = (short) 0x2089;//请求公共场所信息
	public static final short REQ_BAR_MEETING                           = (short) 0x208B;
	public static final short REC_BAR_MEETING                           = (short) 0x208C;
	public static final short REQ_BAR_CALL                              = (short) 0x208D;
	public static final short REC_BAR_CALL                              = (short) 0x208E;
	public static final short REQ_BAR_BACK_LIST                         = (short) 0x208F;
	public static final short REC_BAR_BACK_LIST                         = (short) 0x2090;
	public static final short REC_BAR_BACK                              = (short) 0x2092;//打包撤退返回
	public static final short REQ_BAR_TIME_OVER                         = (short) 0x2095;
	public static final short REC_BAR_TIME_OVER                         = (short) 0x2096;
	
	/**
	 * These three use the guild range 0x31xx, while REQ_GET_OUT_PARTNER beside them is 0x2058, the
	 * next code after the partner block 0x2054 to 0x2057.
	 */
	public static final short REQ_CANCEL_GUILD                         	= (short) 0x3107;//取消申请入会
	public static final short REQ_CHANGE_PROF                           = (short) 0x310C;//转职
	public static final short REQ_GET_OUT_GUILD                         = (short) 0x310A;//开除成员
	public static final short REQ_GET_OUT_PARTNER                         = (short) 0x2058;//开除武将
	
	//武将
	public static final short REQ_PARTNER_LIST = (short) 0x2054;//武将列表
	public static final short REC_PARTNER_LIST = (short) 0x2055;//武将列表返回
	public static final short REC_RECRUIT_PARTNER = (short) 0x2056;//招募武将
	public static final short REC_PARTNER_LIST_UPDATE = (short) 0x2057;//武将列表更新
	/**
	 * Partner info 0x2086 is answered at 0x2087. REQ_SMRITI takes the next value, 0x2088.
	 */
	public static final short REQ_PARTNER_INFO = (short) 0x2086;//武将信息
	public static final short REC_PARTNER_INFO = (short) 0x2087;//武将信息返回
	public static final short REQ_SMRITI = (short) 0x2088;
	
	//badge 战斗力 战报
	public static final short REC_ADD_FIGHT  = (short) 0x2068;//战斗力更新
	public static final short REC_BACK_LOGIN = (short) 0x20B3;//重新登际
	public static final short REC_GE_TYRO_REWARD = (short) 0x206C;//获取新手奖励;
	/**
	 * Starter reward data request 0x206A is answered at 0x206B, and claiming arrives as 0x206C.
	 */
	public static final short REQ_TYRO_REWARD_DATA = (short) 0x206A;//新手奖励数据
	public static final short REC_TYRO_REWARD_DATA = (short) 0x206B;//新手奖励数据返回
	public static final short REC_REWARD_COUNT = (short) 0x20B0;
	
	//任务
	public static final short REC_MISSIONS = (short) 0x2034;//任务列表
	public static final short REC_MISSION_UPDATER = (short) 0x2035;//任务更新
	public static final short REQ_GET_MISSION = (short) 0x2036;//接受任务
	public static final short REQ_SUBMIT_MISSION = (short) 0x2037;//提交任务
	public static final short REQ_DISMISS_MISSION = (short) 0x2038;//放弃任务
	
	//培养
	public static final short REQ_TRAIN_REFRESH = (short) 0x2046;//培养刷新
	public static final short REC_TRAIN_REFRESH = (short) 0x2047;//培养刷新返回
	public static final short REQ_SAVE_TRAIN = (short) 0x2048;//保存培养
	
	//功能开启
	public static final short REC_FUNCTIONS = (short) 0x2060;
	public static final short REC_FUNCTIONS_UPDATE = (short) 0x2061;
	public static final short REC_FUNCTIONS_DATA = (short) 0x2062;
	public static final short REC_FUNCTIONS_DATA_UPDATE = (short) 0x2063;
	
	//打坐
	public static final short REC_SIT_DOWN = (short) 0x206D;
	public static final short REC_SIT_DOWN_CHANGE = (short) 0x206E;
	public static final short REQ_STOP_SIT = (short) 0x206F;
	
	//阵营战
	public static final short REQ_CAMPS_WAR = (short) 0x2070;
	public static final short REC_CAMPS_ACTORS = (short) 0x2071;
	public static final short REC_CAMPS_MY = (short) 0x2072;
	public static final short REQ_CAMPS_JOIN = (short) 0x2073;
	public static final short REC_CAMPS_MY_CHANGE = (short) 0x2074;
	public static final short REC_CAMPS_ACTORS_CHANGE = (short) 0x2075;
	public static final short REC_CAMPS_OVER = (short) 0x2076;
	public static final short REQ_CAMPS_INSPIRE = (short) 0x2077;
	public static final short REC_CAMPS_MATCH_INFOS = (short) 0x2078;
	public static final short REQ_CAMPS_JOIN_AUTO = (short) 0x2079;
	public static final short REQ_CAMPS_QUIT = (short) 0x207D;
	
	/**
	 * The garden codes use 0x39xx. Requests are even values from 0x3900 to 0x3918, and the two
	 * info replies are odd, 0x3901 and 0x3903.
	 */
	public static final short REQ_GROW_PLANT = (short) 0x390A;//种植
	public static final short REQ_CROP_FIELD = (short) 0x3908;//收获地块
	public static final short REC_GARDEN_INFO = (short) 0x3901;//阵地信息
	public static final short REC_GARDEN_INFO_UPDATE = (short) 0x3903;//阵地信息
	
	public static final short REQ_REFRESH_PLANT = (short) 0x3906;//刷新种子
	public static final short REQ_OPEN_FIELD = (short) 0x3904;//开垦收获地块
	/**
	 * Opening a grid is 0x2069, outside the 0x39xx range of the garden codes around it.
	 */
	public static final short REQ_OPEN_GRID = (short) 0x2069;
	public static final short REQ_GARDEN_INFO = (short) 0x3900;//请求阵地信息
	public static final short REQ_REFRESH_PLANT_MAX = (short) 0x390E;
	public static final short REQ_FIELD_LEVUP = (short) 0x3910;
	public static final short REQ_FIELD_SELECT = (short) 0x3912;
	public static final short REQ_PLANT_SELECT = (short) 0x3914;
	public static final short REQ_GROW_ACTOR_SELECT = (short) 0x3916;
	public static final short REQ_FIELD_IMM_CD_ = (short) 0x3918;
	
	/**
	 * Viewing a player is 0x2039 and its reply is 0x2040, again a hex gap of 7 rather than 1.
	 */
	public static final short REQ_VIEW_PLAYER = (short) 0x2039;//查看玩家信息;
	public static final short REC_VIEW_PLAYER = (short) 0x2040;//查看玩家信息返回;
	
	public static final short REQ_RECEIVE_REWARD = (short) 0x3308;//领取充值奖励;
	public static final short REQ_EXCHANGE_WDCJ = (short) 0x4026;//换取物品通过武道餐券
	
	/**
	 * 0x3506 follows the meridian codes 0x3500 to 0x3505 numerically, though it is declared far
	 * from them.
	 */
	public static final short CHANNEL_VIP_CHANGE_MONEY_20_REQUEST = (short) 0x3506;
	
	public static final short REC_OPERATE = (short) 0x7004;
	/**
	 * The check reply 0x4012 is declared before its request REQ_CHECK 0x4011, which appears a few
	 * lines further down.
	 */
	public static final short REC_CHECK = (short) 0x4012;

	public static final short REQ_BUY_PLANT_SEED_TIMES = (short) 0x390C;
	/**
	 * 0x401D lies inside the medicine hall range 0x4013 to 0x401E.
	 */
	public static final short REQ_USE_CARD = (short) 0x401D;
	public static final short REQ_QUERY = (short) 0x7003;// 查询
	public static final short REQ_CHECK = (short) 0x4011;
	

	//技能
	public static final short REQ_ARTS_INFO = (short) 0x3450;//重技能信息;
	public static final short REC_ARTS_INFO = (short) 0x3451;//秘法信息;
	public static final short REQ_ARTS_UPGRADE = (short) 0x3453;//秘法升级;
	public static final short REC_ARTS_INFO_UPDATE = (short) 0x3452;//秘法信息;
	public static final short REQ_ARTS_UPGRADE_IM = (short) 0x3454;//秘法升级不消耗;
	

	
	public static final short REC_QUERY = (short) 0x7002;// 查询
	/**
	 * Hero list request 0x2066 is answered at 0x2067. Both sit between REQ_BATTLE 0x2065 and
	 * REC_ADD_FIGHT 0x2068.
	 */
	public static final short REQ_HERO_LIST = (short) 0x2066;
	public static final short REC_HERO_LIST = (short) 0x2067;

	public static final short REQ_CHANGE_DEPLOY = (short) 0x2022;//背包;上阵
	
	/**
	 * The invite reward codes fill 0x4200 to 0x420C. Each even request is answered one above, for
	 * example use-code 0x4204 by 0x4205. 0x420C adds an award update with no request.
	 */
	public static final short REQ_INVITEREWARD_GET_MYCODE = (short) 0x4202;//邀请奖励信息;
	public static final short REQ_INVITEREWARD_HELP_INF = (short) 0x4208;//邀请奖励活动介绍;
	public static final short REQ_INVITEREWARD_INF = (short) 0x4200;//邀请奖励信息;
	public static final short REQ_INVITEREWARD_INVITE_CONTEXT = (short) 0x4206;//邀请奖励邀请内容;
	public static final short REQ_INVITEREWARD_USE_CODE = (short) 0x4204;//邀请奖励输入我的;
	public static final short REQ_INVITEREWARD_GET_AWARD = (short) 0x420A;//邀请奖励领取奖励;
	public static final short REC_INVITEREWARD_INF = (short) 0x4201;
	public static final short REC_INVITEREWARD_GET_MYCODE = (short) 0x4203;
	public static final short REC_INVITEREWARD_USE_CODE = (short) 0x4205;
	public static final short REC_INVITEREWARD_INVITE_CONTEXT = (short) 0x4207;
	public static final short REC_INVITEREWARD_HELP_INF = (short) 0x4209;
	public static final short REC_INVITEREWARD_GET_AWARD = (short) 0x420B;
	public static final short REC_INVITEREWARD_UPDATE_AWARD = (short) 0x420C;
	
	//血战
	public static final short REC_BLOODBATTLE_INFO = (short) 0x4101;//血战信息;
	public static final short REQ_BLOODBATTLE_INFO = (short) 0x4100;//血战信息;
	public static final short REQ_BLOODBATTLE_INSPIRE = (short) 0x4102;//血战鼓舞
	public static final short REQ_BLOODBATTLE_CHALLENGE = (short) 0x4105;//血战挑战
	public static final short REC_BLOODBATTLE_ACTOR_UPDATE = (short) 0x4103;//血战一个单位刷新
	public static final short REQ_BLOODBATTLE_WATCH_BATTLE = (short) 0x4104;//血战观看战场
	public static final short REC_BLOODBATTLE_BATTLE_UPDATE = (short) 0x4106;//血战观看战斗刷新
	public static final short REC_QUIT_BLOODBATTLE = (short) 0x4107;//离开血战
	public static final short REQ_BLOODBATTLE_SELECT_LV = (short) 0x4108;//血战选择等级
	public static final short REC_BLOODBATTLE_SELECT_LV = (short) 0x4109;//血战选择等级
	
	//Boss战
	public static final short REQ_BOSS_GOTO_MAP = (short) 0x3600;//进入Boss地图;
	public static final short REC_BOSS_WAR_INFO = (short) 0x3601;//BOSS信息;
	public static final short REC_BOSS_SCN_UPDATE = (short) 0x3602;//BOSS信息;
	public static final short REQ_BOSS_EXP_INSPIRE = (short) 0x3603;//基础经验鼓舞
	public static final short REC_BOSS_INSPIRE = (short) 0x3604;//鼓舞成功
	public static final short REQ_BOSS_GOLD_INSPIRE = (short) 0x3607;//黄金鼓舞;
	public static final short REQ_BOSS_GOLD_REBORN = (short) 0x3608;//黄金复活
	public static final short REC_BOSS_WAR_BATTLE_END = (short) 0x3605;//战斗结束申请
	public static final short REC_BOSS_WAR_END = (short) 0x3606;//Boss战结束
	public static final short REQ_BOSS_AUTO_FIGHT = (short) 0x3609;//开始自动攻击
	public static final short REQ_BOSS_CANCEL_AUTO_FIGHT = (short) 0x360A;//取消自动战斗
	public static final short REQ_BOSS_IMMEDIATELY_REBORN = (short) 0x360B;//立即复活
	
	//充值信息
	public static final short REC_MY_PAY_INFO = (short) 0x3302;//我的充值信息;
	public static final short REC_PAY_INFO = (short) 0x3301;//充值信息;
	public static final short REQ_PAY_INFO = (short) 0x3300;//同步充值信息
	public static final short REQ_VIP_DETAIL = (short) 0x3306;//VIP详情
	public static final short REC_VIP_DETAIL = (short) 0x3307;//VIP详情
	public static final short REQ_PAY_SUCCESS_INFORM = (short) 0x3320;//充值成功通知
	public static final short REC_MY_PAY_INFO_CHANGE = (short) 0x3303;//我的充值信息变化
	public static final short REC_PAY_REWARD = (short) 0x3304;//充值奖励
	public static final short REC_VIP_REWARD = (short) 0x3305;//VIP奖励
	public static final short REC_REWARD_ITEM_CHANGE = (short) 0x3309;//奖励物品变化
	
	//军团
	public static final short REQ_CREATE_GUILD = (short) 0x3100;//创建军团
	public static final short REQ_GUILD_QUIT = (short) 0x310B;//离开军团
	public static final short REQ_GUILD_LIST = (short) 0x3101;//获取军团列表
	public static final short REQ_CHANGE_MASTER = (short) 0x310F;//转让军团
	public static final short REC_MY_GUILD = (short) 0x3124;//我的军团
	public static final short REQ_MY_GUILD = (short) 0x3123;//查看我的军团信息
	public static final short REC_GUILD_UPDATE = (short) 0x3125;//军团信息更新
	public static final short REC_GUILD_JOIN_CANCEL = (short) 0x3126;//取消申请入会
	public static final short REC_GUILD_LIST = (short) 0x3102;//军团列表
	public static final short REC_GUILD_DISMISSED = (short) 0x3127;//军团已被解散
	public static final short REQ_GUILD_FUNC = (short) 0x3129;//军团供献
	public static final short REC_GUILD_FUNC = (short) 0x312A;//军团功能
	public static final short REQ_DISMISS_GUILD = (short) 0x3120;//解散军团
	public static final short REC_WATCH_GUILD = (short) 0x3104;//查看军团返回
	
	//军团战
	public static final short REQ_GUILD_MATCH = (short) 0x3800;//请求军团比赛列表
	public static final short REC_GUILD_MATCH = (short) 0x3801;//军团比赛列表
	public static final short REQ_JION_GUILD_INFO = (short) 0x3802;//获得军团参赛信息
	public static final short REC_JION_GUILD_INFO = (short) 0x3803;//军团参选信息
	public static final short REQ_GUILD_MATCH_RULES = (short) 0x3804;//军团比赛规则
	public static final short REC_GUILD_MATCH_RULES = (short) 0x3805;//军团比赛规则返回
	public static final short REQ_GUILD_MATCH_BATTLE = (short) 0x3806;//军团参赛操作
	
	//医馆
	public static final short REQ_EXCHANGE_FATE_INFO = (short) 0x4020;//查看兑换物品
	public static final short REC_EXCHANGE_FATE_INFO = (short) 0x4021;//查看兑换物品返回
	public static final short REQ_EXCHANGE_FATE = (short) 0x4022;//兑换物品
	public static final short REC_EXCHANGE_FATE = (short) 0x4023;//兑换物品返回
	public static final short REQ_ACTIVE_HYS = (short) 0x401E;//激活黄洋梭
	public static final short REQ_EXCHANGE_WDCJ_INFO = (short) 0x4024;//查看武道餐劵
	public static final short REC_EXCHANGE_WDCJ_INFO = (short) 0x4025;//查看武道餐劵返回
	
	/**
	 * The medicine hall codes pair odd requests with even replies, from 0x4013/0x4014 through
	 * 0x401B/0x401C.
	 */
	public static final short REQ_FATE_HUNT_DATA = (short) 0x4013;//医馆数据
	public static final short REC_FATE_HUNT_DATA = (short) 0x4014;//医馆数据
	public static final short REQ_FATE_HUNT = (short) 0x4015;//医馆查找仙丹
	public static final short REC_FATE_HUNT = (short) 0x4016;
	public static final short REQ_FATE_COMBINE_ALL = (short) 0x401B;//合成仙丹
	public static final short REC_FATE_COMBINE_ALL = (short) 0x401C;
	public static final short REQ_FATE_PCIKUP = (short) 0x4017;//采药;
	public static final short REC_FATE_PCIKUP = (short) 0x4018;
	public static final short REQ_FATE_HUNT_ALL = (short) 0x4019;//医馆查找仙丹
	public static final short REC_FATE_HUNT_ALL = (short) 0x401A;
	public static final short REQ_FATE_OPERATE = (short) 0x2064;
	
	//军团
	public static final short REQ_GUILD_NOTICE_UPDATE = (short) 0x3105;//军团修改公告
	public static final short REQ_WATCH_GUILD = (short) 0x3103;//查看军团
	public static final short REQ_SEARCH_GUILD = (short) 0x3128;//查找军团
	public static final short REC_GUILD_FUNC_UPDATE = (short) 0x312B;//军团功能开启
	public static final short REQ_JOIN_GUILD = (short) 0x3106;//申请加入
	
	public static final short REQ_AGREE_JOIN = (short) 0x3108;//同意加入军团
	public static final short REQ_REJECT_JOIN = (short) 0x3109;//拒绝加入军团
	/**
	 * The convoy codes span 0x3400 to 0x3410. Sync 0x3403 is answered at 0x3404, and rob 0x3405 at
	 * 0x3406.
	 */
	public static final short REQ_CONVOY_SYN = (short) 0x3403;//劫镖同步
	public static final short REC_CONVOY_SYN = (short) 0x3404;//劫镖同步返回
	public static final short REC_CONVOY = (short) 0x3402;//我的镖局刷新
	public static final short REQ_CONVOY_ROB = (short) 0x3405;//劫镖
	public static final short REC_CONVOY_ROB = (short) 0x3406;//劫镖
	public static final short REC_CONVOY_REFRESH = (short) 0x3408;//镖车刷新
	public static final short REQ_CONVOY_MAX = (short) 0x3409;//显示金灿灿镖队
	public static final short REQ_CONVOY_COUNDOWN = (short) 0x340A;//镖车刷新
	public static final short REQ_CONVOY_FRIEND = (short) 0x340B;//有麻烦了
	public static final short REQ_CONVOY_FRIEND_ = (short) 0x340F;//去找其他同学
	public static final short REQ_CONVOY_FRIEND_NOT = (short) 0x340E;//第一次帮别人
	public static final short REC_CONVOY_FRIEND = (short) 0x340C;//有麻烦了
	public static final short REC_CONVOY_ = (short) 0x340D;
	public static final short REC_CONVOY_FRIEND_CHOICE = (short) 0x3410;//镖车选择
	public static final short REC_CONVOY_MY = (short) 0x3400;//我的镖局信息
	public static final short REC_CONVOY_MY_UPDATE = (short) 0x3401;//我的镖车刷新
	public static final short REQ_CONVOY_REFRESH = (short) 0x3407;//镖车刷新
	
	//经脉
	public static final short REQ_MERIDIANS_INFO = (short) 0x3500;//查看经脉信息
	public static final short REC_MERIDIANS_INFO = (short) 0x3501;//查看经脉信息返回
	public static final short REQ_MERIDIANS_TRAIN = (short) 0x3502;//查看经脉训练
	public static final short REC_MERIDIANS_TRAIN = (short) 0x3503;//查看经脉训练返回
	public static final short REQ_MERIDIANS_EPIPHANY =  (short) 0x3504;//顿悟
	/**
	 * Java names are case-sensitive, so this reply to 0x3504 must be referenced with its exact
	 * spelling REc_MERIDIANS_EPIPHANY.
	 */
	public static final short REc_MERIDIANS_EPIPHANY =  (short) 0x3505;//顿悟返回
	
	//军团酒会
	public static final short REQ_GUILD_PARY = (short) 0x312C;//举办酒会
	public static final short REC_GUILD_PARY = (short) 0x312D;//军团酒会更新
	public static final short REC_GUILD_PARY_UPDATE = (short) 0x312E;//军团酒会更新
	/**
	 * The chat codes are the only 0x5xxx values. The world chat request 0x5001 pairs with 0x5002,
	 * and shield 0x5003 with 0x5004.
	 */
	public static final short CHAT_WORLD_REQUEST =  (short) 0x5001;//世界聊天
	public static final short CHAT_WORLD_REPLAY =  (short) 0x5002;//世界聊天
	public static final short CHAT_SHIELD_REQUEST = (short) 0x5003;//屏蔽
	public static final short CHAT_SHIELD_REPLAY = (short) 0x5004;//屏蔽返回
	
	//福利 
	public static final short REQ_REBATE_REWARD_INF = (short) 0x4300;//福利相关
	public static final short REC_REBATE_REWARD_INF = (short) 0x4301;//福利相关
	public static final short REQ_REBATE_GET_REWARD = (short) 0x4302;//福利相关
	public static final short REC_REBATE_GET_REWARD = (short) 0x4303;//福利相关
	
	//活动奖励
	public static final short REQ_REWARD_ACT_LIST = (short) 0x3700;//活动奖励列表
	public static final short REC_REWARD_ACT_LIST = (short) 0x3701;//活动奖励列表返回
	public static final short REQ_REWARD_RECEIVE = (short) 0x3702;//领取活动奖励
	
	//充值 
	public static final short REQ_FIRST_PAY = (short) 0x3312;//第一次充值
	public static final short REQ_PAY_REQUEST = (short) 0x3310;//充值请求
	
	
	/**
	 * The ladder codes run 0x4400 to 0x441B. Up to 0x4403 requests are even. After the extra reply
	 * 0x4404, requests are odd until 0x440F, and from 0x4410 they are even again.
	 */
	public static final short REQ_CSF_LADDER_INF = (short) 0x4400;//天梯剩余挑战次数使用次数
	public static final short REC_CSF_LADDER_INF = (short) 0x4401;
	public static final short REQ_CSF_CHALLENGE = (short) 0x4402;//开始挑战
	public static final short REC_CSF_CHALLENGE = (short) 0x4403;
	public static final short REC_CSF_UPDATE_INF = (short) 0x4404;//更新属性，重置虚拟道具
	public static final short REQ_CSF_REFRESH_CHALLENGE = (short) 0x4405;//重置挑战cd
	public static final short REC_CSF_REFRESH_CHALLENGE = (short) 0x4406;
	public static final short REQ_CSF_TOP10_LIST = (short) 0x4407;//TOP10挑战列表
	public static final short REC_CSF_TOP10_LIST = (short) 0x4408;
	public static final short REQ_CSF_TOP16 = (short) 0x4409;//TOP16总览
	public static final short REC_CSF_TOP16 = (short) 0x440A;
	public static final short REQ_CSF_NODE_DETAIL = (short) 0x440B;//请求小组详情战况
	public static final short REC_CSF_NODE_DETAIL = (short) 0x440C;
	public static final short REQ_CSF_BET = (short) 0x440D;//押注,在waiting阶段
	public static final short REC_CSF_BET = (short) 0x440E;
	public static final short REQ_CSF_VIEW_BATTLE = (short) 0x440F;//观战挑战场景
	/**
	 * My-support request 0x4410 is answered at 0x4411, restoring the even-request order after the
	 * odd run ending at 0x440F.
	 */
	public static final short REQ_CSF_LADDER_MY_SUPPORT = (short) 0x4410;//request my support
	public static final short REC_CSF_LADDER_MY_SUPPORT = (short) 0x4411;
	public static final short REQ_CSF_MY_AWARD = (short) 0x4412;//我的奖励
	public static final short REC_CSF_LADDER_MY_AWARD = (short) 0x4413;
	public static final short REQ_CSF_LADDER_RECV_AWARD = (short) 0x4414;//请求领取奖励
	public static final short REC_CSF_LADDER_RECV_AWARD = (short) 0x4415;
	public static final short REQ_CSF_CHAMPION_LIST = (short) 0x4416;//天梯lists
	public static final short REC_CSF_CHAMPION_LIST = (short) 0x4417;
	public static final short REQ_CSF_HELP_INFO = (short) 0x4418;//请求天梯帮助信息
	public static final short REC_CSF_HELP_INFO = (short) 0x4419;
	/**
	 * First view of a battle, 0x441A, is answered at 0x441B, the highest ladder code.
	 */
	public static final short REQ_CSF_FIRST_VIEW_BATTLE = (short) 0x441A;//首次进入的观战
	public static final short REC_CSF_FIRST_VIEW_BATTLE = (short) 0x441B;

}
