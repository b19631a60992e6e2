/*
 * Base for the pad games: it holds the per-question state and the screen views, and subclasses
 * override setLevel, setProblem, CheckAsk and setRe_issue. nowState moves to Wait in WaitPat and
 * back to Init in setProblem, in onStop and, in subclasses, on answering. startTimer runs at
 * onStart and again at each WaitPat, so startTime always marks when the current wait began.
 * tipHandler runs on the main looper, and onStop clears every pending post on it.
 */
package com.dalrito.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrito.mesoda.R;
import com.dalrito.sodahome.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 遊戲的共同底層。GameActivity 的流程：new XGame(this) → setLevel → onStart（出題）→ 收到 "Lights"
 * （燈已亮）時 WaitPat → nowState 為 Wait 時把 "Pat-…" 交給 CheckAsk → 結束時 onStop、addScore。
 * 燈號 "0" 暗、"1" 紅、"2" 藍、"3" 綠，與 ModuleClass、3A 指令相同。
 */
public class Game {
    public enum GameMode {ReactionPKGame, CoordinationGame}

    public enum State {Init, Wait}

    public GameMode nowGame;
    public State nowState = State.Init;
    public GameActivity gameActivity;
    protected ArrayList<Integer> nowTopics = new ArrayList<Integer>();
    protected int[] randDevice;
    // 積木 0..15 亮燈時畫面上的底圖
    protected int[] redViewId = new int[16], blueViewId = new int[16], greenViewId = new int[16];
    public int Score, PK_Red, PK_Blue, Winner;
    // Constant_Light 不是顏色：ModuleClass 收到時保留各積木顏色並重送（恆亮）
    protected final String No_Light = "0", Red_Light = "1", Blue_Light = "2", Green_Light = "3", Constant_Light = "C";
    protected Handler tipHandler = new Handler(Looper.getMainLooper());
    protected TipRunnable tipRunnable;
    // 顯示對錯後到下一題的毫秒數
    public long DelayedProblem = 1500;
    protected float levelSum, sum;
    protected ImageView game_efImg;
    protected FrameLayout GameFLayout;
    // 出題後第一個 "Lights" 才開始等待踩踏（之後的燈號回覆不算）
    public boolean isNewProblem;
    // 目前這題開始等待的時間（SystemClock.uptimeMillis），答對時算反應時間
    public long startTime;

    public Game(Context context) {
        // The context must be the GameActivity itself; any other context fails this cast.
        gameActivity = (GameActivity) context;
        game_efImg = (ImageView) gameActivity.findViewById(R.id.game_efImg);
        GameFLayout = (FrameLayout) gameActivity.findViewById(R.id.GameFLayout);
        // Every pad starts with the same drawable for each colour; subclasses can replace single
        // entries to give one pad its own picture.
        Arrays.fill(redViewId, R.drawable.game_pad_red);
        Arrays.fill(blueViewId, R.drawable.game_pad_blue);
        Arrays.fill(greenViewId, R.drawable.game_pad_green);
    }

    public void setLevel(int level) {
    }

    public void onStart() {
        setProblem();
        startTimer();
    }

    // 遊戲結束：提示與延後出題都取消
    public void onStop() {
        nowState = State.Init;
        if (tipRunnable != null) tipRunnable.Cancel();
        // Passing null removes every pending callback and message on tipHandler, including delayed
        // problem displays posted by subclasses, not only the tip runnable.
        tipHandler.removeCallbacksAndMessages(null);
    }

    public void setProblem() {
        nowState = State.Init;
        isNewProblem = true;
    }

    // 同一題重出（答完後由 GameActivity 呼叫；自己會出下一題的遊戲不必覆寫）
    public void setRe_issue() {
    }

    public void WaitPat() {
        nowState = State.Wait;
        startTimer();
    }

    public void CheckAsk(String pat) {
    }

    // 預設分數：答對比例（0..100）
    public void addScore(int right, int total) {
        // Gives an integer percentage rounded down: 7 right out of 9 gives 700 / 9 = 77. A total
        // of 0 yields 0 instead of dividing by zero.
        Score = total == 0 ? 0 : right * 100 / total;
    }

    public void startTimer() {
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * 提示動畫（手）的底層；handPoint[積木] = {左, 上, 寬, 高}，以設計像素表示（乘 ScalingW/H 即為
     * GameFLayout 中的位置）。isRight 為用右手圖的積木（1 起算，右半邊兩欄）。
     */
    public class TipRunnable implements Runnable {
        public boolean isRun;
        protected float[][] handPoint;
        protected int num;
        protected int[] isRight = {3, 4, 7, 8, 11, 12, 15, 16};
        protected Animation rotate;

        @Override
        public void run() {
        }

        public void Cancel() {
            isRun = false;
            tipHandler.removeCallbacks(this);
        }

        // 手放在每塊積木的右下四分之一
        protected void setHandPoint() {
            handPoint = new float[16][];
            int[] root = new int[2], pad = new int[2];
            GameFLayout.getLocationInWindow(root);
            for (int i = 0; i < 16; i++) {
                View v = gameActivity.deviceView[i];
                v.getLocationInWindow(pad);
                // Each entry is the pad's centre relative to GameFLayout plus half its size, all
                // divided by the scale factors. For example, a pad at window x 300 with the layout
                // at x 100, width 200 and ScalingW 1.5 gives left (200 + 100) / 1.5 = 200 and
                // width 100 / 1.5 ≈ 66.7. The views must already be laid out, because unmeasured
                // views report zero size.
                handPoint[i] = new float[]{(pad[0] - root[0] + v.getWidth() / 2f) / GameActivity.ScalingW,
                        (pad[1] - root[1] + v.getHeight() / 2f) / GameActivity.ScalingH,
                        v.getWidth() / 2f / GameActivity.ScalingW, v.getHeight() / 2f / GameActivity.ScalingH};
            }
        }
    }
}
