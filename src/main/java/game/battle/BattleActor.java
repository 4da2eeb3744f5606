/*
 * Wraps one combatant's battle data with its on-screen state: a body sprite, an optional vigour
 * aura, skill and skill-name sprites, a buff list, HP and vigour bar widths, and a ring of up to
 * ten damage popups. initPosition must run first, because it places the actor from its slot,
 * creates the body sprite and measures the height and width that the bars, name and damages are
 * offset from. Each frame logic() advances the sprites, the buffs, the arc move set by setMove,
 * the hurt or dodge shake and the damage chain. paint, paintDamage and paintSkillName then draw
 * from the current x and y minus the camera offset sx, sy.
 */
package game.battle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.game.app.R;

import data.newBattle.BActor;

import game.res.animi.CSprite;
import game.ui.scene.GameRoles;
import game.ui.skin.XmlResManager;

import java.util.ArrayList;

import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class BattleActor {
    // 动作
    public final static byte ACTION_WAIT = 0x00;
    public final static byte ACTION_MOVE = 0x01;
    public final static byte ACTION_FIGHT_WAIT = 0x02;
    public final static byte ACTION_ATTACK = 0x03;

    private final byte BAR_HEIGHT = 6;
    private final byte BAR_WIDTH = 60;
    /**
     * Half of the 60 px bar width, 30 px; bars are centred on x by spanning x - 30 to x + 30.
     */
    private final byte BAR_WIDTH_HALF = BAR_WIDTH >> 1;

    private boolean isMove;
    private boolean isMoveOver;
    private boolean hurt;
    private boolean dodge;
    private BActor bActor;
    private boolean isCase;
    private boolean isDisplayVigourAnimi;
    private boolean isDisplaySkillAnimi;
    private CSprite skillSprite;
    private CSprite skillNameSprite;
    private boolean isDisplaySkillName;
    /**
     * Only STATE_ALIVE actors are drawn by paint and paintSkillName; dead() switches this and
     * nothing here switches it back.
     */
    private byte actorState;
    private CSprite sprite;
    private CSprite vigourSprite;
    /**
     * Total steps of the current move and steps taken so far; doMove compares them to shape the
     * arc and to decide when to snap to the target.
     */
    private byte moveCount;
    private byte curMoveCount;
    /**
     * Frame counter shared by the hurt and dodge shakes; setHurt and setDodge both zero it, and
     * logic runs only one of the two per frame.
     */
    private byte hurtCount;

    // 用于受击绘制
    private int x, y;
    private int tarX, tarY;
    /**
     * Home position from initPosition; setHurt and setDodge put x, y back here so each shake
     * starts from rest.
     */
    private int posX, posY;

    // 动作移动参数
    private int nx, ny;

    // buff列表
    private ArrayList<BuffData> buffList = new ArrayList<BuffData>();

    /**
     * Bar fills in pixels out of 60; vigourType 0 means vigour up to 100, 1 means vigour above
     * 100, where vigourW holds only the part above 100.
     */
    private byte vigourW;
    private byte curHpW;
    private byte vigourType;

    /** 在左边 0 ，在右边 1 */
    private byte dir;

    /**
     * 高度,宽度
     * */
    private int h, w;

    /**
     * 伤害值列表
     * */
    private Damage[] damages = new Damage[10];

    /**
     * Next write slot in damages; a value above zero also tells logic and setDamageDisplay that
     * damages were added since the last clear.
     */
    private int index;

    public BattleActor(BActor bActor) {
        this.bActor = bActor;
    }

    public byte getDir() {
        return dir;
    }

    public byte getPos() {
        return bActor.getPos();
    }

    public BActor getActor() {
        return bActor;
    }

    /**
     * Releases sprites at the end of a round; the body sprite is kept when GameRoles reports the
     * appearance as a sample appearance, so that sprite is not freed here.
     */
    public void free() {
        if (vigourSprite != null) {
            vigourSprite.free();
        }

        if (!GameRoles.instance
            .isSampleAppearance(bActor.getAppearance())) {
            sprite.free();
        }
        vigourSprite = null;
        sprite = null;
        bActor = null;
    }

    public boolean isDisplayVigourAnimi() {
        return isDisplayVigourAnimi;
    }

    public void setVigourSprite(CSprite vigourSprite) {
        this.vigourSprite = vigourSprite;
    }

    /**
     * Turning the aura on creates its sprite lazily only when none is set, so a sprite given
     * through setVigourSprite is kept.
     */
    public void setDisplayVigourAnimi(boolean isDisplayVigourAnimi) {
        this.isDisplayVigourAnimi = isDisplayVigourAnimi;

        if (this.isDisplayVigourAnimi && this.vigourSprite == null) {
            vigourSprite = new CSprite(ID_VIGOUR);
            vigourSprite.setAction(0, 0, null);
        }
    }

    public CSprite getSkillNameSprite() {
        return skillNameSprite;
    }

    public void setSkillNameSprite(CSprite skillNameSprite) {
        this.skillNameSprite = skillNameSprite;
    }

    public boolean isDisplaySkillName() {
        return isDisplaySkillName;
    }

    public void setDisplaySkillName(boolean isDisplaySkillName) {
        this.isDisplaySkillName = isDisplaySkillName;
    }

    public boolean isDisplaySkillAnimi() {
        return isDisplaySkillAnimi;
    }

    public void setDisplaySkillAnimi(boolean isDisplaySkillAnimi) {
        this.isDisplaySkillAnimi = isDisplaySkillAnimi;
    }

    public CSprite getSkillSprite() {
        return skillSprite;
    }

    public void setSkillSprite(CSprite skillSprite) {
        this.skillSprite = skillSprite;
    }

    /**
     * 初始化位置
     */
    public void initPosition() {
        // 根据位置来去位置的基数
        byte pos = bActor.getPos();
        // Slots 0 to 9 are the left side and 10 and up the right; column is index / 3 and row is
        // index % 3, so pos 4 gives L_X[1], Y[1] and pos 13 gives R_X[1], Y[0].
        if (pos < 10) {
            x = NewBattle.L_X[pos / 3];
            y = NewBattle.Y[pos % 3];
            dir = 0;
        } else {
            x = NewBattle.R_X[(pos - 10) / 3];
            y = NewBattle.Y[(pos - 10) % 3];
            dir = 1;
        }
        posX = x;
        posY = y;

        sprite = new CSprite(bActor.getAppearance());
        // Action 2 is the pose isCastOver also restores, and right-side actors are mirrored so
        // both sides face each other.
        sprite.setAction(2, 0, null);
        sprite.setFlipX(dir != 0);

        // The collision box of frame 0 gives the sprite height h and width w; h lifts the bars and
        // name above the body in paint and drawBar.
        sprite.getNewColBox(0);

        h = Math.abs(sprite._bBoxNow[3] - sprite._bBoxNow[1]);
        w = Math.abs(sprite._bBoxNow[2] - sprite._bBoxNow[0]);

        // 当前血量
        curHpW = (byte) (BAR_WIDTH * ((double) bActor.getCurHP() / bActor.getMaxHP()));
        // 当前怒气
        if (bActor.getVigour() > 100) {
            // Vigour above 100 shows only the excess on a second layer, e.g. 150 gives (150 - 100)
            // * 60 / 100 = 30 px; otherwise 50 gives 50 * 60 / 100 = 30 px.
            vigourType = 1;
            int v = bActor.getVigour();
            v -= 100;
            vigourW = (byte) (v * BAR_WIDTH / 100);
        } else {
            vigourType = 0;
            vigourW = (byte) (bActor.getVigour() * BAR_WIDTH / 100);
        }

        // The aura appears once vigour reaches 100 and is hidden below that.
        if (bActor.getVigour() > 99) {
            this.setDisplayVigourAnimi(true);
        } else {
            this.setDisplayVigourAnimi(false);
        }
    }

    /**
     * 移动动作
     */
    private final boolean doMove() {
        // Returns true once the actor stands on tarX, tarY; after moveCount steps the next call
        // snaps there, which absorbs any rounding drift in nx, ny.
        boolean reached = true;
        if (curMoveCount < moveCount) {
            x += nx;
            y += ny;
            // The first half of the steps lift y by 7 px each and the rest lower it by 7 px,
            // forming a hop; with moveCount 10 it rises 35 px and comes back down 35 px, while
            // with 5 it rises twice and falls three times and the final snap corrects the extra 7
            // px.
            if (curMoveCount < (moveCount >> 1)) {
                y -= 7;
            } else {
                y += 7;
            }
            curMoveCount++;
            // Reached only if the stepped position lands exactly on the target; otherwise logic
            // keeps calling until the snap branch runs.
            if (x != tarX || y != tarY) {
                reached = false;
            }
        } else {
            x = tarX;
            y = tarY;
        }
        return reached;
    }

    /**
     * 受击动作
     */
    private void doHurt() {
        // A three-frame flinch: frame 1 pushes left-side actors (pos < 10) 5 px to lower x and
        // right-side actors 5 px to higher x, frame 2 holds, and frame 3 moves back and clears
        // hurt.
        byte pos = bActor.getPos();
        hurtCount++;
        if (hurtCount == 1) {
            if (pos < 10) {
                x -= 5;
            } else {
                x += 5;
            }
        } else if (hurtCount == 3) {
            if (pos < 10) {
                x += 5;
            } else {
                x -= 5;
            }
            hurtCount = 0;
            hurt = false;
        }
    }

    /**
     * 闪避动作
     */
    private void doDodge() {
        // Seven-frame sidestep: frames 1 to 3 move 10 px each to lower x for the left side or
        // higher x for the right, frames 4 to 6 move back the same 30 px, and frame 7 clears
        // dodge, ending where it started.
        byte pos = bActor.getPos();
        hurtCount++;
        if (hurtCount < 4) {
            if (pos < 10) {
                x -= 10;
            } else {
                x += 10;
            }
        } else if (hurtCount < 7) {
            if (pos < 10) {
                x += 10;
            } else {
                x -= 10;
            }
        } else if (hurtCount == 7) {
            hurtCount = 0;
            dodge = false;
        }
    }

    /**
     * 逻辑
     */
    public final void logic() {
        // Nothing advances until initPosition has created the body sprite, and free() stops all
        // updates by nulling it.
        if (sprite != null) {
            // 更新每一张图片
            if (isDisplayVigourAnimi && vigourSprite != null) {
                vigourSprite.nextFrame(0);
            }
            sprite.nextFrame(0);

            // 更新动作的buff
            int size = buffList.size();
            // Walks backwards so that remove(i) does not shift the buffs still to be visited; only
            // non-continued buffs ever set isOver.
            for (int i = size - 1; i > -1; i--) {
                BuffData buff = buffList.get(i);
                buff.logic();
                if (buff.isOver) {
                    buffList.remove(i);
                }
            }

            // 移动效果
            if (isMove) {
                // isMoveOver stays true until reset() or setMoveOver clears it, so callers can
                // poll it after the move ends.
                if (doMove()) {
                    isMove = false;
                    isMoveOver = true;
                }
            }

            // 技能动画
            if (isDisplaySkillAnimi) {
                // The skill sprite is freed and dropped the frame its action ends, so
                // isSkillAnimiOver then sees null and returns true.
                if (skillSprite != null) {
                    skillSprite.nextFrame(0);
                    if (skillSprite.isActionOver()) {
                        isDisplaySkillAnimi = false;
                        skillSprite.free();
                        skillSprite = null;
                    }
                }
            }
            if (isDisplaySkillName) {
                if (skillNameSprite != null) {
                    skillNameSprite.nextFrame(0);
                    if (skillNameSprite.isActionOver()) {
                        isDisplaySkillName = false;
                        skillNameSprite.free();
                        skillNameSprite = null;
                    }
                }
            }

            // Hurt takes priority over dodge; if both flags are set, the dodge shake waits until
            // the hurt shake ends.
            if (isHurt()) {
                doHurt();
            } else if (isDodge()) {
                doDodge();
            }

            // Damages are revealed as a chain: when one popup's logic returns true, the next slot
            // is shown and advanced once in the same frame, so numbers appear one after another
            // rather than all at once.
            if (index > 0) {
                for (int i = 0; i < damages.length; i++) {
                    if (damages[i] != null) {
                        if (!damages[i].isDisplayOver()) {
                            if (damages[i].logic()) {
                                if (i < damages.length - 1) {
                                    if (damages[i + 1] != null) {
                                        damages[i + 1].setDisplay(true);
                                        damages[i + 1].logic();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** 怒气动画精灵 ID */
    private static final short ID_VIGOUR = 254;

    /**
     * Fills the ten slots as a ring; the eleventh damage before a clear wraps to slot 0 and
     * overwrites the oldest entry.
     */
    public void addDamage(Damage damage) {
        if (index >= 10) {
            index = 0;
        }
        damages[index] = damage;
        index++;
    }

    /** 状态 存活*/
    public static final byte STATE_ALIVE = 0;
    /** 状态 死亡 */
    public static final byte STATE_DEAD = 1;

    /**
     * 死亡
     * */

    public void dead() {
        actorState = STATE_DEAD;
    }

    /**
     * Reveals only the first pending popup that is not yet shown; the chain in logic reveals the
     * rest.
     */
    public void setDamageDisplay() {
        if (index > 0) {
            for (int i = 0; i < damages.length; i++) {
                if (damages[i] != null && !damages[i].isDisplayOver()) {
                    if (!damages[i].isDisplay()) {
                        damages[i].setDisplay(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * True when every stored popup has finished, and also when none are stored; finishing clears
     * all slots and index as a side effect.
     */
    public boolean isDisplayerOverDamages() {
        boolean over = true;
        for (int i = 0; i < damages.length; i++) {
            if (damages[i] != null) {
                if (!damages[i].isDisplayOver()) {
                    over = false;
                    break;
                }
            }
        }
        if (over) {
            index = 0;
            for (int i = 0; i < damages.length; i++) {
                damages[i] = null;
            }
        }
        return over;
    }

    /**
     * 重置伤害伤害值
     * */
    public void resetDamages() {
        index = 0;
        for (int i = 0; i < damages.length; i++) {
            damages[i] = null;
        }
    }

    /**
     * 移动动作
     */
    public void setMove(int nx, int ny, int tarX, int tarY, int moveCount) {
        // moveCount is kept as a byte, so the count works within 0 to 127; a larger value wraps
        // negative and doMove then snaps to the target on its first call.
        this.nx = nx;
        this.ny = ny;
        this.tarX = tarX;
        this.tarY = tarY;
        this.moveCount = (byte) moveCount;
        curMoveCount = 0;
        isMove = true;
    }

    /**
     * 施法动作是否结束，结束后恢复待机动作
     */
    public boolean isCastOver() {
        // Checks the body sprite's current action and switches it back to action 2 once it ends,
        // so a caller polling this only gets true once per cast.
        boolean over = sprite.isActionOver();
        if (over) {
            sprite.setAction(2, 0, null);
        }
        return over;
    }

    public boolean isSkillAnimiOver() {
        // With no skill sprite the animation counts as over; otherwise a finished sprite is freed
        // here as well, in the same way logic does.
        boolean over = true;
        if (skillSprite != null) {
            over = skillSprite.isActionOver();
            if (over) {
                skillSprite.free();
                skillSprite = null;
                isDisplaySkillAnimi = false;
            }
        }
        return over;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the per-turn flags but leaves position, damages and buffs unchanged.
        isCase = false;
        isMove = false;
        isMoveOver = false;
    }

    /**
     * 更新血量宽度
     */
    public void setHpWidth() {
        // Bar fill is proportional to current over max HP, e.g. 45 of 90 HP gives 60 * 0.5 = 30
        // px.
        curHpW = (byte) (BAR_WIDTH * ((double) bActor.getCurHP() / bActor.getMaxHP()));
    }

    /**
     * 更新怒气 宽度
     */
    public void setVigourWidth() {
        // Same split as in initPosition: 130 vigour gives vigourType 1 and (130 - 100) * 60 / 100
        // = 18 px on the top layer.
        if (bActor.getVigour() > 100) {
            vigourType = 1;
            int v = bActor.getVigour();
            v -= 100;
            vigourW = (byte) (v * BAR_WIDTH / 100);
        } else {
            vigourType = 0;
            vigourW = (byte) (bActor.getVigour() * BAR_WIDTH / 100);
        }
    }

    /**
     * Bar drawables are loaded once for the class and shared by every actor; setBounds on them is
     * overwritten by each drawBar call.
     */
    private static Drawable hp_bar_back = XmlResManager
        .load(R.drawable.hp_bar_back);
    private static Drawable hp_bar_fore = XmlResManager
        .load(R.drawable.hp_bar_fore);
    private static Drawable sp_bar_back = XmlResManager
        .load(R.drawable.sp_bar_back);
    private static Drawable sp_bar_fore = XmlResManager
        .load(R.drawable.sp_bar_fore);
    private static Drawable sp_bar_last = XmlResManager
        .load(R.drawable.sp_bar_last);

    /**
     * 绘制血条 蓝色条
     * */
    private void drawBar(Canvas canvas) {
        // Uses world coordinates, which is why paint translates the canvas by -sx, -sy first; the
        // vigour bar is 6 px tall and sits directly above the body top at y - h.
        Rect rc = new Rect(x - BAR_WIDTH_HALF, y - h - BAR_HEIGHT, x
                + BAR_WIDTH_HALF, y - h);
        // Up to 100 vigour draws the back with a partial fill; above 100 a full fore bar becomes
        // the background and sp_bar_last shows the excess, e.g. 18 px for 130.
        if (vigourType == 0) {
            sp_bar_back.setBounds(rc);
            sp_bar_back.draw(canvas);
            if (vigourW > 0) {
                rc.right = x - BAR_WIDTH_HALF + vigourW;
                sp_bar_fore.setBounds(rc);
                sp_bar_fore.draw(canvas);
            }
        } else {
            sp_bar_fore.setBounds(rc);
            sp_bar_fore.draw(canvas);
            if (vigourW > 0) {
                rc.right = x - BAR_WIDTH_HALF + vigourW;
                sp_bar_last.setBounds(rc);
                sp_bar_last.draw(canvas);
            }
        }

        // Restores full width, since the fill step may have shortened rc.right.
        rc.right = x + BAR_WIDTH_HALF;

        // The HP bar sits 7 px higher than the vigour bar and is also 6 px tall, leaving a 1 px
        // gap between them.
        rc.top = rc.top - 7;
        rc.bottom = rc.top + BAR_HEIGHT;
        hp_bar_back.setBounds(rc);
        hp_bar_back.draw(canvas);
        if (curHpW > 0) {
            rc.right = x - BAR_WIDTH_HALF + curHpW;
            hp_bar_fore.setBounds(rc);
            hp_bar_fore.draw(canvas);
        }
    }

    /**
     * 绘制技能名称
     */
    public void paintSkillName(Canvas g, int sx, int sy) {
        // Converts world position to screen position by subtracting the camera offset.
        int tempX = x - sx;
        int tempY = y - sy;

        if (actorState == STATE_ALIVE) {
            if (isDisplaySkillName) {
                if (skillNameSprite != null) {
                    // Left-side actors show the skill name 40 px to the right and right-side
                    // actors 80 px to the left, both 20 px up.
                    if (dir == 0) {
                        skillNameSprite.paint(g, tempX + 40, tempY - 20, 0, 0,
                            null);
                    } else {
                        skillNameSprite.paint(g, tempX - 80, tempY - 20, 0, 0,
                            null);
                    }
                }
            }
        }
    }

    /**
     * 绘制角色
     */
    public void paint(Canvas g, int sx, int sy) {
        // Draw order sets layering: aura under the body, then the bars, the name 20 px above the
        // body top, the buffs, and the skill animation on top.
        int tempX = x - sx;
        int tempY = y - sy;

        if (actorState == STATE_ALIVE) {
            // 绘制蓄气动画
            if (isDisplayVigourAnimi && vigourSprite != null) {
                vigourSprite.paint(g, tempX, tempY, 0, 0, null);
            }
            // 绘制人物
            if (sprite != null) {
                sprite.paint(g, tempX, tempY, 0, 0, null);
            }

            // 绘制血条
            g.save();
            // drawBar works in world coordinates, so the canvas is shifted by the camera offset,
            // and save and restore keep the shift from leaking into later drawing.
            g.translate(-sx, -sy);
            drawBar(g);
            g.restore();
            // 角色名字
            TextDrawer.drawTextSide(g, bActor.getName(), tempX, tempY - h - 20,
                HAlign.Center, VAlign.Bottom, Color.BLACK, Color.WHITE, 18);

            // Buffs are drawn from last to first, so the earliest-added buff is painted on top.
            int size = buffList.size();
            for (int i = size - 1; i > -1; i--) {
                BuffData sprite = buffList.get(i);
                if (sprite != null) {
                    sprite.paint(g, tempX, tempY, h);
                }
            }

            // 显示出技能动画
            if (isDisplaySkillAnimi) {
                if (skillSprite != null) {
                    skillSprite.paint(g, tempX, tempY, 0, 0, null);
                }
            }
        }
    }

    public void paintDamage(Canvas g, int sx, int sy) {

        // Unfinished popups are all drawn from the point 20 px above the body; Damage itself
        // receives w, h and dir to place them.
        int tempX = x - sx;
        int tempY = y - sy;
        for (int i = 0; i < damages.length; i++) {
            if (damages[i] != null) {
                if (!damages[i].isDisplayOver()) {
                    damages[i].paint(g, tempX, tempY - h - 20, w, h, dir);
                }
            }
        }
    }

    public void setHurt(boolean hurt) {
        this.hurt = hurt;
        // Starting a hurt shake resets the shared counter and snaps back home, which cancels any
        // dodge or move offset in progress.
        if (hurt) {
            hurtCount = 0;
            x = posX;
            y = posY;
        }
    }

    public boolean isHurt() {
        return hurt;
    }

    public void setDodge(boolean dodge) {
        this.dodge = dodge;
        // Starting a dodge also snaps home and resets the shared counter, so a dodge during a hurt
        // shake restarts the counter from zero.
        if (dodge) {
            hurtCount = 0;
            x = posX;
            y = posY;
        }
    }

    public boolean isDodge() {
        return dodge;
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

    public boolean isCase() {
        return isCase;
    }

    public void setCase(boolean isCase) {
        this.isCase = isCase;
    }

    public CSprite getSprite() {
        return sprite;
    }

    public boolean isMoveOver() {
        return isMoveOver;
    }

    public void setMoveOver(boolean isMoveOver) {
        this.isMoveOver = isMoveOver;
    }

    /**
     * Finds a buff by ID, not by index, and returns the first match or null.
     */
    public BuffData getBuffAt(int buffID) {
        int size = buffList.size();
        for (int i = 0; i < size; i++) {
            BuffData data = buffList.get(i);
            if (data != null) {
                if (data.getBuffID() == buffID) {
                    return data;
                }
            }
        }
        return null;
    }

    public void addBuff(int buffID, byte pos, boolean continued) {
        // IDs of zero or below and IDs already present are ignored, so each buff ID appears at
        // most once and is shown straight away.
        if (buffID > 0) {
            BuffData temp = getBuffAt(buffID);
            if (temp == null) {
                BuffData data = new BuffData(buffID, pos, continued);
                data.setDisplay(true);
                buffList.add(data);
            }
        }
    }

    public void removeBuff(int buffID) {
        if (buffID > 0) {
            BuffData temp = getBuffAt(buffID);
            if (temp != null) {
                // Hidden before removal so that any caller still holding this BuffData stops
                // drawing it.
                temp.setDisplay(false);
                buffList.remove(temp);
            }
        }
    }
}
