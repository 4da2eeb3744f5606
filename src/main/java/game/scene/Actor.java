/*
 * Moves one map character through a per-tick loop: logic advances the sprite animation, calls move
 * while any direction flag is set, then runs ai. A tap, or a point picked by ai, goes through
 * pointerEvent, which turns a screen point into left/right/up/down bit flags via setCommand and
 * stores the map target via setTargetPos. move steps the position against the scene's pixel
 * blocking and clears flags on contact or arrival; once no flag remains, doCommand_NO resets the
 * target and, for the player's own actor, opens the pending NPC dialog, task tip or other-player
 * view. ai makes living actors whose type has bit 2 or bit 4 wander near a home point and sends a
 * battle request when the player comes close.
 */
package game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import com.game.app.GameApp;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.task.Task;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.res.animi.CSprite;
import game.ui.JJC.Top10View;
import game.ui.menuBar.EveryDayMenuBar;
import game.ui.scene.GameScene;
import game.ui.task.TaskItemClickAction;
import game.ui.task.TaskTip;
import game.ui.view.NpcDialog;
import game.ui.view.OtherPlayerView;
import game.ui.view.SitView;

import java.util.Random;

import mgui.app.net.Packet;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class Actor extends BaseActor {

    public int getBornX() {
		return bornX;
	}

	public void setBornX(int bornX) {
		this.bornX = bornX;
	}

	/**
	 * Command values are bit flags, so a diagonal move is a horizontal flag OR'd with a vertical
	 * one, e.g. RIGHT|DOWN = 0x0A; move and setCommand test and clear them one bit at a time.
	 */
	public static final byte COMMAND_NO = 0x00; // 无移动。

    public static final byte COMMAND_LEFT = 0x01; // 向左移

    public static final byte COMMAND_RIGHT = 0x02; // 向右移

    public static final byte COMMAND_UP = 0x04; // 向上移

    public static final byte COMMAND_DOWN = 0x08; // 向下移

    public static final byte FACE_LEFT = 0; // 向左

    public static final byte FACE_RIGHT = 1; // 向右

    public static final byte SPEED = 8; // 角色移动速度

    public static final byte TP_NO = 0; // 没有天魔降临

    public static final byte TP_YES = 1; // 有天魔降临

    /**
     * isAlive treats every state except STATE_DEAD as alive, so an actor in STATE_BATTLE is still
     * painted and animated, but ai no longer wanders or starts battles for it.
     */
    public static final byte STATE_ALIVE = 0; // 活着

    public static final byte STATE_DEAD = 1; // 死亡

    public static final byte STATE_BATTLE = 2; // 战斗

    /**
     * Sentinel for both target coordinates; setTargetPos treats any x at or below it as "no
     * target" and stops movement instead of computing speeds.
     */
    public static final int NO_TARGET = -100; // 没有目标点

    /**
     * One generator shared by every actor for picking wander points in ai.
     */
    public static Random ran = new Random(System.currentTimeMillis());

    /**
     * Collision box size in pixels; move treats the actor position as the bottom-centre of a
     * BLOCK_W by BLOCK_H box and probes its corners against the scene.
     */
    public static byte BLOCK_W = 14;

    public static byte BLOCK_H = 14;

    /**
     * Idle delay given to a living type-2 actor each time it stops; ai subtracts 100 per logic
     * call, so 3000 means 30 calls before it picks a new wander point.
     */
    public static final short WAIT_TIME = 3000;

    /**
     * Target marker animation shared by all actors, created by the first constructor call and
     * drawn by paint at the tapped target.
     */
    private static CSprite pointSprite;

    int targetX = NO_TARGET;

    int targetY = NO_TARGET;

    byte direct; // 朝向

    byte command; // 当前指令

    /**
     * Set by pointerEvent only when a tap produced a move; paint draws the target marker only
     * while it is true.
     */
    boolean isPoint; // 是否是点击移动

    /**
     * Set on the player's actor by ai to the monster that started the battle.
     */
    public Actor battleActor; // 正在交战的角色

    private byte speedX;

    private byte speedY;

    private byte state;

    private byte tpState;

    /**
     * Countdown used by ai to space out wander moves; see WAIT_TIME for how it is consumed.
     */
    private short waitTime;

    /**
     * Home point copied from the map position at construction; ai wanders around it, and on battle
     * start the player's bornY is overwritten with the monster's after the old values are saved in
     * the scene.
     */
    public int bornX;
    public int bornY;
    GameActor actorData;

    public byte getDirect() {
        return direct;
    }

    /**
     * The sprite is mirrored for every value except FACE_LEFT.
     */
    public void setDirect(byte direct) {
        this.direct = direct;
        if (sprite != null) {
            sprite.setFlipX(this.direct != FACE_LEFT);
        }
    }

    /**
     * With null data the actor gets no sprite, position or height. Otherwise the height h is the
     * distance between entries 1 and 3 of the sprite's box for frame 0, e.g. entries -80 and 0
     * give h = 80.
     */
    public Actor(GameActor actorData) {
        this.actorData = actorData;

        if (this.actorData != null) {
            sprite = new CSprite(this.actorData.getAppearance());
            this.x = actorData.getMapX();
            this.y = actorData.getMapY();
            bornX = x;//记录出生点
            bornY = y;
            sprite.setAction(0, 0, null);
            sprite.setFlipX(direct != FACE_LEFT);

            sprite.getNewColBox(0); // 得到角色高度

            h = Math.abs(sprite._bBoxNow[3] - sprite._bBoxNow[1]);

            // Makes a wandering actor pause before its first move.
            waitTime = WAIT_TIME;
        }


        if (pointSprite == null) {
            pointSprite = new CSprite(202);
            pointSprite.setAction(0, 0, null);
        }

    }

    public GameActor getActorData() {
        return actorData;
    }

    public void setActorData(GameActor actorData) {
        this.actorData = actorData;
    }

    public byte getTpState() {
        return tpState;
    }

    public void setTpState(byte tpState) {
        this.tpState = tpState;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public int getTargetX() {
        return targetX;
    }

    /**
     * Splits an 8-pixel step between the axes in proportion to the remaining distance: the axis
     * with the larger distance/8 gets 8 and the other gets 8*short/long, raised to 1 while more
     * than 7 pixels remain on it. E.g. dx=40, dy=10: 40/8=5 is not below 10/8=1, so speedX=8 and
     * speedY=8*10/40=2.
     */
    private void getSpeed() {
        byte mod = 8;
        int disX = Math.abs(x - targetX);
        int disY = Math.abs(y - targetY);
        int sx = disX / (mod);
        int sy = disY / (mod);
        if (sx < sy) {
            speedY = mod;
            speedX = (byte) (speedY * disX / disY);
            if (disX > 7 && speedX < 1) {
                speedX = 1;
            }
        } else {
            speedX = mod;
            speedY = (byte) (speedX * disY / disX);
            if (disY > 7 && speedY < 1) {
                speedY = 1;
            }
        }
    }

    /**
     * Also computes the per-axis speeds toward the new target; passing NO_TARGET stops the actor
     * through setCommand.
     */
    public void setTargetPos(int x, int y) {
        this.targetX = x;
        this.targetY = y;
        if (this.targetX > NO_TARGET) {
            getSpeed();
        } else {
            setCommand(COMMAND_NO); // 没有目标点，停止移动
        }
    }

    public int getTargetY() {
        return targetY;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isMove() {
        return command != COMMAND_NO;
    }

    /**
     * Works on the top-left corner of the collision box, applies at most one horizontal and one
     * vertical step per call, and converts back to bottom-centre at the end. Speeds are recomputed
     * from the current distance first. A step into a blocked pixel snaps the box against the
     * 16-pixel tile edge and clears that direction's flag; a zero speed on an axis also clears it.
     */
    public void move() {
        // 速度度量
        getSpeed();
        int x = this.x - BLOCK_W / 2;
        int y = this.y - BLOCK_H;

        if ((command & COMMAND_LEFT) != 0) { // 向左移
            if (speedX > 0) {
                x = x - speedX;
                if (Scene.getIns().isBlockByPixel(x, y)
                        || Scene.getIns().isBlockByPixel(x, y + BLOCK_H)) {
                    // Past the left map edge the box is clamped to 0 instead of snapped.
                    if (x < 0) {
                        x = 0;
                    } else {
                        // Moves the left edge one pixel past the blocking tile's right side: x=37
                        // gives 37-5+16+1=49.
                        x = x - x % 16 + 16 + 1;// 紧靠障碍物
                    }
                    command -= COMMAND_LEFT;
                }
            } else {
                command -= COMMAND_LEFT;
            }
        } else if ((command & COMMAND_RIGHT) != 0) { // 向右移
            if (speedX > 0) {
                x = x + speedX;
                if (Scene.getIns().isBlockByPixel(x + BLOCK_W, y)
                        || Scene.getIns().isBlockByPixel(x + BLOCK_W, y + BLOCK_H)) {
                    // Puts the right edge one pixel left of the blocking tile: x=40 has right edge
                    // 54, 54%16=6, so x becomes 40+14-6-1-14=33 and the right edge 47.
                    x = x + BLOCK_W - (x + BLOCK_W) % 16 - 1 - BLOCK_W;
                    command -= COMMAND_RIGHT;
                }
            } else {
                command -= COMMAND_LEFT;
            }
        }

        // Vertical probes use the x already updated by the horizontal step, so the corners are
        // tested at the new column.
        if ((command & COMMAND_UP) != 0) { // 向上移
            if (speedY > 0) {
                y = y - speedY;
                if (Scene.getIns().isBlockByPixel(x, y)
                        || Scene.getIns().isBlockByPixel(x + BLOCK_W, y)) {
                    if (y < 0) {
                        y = 0;
                    } else {
                        // Same snap as the left case, applied to the top edge against the tile
                        // above.
                        y = y - y % 16 + 16 + 1;
                    }
                    command -= COMMAND_UP;
                }
            } else {
                command -= COMMAND_UP;
            }
        } else if ((command & COMMAND_DOWN) != 0) { // 向下移
            if (speedY > 0) {
                y = y + speedY;
                if (Scene.getIns().isBlockByPixel(x, y + BLOCK_H)
                        || Scene.getIns().isBlockByPixel(x + BLOCK_W, y + BLOCK_H)) {
                    // Same snap as the right case: the bottom edge ends one pixel above the
                    // blocking tile.
                    y = y + BLOCK_H - (y + BLOCK_H) % 16 - 1 - BLOCK_H;
                    command -= COMMAND_DOWN;
                }
            } else {
                command -= COMMAND_DOWN;
            }
        }

        // Converts the top-left corner back to the bottom-centre position that the rest of the
        // code uses.
        this.x = x + BLOCK_W / 2;
        this.y = y + BLOCK_H;

        // 如果到达点击点后，停止移动
        if (this.x > targetX - 15 && this.x < targetX + 15
                && this.y > targetY - 15 && this.y < targetY + 15) {
            // Arrival is any position strictly within 15 pixels of the target on both axes;
            // clearing every flag here lets doCommand_NO below run its stop handling.
            command = COMMAND_NO;
        }

        // While the player's own actor walks with an NPC dialog open, the dialog closes once the
        // actor is strictly within 50 pixels of that NPC on both axes.
        if (this == Scene.getIns().getMyActor()
                && NpcDialog.instance.isActive()) {
            int npcx = NpcDialog.instance.getNpc().x;
            int npcy = NpcDialog.instance.getNpc().y;

            if (this.x > npcx - 50 && this.x < npcx + 50 && this.y > npcy - 50
                    && this.y < npcy + 50) {
                NpcDialog.instance.close();
            }
        }

        // Called on every step but only acts once no flag remains.
        doCommand_NO();
    }

    /**
     * Stop handler: when no flags remain it shows idle action 0, clears target and speeds, and
     * rearms the wander delay for living type-2 actors. For the player's own actor it then
     * consumes a pending target: a target NPC opens the task tip when that NPC has the pending
     * auto task, or the NPC dialog otherwise; without a target NPC, a pending target player opens
     * its profile view.
     */
    private void doCommand_NO() {
        if (command == COMMAND_NO) {
            if (sprite != null) {
                sprite.setAction(0, 0, null);
            }
            targetX = NO_TARGET;
            targetY = NO_TARGET;
            if ((actorData.getActorType() & 2) != 0
                    && state == STATE_ALIVE)
                waitTime = WAIT_TIME;
            speedY = 0;
            speedX = 0;
            if (this == Scene.getIns().getMyActor()) {
                if (Scene.getIns().getTargetNpc() > 0) {
                    Npc npc = Scene.getIns().getNpcAt(
                            Scene.getIns().getTargetNpc());
                    if (npc != null) {
                        boolean open = false;
                        if (TaskItemClickAction.hasAuto) {
                            if (TaskItemClickAction.autoTaskID > 0) {
                                Task task = npc
                                        .getTaskAt(TaskItemClickAction.autoTaskID);
                                if (task != null) {
                                    // Closing first so the tip is reopened with the new task.
                                    if (TaskTip.instance.isActive()) {
                                            TaskTip.instance.close();
									}
                                    TaskTip.instance.refresh(task);
                                    TaskTip.instance.open(true);
                                    open = true;
                                }
                            }
                        }
                        if (!open) {
                            NpcDialog.instance.refresh(npc);
                            NpcDialog.instance.open(true);
                        }
                        // Pending NPC and auto-task state are cleared only after an NPC was found
                        // and a window opened.
                        Scene.getIns().setTargetNpc((short) 0);
                        TaskItemClickAction.hasAuto = false;
                        TaskItemClickAction.autoTaskID = 0;
                    }
                } else {
                    if (Scene.getIns().targetActor > 0) {
                        MirrorActor actor = Scene.getIns().getMirrorActor(
                                Scene.getIns().targetActor);
                        if (actor != null) {
                            OtherPlayerView.instance.refresh(actor);
                            OtherPlayerView.instance.open();
                            // The target player is cleared only when its mirror was found.
                            Scene.getIns().targetActor = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the current command: starts from COMMAND_NO, sets the walk action 1 and, for a
     * horizontal flag, the facing from the first flag found in the order left, right, up, down,
     * then ORs in the given flags. Up or down alone leave the facing unchanged. Passing COMMAND_NO
     * shows idle action 0 and clears the target, so callers set the target afterwards.
     */
    public void setCommand(byte command) {
        this.command = COMMAND_NO;
        if ((command & COMMAND_LEFT) != 0) {
            if ((this.command & COMMAND_RIGHT) != 0) {
                this.command -= COMMAND_RIGHT;
            }
            direct = FACE_LEFT;
            if (sprite != null) {
                sprite.setFlipX(direct == FACE_LEFT);
                if (sprite.m_nAction != 1) {
                    sprite.setAction(1, 0, null);
                }
            }
        } else if ((command & COMMAND_RIGHT) != 0) {
            if ((this.command & COMMAND_LEFT) != 0) {
                this.command -= COMMAND_LEFT;
            }
            direct = FACE_RIGHT;
            if (sprite != null) {
                sprite.setFlipX(direct == FACE_LEFT);
                if (sprite.m_nAction != 1) {
                    sprite.setAction(1, 0, null);
                }
            }
        } else if ((command & COMMAND_UP) != 0) {
            if ((this.command & COMMAND_DOWN) != 0) {
                this.command -= COMMAND_DOWN;
            }
            if (sprite != null) {
                if (sprite.m_nAction != 1) {
                    sprite.setAction(1, 0, null);
                }
            }
        } else if ((command & COMMAND_DOWN) != 0) {
            if ((this.command & COMMAND_UP) != 0) {
                this.command -= COMMAND_UP;
            }
            if (sprite != null) {
                if (sprite.m_nAction != 1) {
                    sprite.setAction(1, 0, null);
                }
            }
        } else if (command == COMMAND_NO) {
            this.command = COMMAND_NO;
            if (sprite != null) {
                sprite.setAction(0, 0, null);
            }
            targetX = NO_TARGET;
            targetY = NO_TARGET;
        }
        this.command |= command;
    }

    /**
     * Clears the flags only; animation, target and speeds are left as they are.
     */
    public void resetCommand() {
        command = COMMAND_NO;
    }


    public int getScreenX() {
        return x - Camera.instance.left();
    }

    public int getScreenY() {
        return y - Camera.instance.top();
    }

    public int getH() {
        return h;
    }

    /**
     * Draws nothing for a dead actor. For the player's own actor (type bit 1) the target marker
     * appears after a tap, then the sprite at the bottom-centre, then labels stacked upward from
     * above the head. The group tag and ranking come from the logged-in account, not from this
     * actor's data; names of actors without type bit 1 are red, others green.
     */
    @Override
    public void paint(Canvas g, int offx, int offy) {
        if (isAlive()) {
            int screenX = x - offx;
            int screenY = y - offy;

            if ((actorData.getActorType() & 1) != 0
                    && targetX > 0 && targetY > 0 && this == Scene.getIns().getMyActor()) {
                if(isPoint) {
                    pointSprite.paint(g, targetX - offx, targetY - offy, 0, 0,
                            null);
                    pointSprite.nextFrame(0);
                }
            }

            if (sprite != null) {
                sprite.paint(g, screenX, screenY, 0, 0, null);
            }
            if (actorData.getName() != null) {
                int color;
                AccountActor mAActor = AccountActorDelegate.instance
                        .mAccountActor();
                // Labels start 5 pixels above the sprite height; the baseline moves up 20 after
                // the group tag and 23 after the name.
                screenY = screenY - this.h - 5;
                color = Color.rgb(18, 255, 0);

                if ((actorData.getActorType() & 1) != 0) {
                    if (mAActor.getGroupID() > 0) {
                        TextDrawer.drawTextSide(g, "[" + mAActor.getGroupName()
                                        + "]", screenX, screenY, HAlign.Center,
                                VAlign.Bottom, Color.BLACK, Color.rgb(254, 128,
                                        253), 18);
                        screenY -= 20;
                    }
                } else {
                    color = Color.RED;
                }
                TextDrawer.drawTextSide(g, actorData.getName(), screenX,
                        screenY, HAlign.Center, VAlign.Bottom, Color.BLACK,
                        color, 18);
                screenY -= 23;

                if ((actorData.getActorType() & 1) != 0) {
                    // Ranks 1 to 10 index TOP_10 at rank minus 1, e.g. rank 3 reads TOP_10[2].
                    if (mAActor.getRanking() > 0 && mAActor.getRanking() < 11) {
                        TextDrawer.drawTextSide(g,
                                Top10View.TOP_10[mAActor.getRanking() - 1],
                                screenX, screenY, HAlign.Center, VAlign.Bottom,
                                Color.rgb(3, 42, 114),
                                Color.rgb(3, 247, 255), 18);
                    }
                }
            }
            // 显示对当前玩家进行奖励的玩家信息
            if (this == Scene.getIns().getMyActor()) {
                Scene.getIns().paintReward(g, screenX);
            }
        }
    }

    /**
     * Per-tick order: advance the animation, step if any flag is set, then let ai pick the next
     * move or start a battle.
     */
    @Override
    public void logic() {
        if (sprite != null) {
            sprite.nextFrame(0);
        }
        // Flags fit in the low four bits, so any set flag makes the byte positive.
        if (command > COMMAND_NO) {
            move();
        }
        ai();
    }

    /**
     * Compares a screen point with the actor's screen position using a 10-pixel dead zone on each
     * axis: actor at (200,300) and tap (260,250) gives RIGHT|UP. A tap inside the dead zone yields
     * COMMAND_NO, which stops the actor and runs the stop handler at once.
     */
    public void pointerEvent(int x, int y) {

        int mx = getX() - Camera.instance.left();
        int my = getY() - Camera.instance.top();

        byte prefix = 0;
        byte command = COMMAND_NO;
        if (x > mx + 10) {
            command = COMMAND_RIGHT;
            if (y > my + 10) {
                command |= COMMAND_DOWN;
            } else if (y < my - 10) {
                command |= COMMAND_UP;
            }
        } else if (x < mx - 10) {
            command = COMMAND_LEFT;
            if (y > my + 10) {
                command |= COMMAND_DOWN;
            } else if (y < my - 10) {
                command |= COMMAND_UP;
            }
        } else if (y > my + 10) {
            prefix = COMMAND_DOWN;
            command = prefix;
        } else if (y < my - 10) {
            prefix = COMMAND_UP;
            command = prefix;
        }

        setCommand(command);
        if (command > COMMAND_NO) {
            // Converts the screen point back to map coordinates by adding the camera offset; this
            // also recomputes the per-axis speeds.
            setTargetPos(Camera.instance.left() + x, Camera.instance.top() + y);
            isPoint = true;

            // A manual tap cancels any pending auto-task walk of the player.
            if (this == Scene.getIns().getMyActor()) {
                TaskItemClickAction.hasAuto = false;
                TaskItemClickAction.autoTaskID = 0;
            }
            
            if(this == Scene.getIns().getMyActor()) {
            	// Moving also makes the player stand up from sitting and closes the daily menu
            	// bar.
            	if(GameWnd.instance.containsChild(SitView.instance) && SitView.instance.isVisible()){
                	GameWnd.instance.showSitDown(false);
                }
                if(EveryDayMenuBar.instance.isActive()){
                	EveryDayMenuBar.instance.close();
                }
            }
            
        } else {
            isPoint = false;
            doCommand_NO();
        }
    }

    /**
     * AI
     */
    private void ai() {
        // Living type-2 actors chase once the player's map x passes bornX - 100, tapping toward
        // the player's screen position, and start a battle when within 30 screen pixels
        // horizontally with no battle window open. Otherwise they wander. Living type-4 actors
        // wander on their own timer and start a battle when the player is inside a box around
        // them.
        if (state == STATE_ALIVE
                && (actorData.getActorType() & 2) != 0) {
            int mX = Scene.getIns().getMyActor().getX()
                    - Camera.instance.left();
            int mY = Scene.getIns().getMyActor().getY()
                    - Camera.instance.top();

            // 获取两个随机点，分别作为X轴和Y轴坐标，设置目标点
            // 传递目标点给对象
            if (Scene.getIns().getMyActor().getX() > bornX - 100) {
                waitTime = 0;
                pointerEvent(mX, mY);
                int tX = this.x - Camera.instance.left();
                
                // Battle start: STATE_BATTLE stops ai for this actor, both actors stop, the
                // player's home point is saved in the scene, and this actor's data, after
                // maskReset and maskField(3), is sent in a packet whose id is the first one given
                // to NetWaiting.startWait.
                if(mX > tX - 30 && mX < tX + 30 && !BattleWnd.instance.isActive()) {
                	state = STATE_BATTLE;
                	setCommand(COMMAND_NO); // 停止移动
                	Scene.getIns().getMyActor().setTargetPos(NO_TARGET,NO_TARGET); // 停止移动
                	Scene.getIns().getMyActor().battleActor = this;
                	
                	// 记录战斗前的站立位置
                	Scene.getIns().standX = Scene.getIns().getMyActor().bornX;
                    Scene.getIns().standY = Scene.getIns().getMyActor().bornY;
                    // The player's bornY is overwritten only after the old values are saved in
                    // standX and standY.
                    Scene.getIns().getMyActor().bornY = this.bornY;
                	
                	/** 取得战斗信息  */
                    BattleWnd.type_battle = 0;
                    NetWaiting.startWait((short) 24577, (short) 24578);

                    // 通知服务器进入战斗
                    if (actorData.getActorType() == 4) {
                        BattleWnd.loseBattleNotice = false;
                    } else {
                        BattleWnd.loseBattleNotice = true;
                    }
                    Packet packet = Packet.creatSendPacket((short) 24577);
                    actorData.maskReset();
                    actorData.maskField(3);

                    packet.put(actorData);
                    GameApp.Instance().getNetThread().pushPacket(packet);
                }
            } else {
                // With no target, the delay counts down by 100 per call before a new point is
                // picked; while walking, a point is picked only when the delay is zero, and the
                // delay is then set to 1000.
                if (targetX == NO_TARGET) {
                    if (waitTime > 0) {
                        waitTime -= 100;
                    } else {
                        waitTime = 0;
                        int tempX = bornX - Camera.instance.left();
                        int tempY = bornY - Camera.instance.top();
                        // Wander points lie 0 to 99 pixels right of the home point and 50 above to
                        // 49 below it, e.g. home at screen (400,300) gives x 400 to 499 and y 250
                        // to 349.
                        int tw = Math.abs(ran.nextInt(100));
                        int th = Math.abs(ran.nextInt(100)) - 50;
                        int tx = tempX + tw;
                        int ty = tempY + th;
                        pointerEvent(tx, ty);
                    }
                } else {
                    if (waitTime == 0) {
                        waitTime = 1000;
                        int tempX = bornX - Camera.instance.left();
                        int tempY = bornY - Camera.instance.top();
                        int tw = Math.abs(ran.nextInt(100));
                        int th = Math.abs(ran.nextInt(100)) - 50;
                        int tx = tempX + tw;
                        int ty = tempY + th;
                        pointerEvent(tx, ty);
                    }
                }
            }
        } else if(state == STATE_ALIVE
                        && (actorData.getActorType() & 4) != 0) { // 城市野怪处理
        	 // Every 7000 (70 calls at 100 each) a point is picked around the data's map position:
        	 // a band a quarter of the distance to the map's right edge wide and 100 high, centred
        	 // on it. E.g. map width 2000 and x 1200 give rangW 200 and x from 1100 to 1299.
        	 if (waitTime > 0) {
                 waitTime -= 100;
             } else {
                 waitTime = 7000;
                 
                 int tx = actorData.getMapX();
                 int ty = actorData.getMapY();
                 
                 int rangW = (GameScene.instance.getGameMap().width() - tx)/4;
                 int rangH = 100;
                 
                 tx -= (rangW/2);
                 ty -= (rangH/2);
                 
                 tx = tx + Math.abs(ran.nextInt(rangW)) - Camera.instance.left();
                 ty = ty + Math.abs(ran.nextInt(rangH)) - Camera.instance.top();
                 
                 pointerEvent(tx, ty);
             }
        	 
        	// 判断是否进战斗
        	int mX = Scene.getIns().getMyActor()
                    .getX();
            int mY = Scene.getIns().getMyActor()
                    .getY();
            
        	// Proximity test in map coordinates: the player's x strictly within 30 either side,
        	// and y from 60 above to 30 below this actor.
        	if( 	mX > this.x - 30
        			&& mX < this.x + 30 
        			&& mY > this.y - 60 
        			&& mY < this.y + 30
        			&& !BattleWnd.instance.isActive()) {
	        	state = STATE_BATTLE;
            	setCommand(COMMAND_NO); // 停止移动
            	Scene.getIns().getMyActor().setTargetPos(NO_TARGET,NO_TARGET); // 停止移动
               	Scene.getIns().getMyActor().battleActor = this;
               	// Unlike the type-2 case, the player's own flags are also cleared here.
               	Scene.getIns().getMyActor().setCommand(COMMAND_NO);
            	
            	// 记录战斗前的站立位置
            	Scene.getIns().standX = Scene.getIns().getMyActor().bornX;
                Scene.getIns().standY = Scene.getIns().getMyActor().bornY;
                Scene.getIns().getMyActor().bornY = this.bornY;
            	
            	/** 取得战斗信息  */
                BattleWnd.type_battle = 0;
                NetWaiting.startWait((short) 24577, (short) 24578);

                // 通知服务器进入战斗
                BattleWnd.loseBattleNotice = false;
                Packet packet = Packet.creatSendPacket((short) 24577);
                actorData.maskReset();
                actorData.maskField(3);

                packet.put(actorData);
                GameApp.Instance().getNetThread().pushPacket(packet);
        	}
        }
    }

    /**
     * Any state other than STATE_DEAD counts, including STATE_BATTLE.
     */
    public boolean isAlive() {
        return state != STATE_DEAD;
    }

}
