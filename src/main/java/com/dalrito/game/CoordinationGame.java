/*
 * Runs a block-pressing coordination game over blocks numbered 1 to 16. setLevel fills randDevice
 * with block-number tables. setProblem turns them into a queue of topics (groups of blocks to
 * press), then lights the first topic on screen and on the devices through Send_3A. CheckAsk reads
 * each reported press pattern, removes matched blocks from the current topic, and then either
 * advances to the next topic or marks the answer wrong and forces a rebuild. CoordTipRunnable is
 * posted on tipHandler TipSeconds after each new problem to show blinking hand hints over the
 * pending blocks, and CheckAsk cancels it; nowTopics, onProblemNum and the oldanswer fields are
 * shared across all of these.
 */
package com.dalrito.game;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;
import com.dalrito.sodahome.GameActivity;

import java.util.ArrayList;

public class CoordinationGame extends Game {
    /**
     * Counts down by one as each topic is finished; CheckAsk sets it to 0 on a wrong answer so the
     * next setProblem rebuilds the whole set.
     */
    private int onProblemNum = 0;//遊戲題目數
    private int ProblemSum = 0;//遊戲題目總數
    /**
     * The last pattern that matched a block; an identical repeated report is ignored so one press
     * is not counted twice.
     */
    private String lastPat = "";
    /**
     * Queue of topics, each a list of 1-based block numbers; index 0 is the topic being played,
     * and its entries are removed as they are pressed.
     */
    private ArrayList<ArrayList<Integer>> nowTopics;
    /**
     * Block numbers answered earlier (-1 for none); while either is still reported as pressed,
     * CheckAsk ignores the report.
     */
    private int oldanswer = -1;
    private int oldanswer2=-1;
    /**
     * Indexed as [group][row][column] of block numbers; setProblem reads one column across the
     * rows of a group as one topic.
     */
    public int[][][] randDevice;
    private int[][][] array;
    /**
     * Column chosen for the current row in the level-10 branch; the lastColumn fields hold the
     * columns used for rows 0 and 1 of the previous topic, so a new topic avoids them.
     */
    private int column,lastColumn0=1,lastColumn1=1;
    /**
     * Milliseconds before the hand hint is shown for a new problem.
     */
    private long TipSeconds=3000;
    public CoordinationGame(Context context){
        super(context);
        nowGame = GameMode.CoordinationGame;
        nowTopics = new ArrayList<ArrayList<Integer>>();
        // The CheckAsk casts to CoordTipRunnable depend on this assignment.
        tipRunnable=new CoordTipRunnable();
    }
    @Override
    public void onStart() {
        // Resetting to 0 before the base start makes the next setProblem build a fresh topic set.
        onProblemNum=0;
        super.onStart();
    }
    @Override
    public void setProblem() {
        super.setProblem();
        lastPat = "";
        // A new set is built only when no topics of the current set remain; otherwise the next
        // queued topic is shown.
        if (onProblemNum <= 0) {
            nowTopics.clear();
            if (gameActivity.nowLevel < 10) {
                // For levels below 10, one random group is taken and each column becomes a topic,
                // e.g. level 5 {{13,14,15,16},{1,2,3,4}} gives [13,1],[14,2],[15,3],[16,4], and
                // level 1 gives eight single-block topics.
                int rand = (int) (Math.random() * randDevice.length);
                for (int i = 0; i < randDevice[0][0].length; i++) {
                    ArrayList<Integer> temp = new ArrayList<Integer>();
                    for (int j = 0; j < randDevice[rand].length; j++) {
                        temp.add(randDevice[rand][j][i]);
                    }
                    nowTopics.add(temp);
                }
            }
            else{
                // Level 10 builds four two-block topics, drawing a random column of 0..7 for each
                // of the two rows.
                for(int i=0;i<4;i++){
                    ArrayList<Integer> temp = new ArrayList<Integer>();
                    for(int j=0;j<randDevice[0].length;j++){
                        int k;
                       // Retries until the column differs from both columns of the previous topic;
                       // both start at 1, so column 1 can never come first.
                       if(j==0){
                           do
                           {
                               k=(int)(Math.random()*randDevice[0][j].length);column=k;
                           }while(k==lastColumn0||k==lastColumn1);
                           lastColumn0=k;
                       }
                       // Must also differ from the row-0 column just chosen, so the two blocks of
                       // a topic never share a column.
                       if(j==1){
                           do
                           {
                               k=(int)(Math.random()*randDevice[0][j].length);column=k;
                           }while (k==lastColumn1||k==lastColumn0);
                           lastColumn1=k;
                       }
                        if (Variable.DEBUG_MODE) {
                            Log.d("TAG", "rand++" + randDevice[0][j][column]);
                        }
                        temp.add(randDevice[0][j][column]);
                    }
                    nowTopics.add(temp);

                }


            }
                // Both counters start at the set size; WaitPat compares them to detect the first
                // problem of a set.
                ProblemSum = onProblemNum = nowTopics.size();

        }
        // If no topics are available, the method calls itself again and stops before touching
        // nowTopics.get(0).
        if(nowTopics.size()<=0) {
            setProblem();
            return;
        }
        // View changes are posted to the UI thread because setProblem may run from the handler or
        // the device callback.
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < nowTopics.get(0).size(); i++) {
                    int n = nowTopics.get(0).get(i) - 1;
                    gameActivity.deviceView[n].setBackgroundResource(redViewId[n]);//點亮題目的積木
                }
                setDeviceColor();
            }
        });
    }
    /**
     * Every device that is not in the current topic is explicitly turned off, so lights from an
     * earlier topic do not stay on.
     */
    public void setDeviceColor() {//設置積木的顏色
        String str = "";
        for (int i = 0; i < ModuleClass.deviceColor.length; i++) {
            boolean found = false;
            for (int j = 0; j < nowTopics.get(0).size(); j++) {
                if (i == nowTopics.get(0).get(j) - 1) {
                    ModuleClass.deviceColor[i] = Red_Light;
                    gameActivity.deviceView[i].setBackgroundResource(redViewId[i]);//點亮題目的積木
                    found = true;
                    break;
                }
            }
            if (!found) {
                ModuleClass.deviceColor[i] = No_Light;
                gameActivity.deviceView[i].setBackgroundDrawable(null);
            }
        }
        // Packs 16 device colours into 8 comma-separated pairs, odd index first: pair 0 is
        // deviceColor[1] then deviceColor[0], i.e. block 2 before block 1, the same order CheckAsk
        // reads back.
        for (int i = 0; i < 8; i++) {//傳送驅動燈光的指令
            str += ModuleClass.deviceColor[i * 2 + 1];
            str += ModuleClass.deviceColor[i * 2];
            if (i < 7) str += ",";
        }
        if (Variable.DEBUG_MODE) {
            Log.d("coordination", "robin setDeviceColor 3a"); }
        if (Variable.DEBUG_MODE) {
            Log.d("coordination", "robin str="+str); }

        Variable.protocol_App.Send_3A(str);
    }
    @Override
    public void CheckAsk(String str) {
        // Ignores a report that is identical to the last matched one.
        if (str.equals(lastPat)) return;

        // pat is the number of blocks reported as pressed; with more than two, a correct block
        // does not end processing early.
        int pat = 0;
        for (int i = 0; i < str.length(); i++)
            if (str.charAt(i) == '1') pat++;
        if (Variable.DEBUG_MODE) {
            Log.d("oldanswer","1209 str="+str);}
        if (Variable.DEBUG_MODE) {
            Log.d("oldanswer","1209 pat="+pat);}
        // Each comma-separated field holds two blocks, e.g. block 7 is _str[3].charAt(1) and block
        // 8 is _str[3].charAt(0).
        String[] _str=str.split(",");
        for(int i = 0; i < nowTopics.get(0).size(); i++){
            //每組兩個積木, 積木編號 n 的狀態位於 _str[(n-1)/2] 的第 n%2 個字元
            if(oldanswer!=-1){
                // A still-held block from an earlier answer makes the whole report ignored, so the
                // same press is not judged again or counted as wrong.
                if(_str[(oldanswer-1)/2].charAt(oldanswer%2) == '1'){
                if (Variable.DEBUG_MODE) {
                    Log.d("oldanswer","1209 oldswer the same="+oldanswer);}
                        return;
                }
            }
            if(oldanswer2!=-1){
                if(_str[(oldanswer2-1)/2].charAt(oldanswer2%2) == '1'){
                if (Variable.DEBUG_MODE) {
                    Log.d("oldanswer","1209 oldswer2 the same= "+oldanswer2);}
                    return;
                }
            }

            int tmp = nowTopics.get(0).get(i);
            if (Variable.DEBUG_MODE) {
                Log.d("oldanswer2","1209 i= "+i);}
            if (Variable.DEBUG_MODE) {
                Log.d("oldanswer2","1209 tmp="+tmp);}

            // Only the first matching block of the topic is handled per pass; if no block matches,
            // the loop ends and the answer is judged below.
            if (_str [(tmp-1)/2].charAt(tmp%2) == '1') {
                    if (Variable.DEBUG_MODE) {
                        Log.d("oldanswer2","1209 nowTopics.get(0).size()= "+nowTopics.get(0).size());
                        Log.d("oldanswer2","1209 i= "+i);
                        Log.d("oldanswer2","1209 tmp="+tmp);
                    }

                //答對以後
                    if(nowTopics.get(0).size() == 2){
                           // A block from a two-block topic goes into oldanswer; any other match
                           // goes into oldanswer2.
                           oldanswer=tmp;
                        if (Variable.DEBUG_MODE) {
                            Log.d("oldanswer", "1209 oldswer set = " + oldanswer);
                        }
                    }
                    else {
                            oldanswer2=tmp;
                        if (Variable.DEBUG_MODE) {
                            Log.d("oldanswer","1209 oldswer2 set = "+oldanswer2);
                        }
                    }
                lastPat = str;
                    nowTopics.get(0).remove(i);//刪除已答對的積木
                    final int ii = tmp;
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameActivity.deviceView[ii - 1].setBackgroundDrawable(null);//熄滅答對的積木
                        }
                    });
                    ((CoordTipRunnable) tipRunnable).Cancel(i);
                if (nowTopics.get(0).size() > 0) {
                    // With at most two blocks pressed, the answer is partly correct, so only that
                    // device is turned off and the next report is awaited.
                    if (pat <= 2) {
                        ModuleClass.setDeviceColor(tmp, No_Light, Constant_Light);//答對之後熄滅該積木燈光
                        return;
                    }
                  } else {//答對最後一個節点以後, 關掉所有積木燈光
                    // Topic finished: all devices off and one problem fewer remaining; the sound
                    // plays only when more problems follow.
                    ModuleClass.setDeviceColor(No_Light);
                    onProblemNum--;
                    if (onProblemNum > 0) Variable.sound.play(1);
                }
            }
        }
            ((CoordTipRunnable) tipRunnable).Cancel();
            nowState = State.Init;
            // An empty current topic means success; anything left over is treated as a wrong
            // answer.
            if (nowTopics.get(0).size() == 0) {
                Variable.NowActivity.UpdatedInterface("Send2D");
                nowTopics.remove(0);
                // More topics in the set: go straight to the next one, without the result image or
                // the DelayedProblem pause.
                if (nowTopics.size() > 0) {
                    tipHandler.postDelayed(tipRunnable, TipSeconds);
                    setProblem();
                    return;
                }
                oldanswer=-1;
                oldanswer2=-1;
                // The whole set was answered, so the level value is added to the running sum.
                sum += levelSum;

                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        game_efImg.setImageResource(R.drawable.game_ef_a_o);
                        Variable.NowActivity.UpdatedInterface("Answer-0");
                    }
                });
            }else{

                oldanswer=-1;
                oldanswer2=-1;
                // Zero forces setProblem to rebuild a new set instead of continuing the old queue.
                onProblemNum = 0;
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        game_efImg.setImageResource(R.drawable.game_ef_a_x);
                        Variable.NowActivity.UpdatedInterface("Answer-1");
                    }
                });
            }

            // Clears the on-screen highlight of blocks left unanswered after a wrong answer.
            if (nowTopics.size() > 0) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < nowTopics.get(0).size(); i++) {
                            int n = nowTopics.get(0).get(i) - 1;
                            gameActivity.deviceView[n].setBackgroundDrawable(null);
                        }
                    }
                });
            }

            ModuleClass.setDeviceColor(No_Light);
            // After DelayedProblem the result image is cleared; the next problem starts only if no
            // other call has changed the state from Init meanwhile.
            tipHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    game_efImg.setImageDrawable(null);
                    if (nowState == State.Init) {
                        tipHandler.postDelayed(tipRunnable, TipSeconds);
                        setProblem();
                    }
                }
            }, DelayedProblem);
        }
    @Override
    public void WaitPat() {
        nowState = State.Wait;
        // Starts the timer only while no topic of the set has been completed yet.
        if (onProblemNum == ProblemSum) {
            startTimer();
        }
    }

    public void PlayerWaitPatSound() {
    }

    public void setDeviceColor(String Str, String otherStr) {
        for (int i = 0; i < ModuleClass.deviceColor.length; i++) {
            // Devices in the current topic get Str and all others get otherStr; when nowTopics is
            // empty, the inner loop does not run and deviceColor keeps its old values.
            for (int j = 0; nowTopics.size() > 0 && j < nowTopics.get(0).size(); j++) {
                if (i == (nowTopics.get(0).get(j) - 1)) {
                    ModuleClass.deviceColor[i] = Str;
                    break;
                } else {
                    ModuleClass.deviceColor[i] = otherStr;
                }
            }
        }

        String str = "";
        for (int i = 0; i < 8; i++) {
            str += ModuleClass.deviceColor[i * 2 + 1];
            str += ModuleClass.deviceColor[i * 2];
            if (i < 7) str += ",";
        }
        if (Variable.DEBUG_MODE) {
            Log.d("coordination", "robin setDeviceColor(String color,String otherColor) 3a"); }
        Variable.protocol_App.Send_3A(str);
    }
    @Override
    public void setLevel(int level) {//選關後直接設置遊戲移列出現的模式
        // Levels above 10 are played as 10; levelSum is 8 for levels up to 4, 10 for 5 to 7, 12
        // for 8 and 9, and 5 for 10.
        if (level > 10) level = 10;
        if (level <= 4) levelSum = 8f;
        else if (level <= 7) levelSum = 10f;
        else if (level < 10) levelSum = 12f;
        else levelSum = 5f;
        switch (level) {
            case 1:
                randDevice = new int[][][]{
                        {{13, 14, 15, 16, 1, 2, 3, 4}},
                };
                break;
            case 2:
                randDevice = new int[][][]{
                        {{16, 12, 8, 4, 13, 9, 5, 1}},
                };
                break;
            case 3:
                randDevice = new int[][][]{
                        {{13, 1, 14, 2, 15, 3, 16, 4}},
                };
                break;
            case 4:
                randDevice = new int[][][]{
                        {{16, 13, 12, 9, 8, 5, 4, 1}}
                };
                break;
            case 5:
                randDevice = new int[][][]{
                        {{13, 14, 15, 16}, {1, 2, 3, 4}},
                };
                break;
            case 6:
                randDevice = new int[][][]{
                        {{13, 9, 5, 1}, {16, 12, 8, 4},}
                };
                break;
            case 7:
                randDevice = new int[][][]{
                        {{13, 14, 15, 16}, {9, 10, 11, 12}},
                        {{5, 6, 7, 8}, {1, 2, 3, 4}},
                };
                break;
            case 8:
                randDevice = new int[][][]{
                        {{13, 14, 15, 16}, {12, 11, 10, 9}},
                        {{5, 6, 7, 8}, {4, 3, 2, 1}},
                        {{16, 15, 14, 13}, {9, 10, 11, 12}},
                        {{8, 7, 6, 5}, {1, 2, 3, 4}},
                };
                break;
            case 9:
                randDevice = new int[][][]{
                        {{13, 14, 15, 16}, {4, 3, 2, 1}},
                        {{16, 15, 14, 13}, {1, 2, 3, 4}},
                        {{9, 10, 11, 12}, {8, 7, 6, 5}},
                        {{12, 11, 10, 9}, {5, 6, 7, 8}},
                        {{13, 14, 15, 16}, {8, 7, 6, 5}},
                        {{16, 15, 14, 13}, {5, 6, 7, 8}},
                        {{9, 10, 11, 12}, {4, 3, 2, 1}},
                        {{12, 11, 10, 9}, {1, 2, 3, 4}},
                };
                break;
            case 10:
                randDevice = new int[][][]{
                        {{9, 10, 11, 12,13,14,15,16}, {1, 2, 3, 4,5,6,7,8}},
                };
                break;
        }
    }@Override
    public void addScore(int right, int total) {
        if (Variable.DEBUG_MODE) {
            Log.d("", "correctcoord" + right);
        }
        int score = 0;
        // Each correct answer adds a decreasing amount: the first 5 add 12 each, the next 2 add 8,
        // the next 3 add 6 and the rest 2, e.g. 8 correct gives 60+16+6=82 and 13 correct reaches
        // 100.
        for (int i = 0; i < right; i++) {
            if (i < 5) levelSum = 12;
            else if (i < 7) levelSum = 8;
            else if (i < 10) levelSum = 6;
            else levelSum = 2;
            score += levelSum;
            if (Variable.DEBUG_MODE) {
                Log.d("", "totalcoord" + score);
            }
        }
        // The total is capped at 100; levelSum is left at the last step value.
        Score = score;
        if (Score > 100) Score = 100;
    }
    /**
     * Hint shown when the player waits: a hand view is rotated over each pending block while that
     * block blinks on screen.
     */
    public class CoordTipRunnable extends TipRunnable {
        private View[] handView;

        @Override
        public void run() {
            isRun = true;
            // Sized from the current topic; run returns early when the topic is already empty.
            handView=new View[nowTopics.get(0).size()];
            if (handView.length == 0) return;

            if (handPoint == null) setHandPoint();

            if (nowTopics.size() > 0) Variable.NowActivity.addWaitPlayVoice(Variable.sound.game_s16_1);
            else if (nowTopics.size() <= 0) return;

            for (int i = 0; i < handView.length; i++) {
                try {
                    // Stops if the topic has fewer entries than were counted for handView.
                    num = nowTopics.get(0).get(i) - 1;
                } catch (IndexOutOfBoundsException e) {
                    return;
                }
                handView[i] = new View(gameActivity);
                // handPoint[num] holds left, top, width and height in design units, scaled here to
                // the screen.
                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams((int) (handPoint[num][2] * GameActivity.ScalingW), (int) (handPoint[num][3] * GameActivity.ScalingH));
                ll.leftMargin = (int) (handPoint[num][0] * GameActivity.ScalingW);
                ll.topMargin = (int) (handPoint[num][1] * GameActivity.ScalingH);
                handView[i].setLayoutParams(ll);
                int k = 0;
                while (k < isRight.length && num != isRight[k] - 1) k++;
                // Blocks listed in isRight get a right hand swinging from 30 degrees about its
                // bottom-right corner; all others get a left hand swinging from -30 degrees about
                // its bottom-left corner.
                if (k < isRight.length) {
                    handView[i].setBackgroundResource(R.drawable.game_ef_b_hand_r);
                    rotate = new RotateAnimation(30, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                } else {
                    handView[i].setBackgroundResource(R.drawable.game_ef_b_hand_l);
                    rotate = new RotateAnimation(-30, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
                }

                rotate.setDuration(300);//旋轉秒數
                rotate.setRepeatMode(Animation.REVERSE);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(AnimationUtils.loadInterpolator(gameActivity, android.R.anim.accelerate_interpolator));
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    private boolean onShow = false;
                    private int aniNum = num;//先將點燈數值填入
                    @Override
                    public void onAnimationStart(Animation animation) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On start the block is lit on screen and on its device.
                                gameActivity.deviceView[aniNum].setBackgroundResource(redViewId[aniNum]);
                                onShow = true;
                                ModuleClass.setDeviceColor(aniNum + 1, Red_Light, Constant_Light);
                            }
                        });
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }


                    @Override
                    public void onAnimationRepeat(Animation animation) {

                        gameActivity.runOnUiThread(new Runnable() {

                            @Override
                            @SuppressWarnings("deprecation")
                            public void run() {
                                // Each 300 ms repeat toggles the on-screen highlight, making the
                                // block blink while the hand swings.
                                if (!onShow) {
                                    gameActivity.deviceView[aniNum].setBackgroundResource(redViewId[aniNum]);
                                    onShow = true;
                                } else {
                                    gameActivity.deviceView[aniNum].setBackgroundDrawable(null);
                                    onShow = false;
                                }
                            }
                        });
                    }


                });
                GameFLayout.addView(handView[i]);
                handView[i].startAnimation(rotate);
            }
        }

        @Override
        public void Cancel() {
            if (isRun) {
                gameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Stops at the first null entry, i.e. a view that run never created.
                        for (int i = 0; i < handView.length; i++) {
                            if (handView[i] == null) break;
                            handView[i].clearAnimation();
                            GameFLayout.removeView(handView[i]);
                        }
                        handView = null;
                    }
                });
                // Device lights are reset only when a hint was actually running.
                ModuleClass.setDeviceColor(Constant_Light);
            }
            isRun = false;
            // Also removes a pending post, so a hint scheduled but not yet shown does not appear
            // after an answer.
            tipHandler.removeCallbacks(this);
        }
        /**
         * Removes the hint view at one topic index; the array itself is kept so the remaining
         * hands go on animating.
         */
        public void Cancel(final int num) {
            if (handView == null) return;
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (handView.length <= num) return;
                    if (handView[num] == null) return;
                    handView[num].clearAnimation();
                    GameFLayout.removeView(handView[num]);
                }
            });
        }
    }
}
