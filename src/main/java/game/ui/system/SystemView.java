/*
 * Builds the settings dialog as a vertical column of buttons: a configurable special action, music
 * on/off, a mirror-display toggle, a quit prompt and an exit action. initialize creates the
 * buttons. refresh shows or hides the special button from the static isSpSpescial flag and resizes
 * the dialog to match. The special button's label and action, and the exit action, are supplied
 * from outside through setters. The music button drives the shared MusicPlayer.
 */
package game.ui.system;

import com.game.app.ExitGame;
import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import game.control.ThemeButton;
import game.scene.Scene;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class SystemView extends GameModuleView {
	
	public static boolean isSpSpescial;
	
	public final static SystemView instance = new SystemView();
	
	private ThemeButton spButton = null;
	private ThemeButton music = null;
	private ThemeButton show = null;
	private ThemeButton quit = null;
	private ThemeButton exit = null;
	@SuppressWarnings("unused")
	private ThemeButton help = null;

	private String spButtonName = "SPNAME";
	private IAction spButtonAction;
	private IAction exitAction;

	private SystemView() {
		this.setClientLayoutManager(LMFlow.TopToBottom);
		this.setSize(250, 240);
		this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_set_text));
		this.setAlign(HAlign.Center, VAlign.Center);
	}

	/**
	 * The name is read only when initialize builds the button, so it must be set before then to
	 * take effect.
	 */
	public void setSpButtonName(String spButtonName) {
		this.spButtonName = spButtonName;
	}
	
	/**
	 * The action is read at click time, so it can be set or replaced at any point. It is called
	 * with a null event and must cope with that.
	 */
	public void setSpButtonAction(IAction spButtonAction){
		this.spButtonAction = spButtonAction;
	}

	@Override
	protected void initialize() {
		
		spButton = new ThemeButton(spButtonName, -1, 22);
		spButton.setHAlign(HAlign.Center);
		spButton.setMargin(0, 5);
		spButton.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				if(spButtonAction != null){
					spButtonAction.execute(null);
				}
			}
		});
		addClientItem(spButton);

		// The initial label reflects the current music state: the set_1 text when music is on, the
		// set_2 text when it is off.
		music = new ThemeButton((MusicPlayer.instance.isPlay())?
				GameApp.Instance().getXmlString(R.string.wxol_set_1_text):GameApp.Instance().getXmlString(R.string.wxol_set_2_text), -1, 22);
		music.setHAlign(HAlign.Center);
		music.setMargin(0, 5);
		music.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				MusicPlayer mp = MusicPlayer.instance;
				mp.playMusic(!mp.isPlay());
				// The label is recomputed from the player's flag after toggling, so it shows the
				// state actually reached.
				music.setText((mp.isPlay())?GameApp.Instance().getXmlString(R.string.wxol_set_1_text):GameApp.Instance().getXmlString(R.string.wxol_set_2_text));
			}
		});
		this.addClientItem(music);

		show = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_set_3_text), -1, 22);
		show.setHAlign(HAlign.Center);
		show.setMargin(0, 5);
		show.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				Scene.isShowMirror = !Scene.isShowMirror;
				Scene.getIns().setMirrorVisible(Scene.isShowMirror);
				// The label follows the new flag: the set_3 text while the mirror is shown, the
				// set_4 text while it is hidden.
				show.setText(Scene.isShowMirror? GameApp.Instance().getXmlString(R.string.wxol_set_3_text) : GameApp.Instance().getXmlString(R.string.wxol_set_4_text));
			}
		});
		this.addClientItem(show);

		quit = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_set_5_text), -1, 22);
		quit.setHAlign(HAlign.Center);
		quit.setMargin(0, 5);
		quit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				ExitGame.queryQuit();
			}
		});
		this.addClientItem(quit);
		
		exit = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_set_6_text), -1, 22);
		exit.setHAlign(HAlign.Center);
		exit.setMargin(0, 5);
		exit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				// Without a supplied exit action, the default exit prompt runs. A supplied action
				// receives a null event.
				if (exitAction == null)
					ExitGame.query();
				else
					exitAction.execute(null);
			}
		});
		this.addClientItem(exit);

	}
	
	public void setExitAction(IAction action){
		exitAction = action;
	}
	@Override
	protected void refresh() {
		super.refresh();
		// refresh dereferences spButton, so it must run after initialize. The extra 40 units of
		// height make room for the visible special button.
		if (isSpSpescial) {
			spButton.setVisible(true);
			this.setHeight(280);
		} else {
			spButton.setVisible(false);
			this.setHeight(240);
		}

	}
}
