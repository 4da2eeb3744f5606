/*
 * A single shared dialog for editing a guild's notice, introduce and qq text and sending the edits
 * to the server. A caller hands in a GuildInfo with setInfo and then calls refresh to copy its
 * text into the three inputs. The OK button reads the inputs, sends them in one packet, closes the
 * dialog and waits for the reply. The cancel and close buttons only close the dialog, and nothing
 * is sent.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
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

public class GuildSet extends Window {
	/**
	 * Created when the class loads, and the constructor is private, so every caller shares this
	 * one window and its inputs keep their text between openings.
	 */
	public static GuildSet instance = new GuildSet();

	/**
	 * Only refresh reads this; the OK action builds its own GuildInfo and never sends this one.
	 */
	private GuildInfo info;

	/**
	 * Stores the info without touching the inputs, so refresh must follow for the new values to
	 * appear.
	 */
	public void setInfo(GuildInfo info) {
		this.info = info;
	}

	private IAction okAction = new IAction() {
		@Override
		public void execute(Event context) {
			// The packet is built from whatever is in the inputs now, so text typed after refresh
			// replaces the stored values.
			String notice = noticeIpt.getText();
			String introduce = introduceIpt.getText();
			String qq = qqIpt.getText();
			Packet packet = Packet.creatSendPacket((short) 12549);
			// A new GuildInfo is used so that only notice, introduce and qq are set before the
			// mask is applied.
			GuildInfo info = new GuildInfo();
			info.setNotice(notice);
			info.setIntroduce(introduce);
			info.setQqNumber(qq);
			// mark which fields of the info are sent
			info.maskField(5632);
			packet.put(info);
			GameApp.Instance().getNetThread().pushPacket(packet);

			// The dialog is closed before the wait starts, so it is not left open while the reply
			// is pending.
			close();
			// block input until the server answers the request
			NetWaiting.startWait((short) 12549, (short) 12581);

			context.consume();
		}
	};

	/**
	 * Closes without sending, and nothing clears the inputs, so edits stay until the next refresh.
	 */
	private IAction cancelAction = new IAction() {
		@Override
		public void execute(Event context) {
			close();
			context.consume();
		}
	};

	private Button exitBut;
	private TextInput noticeIpt;
	private TextInput introduceIpt;
	private TextInput qqIpt;

	/**
	 * Builds the layout from top to bottom: a header with the title and close button, then the
	 * notice and introduce blocks, then a one-line qq row, then the buttons. Their heights are 15,
	 * 25, 25, 10 and 20 percent, which leaves 5 percent free.
	 */
	private GuildSet() {
		this.setFillParent(50, 80);
		this.setHAlign(HAlign.Center);
		this.setVAlign(VAlign.Center);
		this.setLayer(LayerFrame.Layer.top);
		this.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		this.setLayoutManager(LMFlow.TopToBottom);

		Container cont = new Container();
		cont.setFillParent(100, 15);
		this.addComponent(cont);

		Label title = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_set_1_text));
		title.setClipToContent(true);
		title.setAlign(HAlign.Center, VAlign.Top);
		title.setMargin(0, 5, 0, 0);
		title.setTextColor(0xffffffff);
		title.setTextSize(20);
		cont.addChild(title);

		exitBut = new Button();
		exitBut.setHAlign(HAlign.Right);
		exitBut.setVAlign(VAlign.Top);
		exitBut.setSize(48, 48);
		exitBut.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal),
				XmlSkin.load(R.drawable.btn_close_press), null);
		// Does the same as cancelAction: it closes and consumes the event without sending.
		exitBut.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				close();
				context.consume();
			}

		});
		cont.addChild(exitBut);

		Container noticeCont = new Container();
		noticeCont.setFillParent(100, 25);
		noticeCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		this.addComponent(noticeCont);

		Label noticeLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_set_2_text));
		noticeLabel.setFillParent(100, 25);
		noticeLabel.setTextColor(0xffffffff);
		noticeLabel.setTextSize(20);
		noticeLabel.setMargin(10, 0, 0, 0);
		noticeCont.addChild(noticeLabel);

		noticeIpt = new TextInput("", 0xffffffff, 18, false);
		noticeIpt.setFillParent(90, 70);
		noticeIpt.setHAlign(HAlign.Center);
		noticeCont.addChild(noticeIpt);

		Container introduceCont = new Container();
		introduceCont.setFillParent(100, 25);
		introduceCont.setMargin(0, 10, 0, 0);
		introduceCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		this.addComponent(introduceCont);

		Label introduceLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_set_3_text));
		introduceLabel.setFillParent(100, 25);
		introduceLabel.setTextColor(0xffffffff);
		introduceLabel.setTextSize(20);
		introduceLabel.setMargin(10, 0, 0, 0);
		introduceCont.addChild(introduceLabel);

		introduceIpt = new TextInput("", 0xffffffff, 18, false);
		introduceIpt.setFillParent(90, 70);
		introduceIpt.setHAlign(HAlign.Center);
		introduceCont.addChild(introduceIpt);

		Container qqCont = new Container();
		qqCont.setFillParent(100, 10);
		qqCont.setMargin(0, 10, 0, 0);
		qqCont.setLayoutManager(LMFlow.LeftToRight_LastFilled);
		this.addComponent(qqCont);

		Label qqLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_set_4_text));
		qqLabel.setFillParentHeight(true);
		qqLabel.setClipToContentWidth(true);
		qqLabel.setTextColor(0xffffffff);
		qqLabel.setTextSize(20);
		qqLabel.setMargin(10, 0, 0, 0);
		qqCont.addChild(qqLabel);

		// Unlike the other two inputs, this one passes true as the last constructor argument.
		qqIpt = new TextInput("", 0xffffffff, 18, true);
		qqIpt.setFillParentHeight(true);
		qqIpt.setMargin(5, 0, 10, 0);
		qqCont.addChild(qqIpt);

		Container butCont = new Container();
		butCont.setFillParent(100, 20);
		butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		this.addComponent(butCont);

		Button okBut = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_set_5_text));
		okBut.setSize(80, 30);
		okBut.setVAlign(VAlign.Center);
		okBut.setOnTouchClickAction(okAction);
		butCont.addChild(okBut);

		Button cancelBut = new Button(GameApp.Instance().getXmlString(R.string.wxol_button_text_7));
		cancelBut.setSize(80, 30);
		cancelBut.setVAlign(VAlign.Center);
		cancelBut.setMargin(15, 0, 0, 0);
		cancelBut.setOnTouchClickAction(cancelAction);
		butCont.addChild(cancelBut);
	}

	/**
	 * Copies the stored info into the inputs, and a null field becomes an empty string. When no
	 * info was set, nothing changes, so the inputs keep their earlier text.
	 */
	public void refresh() {
		if(info != null) {
			String notice = info.getNotice();
			String introduce = info.getIntroduce();
			String qq = info.getQqNumber();

			if(notice != null) noticeIpt.setText(notice); else noticeIpt.setText("");
			if(introduce != null) introduceIpt.setText(introduce); else introduceIpt.setText("");
			if(qq != null) qqIpt.setText(qq); else qqIpt.setText("");
		}
	}
}
