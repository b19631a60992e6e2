/*
 * Runs one timed training game on a 4x4 grid of 16 on-screen pads, choosing the Game subclass from
 * Variable.nowItem and driving it from block messages. InitParmeter must run before
 * InitIntenerface, because the title, timer text and grid read the nowLevel and remainSec values
 * it sets. A Handler ticks countDown once a second, and UpdatedInterface moves "Pat", "Lights" and
 * "Answer" messages onto the UI thread. setAnswer tallies each answer and schedules either reIssue
 * for the next problem or setGameEnd. The isEnd flag is shared by all these paths so nothing
 * reaches the game after it stops, and setGameEnd saves the record and picks the result page.
 */
package com.dalrito.sodahome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.ButterKnife;

import com.dalrito.game.AttentionGame;
import com.dalrito.game.AttentionPKGame;
import com.dalrito.game.CoordinationGame;
import com.dalrito.game.Game;
import com.dalrito.game.LeftRightGame;
import com.dalrito.game.MemoryGame;
import com.dalrito.game.ReactionGame;
import com.dalrito.game.ReactionPKGame;
import com.dalrito.game.StepOnMineGame;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.sql.RecordDB;
import com.dalrito.sql.RecordDetectDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 遊戲畫面：16 塊積木（deviceView，index = 積木編號 - 1，逐列排列）與 Variable.nowItem 的遊戲。
 * 玩 Bundle 的 "Time" 分鐘，結束時把紀錄存進 RecordDB，再到結果：篩檢流程回 SODADetectActivity
 * （記憶測驗後到 SODADetectFinishActivity），每日課程外的左右手（13）到 GameDetectResultsActivity，其餘到 GameResultsActivity。
 */
public class GameActivity extends MRAActivity {
    private static final String TAG = "GameActivity";

    /**
     * Indexed by Variable.nowItem, so the array needs an entry at every item number that opens
     * this screen, up to 13.
     */
    @BindArray(R.array.title_prescription_array)
    String[] titleStr;

    /**
     * Filled in InitIntenerface with one full-size overlay per grid cell, in row order; public so
     * the game classes can color the pads.
     */
    public View[] deviceView = new View[16];
    /**
     * Clamped to 1–10 in InitParmeter; the same value goes to game.setLevel and to every
     * correctLevel entry.
     */
    public int nowLevel = 1;
    private Game game;
    private boolean isPK, isPractice, isEnd;
    /**
     * remainSec starts at trainingTime*60 and drops by one per tick; trainingNumber counts answers
     * 0 and 1, correctNumber only answer 0.
     */
    private int trainingTime, remainSec, trainingNumber, correctNumber;
    /**
     * Comma-joined lists with one entry per correct answer: milliseconds since game.startTime and
     * the level, e.g. "512,730" and "3,3".
     */
    private String correctTime = "", correctLevel = "";
    private TextView timeText, statusText;
    /**
     * Created on the UI thread, so every posted runnable runs there, and
     * removeCallbacksAndMessages(null) cancels the countdown, reIssue and the PK end post
     * together.
     */
    private final Handler timeHandler = new Handler();

