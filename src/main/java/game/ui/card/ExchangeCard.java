/*
 * A fixed-size dialog for redeeming a card code. initialize builds a button row (submit and
 * cancel) and a row with a label and a text input. refresh empties the input. Submit checks the
 * text; a valid code is wrapped in a NotifyMessage and queued on the network thread as packet
 * 16413. An invalid code only shows a toast.
 */
package game.ui.card;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.util.NotifyMessage;

import game.control.ThemeButton;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TextInput;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class ExchangeCard extends GameModuleView {
	/**
	 * Eagerly created singleton; the private constructor means every caller shares this one dialog
	 * and its input field.
	 */
	public static final ExchangeCard instance = new ExchangeCard();

	private TextInput cardInput = null;
	private ThemeButton submit = null;
	private ThemeButton cancel = null;

	private ExchangeCard() {
		setClientLayoutManager(LMStack.vertical_lastFilled);
		setSize(400, 200);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_exchange_card));
		setAlign(HAlign.Center, VAlign.Center);
	}

	@Override
	protected void initialize() {
		// The button row is added to the client area before the input row and is aligned to the
		// bottom.
		Container btnArea = new Container(LMFlow.LeftToRight_HCenter);
		btnArea.setFillParentWidth(true);
		btnArea.setHeight(50);
		btnArea.setVAlign(VAlign.Bottom);
		submit = new ThemeButton(GameApp.Instance().getXmlString(
				R.string.wxol_submit_text), -1, 20);
		submit.setMargin(20, 0);
		submit.setPadding(10, 6);
		submit.setVAlign(VAlign.Center);
		submit.setOnTouchClickAction(sbtAction);
		btnArea.addChild(submit);
		cancel = new ThemeButton(GameApp.Instance().getXmlString(
				R.string.wxol_button_text_7), -1, 20);
		cancel.setMargin(20, 0);
		cancel.setPadding(10, 6);
		cancel.setVAlign(VAlign.Center);
		// Cancel reuses the inherited closeWndAction, so closing behaves like the view's other
		// close paths.
		cancel.setOnTouchClickAction(closeWndAction);
		btnArea.addChild(cancel);
		addClientItem(btnArea);

		Container iptArea = new Container(LMFlow.LeftToRight_LastFilled);
		iptArea.setFillParentWidth(true);
		Label info = new Label(GameApp.Instance()
				.getXmlString(R.string.wxol_cardid), -1, 20);
		info.setVAlign(VAlign.Center);
		iptArea.addChild(info);
		cardInput = new TextInput("", -1, 20);
		cardInput.setVAlign(VAlign.Center);
		cardInput.setMargin(10, 0);
		iptArea.addChild(cardInput);
		addClientItem(iptArea);
	}

	@Override
	protected void refresh() {
		// Clears any previously typed code whenever the view refreshes.
		cardInput.setText("");
	}

	private final IAction sbtAction = new IAction() {
		@Override
		public void execute(Event context) {
			String card = cardInput.getText();
			// card codes are exactly 17 digits
			if (!card.matches("^[0-9]{17}$")) {
				GameApp.setToast(GameApp.Instance().getXmlString(
						R.string.wxol_wrong_cardpwd));
			} else {
				// The 17-digit string goes into the message's context with mask bit 1 set beside
				// it. The message is then serialized into packet 16413 and handed to the network
				// thread's queue. No reply is handled here, and the input is not cleared after
				// sending.
				NotifyMessage nm = new NotifyMessage();
				nm.setContext(card);
				nm.maskField(1);
				Packet packet = Packet
						.creatSendPacket((short) 16413);
				packet.put(nm);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
		}
	};

}
