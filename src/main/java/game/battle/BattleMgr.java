/*
 * Plays a list of rounds in order, keeping only the current BattleRound alive. round_initlized
 * must be called before round_logic, which advances the round each frame, destroys it when it
 * finishes, moves to the next one, and returns true after the last round ends.
 */
package game.battle;

import android.graphics.Canvas;

import data.newBattle.RoundInfos;

public class BattleMgr {

    private byte battleIndex = 0;
    private RoundInfos[] roundInfos;
    private BattleRound round;

    public BattleMgr(RoundInfos[] roundInfos) {
        this.roundInfos = roundInfos;
    }

    void round_initlized() {
        final RoundInfos battle = roundInfos[battleIndex];
        round = new BattleRound(battle);
    }

    /**
     * Returns false while no round exists or it is hidden or over, so skipping round_initlized
     * leaves the battle stalled.
     */
    boolean round_logic() {
        if (round != null && round.isDisplay) {
            if (!round.isOver) {
                if (round.logic()) {
                    round.destroy();
                    if (battleIndex < roundInfos.length - 1) {
                        battleIndex++;
                        round_initlized();
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void round_destroy() {

    }

    BattleActor getBattleActorAt(byte pos) {
        return round.getActorAt(pos);
    }

    public void paint(Canvas canvas, int x, int y) {
        if (round != null) {
            round.paint(canvas, x, y);
        }
    }
}
