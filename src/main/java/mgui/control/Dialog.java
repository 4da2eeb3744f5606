package mgui.control;

import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.control.layout.ILayoutManager;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;

/**
 * 对话框
 */
public class Dialog extends Window {

	/** 标题栏 */
	public final static byte STY_TITLE = 1 << 0;
	/** 底栏 */
	public final static byte STY_BOTTOM = 1 << 2;
	/** 关闭按钮 */
	public final static byte STY_CLOSE_BTN = 1 << 1;

	/**
	 * Default bar heights in pixels; the byte type limits them to 127.
	 */
	public final static byte DEF_TITLE_H = 25;
	public final static byte DEF_BOTTOM_H = 25;

	private Component titleBar = null;
	private Component closeBtn = null;
	private Component bottom = null;
	private Container client = null;

	public Dialog(int style) {
		super(LayerFrame.Layer.low, null);
		// The style bits combine; for example STY_TITLE|STY_BOTTOM gives 1|4 = 5.
		if ((style & STY_TITLE) != 0) {
			titleBar = new Component();
			titleBar.setPadding(2);
			titleBar.setFillParentWidth(true);
			addComponent(titleBar);
			setTitleHeight(DEF_TITLE_H);
		}
		if ((style & STY_BOTTOM) != 0) {
			bottom = new Component();
			bottom.setPadding(2);
			bottom.setFillParentWidth(true);
			bottom.setVAlign(VAlign.Bottom);
			addComponent(bottom);
			setBottomHeight(DEF_BOTTOM_H);
		}
		// The client area always exists. It is added after the bars so that doLayout can fit it
		// between them.
		client = new Container();
		client.setFillParentWidth(true);
		client.setPadding(4);
		addComponent(client);
		// The close button has no size set here, so it takes up space only once a size or skin
		// gives it one.
		if ((style & STY_CLOSE_BTN) != 0) {
			closeBtn = new Component();
			closeBtn.setOnTouchClickAction(closeWndAction);
			closeBtn.setAlign(HAlign.Right, VAlign.Center);
			addComponent(closeBtn);
		}
	}

	/**
	 * Building a simple dialog.
	 * 标题+关闭按钮+客户区
	 */
	public Dialog() {
		this(STY_TITLE | STY_CLOSE_BTN);
	}

	/**
	 * Modify title height
	 */
	public final void setTitleHeight(int th) {
		if (titleBar != null) {
			titleBar.setHeight(th);
		}
	}

	/**
	 * Modify bottom height
	 */
	public final void setBottomHeight(int bh) {
		if (bottom != null) {
			bottom.setHeight(bh);
		}
	}
	
	/**
	 * Get close button.
	 */
	public final Component closeBtn() {
		return closeBtn;
	}
	
	/**
	 * Set close button skin
	 */
	public final void setCloseBtnSkin(Drawable skin) {
		// Throws if the dialog was built without STY_CLOSE_BTN; setTitleBarSkin has the same rule
		// for STY_TITLE.
		closeBtn.setSkin(skin);
	}

	/**
	 * Set title bar skin
	 */
	public final void setTitleBarSkin(Drawable skin) {
		titleBar.setSkin(skin);
	}

	/**
	 * Set client area skin
	 */
	public final void setClientSkin(Drawable skin) {
		client.setSkin(skin);
	}

	@Override
	protected final void doLayout() {
		// closeBtn + titleBar + bottom + client
		final Rect area = clientArea();
		int ct = area.top;
		int cb = area.bottom;
		// 关闭按钮
		if (closeBtn != null) {
			final Rect mg = closeBtn.getLayout().margin;
			// Placed in the top-right corner, inset by its margin, at its own width and height. It
			// can overlap the title bar.
			final int x2 = area.right - mg.right, y1 = area.top + mg.top;
			final int x1 = x2 - closeBtn.width(), y2 = y1 + closeBtn.height();
			closeBtn.setActualArea(x1, y1, x2, y2);
		}
		// 标题
		if (titleBar != null) {
			final Rect mg = titleBar.getLayout().margin;
			final int x1 = area.left + mg.left, y1 = area.top + mg.top;
			final int x2 = area.right - mg.right, y2 = y1 + titleBar.height();
			titleBar.setActualArea(x1, y1, x2, y2);
			// client top
			ct = y2 + mg.bottom;
		}
		// 底栏
		if (bottom != null) {
			final Rect mg = bottom.getLayout().margin;
			final int x1 = area.left + mg.left, y2 = area.bottom - mg.bottom;
			final int x2 = area.right - mg.right, y1 = y2 - bottom.height();
			bottom.setActualArea(x1, y1, x2, y2);
			// client bottom
			cb = y1 - mg.top;
		}
		// 客户区
		if (client != null) {
			final Rect mg = client.getLayout().margin;
			// The vertical margin of the client area is not applied; it fills exactly from ct to
			// cb.
			final int x1 = area.left + mg.left, y1 = ct;
			final int x2 = area.right - mg.right, y2 = cb;
			client.setActualArea(x1, y1, x2, y2);
			ct = y1 - mg.top;
		}
	}

	/**
	 * Set title
	 */
	public final void setTitle(String title) {
		// Requires a title bar. The cast assumes any existing content is a TextContent.
		TextContent tc = (TextContent) titleBar.content();
		if (tc == null) {
			tc = new TextContent(title);
			tc.setVAlign(VAlign.Center);
			tc.setFontSize(20);
			titleBar.setContent(tc);
		} else {
			tc.setText(title);
		}
	}

	/**
	 * 设置标题颜色
	 */
	public final void setTitleColor(int color) {
		TextContent tc = (TextContent) titleBar.content();
		if (tc == null) {
			tc = new TextContent();
			tc.setVAlign(VAlign.Center);
			tc.setFontSize(20);
			titleBar.setContent(tc);
		}
		tc.setColor(color);
	}

	/**
	 * Add client item
	 */
	public final void addClientItem(Component child) {
		client.addChild(child);
	}

	/**
	 * Remove client item
	 */
	public final void removeClientItem(Component child){
		client.removeChild(child);
	}
	
	/**
	 * Set client padding
	 */
	public final void setClientPadding(int value){
		client.setPadding(value);
	}
	
	/**
	 * Set client padding
	 */
	public final void setClientPadding(int left, int top, int right, int bottom){
		client.setPadding(left, top, right, bottom);
	}
	
	/**
	 * Set client layout-manager
	 */
	public final void setClientLayoutManager(ILayoutManager layoutMgr){
		 client.setLayoutManager(layoutMgr);
	}

	/**
	 * Set client area size. The vertical padding and the title and bottom bar heights are added to
	 * the given height.
	 */
	public final void setClientSize(int cw, int ch) {
		// width,height
		final Rect cPad = client.getLayout().padding;
		int w = cPad.left + cw + cPad.right;
		// Only the horizontal padding is added to the width. The height adds the vertical padding
		// and the title and bottom bar heights, and it throws without a title bar.
		int h = cPad.top + ch + cPad.bottom + titleBar.height() + (bottom != null ? bottom.height() : 0);
		setSize(w, h);
	}
}
