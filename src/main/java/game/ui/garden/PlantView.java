/*
 * Shows a centered dialog with one GrowPane tab per plant seed type for a chosen garden field.
 * setData supplies the garden info and field index. updateData builds the tabs once from the first
 * seed array it sees and gives each page its seed and the field. Switching tabs while the dialog
 * is open sends a change-type request to the server.
 */
package game.ui.garden;

import android.graphics.Bitmap;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.garden.Field;
import data.garden.GardenInfo;
import data.garden.PlantSeed;

import game.control.ThemeDialog;
import game.res.ResManager;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.component.TabViewSelectChangAction;
import mgui.app.net.Packet;
import mgui.control.LayerFrame;
import mgui.control.TabView;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 种植面板
 * 
 */
public class PlantView extends ThemeDialog {
	public static final PlantView Instance = new PlantView();

	private TabView mTabView = null;
	private int fieldIndex = 0;
	private GardenInfo gi = null;

	private boolean isHadInitPlantTabView = false;
	/**
	 * True only between onOpened and onClosed, so page changes outside that window send nothing.
	 */
	private boolean isSendSelectPlantChange = false;
	private final IAction plantTypeChangedAction = new IAction() {

		@Override
		public void execute(Event context) {
			TabViewSelectChangAction c = (TabViewSelectChangAction) context;
			// A change from old page -1 is ignored, as is any change while the flag is off.
			if (c.getOldPage() == -1 || !isSendSelectPlantChange) {
				return;
			}
			req_changed_plant_type(c.getNewPage());
			context.consume();
		}
	};

	private PlantView() {
		setAlign(HAlign.Center, VAlign.Center);
		setSize(600, 420);
		setLayer(LayerFrame.Layer.mid);
		setTitle( GameApp.Instance().getXmlString( R.string.wxol_plant_prompt) );
		mTabView = new TabView((byte) 0);
		mTabView.setFillParent(true);
		mTabView.setSelectChangedAction(plantTypeChangedAction);
		addClientItem(mTabView);
	}

	void setData(GardenInfo gi, int field_idx) {
		this.fieldIndex = field_idx;
		this.gi = gi;
	}

	/**
	 * Page 0 is reselected before the flag is set, so this reset sends no request.
	 */
	@Override
	protected void onOpened() {
		if (isHadInitPlantTabView) {
			mTabView.setSelectPage(0);
		}
		super.onOpened();
		isSendSelectPlantChange = true;
	}

	@Override
	protected void onClosed() {
		isSendSelectPlantChange = false;
		super.onClosed();
	}

	/**
	 * Needs setData first. Missing garden info, seeds, fields or field, or an index past the field
	 * array, leaves the pages untouched.
	 */
	void updateData() {
		if (gi == null || fieldIndex < 0) {
			return;
		}

		PlantSeed[] pss = gi.getPlantSeeds();
		if (pss == null) {
			return;
		}

		Field[] fs = gi.getFields();
		if (fs == null || fieldIndex >= fs.length) {
			return;
		}

		Field f = fs[fieldIndex];
		if (f == null) {
			return;
		}

		if (!isHadInitPlantTabView) {
			initPlantTabView(pss);
		}

		// Page i receives pss[i], so the seed array must hold at least as many entries as there
		// are pages.
		for (int i = 0; i < mTabView.pageNum(); i++) {
			GrowPane tabBody = (GrowPane) mTabView.getBody(i);
			tabBody.setData(pss[i], f);
		}
	}

	private void initPlantTabView(PlantSeed[] pss) {
		if (mTabView.pageNum() == 0 && !isHadInitPlantTabView) {
			Bitmap l_normal = ResManager.loadBitmap_ImgUi(171);
			Bitmap l_select = ResManager.loadBitmap_ImgUi(168);

			Bitmap m_normal = ResManager.loadBitmap_ImgUi(172);
			Bitmap m_select = ResManager.loadBitmap_ImgUi(169);

			Bitmap r_normal = ResManager.loadBitmap_ImgUi(173);
			Bitmap r_select = ResManager.loadBitmap_ImgUi(170);

			// The first seed gets the left-edge tab images, the last gets the right-edge ones and
			// the rest get the middle ones; a single seed gets the left pair.
			for (int i = 0; i < pss.length; i++) {
				PlantSeed p = pss[i];
				TabView.TabHead th;
				if (i == 0) {
					th = new TabView.TabHead(p.getName(), l_normal, l_select);
				} else if (i == pss.length - 1) {
					th = new TabView.TabHead(p.getName(), r_normal, r_select);
				} else {
					th = new TabView.TabHead(p.getName(), m_normal, m_select);
				}
				mTabView.addPage(th, new GrowPane());
			}

			isHadInitPlantTabView = true;
		}
	}

	// 发送种子类型改变信息
	private void req_changed_plant_type(int plantTabViewIndex) {
		if (!isActive())
			return;
		if (gi == null || !isHadInitPlantTabView)
			return;
		// Maps the tab index back to its seed type, puts only that type in the packet, then starts
		// a network wait with the two codes.
		byte plantType = gi.getPlantSeeds()[plantTabViewIndex].getType();
		Packet packet = Packet.creatSendPacket((short) 14612);
		PlantSeed p = new PlantSeed();
		p.setType(plantType);
		p.maskField(1);
		packet.put(p);
		GameApp.Instance().getNetThread().pushPacket(packet);
		NetWaiting.startWait((short) 14612,
				(short) 14595);
	}
}
