/*
 * Shows another player's account in the scene: the account's first role drives an inner Actor that
 * owns the sprite, position and movement, while this wrapper paints that actor with the account's
 * group name and ranking and forwards logic to it. paint copies the inner position into the base
 * fields, so BaseActor's hit test follows the moving actor. freeAnimi drops the sprite and
 * initAnimi rebuilds it.
 */
package game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import data.actor.AccountActor;

import game.res.animi.CSprite;
import game.ui.JJC.Top10View;

import java.util.Random;

import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

// 场景中其他玩家的镜像角色
public class MirrorActor extends BaseActor {

    private AccountActor mirrorData;

    private Actor actor;

    public MirrorActor(AccountActor actor) {
        this.mirrorData = actor;
        this.actor = new Actor(this.mirrorData.getRoles()[0]);
        
        int frames = this.actor.sprite.getNumAFrame();
        Random ran = new Random(System.currentTimeMillis());
        // Starts the sprite at a random frame from 0 to frames-2.
        int frame = ran.nextInt(frames - 1);
        this.actor.sprite.m_nCurFrame = frame;
    }

    public Actor getActor() {
        return actor;
    }

    public AccountActor getMirrorData() {
        return mirrorData;
    }

    public void paint(Canvas canvas, int offX, int offY) {
        x = actor.x;
        // The position is copied even when mirrors are hidden, so hit tests stay current.
        y = actor.y;

        if (Scene.isShowMirror) {
            int screenX = actor.x - offX;
            int screenY = actor.y - offY;

            if (actor.sprite != null) {
                actor.sprite.paint(canvas, screenX, screenY, 0, 0, null);
            }
            int color;
            if (actor.actorData.getName() != null) {
                // Labels stack upward from 5 pixels above the inner actor's height: group tag if
                // non-empty, the name in white, then a top-10 title for ranks 1 to 10.
                screenY = screenY - actor.h - 5;

                        if (this.mirrorData.getGroupName() != null && this.mirrorData.getGroupName().length() > 0) {
                            TextDrawer.drawTextSide(canvas,
                                    "[" + this.mirrorData.getGroupName() + "]",
                                    screenX, screenY, HAlign.Center,
                                    VAlign.Bottom, Color.BLACK, Color.WHITE, 18);
                            screenY -= 20;
                        }
                        color = Color.WHITE;
                    TextDrawer.drawTextSide(canvas, actor.actorData.getName(),
                            screenX, screenY, HAlign.Center, VAlign.Bottom,
                            Color.BLACK, color, 18);
                    screenY -= 20;

                    
                        if (this.mirrorData.getRanking() > 0
                                && this.mirrorData.getRanking() < 11) {
                            TextDrawer.drawTextSide(canvas,
                                    Top10View.TOP_10[this.mirrorData.getRanking() - 1],
                                    screenX, screenY, HAlign.Center,
                                    VAlign.Bottom, Color.rgb(3, 42, 114),
                                    Color.rgb(3, 247, 255), 18);
                        }
            }
        }
    }

    /**
     * Does nothing while a sprite exists; otherwise rebuilds it from the first role's appearance
     * with the walk action if any flag is set, idle otherwise, and the stored facing.
     */
    public void initAnimi() {
        if (actor.sprite != null) {
            return;
        }
        actor.sprite = new CSprite(this.mirrorData.getRoles()[0].getAppearance());
        if (actor.command == Actor.COMMAND_NO) {
            actor.sprite.setAction(0, 0, null);
        } else {
            actor.sprite.setAction(1, 0, null);
        }
        actor.sprite.setFlipX(actor.direct != Actor.FACE_LEFT);
    }

    /**
     * Assumes a sprite is present; initAnimi recreates it later.
     */
    public void freeAnimi() {
        actor.sprite.free();
        actor.sprite = null;
    }

    public void logic() {
        if (actor != null) {
            actor.logic();
        }
    }
}
