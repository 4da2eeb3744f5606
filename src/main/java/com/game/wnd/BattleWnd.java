/*
 * Drives the full-screen transition around a battle. It is a modal singleton window whose
 * background drawable runs a countdown, one step per update tick. In the opening phase it widens a
 * black band across the screen while the battle view is built. After battleOver it blacks out the
 * screen, restores the scene or the previous window, and finally closes itself. battleInit starts
 * the opening phase and battleOver the closing one; both share the time counter and the init/close
 * flags that the inner drawable reads on each tick. The title image, the middle caption and the
 * two actor panels are overlays shown once opening finishes, and clicking a panel opens a stat tip
 * for that side's actor from the stored BattleDesc.
 */
package com.game.wnd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.GameActor;
import data.item.ItemBase;
import data.map.MapData;
import data.newBattle.BattleDesc;

import game.battle.NewBattle;
import game.map.Camera;
import game.res.ResManager;
import game.scene.Scene;
import game.ui.bloodBattle.BloodBattleView;
import game.ui.boss.BossViewWnd;
import game.ui.campFight.CampFightView;
import game.ui.crossServerFight.CrossServerFightView;
import game.ui.crossServerFight.FreeCompView;
import game.ui.crossServerFight.GuessView;
import game.ui.function.FunctionNotice;
import game.ui.guild.match.GuildMatchView;
import game.ui.map.MapInitView;
import game.ui.map.MapRewardScreen;
import game.ui.master.MasterView;
import game.ui.scene.GameRoles;
import game.ui.scene.GameScene;
import game.ui.skin.XmlSkin;
import game.ui.system.MusicPlayer;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.skin.ImageSkin;

public class BattleWnd extends Window {
	/**
	 * Shared black fill, used by the background drawable both for the growing opening band and for
	 * the full blackout while closing.
	 */
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Single eagerly built window; the inner drawable and outside callers all refer to this
	 * instance directly.
	 */
	public static BattleWnd instance = new BattleWnd();

	private Component comp_title;
	private Label lab_mid;
	
	/** 左边actor控件对象 */
	private Container cont_left;
	private Component comp_left_icon;
	private Label lab_left_name;
	private Label lab_left_level;
	
	/** 右边actor控件对象 */
	private Container cont_right;
	private Component comp_right_icon;
	private Label lab_right_name;
	private Label lab_right_level;
	
	/**
	 * Window that was showing before a screen-type battle; it is hidden when the battle view
	 * appears and made visible again during the closing phase.
	 */
	public static Window lastWindow;
	/**
	 * Battle description from battleInit; the opening phase, the actor tip and the final cleanup
	 * read it, and it is set back to null when the closing countdown ends.
	 */
	private BattleDesc bDesc;
	
	public BattleDesc getbDesc() {
		return bDesc;
	}

	/**
	 * True during the opening countdown started by battleInit.
	 */
	private boolean init;
	/**
	 * True during the closing countdown started by battleOver; update checks it before init, so
	 * closing takes precedence.
	 */
	private boolean close;
	private boolean isVisibleActor;
	/**
	 * Width in pixels of the black band drawn during the opening phase, centered horizontally.
	 */
	private int fillW;
	/**
	 * Countdown in milliseconds, stepped down by 200 per update tick; the phase steps test exact
	 * values such as 2000 and 1000, so start values must stay multiples of 200 or those steps are
	 * skipped.
	 */
	private short time;
	private ActorTip actorTip;
	private String resultString;
	
	public static final byte TYPE_SCENE = 0;
	public static final byte TYPE_SCREEN = 1;
	/**
	 * Selects which restore path the closing phase takes: TYPE_SCENE restores the map scene,
	 * TYPE_SCREEN returns to lastWindow.
	 */
	public static byte type_battle = TYPE_SCENE;
	/**
	 * Scene type that battleOver puts back into GameScene.type_scene when NewBattle.isDefrent is
	 * set.
	 */
	public static byte last_type_scene = 0;
	
	/**
	 * Compared with 1 in the closing phase to choose how the player's actor and boss are restored
	 * and whether the lose-battle notice is shown.
	 */
	public byte battle_result;
	/**
	 * One-shot flag, consumed at the end of closing together with battle_result 1 and then reset.
	 */
	public static boolean loseBattleNotice = false;
	
