/*
 * Builds a centered, top-layer dialog for creating a guild, with a title row and close button, a
 * name input with a hint, two description lines, and create and cancel buttons. Pressing create
 * checks the typed name. If the name is 1 to 5 characters, it sends a creation request with that
 * name, closes the dialog and starts a network wait. Otherwise it shows an error and leaves the
 * dialog open with the text kept. A single instance is built when the class loads.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.MessageWnd;
import com.game.wnd.NetWaiting;

import data.guild.GuildInfo;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.TextInput;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class CreateGuild extends Window {
	
	/**
	 * The private constructor makes this the only instance, and createAction closes the dialog
	 * through this field.
	 */
	public static CreateGuild instance = new CreateGuild();
	
	private Button exit, create, cancel;
	private TextInput input;
	
	private IAction createAction = new IAction() {
		@Override
		public void execute(Event context) {
			String name;
			if((name = input.getText()) != null && name.length() > 0) {
				// Length counts chars, so "abcde" passes while a six-character name shows the
				// wxol_create_guild_6_text error. A null or empty text falls to the outer else and
				// the wxol_create_guild_7_text error.
				if(name.length() <= 5) {
					Packet packet = Packet.creatSendPacket((short) 12544);
					GuildInfo guild = new GuildInfo();
					guild.setName(name);
					// Only the name is set on the new GuildInfo, and field 2 is marked before it
					// goes into the packet.
					guild.maskField(2);
					packet.put(guild);
					GameApp.Instance().getNetThread().pushPacket(packet);
					instance.close();
					// The wait is keyed on the code just sent and a second code. It starts after
					// the dialog has already closed.
					NetWaiting.startWait((short) 12544, (short) 12580);
				} else
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_create_guild_6_text));
			} else
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_create_guild_7_text));
			// Runs on every path, valid or not, so the touch stops here.
			context.consume();
		}
	};

	private CreateGuild() {
		setFillParent(50, 50);
		setHAlign(HAlign.Center);
		setVAlign(VAlign.Center);
		setLayer(LayerFrame.Layer.top);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		
		Container c = new Container();
		c.setFillParent(true);
		c.setLayoutManager(LMFlow.TopToBottom);
		this.addComponent(c);
		
		Container titleCont = new Container();
		titleCont.setFillParent(100, 20);
		c.addChild(titleCont);
		Label title = new Label(GameApp.Instance().getXmlString(R.string.wxol_create_guild_1_text));
		title.setHAlign(HAlign.Center);
		title.setVAlign(VAlign.Center);
		title.setClipToContent(true);
		title.setTextColor(-1);
		title.setTextSize(20);
		titleCont.addChild(title);
		
		exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Center);
		exit.setSize(48, 48);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal), XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				close();
				context.consume();
			}
		});
		titleCont.addChild(exit);
		
		Container inputCont = new Container();
		inputCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		inputCont.setFillParent(100, 15);
		inputCont.setMargin(0, 15, 0, 0);
		c.addChild(inputCont);
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_create_guild_2_text));
		label.setTextColor(-1);
		label.setTextSize(20);
		label.setClipToContent(true);
		inputCont.addChild(label);
		
		// Kept in a field because createAction reads its text when create is pressed.
		input = new TextInput("", -1, 20);
		input.setMargin(10, 0, 0, 0);
		input.setFillParent(40, 100);
		inputCont.addChild(input);
		
		Label notice = new Label(GameApp.Instance().getXmlString(R.string.wxol_create_guild_3_text));
		notice.setTextColor(-256);
		notice.setTextSize(20);
		notice.setMargin(10, 0, 0, 0);
		notice.setClipToContent(true);
		inputCont.addChild(notice);
		
		Label desc1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_create_guild_4_text));
		desc1.setTextColor(-256);
		desc1.setHAlign(HAlign.Center);
		desc1.setMargin(0, 15, 0, 0);
		desc1.setTextSize(20);
		desc1.setClipToContent(true);
		c.addChild(desc1);
		
		Label desc2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_create_guild_5_text));
		desc2.setTextColor(-256);
		desc2.setHAlign(HAlign.Center);
		desc2.setMargin(0, 5, 0, 0);
		desc2.setTextSize(20);
		desc2.setClipToContent(true);
		c.addChild(desc2);
		
		Container butCont = new Container();
		butCont.setFillParent(100, 25);
		butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		c.addChild(butCont);
		
		create = new Button(GameApp.Instance().getXmlString(R.string.wxol_create_guild_1_text));
		create.setSize(100, 30);
		create.setVAlign(VAlign.Center);
		create.setOnTouchClickAction(createAction);
		butCont.addChild(create);
		
		cancel = new Button(GameApp.Instance().getXmlString(R.string.wxol_button_text_7));
		cancel.setSize(100, 30);
		cancel.setMargin(30, 0, 0, 0);
		cancel.setVAlign(VAlign.Center);
		// closeWndAction is inherited from Window rather than defined in this class.
		cancel.setOnTouchClickAction(closeWndAction);
		butCont.addChild(cancel);
	}
	
}
