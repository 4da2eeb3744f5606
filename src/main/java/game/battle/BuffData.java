/*
 * Holds one buff's animation, keyed by its ID, which is also the sprite ID. A continued buff loops
 * and lasts until it is removed, while a non-continued buff plays once, frees its sprite and sets
 * isOver so that BattleActor.logic drops it. paint places it at the feet or raised by the actor
 * height, depending on position.
 */
package game.battle;

import android.graphics.Canvas;

import game.res.animi.CSprite;

public class BuffData {
    private int buffID;
    private CSprite sprite;

    private boolean isDisplay;

    private boolean continued;

    private byte position;

    public boolean isOver;

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public int getBuffID() {
        return buffID;
    }

    public BuffData(int buffID, byte pos, boolean continued) {
        setBuffID(buffID, continued);
        this.position = pos;
    }

    /**
     * IDs of zero or below create no sprite, and logic and paint then skip it; a continued buff
     * uses action flag 0 and a one-shot buff uses 64.
     */
    public void setBuffID(int buffID, boolean continued) {
        this.continued = continued;
        this.buffID = buffID;
        if (this.buffID > 0) {
            this.sprite = new CSprite(this.buffID);
            if (continued)
                this.sprite.setAction(0, 0, null);
            else
                this.sprite.setAction(0, 64, null);
        }

    }

    /**
     * Continued buffs never set isOver here, so only removeBuff takes them out of the list.
     */
    public void logic() {
        if (this.isDisplay) {
            if (this.buffID > 0) {
                sprite.nextFrame(0);
                if (!continued) {
                    if (this.sprite.isActionOver()) {
                        this.sprite.free();
                        this.sprite = null;
                        isDisplay = false;
                        isOver = true;
                    }
                }
            }
        }
    }

    public void paint(Canvas canvas, int x, int y, int h) {
        if (this.sprite != null) {
            if (this.isDisplay) {
                // Position 0 draws at the actor's foot point; any other value draws h pixels
                // higher, at the top of the body.
                if (position == 0)
                    this.sprite.paint(canvas, x, y, 0, 0, null);
                else
                    this.sprite.paint(canvas, x, y - h, 0, 0, null);

            }
        }
    }
}
