/*
 * Defines the resource type codes, the cache priority levels and a way to pack a type and an id
 * into one int key. Each TYPE_ value is an index into PATH_DIR and SUFFIX, so a file path is
 * PATH_DIR[type] + id + SUFFIX[type]. getResKey, getResID and getResType convert between the
 * packed key and its parts.
 */
package game.res;

public final class ResConfig {

	public static final byte TYPE_ICON_ITEM = 0x00;// 道具(包括装备,宠物)icon
	public static final byte TYPE_ICON_HEAD = 0x01;// 头像icon
	public static final byte TYPE_ICON_MAP = 0x02;// 地图图标img
	public static final byte TYPE_IMG_MAP = 0x03;// map图片
	public static final byte TYPE_IMG_UI = 0x04;// ui图片
	public static final byte TYPE_IMG_ANIM = 0x05;//动画帧图片
	public static final byte TYPE_MAP = 0x06;//地图布局文件 
	public static final byte TYPE_UI = 0x07;//UI布局文件
	public static final byte TYPE_ANIM = 0x08;//动画文件
	public static final byte TYPE_TEXT = 0x09;//text文本资源文件
	public static final byte TYPE_CONFIG = 10;//游戏配置文件
	public static final byte TYPE_TEMPLATE = 11;//进入游戏的配置文件
	public static final byte TYPE_MAP_NAME = 12;//地图名称
	public static final byte TYPE_NPC_ICON = 13;//NPC和头像
	public static final byte TYPE_BROW = 14;//表情动画

	public static final byte DEF_ITEM_ICON_ID = 0x04;//道具默认icon id
	public static final byte DEF_HEAD_ICON_ID = 0x08;//默认头像icon id
  
    /**
     * Indexed by the TYPE_ values, so the order must follow type codes 0 to 14. A new type needs
     * an entry here and in SUFFIX at the same index.
     */
    protected static final String PATH_DIR[]={
    	"item/icon/",//道具(包括装备,宠物)icon
    	"title/",// 头像icon
    	"map/icon/",// 地图图标img
		"map/img/",// map图片
		"ui/img/"	, // ui图片
		"img/",	   //动画帧图片
		"map/layout/", //地图场景布局文件
		"ui/",//UI布局文件
		"animi/", //动画文件
		"text/",//文本资源文件
		"config/",//游戏配置文件
		"template/",//进入游戏的配置文件
		"map/name/",//地图名称
		"npc/",//NPC和头像
		"face/",//表情动画
    };
       
    /**
     * Uses the same index as PATH_DIR; for example TYPE_ANIM (8) with id 3 gives the path
     * "animi/3.ani".
     */
    protected static final String SUFFIX[]={
    	".png",
    	".png",
    	".png",
    	".png" ,
    	".png",
    	".png",
    	".desc",
    	".ui",
    	".ani",
    	".str",
    	".cfg",
    	".tpl",
    	".png",
    	".png",
    	".gif",
    }; 
    
    public static final String  SDCARD_ROOT = "/sdcard/mg/"; //sdcard资源根路径
    
    /**
     * freeCache(p) frees every entry whose priority is at most p. PRIOR_CACHE therefore frees
     * ordinary entries, and PRIOR_MEMERY frees all of them.
     */
    public static final byte PRIOR_CACHE = 1;// 普通可缓存 但可以在必要时回收
    public static final byte PRIOR_MEMERY = 127;// 长期缓存 仅在缓存全部清理时才回收
    public static final byte PRIOR_RELEASE = 0;// 这种图片使用完后就必须被回收, 不进入缓存
    public static final int KEY_NIL = -1;
    
    /**
     * The id takes the low 24 bits, so ids must lie in 0..16777215. A larger or negative id would
     * run into the type bits.
     */
    private static final int GETRESID_MASK=(1<<24)-1;
    
    /**
     * Example: type 8 with id 5 gives 0x08000005.
     */
    public static final int getResKey(byte rType, int rID){
    	return (rType << 24) + rID;
    }
    public static final int getResID(int rKey){
    	return (rKey & GETRESID_MASK);
    }
    
    public static final byte getResType(int rKey){
    	// Example: 0x08000005 masked to 0x08000000 and shifted right by 24 gives 8.
    	return (byte) ((rKey & ~GETRESID_MASK) >> 24);
    }
}
