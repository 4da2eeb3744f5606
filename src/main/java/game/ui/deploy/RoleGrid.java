/*
 * A 100-by-100 drawable shows one slot of the account's role list. A slot holds a head icon and
 * name, a lock image, or nothing, depending on roleIdx. setRoleIdx resolves the index against
 * AccountActorDelegate's roles array and caches the icon and name. onDraw then paints from the
 * cache, so callers must set the index before the slot is drawn.
 */
package game.ui.deploy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import data.actor.GameActor;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

final class RoleGrid extends Drawable {
    /**
     * Shared by every RoleGrid; each constructor resets it to a yellow stroke, which onDraw uses
     * for the pressed outline and for bitmap drawing.
     */
    private final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Loaded lazily by the first constructor and then reused by all instances.
     */
    private static Bitmap lockImg = null;

    /**
     * A non-negative value indexes the account's roles; -2 means locked; any other negative value
     * draws an empty slot.
     */
    private byte roleIdx;
    private Bitmap headIcon = null;
    private String roleName = null;

    public RoleGrid() {
        if (lockImg == null)
            lockImg = ResManager.loadBitmap_ImgUi(17);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(20);
        width = 100;
        height = 100;
    }

    public byte getRoleIdx() {
        return roleIdx;
    }

    public void setRoleIdx(byte aRoleIdx) {
        roleIdx = aRoleIdx;
        // A non-negative index is used directly on getRoles(), so it must be below the array
        // length or an ArrayIndexOutOfBoundsException is thrown.
        if (roleIdx >= 0) {
            GameActor role = AccountActorDelegate.instance.mAccountActor()
                    .getRoles()[roleIdx];
            short iconID = role.getIcon();
            // An icon id of 0 or below loads no bitmap; headIcon is not reset here.
            if (iconID > 0) {
                headIcon = ResManager.loadBitmap_IconHead(iconID);
            }
            roleName = role.getName();
            Rect temp = new Rect();
            paint.getTextBounds(roleName, 0, roleName.length(), temp);
        } else {
            headIcon = null;
            roleName = null;
        }
    }

    //获取该格子对应的角色
    public GameActor getRole() {
        // Reads the role live from the account each call instead of caching it, and returns null
        // for every negative index, locked slots included.
        return roleIdx >= 0 ? AccountActorDelegate.instance.mAccountActor()
                .getRoles()[roleIdx] : null;
    }

    @Override
    public void onDraw(Canvas canvas, Component host) {
        Rect rect = host.clientArea();
        // The icon is stretched to the host's client area and the name is drawn bottom-centred
        // over it; while the host is pressed, a yellow outline frames the slot.
        if (roleIdx >= 0) {
            if (headIcon != null)
                canvas.drawBitmap(headIcon, null, rect, paint);
            TextDrawer.drawTextSide(canvas, roleName, rect.centerX(),
                    rect.bottom, HAlign.Center, VAlign.Bottom, Color.BLACK,
                    Color.WHITE, 18);
            if (host.isOnPressed()) {
                canvas.drawRect(rect, paint);
            }
        } else if (roleIdx == -2) {
            canvas.drawBitmap(lockImg, null, rect, paint);
        }

    }
}
