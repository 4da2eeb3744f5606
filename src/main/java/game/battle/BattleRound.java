/*
 * Runs one round: it builds and places an actor for each entry in RoundInfos, waits through a
 * countdown, then plays the round's detail entries in order through RoundPlay. A detail counts as
 * done when its step reaches 6, and logic returns true once the last one does. It also keeps its
 * own skill animation at a slot position, which is advanced inside paint rather than logic.
 */
package game.battle;

import android.graphics.Canvas;

import data.newBattle.RoundInfos;

import game.res.animi.CSprite;

public class BattleRound {

    boolean isDisplay = false;
    boolean isOver = false;

    private RoundInfos roundInfo;
    private BattleActor[] actors;

    private RoundPlay roundPlay;
    /**
     * 播放的每一步
     */
    byte playIndex;

    /**
     * Countdown before playback, decreased by 50 on each logic call; 1000 then gives 20 calls of
     * delay.
     */
    private short time;

    public BattleRound(RoundInfos roundInfo) {
        this.roundInfo = roundInfo;
        playIndex = 0;
        initlized();
    }

    /**
     * 初始化战斗的场景，包括角色的初始化
     */
    private void initlized() {
        initActors();
        isDisplay = true;
        // time = 1000 arms the delay that logic counts down before the first RoundPlay starts.
        time = 1000;
    }

    /**
     * 初始化角色
     */
    private void initActors() {
        actors = new BattleActor[roundInfo.getActors().length];
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new BattleActor(roundInfo.getActors()[i]);
            actors[i].initPosition();
        }
    }

    /**
     * Builds playback for the detail at playIndex, starting at step 0 with its skill sprite ready.
     */
    private void initRoundPlay() {
        roundPlay = new RoundPlay(roundInfo.getRDetails()[playIndex]);
        roundPlay.setDisplay(true);
        roundPlay.setStep((byte) 0);

        roundPlay.initSkillSprite();
    }

    public BattleActor getActorAt(byte pos) {
        for (int i = 0; i < actors.length; i++) {
            if (pos == actors[i].getPos()) {
                return actors[i];
            }
        }
        return null;
    }

    /**
     * 销毁每一轮的战斗数据
     */
    public void destroy() {
        roundInfo = null;
        for (int i = 0; i < actors.length; i++) {
            actors[i].free();
        }
        actors = null;
        roundPlay = null;
        isDisplay = false;
        playIndex = 0;
        isOver = true;
        if (skillSprite != null) {
            skillSprite.free();
        }
        skillSprite = null;
    }

    /**
     * 初始化场景
     */
    public void initStep_init() {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                actors[i].initPosition();
            }
        }
    }

    public void paint(Canvas g, int sx, int sy) {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                actors[i].paint(g, sx, sy);
            }

            for (int i = 0; i < actors.length; i++) {
                actors[i].paintDamage(g, sx, sy);
                actors[i].paintSkillName(g, sx, sy);
            }
            // This animation advances only when paint runs, so its speed follows the paint rate,
            // and the sprite is kept after it ends until destroy.
            if (isSkillDisplay) {
                if (skillSprite != null) {
                    skillSprite.paint(g, skillX - sx, skillY - sy, 0, 0, null);
                    skillSprite.nextFrame(0);
                    if (skillSprite.isActionOver()) {
                        isSkillDisplay = false;
                    }
                }
            }
        }
    }

    private CSprite skillSprite;
    private int skillX, skillY;
    private boolean isSkillDisplay;

    /**
     * The animation is placed on the slot pos with the same column and row mapping and mirroring
     * as BattleActor.initPosition, e.g. pos 11 gives R_X[0], Y[1], flipped.
     */
    void initSkillAnimi(byte pos, int skillID) {
        skillSprite = new CSprite(skillID);
        skillSprite.setAction(0, 64, null);

        byte dir;
        if (pos < 10) {
            skillX = NewBattle.L_X[pos / 3];
            skillY = NewBattle.Y[pos % 3];
            dir = 0;
        } else {
            skillX = NewBattle.R_X[(pos - 10) / 3];
            skillY = NewBattle.Y[(pos - 10) % 3];
            dir = 1;
        }
        skillSprite.setFlipX(dir != 0);
        isSkillDisplay = true;
    }

    /**
     * Only the last detail can report over; earlier ones always return false.
     */
    public boolean isDisplayOver() {
        if (playIndex == roundInfo.getRDetails().length - 1) {
            return roundPlay.isDisplayOver();
        }
        return false;
    }

    /**
     * time runs 1000 down to 0 over 20 calls, the next call starts playback and sets time to -1,
     * and later calls drive roundPlay; actors keep animating through the countdown.
     */
    public boolean logic() {
        if (time > 0) {
            time -= 50;
            if (time < 0) {
                time = 0;
            }
        } else if (time == 0) {
            initRoundPlay();
            time = -1;
        } else {
            if (roundPlay != null) {
                roundPlay.logic();
            }

            // Returns before the actor update on the frame the round finishes.
            if (checkRoundInfo())
                return true;
        }

        for (int i = 0; i < actors.length; i++) {
            actors[i].logic();
        }
        return false;

    }

    /**
     * At step 6 a non-final detail is replaced by the next one in the same frame, while the final
     * detail makes this return true.
     */
    public boolean checkRoundInfo() {
        // 步骤 6 表示当前播放结束
        if (playIndex < roundInfo.getRDetails().length - 1) {
            if (roundPlay.getStep() == 6) {
                playIndex++;
                roundPlay = null;
                initRoundPlay();
            }
        } else {
            if (roundPlay.getStep() == 6) {
                return true;
            }
        }
        return false;
    }
}
