/*
 * Builds the modal character-creation screen: six selectable portraits on the left and a preview
 * panel with an animation, profession images, a description, a name field and return and create
 * buttons. Focusing portrait i runs SelectRoleHead, which stores i in curSelectRoleIndex and swaps
 * the preview. The profession slot is i>>1 and the appearance is i%2, so the portraits come in
 * pairs, one pair per profession. The random-name button sends opcode 8202, and the 8203 handler
 * set up in the constructor writes the returned name into the input. The create button sends 8192
 * with the name, appearance and profession, return reopens ServerListWnd, and closing clears the
 * resource cache.
 */
package login;

import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.account.AccountData;
import data.actor.GameActor;

import game.control.ThemeButton;
import game.res.ResManager;
import game.ui.content.AnimContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.TextInput;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

/**
 * 创建角色窗口类
 */
final class CreateRoleWnd extends Window{
	
	/**
	 * Descriptions indexed by profession slot 0..2, that is portrait index >> 1; the order must
	 * stay in step with roleProfName, roleProfInfo and roleProfMap.
	 */
	private final static String[] PROF_INFO = {
        "拳宗拥有较高的格挡率，格挡后可反击。",
        "剑宗拥有较高的攻击力、闪避率，普通攻击可以被抵挡。",
        "玄宗拥有较高的暴击率，主力物理和战技攻击，杀人于无形。",
    };
	//角色头像position图
	private final static int[][] headPos={{21,50},{106,50},{21,162},{106,162},{21,279},{106,279}};
	//角色职业组 ： 0拳    1剑   2玄
	private final static byte[] roleProfMap={1,2,4};
	//动画ID
	private final static int[] roleAnimId=new int[6];
	/**
	 * 人物职业ID  拳宗,剑宗,玄宗  0,1,2
	 */
	private final static int[] roleProfName; 
	//角色属性描述信息
	private final static int[] roleProfInfo;
	
	static {
		// One animation id per portrait index; all six are preloaded in initWindow and shown by
		// SelectRoleHead.
		roleAnimId[0]=150;
		roleAnimId[1]=151;
		roleAnimId[2]=37;
		roleAnimId[3]=147;
		roleAnimId[4]=148;
		roleAnimId[5]=149;
		// Bitmap ids per profession slot, used for the title image and the extra-info image,
		// always looked up through index >> 1.
		roleProfName=new int[]{120,122,121};
		roleProfInfo=new int[]{109,108,107};
	}
	
	//角色头像选择面板
	private Container roleHeadShowPane=null;
	//窗口中间界面,人物，名字和创建按
	private Container roleShowPane=null;
	//窗口中间界面,人物面板
	private Component rolePane=null;
	//窗口中间界面,人物职业名字
	private Component roleProf=null;
	//窗口中间界面,人物职业额外信息,如攻击类人物
	private Component roleProfShow=null;
	//窗口中间界面,职业属性描述信息
	private RichText roleProfDetail=null;
	//名字输入
	private TextInput roleNameInput=null;
	//当前选择角色索引
	private byte curSelectRoleIndex=0;
	//随机名字按钮
	private ThemeButton randomNameBtn=null;
	//返回
	private Component returnBtn=null; 
	//创建角色
	private Component createRole=null;
	
    /**
     * initWindow runs before the 8203 handler is registered, because that handler writes into
     * roleNameInput, which initWindow creates.
     */
    CreateRoleWnd(){
    	
        this.setContent(new ColorSkin(0xcc000000));
        setFillParent(true);
        this.initWindow();
        setModal(true);
        setPadding(8);
        setLayoutManager(LMFlow.LeftToRight_HCenter);//设置界面摆放模式为居中
        
        // Reply to the random-name request: a GameActor is read from the packet, and only its name
        // is copied into the input.
        this.setOnNetRcvAction((short) 8203, new IAction(){

			@Override
			public void execute(Event context) {
				Packet packet = ((NetPacket)context).packet;
				
				GameActor ga = new GameActor();
				packet.get(ga);
				//设置随机名字
				roleNameInput.setText(ga.getName());
			}
        	
        });
        
    }
	
