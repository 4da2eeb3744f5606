/*
 * Shows a lazily created singleton tip with an equipped item's rich-text description and,
 * optionally, a row of strengthen, show-in-chat, take-off and compose buttons. ShowAction calls
 * showItemGrid, which takes the ItemGrid from the host component's ItemContent and fills the tip
 * through setItemGrid. It then shows the tip through Tip, centered on the component, or closes Tip
 * when the grid is empty. The button actions close Tip and work on curItem, the grid that
 * setItemGrid stored last; take-off sends packet 8211 and empties that grid at once.
 */
package game.ui.role.role;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.actor.GameActor;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.bag.ComposeView;
import game.ui.chat.ChatWindow;
import game.ui.content.ItemContent;
import game.ui.skin.XmlSkin;
import game.ui.strengthen.ForgeItemView;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;

/**
 * 用户角色装备显示类
 * 
 * */
public class RoleItemTip extends UIContainer {
	/**
	 * Created on the first call to Instance.
	 */
	private static RoleItemTip instance = null;
	/** 当前显示的物品格子 */
	private ItemGrid curItem = null;
	
	/** 下面部分 按钮区域 */
	private Container btnArea = null;
	
	/** 显示的格式化描述文本 */
	private RichText desc = null;
	
	/** 强化按钮 */
	private ThemeButton strengthen = null;
	
	/** 卸下按钮 */
	private ThemeButton takeOff = null;
	
	/** 显示按钮 */
	private ThemeButton showItem = null;
	
	/**
	 * Its click action is attached only when setItemGrid finds a compose grid for the item.
	 */
	private ThemeButton compose = null;
	
	private  ItemBase equipItem = null;
	
	/**
	 * Written by setItemGrid and read by composeAction, so it always belongs to the last item
	 * shown with its buttons.
	 */
	ItemGrid composeGrid;
	
