/*
 * setProblem clears lastPat and the result icon, then showProblem fills randDevice and lights it.
 * CheckAsk turns a raw report into a newly pressed pad via getPad and scores it by that pad's
 * value. Subclasses change how the target is chosen through nextTarget and how answers are
 * recorded through setAnswer.
 */
package com.dalrito.game;

import android.content.Context;
import android.util.Log;

import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;

import java.util.Random;

/**
 * 反應力（項目 0）：亮一塊紅燈，踩到它就答對，踩到別塊就答錯。答題時間由 GameActivity 從 WaitPat 算起。
 * 積木 0..15 逐列排列；randDevice 為每塊積木的燈號（0 暗、1 紅＝目標、2 藍＝干擾）。
 * AttentionGame、LeftRightGame、MemoryGame 以它為底：改寫 showProblem（出題）與 CheckAsk。
 * 所有方法都在 UI 執行緒執行（GameActivity 的 onCreate、UpdatedInterface 與延後出題）。
 */
public class ReactionGame extends Game {
    protected Random rand = new Random();
    protected int target = -1;//目前亮紅燈的積木
    protected int distractor = 0;//干擾（藍燈）數
    private String lastPat = "";

    public ReactionGame(Context context) {
        super(context);
    }

    // GameActivity 在答題後 DelayedProblem 毫秒呼叫：出下一題
    @Override
    public void setRe_issue() {
        setProblem();
    }

    @Override
    public void setProblem() {
        super.setProblem();
        lastPat = "";
        game_efImg.setImageDrawable(null);
        showProblem();
    }

    // 換一塊積木亮紅燈，再隨機放 distractor 塊藍燈
    protected void showProblem() {
        randDevice = new int[16];
        target = nextTarget();
        randDevice[target] = 1;
        // The loop counts only the dark pads it turns blue, so distractor must stay at most 15 or
        // the loop never ends.
        for (int n = 0; n < distractor; ) {
            int i = rand.nextInt(16);
            if (randDevice[i] == 0) {
                randDevice[i] = 2;
                n++;
            }
        }
        showLights(randDevice);
    }

    protected int nextTarget() {
        int t;
        // Rerolls until the pad differs from the previous target, so the same pad never lights
        // twice in a row. The first call accepts any pad, because target starts at -1.
        do t = rand.nextInt(16); while (t == target);
        return t;
    }

    @Override
    public void CheckAsk(String pat) {
        int pad = getPad(pat);
        if (pad >= 0) setAnswer(randDevice[pad] == 1);
    }

    /**
     * 這次回報新踩下的第一塊積木（0..15），沒有就是 -1：放開的回報與還踩著的積木不算。
     * 欄位 i 的第 0 字元是積木 2i+1，第 1 字元是積木 2i。
     */
    protected int getPad(String pat) {
        String[] now = pat.split(","), last = lastPat.split(",");
        lastPat = pat;
        for (int i = 0; i < 16; i++) {
            // For "01,00,…" pad 0 is pressed. A pad counts only if it was not already '1' in the
            // previous report. After setProblem lastPat is empty, so its split has a single field
            // and every pressed pad counts.
            if (now[i / 2].charAt(1 - i % 2) == '1' && (last.length < 8 || last[i / 2].charAt(1 - i % 2) != '1')) return i;
        }
        return -1;
    }

    // 對錯圖示、熄燈，交給 GameActivity 計數（它在 DelayedProblem 後呼叫 setRe_issue）
    protected void setAnswer(boolean right) {
        if (Variable.DEBUG_MODE) Log.d("ReactionGame", "answer " + right + " target " + target);
        // Moving back to Init first means no further report is passed to CheckAsk before
        // GameActivity hears the result.
        nowState = State.Init;
        if (right) Variable.sound.play(1);
        game_efImg.setImageResource(right ? R.drawable.game_ef_a_o : R.drawable.game_ef_a_x);
        showLights(new int[16]);
        gameActivity.UpdatedInterface(right ? "Answer-0" : "Answer-1");
    }

    // 畫面與積木都亮成 color（0 暗、1 紅、2 藍、3 綠）
    protected void showLights(int[] color) {
        for (int i = 0; i < 16; i++) {
            ModuleClass.deviceColor[i] = String.valueOf(color[i]);
            // Any value other than 0, 1 or 2 falls through to the green picture.
            if (color[i] == 0) gameActivity.deviceView[i].setBackgroundDrawable(null);
            else gameActivity.deviceView[i].setBackgroundResource((color[i] == 1 ? redViewId : color[i] == 2 ? blueViewId : greenViewId)[i]);
        }
        ModuleClass.setDeviceColor(Constant_Light);
    }
}
