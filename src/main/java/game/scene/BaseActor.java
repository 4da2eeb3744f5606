/*
 * Common base for scene characters: a sprite, a bottom-centre map position and a height, plus the
 * paint and logic hooks subclasses implement.
 */
package game.scene;

import android.graphics.Canvas;

import game.res.animi.CSprite;

public abstract class BaseActor {

    protected CSprite sprite;

    protected int x;

    protected int y;

    protected int h;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public abstract void paint(Canvas canvas, int offX, int offY);

    public abstract void logic();

    /**
     * Screen-space hit test: a box 20 pixels either side of x, from h+20 above the feet to 10
     * below.
     */
    public boolean isPointed(int px, int py, int offx, int offy) {
        int x = this.x - offx;
        int y = this.y - offy;

        return px > x - 20 && px < x + 20 && py > y - h - 20 && py < y + 10;

    }

    public int getSpriteAnimiID() {
        return sprite != null ? sprite.animiID : -1;
    }

    /**
     * Releases the sprite's resources; setSpriteNull below only drops the reference.
     */
    public void free() {
        if (sprite != null) {
            sprite.free();
        }
        sprite = null;
    }

    public void setSpriteNull() {
        sprite = null;
    }
}