    // 每秒倒數，時間到就結束
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Decrement comes before display: with Time 3 the screen starts at 180, the first tick
            // shows 179, and the 180th tick reaches 0 and ends the game instead of reposting.
            remainSec--;
            timeText.setText(Variable.getTimerString(remainSec));
            if (remainSec <= 0) setGameEnd();
            else timeHandler.postDelayed(this, 1000);
        }
    };

    // 答完後重出題（踩地雷）；其他遊戲的 setRe_issue 不做事
    private final Runnable reIssue = new Runnable() {
        @Override
        public void run() {
            // A back press or game end can happen during the delay; this check keeps a stopped
            // game from getting a new problem.
            if (isEnd) return;
            // A memory game that has flagged itself over ends here rather than on the timer, so
            // totalSec later records the shorter time.
            if (game instanceof MemoryGame && ((MemoryGame) game).isGameOver) {
                setGameEnd();
                return;
            }
            game.setRe_issue();
            // startTimer comes after setRe_issue so startTime, used in correctTime, is measured
            // from the new problem.
            game.startTimer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ButterKnife.bind(this);
        InitParmeter();
        InitIntenerface();
        InitTouch();

        switch (Variable.nowItem) {
            case 0:
                game = new ReactionGame(this);
                break;
            case 1:
                game = new AttentionGame(this);
                break;
            case 2:
                game = new CoordinationGame(this);
                break;
            case 3:
                game = new MemoryGame(this);
                break;
            case 5:
                game = new ReactionPKGame(this);
                break;
            case 6:
                game = new AttentionPKGame(this);
                break;
            case 8:
                game = new StepOnMineGame(this);
                break;
            case 13:
                game = new LeftRightGame(this);
                break;
            default:
                // 4 音樂、7 雙人合作、12 快速記憶沒有遊戲：畫面不開始計時，按返回離開
                break;
        }
        // Returning here skips the first timer post, so no tick, reIssue or setGameEnd can run
        // against a null game.
        if (game == null) return;
        // PK items keep the score in game.PK_Red and game.PK_Blue and end on a round winner
        // instead of reissuing.
        isPK = Variable.nowItem == 5 || Variable.nowItem == 6;
        game.setLevel(nowLevel);
        // setLevel comes before onStart so the first problem already uses the clamped level.
        game.onStart();
        setStatus();
        timeHandler.postDelayed(countDown, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and any pending reIssue or PK end so none of them runs after the
        // activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        if (game != null) game.onStop();
        super.onDestroy();
    }

    @Override
    public void InitParmeter() {
        Variable.NextPage = Variable.Page.GameActivity;
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        // A missing or 0 "Level" becomes 1, and 12 becomes 10.
        nowLevel = Math.min(10, Math.max(1, bundle.getInt("Level")));
        // Minutes, not clamped: Time 0 gives remainSec 0, the first tick drops it to -1, and the
        // game ends after one second.
        trainingTime = bundle.getInt("Time");
        isPractice = bundle.getBoolean("Practice");
        remainSec = trainingTime * 60;
    }

    @Override
    public void InitIntenerface() {
        ((TextView) findViewById(R.id.titleText)).setText(titleStr[Variable.nowItem] + "  " + getString(R.string.game_level, nowLevel));
        timeText = (TextView) findViewById(R.id.timeText);
        timeText.setText(Variable.getTimerString(remainSec));
        statusText = (TextView) findViewById(R.id.statusText);
        GridLayout padGrid = (GridLayout) findViewById(R.id.padGrid);
        // 64 dp per pad in pixels, with a margin of one sixteenth of that; density 2 gives 128 px
        // and 8 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density), margin = size / 16;
        for (int i = 0; i < 16; i++) {
            // 暗的積木顯示格子底色，亮燈時 deviceView 蓋上紅、藍、綠
            FrameLayout cell = new FrameLayout(this);
            cell.setBackgroundResource(R.drawable.game_pad_off);
            deviceView[i] = new View(this);
            // MATCH_PARENT makes the overlay cover the whole cell, so a colored deviceView hides
            // the off background.
            cell.addView(deviceView[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = lp.height = size;
            lp.setMargins(margin, margin, margin, margin);
            padGrid.addView(cell, lp);
        }
    }

    @Override
    public void InitTouch() {
    }

    // 返回：中止這一局（不存紀錄），回到選單
    @Override
    public void setBackKeyClick() {
        // Set first so queued UI runnables from UpdatedInterface and a pending reIssue return
        // without touching the stopped game.
        isEnd = true;
        timeHandler.removeCallbacksAndMessages(null);
        if (game != null) game.onStop();
        ModuleClass.setDeviceColor("0");
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MenuActivity;
        startActivity(new Intent(this, MenuActivity.class));
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        finish();
    }

    @Override
    public void UpdatedInterface(final String message) {
        // Splitting on "-" makes "Answer-1" give parts[1] "1", and "Pat-7" gives the pad id passed
        // to CheckAsk.
        final String[] parts = message.split("-");
        // Only "Pat-…", "Answer-…", exactly "Send2D" and exactly "Lights" are handled here; every
        // other message, and every message while there is no game, goes to the base class.
        if (game == null || !message.matches("(Pat|Answer)-.*|Send2D|Lights")) {
            super.UpdatedInterface(message);
            return;
        }
        // 踩踏回報來自藍牙的執行緒：遊戲的判斷與計分都在 UI 執行緒進行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Variable.DEBUG_MODE) Log.d(TAG, "UpdatedInterface " + message + " state=" + game.nowState);
                // Checked again on the UI thread, because setGameEnd or back may run between the
                // post and this run.
                if (isEnd) return;
                switch (parts[0]) {
                    case "Pat":
                        // Steps outside the Wait state are ignored, so a pad pressed while a
                        // problem is being shown or during the reIssue delay does not count.
                        if (game.nowState == Game.State.Wait) game.CheckAsk(parts[1]);
                        break;
                    case "Lights":
                        // 新題目的燈已亮：開始等待踩踏
                        if (game.isNewProblem) {
                            // Cleared before WaitPat so a repeated "Lights" for the same problem
                            // does not restart the wait.
                            game.isNewProblem = false;
                            game.WaitPat();
                        }
                        break;
                    case "Send2D":
                        // 協調遊戲一組中的一題完成：下一題已由遊戲送出，等它的 "Lights" 即可
                        break;
                    case "Answer":
                        setAnswer(Integer.parseInt(parts[1]));
                        break;
                }
            }
        });
    }

    /**
     * 0 答對（PK：一次擊中），1 答錯，2／3 PK 一局結束（紅／藍勝）。
     */
    private void setAnswer(int answer) {
        // Answers 0, 1, 0 give trainingNumber 3 and correctNumber 2; 2 and 3 change no count.
        if (answer == 0) {
            correctNumber++;
            trainingNumber++;
            correctTime += (correctTime.isEmpty() ? "" : ",") + (SystemClock.uptimeMillis() - game.startTime);
            correctLevel += (correctLevel.isEmpty() ? "" : ",") + nowLevel;
        } else if (answer == 1) {
            trainingNumber++;
        }
        setStatus();
        // In PK a hit keeps the round going by restarting the timer, and any nonzero answer ends
        // the round.
        if (isPK) {
            if (answer == 0) {
                game.startTimer();
            } else {
                // 勝方顏色 1.5 秒後亮滿，之後結束
                game.nowState = Game.State.Init;
                // Only the countdown is removed, so the end post below still fires while the
                // remaining time stays frozen.
                timeHandler.removeCallbacks(countDown);
                timeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGameEnd();
                    }
                }, 2 * game.DelayedProblem);
            }
        } else {
            // Init blocks "Pat" until reIssue sets up the next problem after the delay.
            game.nowState = Game.State.Init;
            timeHandler.postDelayed(reIssue, game.DelayedProblem);
        }
    }

    private void setStatus() {
        // PK shows the red and blue scores kept by the game; other games show correct over total
        // as counted here.
        if (isPK) statusText.setText(getString(R.string.game_status_pk, game.PK_Red, game.PK_Blue));
        else statusText.setText(getString(R.string.game_status, correctNumber, trainingNumber));
    }

    // 結束：存紀錄（練習不存），到結果畫面
    private void setGameEnd() {
        // The countdown, reIssue and the PK end post can all call this; the guard makes the record
        // save and the next page start happen only once.
        if (isEnd) return;
        isEnd = true;
        timeHandler.removeCallbacksAndMessages(null);
        game.onStop();
        // addScore runs before game.Score is read for the record and the bundle.
        game.addScore(correctNumber, trainingNumber);
        // 篩檢流程：開始遊戲前 SODADetectActivity 已把 nowDetectPageType 推到下一步
        Global.DetectPageType step = Global.nowDetectPageType;
        // Any of these three steps means this game is part of screening.
        boolean isScreening = step == Global.DetectPageType.DetectMemoryTraining
                || step == Global.DetectPageType.DetectMemory || step == Global.DetectPageType.DetectFinish;
        // Practice skips both RecordDB and RecordDetectDB but still opens a result page.
        if (!isPractice) {
            RecordDB record = Variable.RecordDB;
            record.Member_Code = Variable.getRecordKey();
            // One millisecond timestamp serves as the record key and, formatted in the US locale,
            // as Training_Date.
            record.Training_Code = System.currentTimeMillis();
            record.Training_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(record.Training_Code));
            record.Training_Item = Variable.nowItem;
            record.Training_Level = nowLevel;
            record.Training_Time = trainingTime;
            record.Training_Number = trainingNumber;
            record.Correct_Number = correctNumber;
            record.Correct_Level = correctLevel;
            record.Correct_Time = correctTime;
            record.Score = game.Score;
            record.InsertData();
            // SODADetectFinishActivity 以這兩個時間找回反應與記憶的紀錄
            if (isScreening) {
                RecordDetectDB detect = Variable.RecordDetectDB;
                // Only the first game of a screening sets Training_Code; later games keep it.
                if (detect.Training_Code == 0) detect.Training_Code = record.Training_Code;
                // Item 0 is stored as the reaction test, and every other item that reaches here is
                // stored as the memory test.
                if (Variable.nowItem == 0) detect.reaction_timestamp = record.Training_Code;
                else detect.memory_timestamp = record.Training_Code;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("Training_Number", trainingNumber);
        bundle.putInt("Correct_Number", correctNumber);
        bundle.putString("Correct_Time", correctTime);
        bundle.putInt("Training_Level", nowLevel);
        bundle.putInt("Game_Score", game.Score);
        bundle.putInt("Game_Winner", game.Winner);
        Class<?> next = GameResultsActivity.class;
        if (game instanceof MemoryGame) {
            // Elapsed seconds: Time 3 ending with 45 left gives 180 - 45 = 135.
            bundle.putInt("totalSec", trainingTime * 60 - remainSec);
            bundle.putInt("MemoryGameLastLevel", ((MemoryGame) game).lastLevel);
        } else if (game instanceof LeftRightGame) {
            // Replaces the generic Correct_Time put above with the left-right game's own string.
            bundle.putString("Correct_Time", ((LeftRightGame) game).getCorrectTime());
            bundle.putString("Integration", ((LeftRightGame) game).getIntegration());
            // 每日課程裡同其他項目, 由 GameResultsActivity 接到下一項
            if (Variable.webPageType == Variable.WebPageType.NotWeb) next = GameDetectResultsActivity.class;
        }
        if (isScreening) {
            // During screening this overrides any result page chosen above: the DetectFinish step
            // goes to the finish page, and any other step goes back to SODADetectActivity.
            next = step == Global.DetectPageType.DetectFinish ? SODADetectFinishActivity.class : SODADetectActivity.class;
        } else {
            // NowPage is updated only outside screening.
            Variable.LastPage = Variable.NowPage;
            Variable.NowPage = Variable.Page.GameResultsActivity;
        }
        Intent intent = new Intent(this, next);
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing here removes the game from the back stack, so back on the next page cannot
        // restart it.
        finish();
    }
}
