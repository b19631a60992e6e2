/*
 * Alternating-hand variant of the reaction game. nextTarget flips hand before choosing a pad, and
 * setAnswer tallies questions, correct answers and elapsed times for that hand before handing over
 * to the base answer handling.
 */
package com.dalrito.game;

import android.content.Context;
import android.os.SystemClock;

/**
 * 左右手檢測（項目 13）：左手、右手輪流，在該手那半邊（左兩欄／右兩欄）亮一塊紅燈。
 * 每手記題數、答對數與每題（對或錯）的毫秒數，給 GameDetectResultsActivity：
 * getIntegration() = "L-<難度>,Q-<題數>,C-<答對>;…"，getCorrectTime() = 左手各題時間再接右手，
 * 兩者都是左手在前。
 */
public class LeftRightGame extends ReactionGame {
    private int hand = 1;//0 左手、1 右手；第一題是左手
    private int[] question = new int[2], correct = new int[2];
    private String[] time = {"", ""};

    public LeftRightGame(Context context) {
        super(context);
    }

    @Override
    protected int nextTarget() {
        hand = 1 - hand;
        // The result is row 0..3 times 4, plus the column pair hand * 2, plus 0 or 1. For example,
        // row 2, right hand and offset 1 give 8 + 2 + 1 = 11. Alternating halves means the same
        // pad can never repeat twice in a row.
        return rand.nextInt(4) * 4 + hand * 2 + rand.nextInt(2);
    }

    @Override
    protected void setAnswer(boolean right) {
        question[hand]++;
        if (right) correct[hand]++;
        time[hand] += (time[hand].isEmpty() ? "" : ",") + (SystemClock.uptimeMillis() - startTime);
        super.setAnswer(right);
    }

    public String getIntegration() {
        int level = gameActivity.nowLevel;
        return "L-" + level + ",Q-" + question[0] + ",C-" + correct[0] + ";L-" + level + ",Q-" + question[1] + ",C-" + correct[1];
    }

    public String getCorrectTime() {
        return time[0] + (time[0].isEmpty() || time[1].isEmpty() ? "" : ",") + time[1];
    }
}
