/*
 * Shows a modal list of fate items that can be exchanged for fate pieces. When opened with no
 * cached data, it requests the list. The reply handler reads an ExchangeFateItems and setData
 * rebuilds one row per item, each with a button whose FateExchangeAction holds that item and its
 * required level. refresh rewrites the title with the account's current piece count. The exchange
 * action checks bag space, role level and piece count before asking for confirmation and sending
 * the exchange packet.
 */
package game.ui.fate;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.tools.ItemTools;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.fate.ExchangeFateItems;
import data.item.ItemBase;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.ListBox;
import mgui.control.MessageBox;
import mgui.control.RichLabel;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.LineSkin;

/**
 * 天命碎片打开窗口<br>
 * 显示碎片可兑换信息<br>
 */
public class ExchangeFateView extends GameModuleView{
	/**兑换天命*/
	final public static ExchangeFateView instance=new ExchangeFateView();
	
	//碎片列表
	private ListBox fateList;

	
	/**
	 * Null until the first reply arrives; onOpened uses that to decide whether to ask the server.
	 * It is not cleared in this class, so reopening reuses the cached list.
	 */
	private ExchangeFateItems data = null;
	
	private ExchangeFateView(){
		//居中
		setAlign(HAlign.Center, VAlign.Center);
		setSize(550, 400);
		setModal(true);
		
	}
	
	@Override
	protected void initialize() {
		fateList = new ListBox();
		fateList.setPadding(5);
		fateList.setFillParent(true);
		
		
		addClientItem(fateList);
		
		// 绑定自动刷新指令
		bindAction(AccountRefreshEvent.creatMatchKey((short) 4101),refreshAction);
    //绑定接收,设置数据
    setOnNetRcvAction((short) 16417, reqData);
		
	}
	/**
	 * Fills a fresh ExchangeFateItems from the reply, then consumes the event so it goes no
	 * further.
	 */
	private final IAction reqData = (Event context)
		->{
			Packet p=((NetPacket) context).packet;
			ExchangeFateItems d=new ExchangeFateItems();
			p.get(d);
      setData(d);
      context.consume();
    };

	private void setData(ExchangeFateItems dat) {
		ItemBase[] fateDat = dat.getItems();
		// Cleared first so a repeated reply replaces the rows instead of appending to them.
		fateList.clearChild();
		data = dat;
		// Read in parallel with the items array, so entry i of both describes the same row.
		final short[] needLevs = dat.getRequiredLevel();
		final LineSkin lSkin = new LineSkin(0xff888888, 1, 2);

		for(int i=0; i<fateDat.length;i++){
			final ItemBase fItem = fateDat[i];

			final Container c = new Container(LMStack.horizontal_lastFilled);
			//获得点击状态 
			c.setFocusable(true);
			//填充父容器的宽度
			c.setFillParentWidth(true);
			//设置自身高度
			c.setHeight(50);
			// Every row but the first gets the grey line skin, separating it from the row above.
			if(i!=0){
				c.setSkin(lSkin);
			}
			
			ThemeButton btn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_1_text));
			//放到水平方向的右边居中
			btn.setAlign(HAlign.Right, VAlign.Center);
			//设置点击按钮事件
			btn.setOnTouchClickAction(new FateExchangeAction(fItem,needLevs[i]));
			c.addChild(btn);
			RichLabel rl = new RichLabel(getFateRichStr(fItem), -1, 18);
			rl.setVAlign(VAlign.Center);
			c.addChild(rl);
			
			fateList.addItem(c);
		}
	}
	
	/**
	 * Builds rich text markup: the name in its quality's colour, a green segment with up to two
	 * attribute bonuses, then the price text. Example: first attribute value 0 is skipped, second
	 * value 5 appends ATT_DESC of that attribute and "+5". A null item gives an empty string.
	 */
	private static String getFateRichStr(ItemBase fItem){
		if(fItem == null){
			return "";
		}
		StringBuilder desc = new StringBuilder();
		desc.append("@{#").append(ItemBase.COLOR_STR[fItem.getQuality()]);
		desc.append('|').
				append(fItem.getItemName()).append('}');
		desc.append(" @{#FF00FF00|");
		if(fItem.getFateItem().getAttributeValue() > 0){
			desc.append(ItemTools.ATT_DESC[fItem.getFateItem().getAttribute()]);
			desc.append("+").append(fItem.getFateItem().getAttributeValue());
		}
		if(fItem.getFateItem().getAttribute2Value() > 0){
			desc.append(ItemTools.ATT_DESC[fItem.getFateItem().getAttribute2()]);
			desc.append("+").append(fItem.getFateItem().getAttribute2Value());
		}
			// Closes the green segment even when neither attribute was written, leaving it empty.
			desc.append('}');
		desc.append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_2_text)).
		append(fItem.getSalePrice().getValue());
		return desc.toString();
	}
	@Override
	protected void refresh() {
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		StringBuilder sb = new StringBuilder();
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_3_text));
		// Rebuilt from the account on every refresh, so the title tracks the current piece count.
		sb.append(m_aa.getFatePieceCount());
		sb.append("个");
		sb.append(')');
		setTitle(sb.toString());
	}

	@Override
	public void onOpened() {
		if(data == null){//未有数据请求服务器
			GameApp.Instance().getNetThread().pushPacket(
	        		Packet.creatSendPacket((short) 16416));
		}
	}
	
	static class FateExchangeAction implements IAction{
		ItemBase fateItem = null;
		private int needLev;

		public FateExchangeAction(ItemBase fateItem, int needLev){
			this.fateItem = fateItem;
			this.needLev = needLev;
		}
		@Override
		public void execute(Event context) {
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			// Checks run in order and stop at the first failure: no free fate bag slot, then the
			// first role's level below the required level, then too few pieces.
			if(m_aa.getFateBagFreeNum() == 0){
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_5_text));
			}
			else if(m_aa.getRoles()[0].getLevel() < needLev){//根据表配置的等级限制判断
				MessageBox.error(new StringBuilder().append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_1_text)).append("[").
						append(fateItem.getItemName()).
						append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_6_text)).append(needLev).
						append(GameApp.Instance().getXmlString(R.string.wxol_shop_24_text)).toString());
			}else{
				final int needNum = fateItem.getSalePrice().getValue();
				// Strictly less: with price 30, 25 pieces fails and exactly 30 passes on to the
				// confirm dialog.
				if(m_aa.getFatePieceCount() < needNum){
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_7_text));
				}else{
					String str = new StringBuilder().
							append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_8_text)).
							append(needNum).append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_9_text)).
							append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_10_text)).
							append(fateItem.getItemName()).append(GameApp.Instance().getXmlString(R.string.wxol_exchange_fate_11_text)).toString();
						MessageBox.query(str, new IAction() {
						@Override
						public void execute(Event context) {
							final Packet packet = Packet.creatSendPacket((short) 16418);
							
							// Reset before marking because this same item object is reused every
							// time this row's button is clicked.
							fateItem.maskReset();
							fateItem.maskField(2);
							packet.put(fateItem);
							GameApp.Instance().getNetThread().pushPacket(packet);
						}
						}, null);
				}
			}
		}
		
	}
	
	
	
	}
