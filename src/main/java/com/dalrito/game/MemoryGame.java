/*
 * showProblem picks distinct pads and posts showRunnable, which lights them one per ShowTime and
 * finally turns all of them dark. CheckAsk walks each step report against nowTopics, using
 * answered as the cursor. setAnswer updates the consecutive-wrong count and the level before the
 * base class shows the result.
 */
package com.dalrito.game;

import android.content.Context;

/**
 * 記憶力（項目 3）：關卡 n 依序一塊一塊亮 n+2 塊紅燈，全熄後照順序踩回來；踩錯一塊就答錯。
 * 答對升一關，同一關連錯兩次或過了第 10 關就結束（isGameOver，GameActivity 不再出題）。
 * Bundle 的 "Practice"：練習不升關、答錯不結束，玩到時間到。
 */
public class MemoryGame extends ReactionGame {
    public int lastLevel = 1;//目前（最後）的關卡：MemoryGameLastLevel
    public boolean isGameOver;
    private boolean isPractice;
    private int answered, showIndex, wrong;
    private long ShowTime = 1000;//每塊亮多久（毫秒）

    public MemoryGame(Context context) {
        super(context);
        isPractice = gameActivity.getIntent().getBundleExtra("Bundle").getBoolean("Practice");
    }

    @Override
    public void setLevel(int level) {
        lastLevel = level;
    }

    // 出不重複的 n+2 塊；整串亮完、熄燈的 "Lights" 回來才 WaitPat
    @Override
    protected void showProblem() {
        isNewProblem = false;
        nowTopics.clear();
        while (nowTopics.size() < lastLevel + 2) {
            int p = rand.nextInt(16);
            if (!nowTopics.contains(p)) nowTopics.add(p);
        }
        answered = showIndex = 0;
        randDevice = new int[16];
        tipHandler.post(showRunnable);
    }

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            int[] color = new int[16];
            // Each run lights the next pad for ShowTime ms. The run after the last pad shows all
            // dark and sets isNewProblem, so level 1 shows three pads over 3000 ms before waiting
            // starts.
            if (showIndex < nowTopics.size()) {
                color[nowTopics.get(showIndex++)] = 1;
                tipHandler.postDelayed(this, ShowTime);
            } else {
                isNewProblem = true;
            }
            showLights(color);
        }
    };

    // 踩對的積木亮紅燈，直到整串踩完
    @Override
    public void CheckAsk(String pat) {
        int pad = getPad(pat);
        if (pad < 0) return;
        // Pads are compared in order, so pressing a correct pad out of sequence counts as wrong.
        if (pad != nowTopics.get(answered)) {
            setAnswer(false);
        } else if (++answered == nowTopics.size()) {
            setAnswer(true);
        } else {
            randDevice[pad] = 1;
            showLights(randDevice);
        }
    }

    @Override
    protected void setAnswer(boolean right) {
        wrong = right ? 0 : wrong + 1;
        if (!isPractice) {
            // A right answer at level 10 falls to the else branch and ends the game. Any right
            // answer resets wrong to 0, so only two wrong answers in a row end it.
            if (right && lastLevel < 10) lastLevel++;
            else if (right || wrong == 2) isGameOver = true;
        }
        super.setAnswer(right);
    }
}
