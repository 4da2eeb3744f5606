/*
 * Shows a full-screen modal world map: each world-list map's name image at its position, the
 * current map highlighted, and the player's sprite at the current map. refresh must run before
 * use; it loads the background, takes the start position from the current scene's map, and creates
 * or reloads the ViewContent drawable. Tapping a map image calls setJumpMapID, which turns the
 * relative position into a direction bitmask (bit 0 left, bit 1 right, bit 2 up, bit 3 down) for
 * setCommand. update then steps the sprite until it reaches the target, then sends a map-jump
 * packet and opens the map loading view. Closing frees the background and clears the target; a
 * 0x3000 packet also closes it.
 */
package com.game.wnd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.AccountActor;
import data.actor.WorldMapData;
import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.res.animi.CSprite;
import game.scene.Scene;
import game.ui.map.MapInitView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class WorldView extends Window{
	
	private static final byte IMG_ID = 85;
	
	private int jumpMapID;
	
	public static WorldView instance = new WorldView();
	
	private CSprite sprite;
	
	private int posX;
	private int posY;
	
	private Component exit = new Component();
	/**
	 * -100 on both axes marks "no target".
	 */
	private int targetX = -100, targetY = -100;
	
	/**
	 * Consumes the touch so the map's own click action does not also treat it as a map pick.
	 */
	private IAction exitAction = new IAction(){
		
		public void execute(Event context) {
			instance.close();
			context.consume();
		}
	};
	private IAction netAction = new IAction(){
		
		public void execute(Event context) {
			instance.close();
		}
	};
	
	private WorldView(){
		this.setModal(true);
		
		this.setSize(GameWnd.instance.width(), GameWnd.instance.height());
		exit.setSize( 56, 56 );
		exit.setHAlign( HAlign.Right );
		exit.setVAlign( VAlign.Top );
		exit.setOnTouchClickAction( exitAction );
		addComponent( exit );
		// Packet 0x3000 closes the window through netAction.
		this.bindAction(NetPacket.creatMatchKey((short)0x3000), netAction);
	}

	public int getJumpMapID() {
		return jumpMapID;
	}

	public void setJumpMapID(int jumpMapID) {
		this.jumpMapID = jumpMapID;
		// A non-positive id clears the target and stops the sprite instead of starting a walk.
		if(jumpMapID >0){
			int index = this.getMapPosAt(jumpMapID);
			if(index>-1){
				byte com = 0;
				WorldMapData[] mapData = AccountActorDelegate.instance.mAccountActor().getWorldList();
				targetX = mapData[index].getPos()[0];
				targetY = mapData[index].getPos()[1];
				// Casting content() depends on refresh having created the ViewContent first.
				ViewContent content = (ViewContent)this.content();
				content.tx = targetX;
				content.ty = targetY;
				// Each axis has a 10-pixel dead zone. For example, posX 100 and targetX 200 set
				// the right bit (2), and posY 50 with targetY 55 adds no vertical bit, so the
				// sprite walks only horizontally.
				if(posX>targetX+10){
					com = 1;
					if(posY>targetY+10){
						com |= 1<<2;
					}else if(posY<targetY-10){
						com |= 1<<3;
					}
				}else if(posX<targetX-10){
					com = 2;//往右走
					if(posY>targetY+10){
						com |= 1<<2;
					}else if(posY<targetY-10){
						com |= 1<<3;
					}
				}else{
					if(posY>targetY+10){
						com = 1<<2;
					}else if(posY<targetY-10){
						com = 1<<3;
					}
				}
				content.setCommand(com);
			}else{
				// A map missing from the world list leaves the current target untouched and only
				// shows an error.
				MessageWnd.errorMessage(GameApp.Instance().getXmlString( R.string.wxol_map_unopened ));
			}
		}else{
			targetX = -100;
			targetY = -100;
			ViewContent content = (ViewContent)this.content();
			content.setCommand((byte)0);
		}
		
	}
	
	public void setSprite(){
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		// The sprite uses the first role's appearance and starts idle (action 0).
		sprite  = new CSprite(m_aa.getRoles()[0].getAppearance());
		sprite.setAction(0, 0, null);
		sprite.setFlipX(true);
	}
	
	/**
	 * Returns the index of the first world-list entry with that map id, or -1 when none match.
	 */
	private int getMapPosAt(int mapID){
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		WorldMapData[] mapData = m_aa.getWorldList();
		int index = -1;
		for(int i=0;i<mapData.length;i++){
			if(mapData[i].getMapID() == mapID){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public void onClosed() {
		super.onClosed();
		sprite = null;
		targetX = -100;
		targetY = -100;
		((ViewContent)this.content()).setCommand((byte)0);
		// The background is freed only if refresh loaded it, and refresh reloads it when the skin
		// is null.
		if(skin()!=null){
			this.setSkin(null);
			ResManager.freeUiImg(IMG_ID);
		}
	}

	public void onOpened() {
		if(sprite==null){
			this.setSprite();
		}
		super.onOpened();
	}
	
	public void refresh(){
		if(this.skin()==null){
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(IMG_ID));
			skin.setTileMode((byte)0);
			this.setSkin(skin);
		}
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		WorldMapData[] mapData = m_aa.getWorldList();
		int mapID = Scene.curMapData.getMapID();
		int index = this.getMapPosAt( mapID);
		// If the current map is not in the world list, posX and posY keep their old values and
		// select becomes -1, so no name is highlighted.
		if(index>-1){
			posX = mapData[index].getPos()[0];
			posY = mapData[index].getPos()[1];
		}
		if(this.content()==null){
			ViewContent content = new ViewContent();
			this.setOnTouchClickAction(content);
			this.setContent(content);
			content.select = (byte)index;
		}else{
			ViewContent content =  ((ViewContent)this.content());
			content.initImages();
			content.select = (byte)index;
		}
	}
	
	private class ViewContent extends Drawable implements IAction{
		
		private Bitmap[] resImage;
		private Bitmap[] selectImage;
		private byte select;
		
		private short[][] pos;
		
		private int tx,ty;
		private int speedX,speedY;
		private byte command;
		private byte direct;
		private Paint paint = new Paint();
		
		public ViewContent(){
			this.initImages();
			
		}
		public void initImages(){
			WorldMapData[] mapData = AccountActorDelegate.instance.mAccountActor().getWorldList();
			resImage = new Bitmap[mapData.length];
			selectImage = new Bitmap[mapData.length];
			pos = new short[mapData.length][];
			for(int i=0;i<mapData.length;i++){
				resImage[i] = ResManager.loadBitmap_mapName(mapData[i].getResID()[0]);
				selectImage[i] = ResManager.loadBitmap_mapName(mapData[i].getResID()[1]);
				pos[i] = mapData[i].getPos();
			}
		}
		
		/**
		 * Chooses the walk animation and facing from the first set bit in the order left, right,
		 * up, down, then stores com as the new command. Left faces direct 0, which is drawn
		 * flipped, and right faces 1. com 0 returns the sprite to idle and clears this drawable's
		 * target.
		 */
		public void setCommand(byte com){
			command = 0;
			if(sprite==null){
				setSprite();
			}
			if((com & 1)!=0){
				if((command & (1<<1))!=0){
					command -= (1<<1);
				}
				if(direct!=0){
					direct = 0;
				}
				sprite.setFlipX(direct==0);
				if(sprite.m_nAction!=1){
					sprite.setAction(1, 0, null);
				}
			}else if((com & (1<<1))!=0){
				if((command & 1)!=0){
					command -= 1;
				}
				if(direct!=1){
					direct = 1;
				}
				sprite.setFlipX(direct==0);
				if(sprite.m_nAction!=1){
					sprite.setAction(1, 0, null);
				}
			}else if((com & (1<<2))!=0){
				if((command & (1<<3))!=0){
					command -= (1<<3);
				}
				if(sprite.m_nAction!=1){
					sprite.setAction(1, 0, null);
				}
			}else if((com & (1<<3))!=0){
				if((command & (1<<2))!=0){
					command -= (1<<2);
				}
				if(sprite.m_nAction!=1){
					sprite.setAction(1, 0, null);
				}
			}else if(com ==0){
				command = 0;
				sprite.setAction(0, 0, null);
				tx=-100;
				ty=-100;
			}
			command |= com;
		}

		public void onDraw(Canvas canvas, Component host) {
			for(int i=0;i<resImage.length;i++){
				// The entry at index select is drawn with its highlighted image.
				if(select ==i){
					canvas.drawBitmap( selectImage[i], pos[i][0], pos[i][1], paint );
				}else{
					canvas.drawBitmap( resImage[i], pos[i][0], pos[i][1], paint );
				}
			}
			if(sprite!=null){
				sprite.paint( canvas, posX, posY, 0, 0, null );
			}
		}
		
		public void update(){
			if(sprite != null){
				sprite.nextFrame( 0 );
			}
			// Command bits reach only 1 << 3, so any active direction makes the byte positive.
			if(command >0){
				move();
			}
			
		}
		
		/**
		 * The axis with the larger distance, compared in whole steps of 8, moves 8 per tick and
		 * the other moves proportionally, truncated. A distance above 7 keeps a minimum of 1. For
		 * x 80 and y 20, speedX is 8 and speedY is 20 * 8 / 80 = 2.
		 */
		private void getSpeed(){
			int x = Math.abs( posX - tx );
			int y = Math.abs( posY - ty );
			int rateX = (int)(x/8);
			int rateY = (int)(y/8);
			
			if(rateX<rateY){
				speedY = 8;
				speedX = (byte)((x*speedY)/y);
				if(x>7 && speedX<1){
					speedX = 1;
				} 
			}else{
				speedX = 8;
				speedY = (byte)((y*speedX)/x);
				if(y>7 && speedY<1){
					speedY = 1;
				} 
			}
		}
		
		public void move(){
			this.getSpeed();
			int nx = posX;
			int ny = posY;
			
			// When an axis speed truncates to 0, its direction bit is dropped so that axis stops.
			if((command &1)!=0){
				if(speedX>0){
					nx -= speedX;
				}else{
					command -= 1;
				}
			}else if((command &(1<<1))!=0){
				if(speedX>0){
					nx +=speedX;
				}else{
					command -= (1<<1);
				}
			}
			if((command &(1<<2))!=0){
				if(speedY>0){
					ny -= speedY;
				}else{
					command -= (1<<2);
				}
			}else if((command & (1<<3))!=0){
				if(speedY>0){
					ny += speedY;
				}else{
					command -= (1<<3);
				}
			}
			posX = nx;
			posY = ny;
			// Arrival is being within 15 pixels of the target on both axes, which ends all
			// movement.
			if(posX > targetX-15 && posX < targetX +15){
				if(posY > targetY-15 && posY < targetY+15){
					command = 0;
				}
			}
			// Command can also reach 0 when both axis speeds drop to 0 before arrival; either way
			// the jump is sent.
			if(command == 0){
				sprite.setAction(0, 0, null);
				tx = targetY = -100;
				ty = targetX = -100;
				speedX = 0;
				speedY = 0;
				// Packet 0x3001 carries a MapData with only the jump map id and mask field 2; the
				// loading view opens and the game window hides before this view closes.
				Packet packet = Packet.creatSendPacket( ( short )0x3001 );
				MapData mapData = new MapData();
				mapData.setMapID( ( short )jumpMapID );
				mapData.maskField( 2 );
				packet.put( mapData );
				GameApp.Instance().getNetThread().pushPacket( packet );
				MapInitView.instance.initlized();
				MapInitView.instance.open();
				GameWnd.instance.visibleFalse();
				GameWnd.instance.setVisible( false );
				WorldView.this.close();
			}
		}
		/**
		 * Hit-tests the touch against each name image's bounds, with edges excluded. The first hit
		 * is selected and becomes the jump target, and the event is consumed even when nothing is
		 * hit.
		 */
		public void execute(Event context) {
			TouchEvent event = (TouchEvent)context;
			int x = event.x;
			int y = event.y;
			for(int i=0;i<resImage.length;i++){
				if(x > pos[i][0] && x < pos[i][0]+resImage[i].getWidth()){
					if(y > pos[i][1] && y < pos[i][1]+resImage[i].getHeight()){
						WorldMapData[] mapData = AccountActorDelegate.instance.mAccountActor().getWorldList();
						int mapID = mapData[i].getMapID();
						select = (byte)i;
						setJumpMapID(mapID);
						break;
					}
				}
			}
			context.consume();
		}
	}
}