	public String getResultString() {
		return resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}
	
	/**
	 * Builds every overlay once and hides it; the window matches GameWnd's size, is modal, and
	 * uses the countdown drawable as its skin, so all phase timing lives in backContent.
	 */
	private BattleWnd() {
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.FILL);
		
		setSize(GameWnd.instance.width(), GameWnd.instance.height());
		setModal(true);
		setSkin(new backContent());// 遮盖屏幕
		
		comp_title = new Component();
		comp_title.setClipToContent(true);
		comp_title.setMargin(0, 25, 0, 0);
		comp_title.setHAlign(HAlign.Center);
		addComponent(comp_title);
		comp_title.setVisible(false);

		lab_mid = new Label(" ", 0xFFFFFF00, 20);
		lab_mid.setClipToContent(true);
		lab_mid.setHAlign(HAlign.Center);
		lab_mid.setStrokeColor(0xFF000000);
		lab_mid.setMargin(0, 70, 0, 0);
		addComponent(lab_mid);
		lab_mid.setVisible(false);
		
		/** 左边actor面板 */
		cont_left = new Container();
		cont_left.setSize(187, 65);
		cont_left.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		cont_left.setMargin(5, 25, 0, 0);
		addComponent(cont_left);
		cont_left.setVisible(false);
			comp_left_icon = new Component();
			comp_left_icon.setSize(56, 56);
			comp_left_icon.setMargin(4, 6, 0, 0);
			// One image skin is shared by both icon components; the actor head images are set per
			// battle as their content by setActor.
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(1));
				comp_left_icon.setSkin(skin);
				cont_left.addChild(comp_left_icon);
				
			lab_left_name = new Label(" ", ItemBase.COLOR[4], 20);
			lab_left_name.setClipToContent(true);
			lab_left_name.setStroke(true);
			lab_left_name.setStrokeColor(0xFF000000);
			lab_left_name.setMargin(65, 6, 0, 0);
			cont_left.addChild(lab_left_name);
				
			lab_left_level = new Label(" ", ItemBase.COLOR[4], 20);
			lab_left_level.setClipToContent(true);
			lab_left_level.setStroke(true);
			lab_left_level.setStrokeColor(0xFF000000);
			// Places the level line below the name by the name's measured height plus 10.
			lab_left_level.setMargin(65, lab_left_name.height() + 10, 0, 0);
			cont_left.addChild(lab_left_level);

		/** 右边actor面板 */
		cont_right = new Container();
		cont_right.setSize(187, 65);
		cont_right.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		cont_right.setHAlign(HAlign.Right);
		cont_right.setMargin(0, 25, 5, 0);
		addComponent(cont_right);
		cont_right.setVisible(false);
			comp_right_icon = new Component();
			comp_right_icon.setSize(56, 56);
			comp_right_icon.setHAlign(HAlign.Right);
			comp_right_icon.setMargin(0, 6, 4, 0);
			comp_right_icon.setSkin(skin);
				cont_right.addChild(comp_right_icon);
							
			lab_right_name = new Label(" ", ItemBase.COLOR[2], 20);
			lab_right_name.setClipToContent(true);
			lab_right_name.setHAlign(HAlign.Right);
			lab_right_name.setStroke(true);
			lab_right_name.setStrokeColor(0xFF000000);
			lab_right_name.setMargin(0, 6, 65, 0);
			cont_right.addChild(lab_right_name);
				
			lab_right_level = new Label(" ", ItemBase.COLOR[2], 20);
			lab_right_level.setClipToContent(true);
			lab_right_level.setHAlign(HAlign.Right);
			lab_right_level.setStroke(true);
			lab_right_level.setStrokeColor(0xFF000000);
			lab_right_level.setMargin(0, lab_left_name.height() + 10, 65, 0);
			cont_right.addChild(lab_right_level);
	}

	/**
	 * Starts the closing phase: it removes the battle view, sends a packet and sets a 2000 ms
	 * countdown. backContent then restores state after 5 ticks (2000 → 1000) and closes the window
	 * after 10 ticks (→ 0).
	 */
	public void battleOver() {
		if (NewBattle.isDefrent) {
			GameScene.instance.destroy(NewBattle.isDefrent);
			GameScene.type_scene = last_type_scene;
		}

		Packet packet = Packet.creatSendPacket((short) 24581);
		GameApp.Instance().getNetThread().pushPacket(packet);

		setContent(null);
		time = 2000;
		close = true;

		comp_title.setSkin(null);
		cont_left.setVisible(false);
		// Click actions are removed here, before the closing countdown sets bDesc to null, since
		// ActorTip.showTip reads bDesc.
		cont_left.setOnTouchClickAction(null);
		cont_right.setVisible(false);
		cont_right.setOnTouchClickAction(null);
		lab_mid.setVisible(false);
		
		// Dismisses an open actor tip so it does not stay above the blackout.
		if (Tip.Instance().isActive()) {
			Tip.Instance().close();
		}
	}

	/**
	 * Starts the opening phase with a 3000 ms countdown and a 40 px band. backContent builds the
	 * battle view at 2000 ms and shows the overlays at 0. Clearing close is needed because update
	 * checks close before init.
	 */
	public void battleInit(BattleDesc bDesc) {
		this.bDesc = bDesc;
		time = 3000;
		init = true;
		close = false;
		fillW = 40;
		// The actor panels are enabled only when the description has both actors; otherwise both
		// stay hidden.
		if (bDesc.getLeftActor() != null && bDesc.getRightActor() != null) {
			setActor(true, bDesc.getLeftActor(), bDesc.getRightActor());
		} else {
			setActor(false, null, null);
		}
	}

	@Override
	public void onClosed() {
		super.onClosed();
		comp_title.setVisible(false);
		cont_left.setVisible(false);
		cont_right.setVisible(false);
		// Resets the caption to a single space through setLabel, so the next battle starts without
		// the previous text.
		instance.setLabel(null);
		lab_mid.setVisible(false);
	}
	
	public void setTitle(int imgID) {
		ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(imgID));
		skin.setTileMode((byte) -1);
		comp_title.setSkin(skin);
	}

	/**
	 * A null text becomes a single space, the same placeholder the label is created with.
	 */
	public void setLabel(String text) {
		if (text != null) {
			lab_mid.setText(text);
		} else {
			lab_mid.setText(" ");
		}
	}
	
	/**
	 * Fills both panels from the two actors and makes them visible at once. It records
	 * isVisibleActor so the end of the opening phase can show the panels again. With the flag off,
	 * or either actor null, both panels are hidden.
	 */
	public void setActor(boolean isVisibleActor, GameActor left, GameActor right) {
		this.isVisibleActor = isVisibleActor;
		if(isVisibleActor){
			if (left != null && right != null) {
				cont_left.setVisible(true);
				cont_right.setVisible(true);
				
				/** 添加头像 */
				ImageSkin left_icon = new ImageSkin(ResManager.loadBitmap_IconHead(
						left.getIcon()));
				left_icon.setTileMode((byte) -1);
				comp_left_icon.setContent(left_icon);
				lab_left_name.setText(left.getName());
				lab_left_level.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_4_text) + left.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_battle_5_text));
				// The tip is created on the first click and then reused for both sides; consuming
				// the event keeps the touch from reaching components beneath.
				cont_left.setOnTouchClickAction(new IAction() {
					@Override
					public void execute(Event context) {
						if (actorTip == null) {
							actorTip = new ActorTip();
						}
						actorTip.showTip(cont_left);
						context.consume();
					}
				});
						
				
				ImageSkin right_icon = new ImageSkin(ResManager.loadBitmap_IconHead(
				right.getIcon()));
				right_icon.setTileMode((byte) -1);
				comp_right_icon.setContent(right_icon);
				lab_right_name.setText(right.getName());
				lab_right_level.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_4_text) + right.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_battle_5_text));
				cont_right.setOnTouchClickAction(new IAction() {
					@Override
					public void execute(Event context) {
						if (actorTip == null) {
							actorTip = new ActorTip();
						}
						actorTip.showTip(cont_right);
						context.consume();
					}
				});
				
			} else {
				cont_left.setVisible(false);
				cont_right.setVisible(false);
			}
		}else{
			cont_left.setVisible(false);
			cont_right.setVisible(false);
		}
	}

	/** 背景蒙灰 */
	private class backContent extends Drawable {
		/**
		 * Advances one tick of whichever phase is active, checking closing before opening. Opening
		 * trace from battleInit: after 5 ticks time is 2000 and fillW 540, and the battle is
		 * built; after 15 ticks time is 0 and fillW 1540, and the overlays appear.
		 */
		@Override
		public void update() {
			if (close) {
				if (time > 0) {
					time -= 200;
				}

				// Restore step, reached once, 5 ticks after battleOver, while the screen is still
				// fully black.
				if (time == 1000) {
					switch (type_battle) {
					case TYPE_SCENE:
						// With a battle actor present, actor type 4 and the other types are
						// restored differently, and both branches depend on battle_result being 1.
						if(Scene.getIns().myActor.battleActor!=null){
							if(Scene.getIns().myActor.battleActor.getActorData().getActorType()==4){
								if (Scene.getIns().myActor.battleActor.getState() != 1 && battle_result==1) {
									Scene.getIns().myActor.battleActor.setState((byte) 0);
									Scene.getIns().myActor.setX(Scene.getIns().myActor.getActorData().getMapX());
									Scene.getIns().myActor.setY(Scene.getIns().myActor.getActorData().getMapY());
									Scene.getIns().myActor.setBornX(Scene.getIns().myActor.getActorData().getMapX());
									Scene.getIns().myActor.bornY = Scene.getIns().myActor.getActorData().getMapY();
								} else {
									GameRoles.instance.rmvBoss();
							    }
							}else{
								if (battle_result==1){
									Scene.getIns().myActor.battleActor.setState((byte) 0);
									// Places the player a third of the screen width left of the
									// battle actor's spawn X, then makes that the player's new
									// spawn X.
									Scene.getIns().myActor.setX(Scene.getIns().myActor.battleActor.bornX - GameApp.Instance().width() / 3);
									Scene.getIns().myActor.battleActor.setY(Scene.getIns().myActor.battleActor.bornY);
									Scene.getIns().myActor.setBornX(Scene.getIns().myActor.getX());
								} else {
									Scene.getIns().myActor.battleActor.setState((byte) 1);
									GameRoles.instance.setStopPos();
							    }
							}
						}else{
							if(battle_result==1){
								if(BossViewWnd.instance.isActive()){
									Scene.getIns().myActor.setX(Scene.getIns().myActor.getActorData().getMapX());
									Scene.getIns().myActor.setY(Scene.getIns().myActor.getActorData().getMapY());
									Scene.getIns().myActor.setBornX(Scene.getIns().myActor.getActorData().getMapX());
									Scene.getIns().myActor.bornY = Scene.getIns().myActor.getActorData().getMapY();
								}
							}
						}
						// The battle link is cleared after every branch, and the camera moves to
						// the player's spawn point.
						Scene.getIns().myActor.battleActor = null;
						Camera.instance.setTo(Scene.getIns().myActor.bornX, Scene.getIns().myActor.bornY);
						GameWnd.instance.visibleTrue();
						GameWnd.instance.setVisible(true);
						break;
					case TYPE_SCREEN:
						if(BattleWnd.lastWindow!=null){
						    // Chained MasterView battles: the next queued description is started
						    // and removed, and the index is advanced. close is cleared before
						    // returning, so this countdown stops without the camera restore, the
						    // final close or super.update(). An empty queue resets the counters
						    // and the MasterView.
						    if(lastWindow==MasterView.instance){ //门派连战
						    	int tempbSize = MasterView.battleList.size();
						    	if(tempbSize>0){
						    		BattleDesc battleDesc = MasterView.battleList.get(0);
									instance.setTitle(514);
									instance.setLabel(GameApp.Instance().getXmlString(
											R.string.wxol_battle_1_text) + MasterView.battle_size + GameApp.Instance().getXmlString(R.string.wxol_battle_2_text) + MasterView.battle_index + GameApp.Instance().getXmlString(R.string.wxol_battle_3_text));
									GameWnd.instance.startBattle(battleDesc);
									MasterView.battleList.remove(0);
									MasterView.battle_index++;
									close = false;
									return;
						    	}else{
						    		MasterView.battle_index = 0;
						    		MasterView.battle_size = 0;
						    		GameWnd.instance.visibleTrue();
									GameWnd.instance.setVisible(true);
						    		//门派战结束
						    		MasterView.instance.reset();
						    	}
						    }
							
							// Every non-null lastWindow is shown again; the checks below add
							// per-window steps, such as closing CampFightView once its fight is
							// over or reopening the cross-server views.
							lastWindow.setVisible(true);
							if (lastWindow==CampFightView.instance){
								if(CampFightView.fightOver){
									CampFightView.instance.close();
									CampFightView.fightOver = false;
								}
							} else if (lastWindow==GuildMatchView.instance) {
								GameWnd.instance.visibleTrue();
								GameWnd.instance.setVisible(true);
							} else if (lastWindow==BloodBattleView.instance) {
								GameWnd.instance.visibleTrue();
								GameWnd.instance.setVisible(true);
							} else if (lastWindow==FreeCompView.instance) {
								GameWnd.instance.visibleTrue();
								GameWnd.instance.setVisible(true);
								FreeCompView.instance.open(true);
							} else if (lastWindow==GuessView.instance) {
								GameWnd.instance.visibleTrue();
								GameWnd.instance.setVisible(true);
								CrossServerFightView.instance.open(true);
							}
							
						}
						break;
					default:
						break;
					}

					/** 还原 */
					if(NewBattle.isDefrent) {
						Camera.instance.setTo(NewBattle.screenX, NewBattle.screenY);
					}
				} else if (time <= 0) {
					// 返回时状态复位
					Scene.state = 0;
					// Final step, 10 ticks after battleOver, with Scene.state already reset: scene
					// music restarts, rewards and the post-boss map view are handled, then the
					// window closes.
					MusicPlayer.instance.play(R.drawable.scene, true);
					switch (type_battle) {
					case TYPE_SCENE:
						if(MapRewardScreen.hasReward) MapRewardScreen.instance.open(true);
						// 当击败最后一个boss时，显示可以传送至下个地图。
						if(bDesc.getBattleType() == 1&&BossViewWnd.instance.isBossWarOver){
							// Reached after the last boss is beaten: the current map data, with
							// only field 2 marked, is sent and the map init view opened; clearing
							// the flag makes this happen once.
							MapData mapData = Scene.curMapData;
							Packet packet = Packet.creatSendPacket((short) 12304);
							mapData.maskReset();
							mapData.maskField(2);
				            packet.put(mapData);
				            GameApp.Instance().getNetThread().pushPacket(packet);
				            MapInitView.instance.initlized();
							MapInitView.instance.refresh(0, 9, 0, 0);
							MapInitView.instance.open();
							BossViewWnd.instance.isBossWarOver = false;
						}
						
						break;
					case TYPE_SCREEN:
						
						break;
					default:
						break;
					}
					if(loseBattleNotice&&battle_result==1){
						FunctionNotice.instance.createLoseBattleMessage();
						loseBattleNotice = false;
					}
					// Closing runs onClosed, which hides the overlays; clearing close afterwards
					// leaves update idle until the next battleInit or battleOver.
					instance.close();
					bDesc = null;
					close = false;
				}
			} else if (init) {
				if (time > 0) {
					time -= 200;
					fillW += 100;
				}
				// Build step, 5 ticks after battleInit: hides the main game window and any active
				// lastWindow, then initializes NewBattle from bDesc and makes it the window
				// content.
				if (time == 2000) {
					GameWnd.instance.visibleFalse();
					GameWnd.instance.setVisible(false);
					
					if(BattleWnd.lastWindow != null && BattleWnd.lastWindow.isActive() ){
					    BattleWnd.lastWindow.setVisible(false);
					    // For GuessView the cross-server view is also closed; the closing phase
					    // reopens it when lastWindow is GuessView.
					    if(BattleWnd.lastWindow == GuessView.instance && CrossServerFightView.instance.isActive()){
						   CrossServerFightView.instance.close();
						}
					}

					/** ***************** 初始化战斗画面 *********************** */
					NewBattle.getIns().initlized(bDesc);
					instance.setContent(NewBattle.getIns());
				} else if (time <= 0) {
					// Opening ends: the title and caption appear, and the actor panels only if
					// setActor enabled them.
					init = false;
					comp_title.setVisible(true);
					lab_mid.setVisible(true);
					if (isVisibleActor) {
						cont_left.setVisible(true);
						cont_right.setVisible(true);
					}
				}
			}
			super.update();
		}

		@Override
		public void onDraw(Canvas canvas, Component host) {
			// Closing fills the whole client area black. Opening draws a centered vertical band
			// fillW wide, for example 540 px at the build tick, so the black widens by 100 px per
			// tick from the center.
			Rect rect = host.clientArea();
			if (close) {
				canvas.drawRect(rect, paint);
			} else if (init) {
				int lx = rect.centerX() - fillW / 2;
				int rx = rect.centerX() + fillW / 2;
				canvas.drawRect(lx, rect.top, rx, rect.bottom, paint);
			}
		}
	}

	/** 角色tip */
	private class ActorTip extends Container {
		Label lab_name;
		Label lab_level;
		Label lab_prof;
		Label lab_life;
		Label lab_external;
		Label lab_stunts;
		Label lab_internals;
		
		/**
		 * Seven labels stacked top to bottom in a 240 px panel; the height is seven label heights
		 * plus 20 for the 10 px padding at top and bottom.
		 */
		ActorTip() {
			setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			setWidth(240);
			setPadding(10);
			setLayoutManager(LMFlow.TopToBottom);

			lab_name = new Label(" ", 0xFFFFFFFF, 20);
			lab_name.setClipToContent(true);
			addChild(lab_name);

			lab_level = new Label(" ", 0xFFFFFFFF, 20);
			lab_level.setClipToContent(true);
			addChild(lab_level);

			lab_prof = new Label(" ", 0xFFFFFFFF, 20);
			lab_prof.setClipToContent(true);
			addChild(lab_prof);

			lab_life = new Label(" ", 0xFFFFFFFF, 20);
			lab_life.setClipToContent(true);
			addChild(lab_life);
			
			lab_external = new Label(" ", 0xFFFFFFFF, 20);
			lab_external.setClipToContent(true);
			addChild(lab_external);
			
			lab_stunts = new Label(" ", 0xFFFFFFFF, 20);
			lab_stunts.setClipToContent(true);
			addChild(lab_stunts);

			lab_internals = new Label(" ", 0xFFFFFFFF, 20);
			lab_internals.setClipToContent(true);
			addChild(lab_internals);

			
			setHeight(lab_name.height() * 7 + 20);
		}

		/**
		 * Fills the labels from the actor on the clicked side and shows the tip at the panel's
		 * vertical center. For the right panel, x is shifted left by the tip width, so the tip
		 * ends at the panel's center instead of starting there.
		 */
		void showTip(Container cont) {
			Rect rect = cont.clientArea();
			GameActor actor;
			int x;
			if (cont == cont_left) {
				actor = bDesc.getLeftActor();
				x = rect.centerX();
			} else {
				actor = bDesc.getRightActor();
				x = rect.centerX() - width();
			}
			lab_name.setText(actor.getName());
			lab_level.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_4_text) + actor.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_battle_5_text));
			lab_prof.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_6_text) + GameActor.getRoleProfInfo(actor.getProfession()));
			lab_life.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_7_text) + actor.getMaxHP());
			// Each displayed attribute is the sum of its base and added values.
			lab_external.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_8_text) + (actor.getBase_external() + actor.getAdd_external()));
			lab_stunts.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_9_text) + (actor.getBase_stunt() + actor.getAdd_stunt()));
			lab_internals.setText(GameApp.Instance().getXmlString(R.string.wxol_battle_10_text) + (actor.getBase_internals() + actor.getAdd_internals()));
			Tip.Instance().show(this, x,rect.centerY());
		}
	}
}