	private final IAction composeAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			Tip.Instance().close();
			ComposeView.instance.setcomposeItemBase(curItem.getItem());
			ComposeView.instance.setComposeItem(composeGrid);
			ComposeView.instance.open(true);
		}
	};
	
	/** 强化action */
	private final IAction strengthenAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			ForgeItemView.instance.open(true);
			Tip.Instance().close();
		}
	};

	/** 显示action */
	private final IAction showItemAction = new IAction() {

		@Override
		public void execute(Event context) {
			ChatWindow.instance.sendItem(curItem);
			Tip.Instance().close();
		}

	};

	/** 卸下action */
	private final IAction takeOffAction = new IAction() {

		@Override
		public void execute(Event context) {
			// Closes the tip first. An empty grid, or a bag with no free slot, then only logs and
			// sends nothing.
			Tip.Instance().close();
			if (curItem.getItem() == null) {
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_role_role_29_text));
				return;
			} else if (AccountActorDelegate.instance.mAccountActor().getBagFreeNum() == 0) {
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_role_role_30_text));
				return;
			}
			// The request names the role selected in RoleView, location 3 and the grid position.
			GameActor role = RoleView.instance.getSelectRole();
			ItemOperations io = new ItemOperations();
			io.setLocation((byte) 3);
			io.setRoleID(role.getActorID());
			io.setPosition(curItem.getPos());
			io.maskField((byte) (0x01 | 0x02 | 0x04 | 0x08 | 0x10));

			// 发送过去
			Packet packet = Packet
					.creatSendPacket((short) 8211);
			packet.put(io);
			GameApp.Instance().getNetThread().pushPacket(packet);
			// Empties the grid right after queuing the packet, without waiting for the server
			// reply.
			curItem.setItem(null);
		}

	};
	
	private RoleItemTip(){
		setSkin(XmlSkin.load(R.drawable.theme_tip));
	
		setPadding(5);
		setLayoutManager(LMFlow.TopToBottom);
		// Fixed before desc is created; desc itself takes 190 of this width.
		int w = calculateWidth();
		setWidth(w);
		
		desc = new RichText("", 0xFFFFFFFF, 18);
		desc.setWidth(190);
		desc.setClipToContentHeight(true);
		addComponent(desc);
		
		btnArea = new Container(LMFlow.LeftToRightWrap);
		btnArea.setHeight(40);
		btnArea.setFillParentWidth(true);
		
		strengthen = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_forge_24_text));
		strengthen.setMargin(2, 5);
		strengthen.setOnTouchClickAction(strengthenAction);
		btnArea.addChild(strengthen);
		
		showItem = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_role_role_27_text));
		showItem.setOnTouchClickAction(showItemAction);
		showItem.setMargin(2, 5);
		btnArea.addChild(showItem);

		takeOff = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_role_role_28_text));
		takeOff.setMargin(2, 5);
		takeOff.setOnTouchClickAction(takeOffAction);
		btnArea.addChild(takeOff);
		
		
		compose = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_compose));
		compose.setMargin(2, 5);
		
		btnArea.addChild(compose);
		
		addComponent(btnArea);
	}
	
	/** 计算tip的宽度 */
	private int calculateWidth() {
		// Measures one sample character at text size 18, rounds it, and allows eight of them plus
		// 84 fixed pixels; if the glyph measures 18.0, the width is 18*8 + 84 = 228.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		int f_w = (int) (paint.measureText("字") + 0.5);
		return f_w * 8 + 56 + 24 + 4;
	}
	
	public void setEquipment(ItemBase equipItem){
		this.equipItem = equipItem;
	}
	
	public static RoleItemTip Instance() {
		if (instance == null) {
			instance = new RoleItemTip();
		}
		return instance;
	}

	/** 在c位置显示物品属性 c的content需为ItemContent */
	void showItemGrid(Component c, boolean isShowOprate) {
		// The content of c must be an ItemContent, or the cast throws.
		setItemGrid(((ItemContent) c.content()).getItemGrid(), isShowOprate);
		// An empty grid closes any open tip instead of showing a blank one.
		if (curItem.getItem() == null) {
			// tip关闭
			Tip.Instance().close();
		} else {
			Rect rc = c.clientArea();
			Tip.Instance().show(this, rc.centerX(), rc.centerY());
		}
	}

	/**
	 * 指定显示的格子
	 * */
	void setItemGrid(ItemGrid ig, boolean isShowOprate) {
		// curItem is stored even for an empty grid. In that case the description, buttons and
		// height keep their previous values.
		curItem = ig;
		ItemBase item = ig.getItem();
		if (item!=null) {
			assert(item.getItemType() == 2);
			desc.setText(ItemTools.getRichTextDesc(item));

			// 下部按钮区域的处理
			if (isShowOprate) {
				// Reset on every call, so a compose action left from an earlier item cannot fire
				// for this one.
				compose.setVisible(false);
				compose.setOnTouchClickAction(null);
				if(item!=null){
					composeGrid = AccountActorDelegate.instance.getComposeItemAt(item);
					if(composeGrid != null){
						compose.setVisible(true);
						compose.setOnTouchClickAction(composeAction);
					}
				}
				btnArea.setVisible(true);
				// With the button row, the tip is 50 pixels taller than the description; without
				// it, only 10 pixels taller.
				setHeight(desc.height() + 50); // tip的高度
			} else {
				btnArea.setVisible(false);
				setHeight(desc.height() + 10); // tip的高度
			}
		}
	}

	/** 响应用的action */
	public static class ShowAction extends UiAction {
		private boolean isShowItemOprateBtn;

		public ShowAction(Component host, boolean isShowItemOprateBtn) {
			super(host);
			this.isShowItemOprateBtn = isShowItemOprateBtn;
		}

		@Override
		public void execute(Event context) {
			// Every click goes through the one shared tip, so it replaces whatever that tip showed
			// before.
			Instance().showItemGrid(host, isShowItemOprateBtn);
		}
	}

}