	/**
	 * Preloads all six animations and then builds both panels; the preview is filled for portrait
	 * 0 directly, to match curSelectRoleIndex starting at 0.
	 */
	private void initWindow(){
		//预加载动画
		for(int i=0;i<roleAnimId.length;i++){
			ResManager.loadAnim(roleAnimId[i]);
		}
		
		//init role head
		//头像选择面板
		this.roleHeadShowPane=new Container();
		roleHeadShowPane.setFocusScope(true);
		// The panel takes its size from its background bitmap, so the fixed portrait offsets line
		// up with the image.
		Drawable skin = new ImageSkin(ResManager.loadBitmap_ImgUi(111));
		roleHeadShowPane.setSkin(skin);
		
		//获得skin后用于设置大小
		roleHeadShowPane.setSize(skin.width(), skin.height());
		roleHeadShowPane.setAlign(HAlign.Left,VAlign.Center);
		roleHeadShowPane.setMargin(0,0,15,0);
		
		//选中的头像框样式
		Drawable select_role_head=new ImageSkin(null,ResManager.loadBitmap_ImgUi(114));
		// Portrait i gets offset headPos[i] and a SelectRoleHead(i) focus action; the loop bound
		// has to match the lengths of headPos and roleAnimId.
		for(int i=0;i<6;i++){
			//创建可获得焦点的头像Component,获得焦点即为选中
			Component headCell=new Component(null, select_role_head);
			headCell.setMargin(headPos[i][0], headPos[i][1]);
			headCell.setSize(90, 90);
			headCell.setFocusable(true);
			roleHeadShowPane.addChild(headCell);
			// Focus is taken before the focus action is attached on the next step, so this first
			// selection does not run SelectRoleHead; the slot-0 images are set directly further
			// down.
			if (i==0) headCell.tryGetFocus();
			headCell.setGotFocusAction(new SelectRoleHead(i));
		}
		this.addComponent(roleHeadShowPane);
		
		//init center
		this.roleShowPane = new Container();
		
		Drawable roleShowSkin =new ImageSkin(ResManager.loadBitmap_ImgUi(110));
		this.roleShowPane.setSkin(roleShowSkin);
		this.roleShowPane.setSize(roleShowSkin.width(), roleShowSkin.height());//自动获得中间人物展示界面的SIZE
		this.roleShowPane.setAlign(HAlign.Left,VAlign.Center);
		this.roleShowPane.setMargin(15,0,0,0);	
		
		this.rolePane = new Component();
		this.rolePane.setMargin(25, 60);
		this.rolePane.setSize(121, 130);
		// Starts on portrait 0's animation, matching the initial selection.
		this.rolePane.setContent(new AnimContent(this.roleAnimId[0],0));
		this.roleShowPane.addChild(this.rolePane);
		
		//职业名称标题
		this.roleProf=new Component();
		this.roleProf.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(roleProfName[0])));
		this.roleProf.setSize(62, 40);
		this.roleProf.setMargin(170, 22);
		this.roleShowPane.addChild(this.roleProf);
		
		//职业额外信息描述
		this.roleProfShow=new Component();
		this.roleProfShow.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(roleProfInfo[0])));
		this.roleProfShow.setSize(200, 150);
		this.roleProfShow.setMargin(177, 63);
		this.roleShowPane.addChild(this.roleProfShow);
		
		this.returnBtn =new Component();
		this.returnBtn.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(80)));
		Drawable returnContent =new ImageSkin(ResManager.loadBitmap_ImgUi(113));
		returnContent.setAlign(HAlign.Center, VAlign.Center);
		this.returnBtn.setContent(returnContent);
		this.returnBtn.setAlign(HAlign.Left, VAlign.Bottom);
		this.returnBtn.setOnTouchClickAction(this.returnAction);
		this.returnBtn.setSize(86, 86);
		this.returnBtn.setMargin(10, 0, 0, 10);
		this.roleShowPane.addChild(this.returnBtn);
		
		this.createRole =new Component();
		this.createRole.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(80)));
		Drawable createContent =new ImageSkin(ResManager.loadBitmap_ImgUi(112));
		createContent.setAlign(HAlign.Center,VAlign.Center);
		this.createRole.setContent(createContent);
		this.createRole.setAlign(HAlign.Right, VAlign.Bottom);
		this.createRole.setOnTouchClickAction(this.creatRoleAction);
		this.createRole.setSize(86, 86);
		this.createRole.setMargin(0, 0, 10, 10);
		this.roleShowPane.addChild(this.createRole);
		
		//名字输入框
		Container nameContainer = new Container();
		nameContainer.setLayoutManager(LMStack.horizontal_lastFilled); 
		nameContainer.setMargin(15, 225);		
		nameContainer.setHeight(45);
		nameContainer.setFillParentWidth(true);		
		
		Label nInfo = new Label("请输入名字", 0xffffffff, 24);
		nInfo.setVAlign(VAlign.Center);
		nInfo.setClipToContentWidth(true);
		nInfo.setFillParentHeight(true);
		nInfo.setMargin(5,0);
		nameContainer.addChild(nInfo);

		this.randomNameBtn = new ThemeButton("随机取名", 0xffffffff, 20);
		this.randomNameBtn.setVAlign(VAlign.Center);
		this.randomNameBtn.setHAlign(HAlign.Right);
		// Requests a name for the current portrait's appearance; the name arrives through the
		// constructor's 8203 handler.
		this.randomNameBtn.setOnTouchClickAction(this.randomNameAction);
		this.randomNameBtn.setPadding(6);
		this.randomNameBtn.setVAlign(VAlign.Center);
		this.randomNameBtn.setMargin(5,0);
		nameContainer.addChild(randomNameBtn);
		
		this.roleNameInput=new TextInput("",0xFFffffff,24);
		this.roleNameInput.setVAlign(VAlign.Center);
		this.roleNameInput.setWidth(120);
		this.roleNameInput.setMargin(5,0);
		this.roleNameInput.setClipToContentHeight(true);
		nameContainer.addChild(this.roleNameInput);
		
		this.roleShowPane.addChild(nameContainer);
		
		//职业描述
		this.roleProfDetail=new RichText(PROF_INFO[0],0xFF00c6fe,20);
		this.roleProfDetail.setFillParentWidth(true);
		this.roleProfDetail.setClipToContentHeight(true);
		this.roleProfDetail.setMargin(25, 275);
		this.roleShowPane.addChild(this.roleProfDetail);
		
		//初始化完成设置相关信息后才可以添加入窗口内
		this.addComponent(this.roleShowPane);
	}
	
	/**
	 * Cached images are cleared on close; ServerListWnd builds a new CreateRoleWnd on each entry,
	 * which reloads them in initWindow.
	 */
	public void onClosed() {
		super.onClosed();
		//清理图片资源
		ResManager.clearCache();
	}
	
	/**
	 * 随机取名 
	 */
	private final IAction randomNameAction =new IAction(){

		@Override
		public void execute(Event context) {
		  Packet packet = Packet.creatSendPacket (
            		(short) 8202);
			//设置男女
    		GameActor ga = new GameActor();
			// Appearance is the parity of the portrait index (portrait 3 gives 1); only this field
			// is masked, so neither a name nor a profession is sent.
			ga.setAppearance((byte)(curSelectRoleIndex % 2));
			ga.maskField(32);
    		packet.put(ga);
    		GameApp.Instance().getNetThread().pushPacket(packet);
		}
		
	};
	
	private final IAction returnAction=new IAction(){

		@Override
		public void execute(Event context) {
			//点击返回关闭本窗口
			close();
			ServerListWnd.Instance().open(true);
			// Consuming the event keeps other handlers from processing it after the window has
			// switched.
			context.consume();
		}
		
	};
	
	//监听界面选择指定头像时调用
	private class SelectRoleHead implements IAction{

		private int index=0;
		
		//index为当前变化时的位置索引
		SelectRoleHead(int index){
			this.index=index;
		}
		
		@Override
		public void execute(Event context) {
			curSelectRoleIndex = (byte)index;//获得选中的索引
			if (roleHeadShowPane!=null){
				// For example, portrait 5 gives slot 2: the 玄宗 title, info image and description
				// are shown, with the animation roleAnimId[5] = 149.
				int rp=(index>>1);//等同于index/2
				roleProf.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(roleProfName[rp])));
				roleProfShow.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(roleProfInfo[rp])));
				roleProfDetail.setText(PROF_INFO[rp]);
				rolePane.setContent(new AnimContent(roleAnimId[index],0));
			}
		}
		
	}
	
	//创建角色
	private final IAction creatRoleAction=new IAction(){

		@Override
		public void execute(Event context) {
			//网络等待
			NetWaiting.startWait((short) 8192,(short) 8193);
			//创建角色
			Packet packet = Packet.creatSendPacket((short) 8192);
			
			GameActor ga = new GameActor();
			ga.setName(roleNameInput.getText());//设置名字
			ga.maskField(4);
			ga.setAppearance((byte)(curSelectRoleIndex % 2));//设置男女
			ga.maskField(32);
			// For example, curSelectRoleIndex 4 gives appearance 0 and profession roleProfMap[2] =
			// 4.
			ga.setProfession(roleProfMap[curSelectRoleIndex>>1]);//设置职业
			ga.maskField(16);
			// The account id goes into the packet key, not into the actor body.
			packet.setKey(AccountData.playerAccount().getAccountId());//设置账号ID
			packet.put(ga);
			
			GameApp.Instance().getNetThread().pushPacket(packet);
			
		}
		
	};
	
}
