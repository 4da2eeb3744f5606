/*
 * Sets up a notes panel: a header with two centred column titles stacked above a list box that
 * scrolls only vertically.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;

import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;

/**
 * 帮务。
 */
public class GuildNotes extends Container {
	/**
	 * 标题。
	 */
	private	static	final	String[]	TITLES				= {
										GameApp.Instance().getXmlString(R.string.wxol_guild_member_notes),
										GameApp.Instance().getXmlString(R.string.wxol_time) };
	/**
	 * 百分比。
	 */
	private static	final	byte[]		PERC				= { 80, 20 };
	
	/**
	 * 标题栏。
	 */
	private					Container	title;
	/**
	 * 列表框。
	 */
	private					ListBox		listBox;

	/**
	 * 初始化。
	 */
	public GuildNotes() {
		setFillParent(100, 90);
		setLayoutManager( LMStack.vertical_lastFilled);

		title = new Container();
		title.setFillParentWidth(true);
		// The header has a fixed height of 26, while the list box is given only full width and
		// leaves its height to the LMStack layout set on this panel.
		title.setHeight(26);
		title.setLayoutManager( LMFlow.LeftToRight );
		addChild(title);
		
		int size = TITLES.length;
		for (int i = 0; i < size; i++) {
			Label label = new Label(TITLES[i]);
			// The two titles split the header width 80 and 20 percent, following PERC.
			label.setFillParent(PERC[i], 100);
			label.setTextColor(0xffffffff);
			label.setTextSize(18);
			label.setContentHAlign(HAlign.Center);
			title.addChild(label);
		}
		
		listBox = new ListBox();
		listBox.setFillParentWidth(true);
		listBox.setHorizontalScrollable(false);
		addChild(listBox);
	}
	
	/**
	 * 刷新
	 */
	public void refresh(){
	}

}
