/*
 * Shows help text fetched from the server in a scrolling rich-text list. Each open sends an empty
 * 17432 request and waits for 17433. netAction parses that reply into a LadderNodeDetails, and
 * updateHelpInfo copies its context string into the text.
 */
package game.ui.crossServerFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.ladder.LadderNodeDetails;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class HelpView extends Window {

	public static final HelpView instance = new HelpView();
	
	
	private RichText rt_help_info;
	
	/**
	 * Last help reply received; null until the first 17433 arrives.
	 */
	private LadderNodeDetails laddN_details;
	
	
	private HelpView() {
		setFillParent(60, 80);
		setAlign(HAlign.Center, VAlign.Center);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayoutManager(LMStack.vertical_lastFilled);
		setPadding(10, 0, 10, 10);
		setLayer(LayerFrame.Layer.top);
		
		// 退出按钮
		Button exitBtn = new Button();
		exitBtn.setSize(48, 48);
		exitBtn.setMargin(0, -15, -15, 0);
		exitBtn.setHAlign(HAlign.Right);
		exitBtn.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal), XmlSkin.load(R.drawable.close_btn_press), null);
		exitBtn.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event context) {
				instance.close();
				context.consume();
			}
		});
		addComponent(exitBtn);
		
		// 窗口标题
		Label lb_title = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_3_text), 0xfff5b500, 20);
		lb_title.setFillParent(true);
		lb_title.setHeight(40);
		lb_title.setMargin(0, -15, 0, 0);
		lb_title.setContentHAlign(HAlign.Center);
		lb_title.setContentVAlign(VAlign.Center);
		addComponent(lb_title);
		
		
		// 内容文本列表
		ListBox lb_text = new ListBox();
		lb_text.setFillParentWidth(true);
		lb_text.setFillParentHeight(true);
		addComponent(lb_text);
		// 帮助内容
		rt_help_info = new RichText("", 0xffffffff, 18);
		rt_help_info.setFillParentWidth(true);
		rt_help_info.setClipToContentHeight(true);
		lb_text.addItem(rt_help_info);
		
		setOnNetRcvAction((short)17433, netAction);
	}
	
	
	@Override
	protected void onOpened() {
		// The wait starts before the packet is pushed. The request goes out on every open, so the
		// text is fetched again each time the window opens.
		NetWaiting.startWait((short)17432, (short)17433);
		Packet packet = Packet.creatSendPacket((short)17432);
		GameApp.Instance().getNetThread().pushPacket(packet);
		super.onOpened();
	}
	
	/**
	 * Sets the text directly without a server reply; a later 17433 reply that has a context
	 * overwrites it.
	 */
	public void setHelpInfo( String strHelpInfo) {
		rt_help_info.setText( strHelpInfo );
	}
	
	/**
	 * Keeps the current text when no reply has arrived yet or the reply has no context.
	 */
	private void updateHelpInfo() {
		if(laddN_details != null && laddN_details.hasContext() )
		rt_help_info.setText(laddN_details.getContext());
	}
	
	private IAction netAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			NetPacket netPacket = (NetPacket)context; 
			Packet packet = netPacket.packet;
			
			switch (packet.getOpCode()) {
			// 获取帮助信息
			case 17433:
				// A new details object per reply, so fields from an earlier reply never carry
				// over.
				laddN_details =new LadderNodeDetails();
				packet.get(laddN_details);
				updateHelpInfo();
				break;

			default:
				break;
			}
		}
	};
}
