/*
 * Builds the post-game results screen and decides what follows it. InitParmeter reads the
 * launching intent's "Bundle" extra and the four domain averages, ranks the domains into
 * enhancement-training records, and locks the orientation. InitIntenerface then draws the score
 * pie, level stars and answer-time curve from that data and moves on to the next detection item or
 * a training upload, while InitTouch wires the buttons and, in web-course flows, starts a
 * ten-second countdown. The countdown posts to a main-thread Handler, which opens the next-item
 * dialog or starts the handover to another installed app. Much of the flow is driven by shared
 * static state in Variable, Parameter and Global, and onCreate must run the three Init methods in
 * that order because each uses fields the previous one sets.
 */
package com.dalrito.sodahome;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.api.ApiConnection;
import com.dalrito.base.DetectionDialog;
import com.dalrito.base.GameFinishDialog;
import com.dalrito.base.GameNextDialog;
import com.dalrito.base.GetSystemTable;
import com.dalrito.base.MyAlert;
import com.dalrito.data.AIExerciseObject;
import com.dalrito.data.CourseProjectObject;
import com.dalrito.data.DailyData;
import com.dalrito.im.IM_Service;
import com.dalrito.library.Config;
import com.dalrito.library.KillProgram;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Parameter;
import com.dalrito.library.StringAnalysis;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GameResultsActivity extends MRAActivity {

    TextView textMemoryResult;
    private Bundle bundle;
    /**
     * Indexed 0 reaction, 1 attention, 2 coordination, 3 memory, matching the label views in
     * setPic and the colour rows in getPicBmp; getScore fills it from Variable.getAverScore, and
     * getPicBmp maps 100 to a full quarter circle.
     */
    private int[] score = {0, 0, 0, 0}; //100分比例
    /**
     * Pairs each domain index with its score so InitEnhance can sort by score without losing which
     * domain each entry belongs to.
     */
    private ItemScore[] itemScore = new ItemScore[4];
    private Config config;
    private String TAG = "GameResultsActivity";
    private GetSystemTable getSystemTable;
    /**
     * Result of the last checkTableContract call; showOtherAppDialog reads it in the community
     * branch to choose between launching the next app and showing an error.
     */
    private boolean isCsvExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-zero simplified style selects the alternate results layout; the same check later
        // picks SimplifyActivity as home and limits the report button to its title background.
        if(getConfig().getSimplifyStyle() != 0) {
            setContentView(R.layout.activity_game_nmsn_results);
        } else {
            setContentView(R.layout.activity_game_results);
        }
        if(Variable.DEBUG_MODE) {
            Log.d(TAG, "測試0910 onCreate");
        }
        // Order matters: InitParmeter sets bundle, config and the scores that InitIntenerface
        // draws, and InitIntenerface assigns courseFL, txtPrompt and backText, which InitTouch
        // uses.
        InitParmeter();
        InitIntenerface();
        InitTouch();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the fixed orientation requested in InitParmeter by asking for sensor-driven
        // rotation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//預設旋轉方向
    }

    @Override
    public void InitParmeter() {
        Variable.NextPage = Variable.Page.GameResultsActivity;
        // The launching intent must carry a "Bundle" extra; it supplies Training_Number,
        // Correct_Number, Correct_Time, Training_Level, Game_Score and the other values read
        // below, and without it the first getInt call throws a NullPointerException.
        bundle = getIntent().getBundleExtra("Bundle");
        config = Config.getInstance(this);
        // getScore must run first: it builds itemScore, which InitEnhance sorts and saves.
        getScore();
        InitEnhance();
        // Pins the activity to whichever orientation it opened in, so the screen does not rotate
        // while the results and countdown are showing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//預設旋轉方向
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//預設旋轉方向
        }
    }

    @Override
    public void InitIntenerface() {
        // Both drawing methods read bundle and score, so they depend on InitParmeter having run.
        setPic();
        setDayCurve();
        final TextView numberText = (TextView) findViewById(R.id.numberText);
        final TextView correctText = (TextView) findViewById(R.id.correctText);
        // These views become fields because InitTouch, startTimer and the countdown Handler update
        // them later.
        txtPrompt = (TextView) findViewById(R.id.txtPrompt);
        courseFL = (FrameLayout) findViewById(R.id.courseFL);
        backText = (TextView) findViewById(R.id.backText);
        textMemoryResult = (TextView) findViewById(R.id.textMemoryResult);
        // Training_Number is the total shown after a slash, with Correct_Number before it; both go
        // through Variable.SetIntegerPlace with 2 as its second argument.
        numberText.setText("/" + Variable.SetIntegerPlace(bundle.getInt("Training_Number"), 2));
        correctText.setText(Variable.SetIntegerPlace(bundle.getInt("Correct_Number"), 2));


        // Titles indexed by Variable.nowItem, so both arrays need an entry for every item value
        // from 0 to 13; a larger nowItem throws ArrayIndexOutOfBoundsException at the getString
        // call below.
        final int[] topic = new int[]{
                R.string.title_reaction,
                R.string.title_attention,
                R.string.title_coordination,
                R.string.title_memory,
                R.string.title_music,
                R.string.title_reactionPK,
                R.string.title_attentionPK,
                R.string.title_DualCo_op,
                R.string.title_ghost_card,
                R.string.title_detection,
                R.string.title_detection_new,
                R.string.title_detection_dalrito,
                R.string.title_FastMemoryMode,
                R.string.title_detect_left_right};

        // Same order as topic; positions 9 and 10 both show title_detection_en.
        final int[] topic_en = new int[]{
                R.string.title_reaction_en,
                R.string.title_attention_en,
                R.string.title_coordination_en,
                R.string.title_memory_en,
                R.string.title_music_en,
                R.string.title_reactionPK_en,
                R.string.title_attentionPK_en,
                R.string.title_DualCo_en,
                R.string.title_ghost_en,
                R.string.title_detection_en,
                R.string.title_detection_en,
                R.string.title_detection_dalrito_en,
                R.string.title_FastMemoryMode_en,
                R.string.title_detect_left_right_en};

        // Only item 3 gets the time-and-level message, and not on the CYUTDetect page; the tokens
        // totalSec and MemoryGameLastLevel in the string resource are replaced by the formatted
        // total seconds and the last level reached.
        if (Variable.nowItem == 3) {
            if (Global.nowDetectPageType != Global.DetectPageType.CYUTDetect) {
                textMemoryResult.setText(getString(R.string.memoryCostTimeMessage).replace("totalSec", Variable.getTimerString(bundle.getInt("totalSec"))).replace("MemoryGameLastLevel", String.valueOf(bundle.getInt("MemoryGameLastLevel"))));
            }
        }
        TextView nameText = (TextView) findViewById(R.id.NameText);
        nameText.setText(getString(topic[Variable.nowItem]));
        TextView nameText_en = (TextView) findViewById(R.id.NameText_en);
        nameText_en.setText(getString(topic_en[Variable.nowItem]));
        // setLevel clamps the level to 1..10 before drawing stars.
        this.setLevel(bundle.getInt("Training_Level"));

        // The finished detection item is recorded first, and getNowDetectionData then supplies the
        // next item to count down to; the new mode also receives the next item number, nowItem
        // plus one.
        if(Parameter.IsDetectionMode) {
            Parameter.setDetectionFinish();
            DailyData detection = Parameter.getNowDetectionData();
            if(detection != null) {
                if(Parameter.IsNewDetectionMode) {
                    showNewDetectionCountDown(detection, Variable.nowItem + 1);
                } else {
                    showDetectionCountDown(detection);
                }
            } else {
                //沒有下一筆資料代表全部測驗完成了
                Global.nowDetectPageType = Global.DetectPageType.NotDetect;
            }
        }else if (Variable.webPageType != Variable.WebPageType.NotWeb) {
            // Outside detection mode, any web-course page type reports the finished training
            // through sendTraining.
            sendTraining();
        }
    }

    @Override
    public void InitTouch() {
        // Back returns to the daily flow when the game came from a web page type, otherwise to the
        // home screen; setBackKeyClick applies the same rule to the hardware back key.
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.webPageType != Variable.WebPageType.NotWeb) {
                    GoBackDaily();
                } else {
                    GoMain();
                }
            }
        });
        View reportView = findViewById(R.id.reportView);
        // The report button keeps only the title background, with no click handler, when Wi-Fi is
        // off, in simplified style, for items 5 and 6, or in detection mode; it is hidden when
        // Global.HaveSubject is false, and opens HealthActivity with IsHealthPassport false only
        // in the remaining case.
        if (!Variable.getWifiState(getApplicationContext()) || (config.getSimplifyStyle() != 0)) {
            reportView.setBackgroundResource(R.drawable.all_title);
        } else {
            if (Variable.nowItem == 5 || Variable.nowItem == 6 || Parameter.IsDetectionMode) {
                reportView.setBackgroundResource(R.drawable.all_title);
            } else if(!Global.HaveSubject) {
                reportView.setVisibility(View.GONE);
            } else {
                reportView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GameResultsActivity.this, HealthActivity.class);
                        intent.putExtra("IsHealthPassport", false);
                        startActivity(intent);
                    }
                });
            }
        }
        // The item is marked finished before Parameter.getNowItem is asked for the next one. With
        // a next item the countdown leads to the next-item dialog; with none, SODA_FinishAll is
        // set so the countdown ends in showOtherAppDialog, unless Global.IsSpozFinish and
        // Global.IsBrainrichFinish are both true, in which case the finish dialog shows at once
        // with no countdown.
        if (Variable.webPageType != Variable.WebPageType.NotWeb) {
            Parameter.setNowItemFinish();
            backText.setText(R.string.daily_text);
            if(Parameter.getNowItem() != null) {
                startTimer();
            } else {
                SODA_FinishAll = true;
                if(Global.IsSpozFinish && Global.IsBrainrichFinish) {
                    courseFL.setVisibility(View.GONE);
                    showFinishSODADialog();
                } else {
                    startTimer();
                }
            }
        } else {
            backText.setText(R.string.home_text);
        }

        // The QR-code dialog's click listener is empty, so closing it has no further effect here.
        if(config.getSimplifyStyle() != 0) {
            MyAlert.showNMNS_QRCode_dialog(GameResultsActivity.this, new MyAlert.OnDialogClickListener() {
                @Override
                public void onDialogClick(View view, boolean isDialogSubmit) {

                }
            });
        }

        Variable.protocol_App.Send_3A_Close();
    }

    @Override
    public void setBackKeyClick() {
        if (Variable.webPageType != Variable.WebPageType.NotWeb) {
            GoBackDaily();
        } else {
            GoMain();
        }
    }

    public void getScore() {
        String UserID = Variable.UserDB.User_ID;

        // Always fills all four domains, so itemScore has no null entries when InitEnhance sorts
        // it.
        for (int i = 0; i < 4; i++) {
            score[i] = Variable.getAverScore(i);
            itemScore[i] = new ItemScore(i, score[i]);
        }
    }

    /**
     * Holds a domain index and its score; the enclosing class reads both fields directly.
     */
    private class ItemScore {
        private int item;
        private int score;

        public ItemScore(int item, int score) {
            this.item = item;
            this.score = score;
        }
    }

    //加強訓練的項目排序
    public void InitEnhance() {

        // Bubble sort ascending by score: after pass i the i highest scores sit at the end. The
        // strict comparison never swaps equal scores, so ties keep domain order.
        for (int i = 1; i < itemScore.length; i++) {
            for (int j = 0; j < itemScore.length - i; j++) {
                if (itemScore[j].score > itemScore[j + 1].score) {
                    ItemScore temp = itemScore[j];
                    itemScore[j] = itemScore[j + 1];
                    itemScore[j + 1] = temp;
                }
            }
        }
        // Training time by rank: the lowest-scoring domain gets 6 and the highest 3. For scores
        // {80, 40, 60, 20} the sorted order is domains 3, 1, 2, 0, so memory gets time 6 with
        // priority 0 and reaction gets time 3 with priority 3.
        int[] trainingTime = {6, 5, 4, 3};

        for (int j = 0; j < itemScore.length; j++) {
            // The single shared Variable.enhanceDB object is overwritten and saved once per rank,
            // four saves in all, each at level 1.
            Variable.enhanceDB.Training_Item = itemScore[j].item;
            Variable.enhanceDB.Training_Time = trainingTime[j];
            Variable.enhanceDB.Training_Level = 1;
            Variable.enhanceDB.Training_Priority = j;
            Variable.enhanceDB.Save();
        }

    }

    public void setPic() {
        TextView[] topic_score = new TextView[4];// 取得分數項目
        topic_score[0] = (TextView) findViewById(R.id.reactionText);
        topic_score[1] = (TextView) findViewById(R.id.attentionText);
        topic_score[2] = (TextView) findViewById(R.id.coordinationText);
        topic_score[3] = (TextView) findViewById(R.id.memoryext);
        TextView sumtext = (TextView) findViewById(R.id.sumText);
        ImageView pieImgView = (ImageView) findViewById(R.id.pieImgView);
        Bitmap pieBmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pieBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//消除鋸齒
        paint.setFilterBitmap(true);//對點陣圖進行濾波處理

        // 設定圓餅圖顏色
        for (int i = 0; i < 4; i++) {
            topic_score[i].setText(String.valueOf(score[i]) + getString(R.string.topic_score));
            // Each domain's slice is drawn onto the same 400 by 400 canvas, so the four quarter
            // slices combine into a single pie.
            canvas.drawBitmap(getPicBmp(i, score[i]), 0, 0, paint);
        }

        // 設定綜合遊戲分數
        if (Variable.nowItem == 5 || Variable.nowItem == 6) {
            // For items 5 and 6 the large number is Game_Winner plus one rather than a score.
            sumtext.setText(String.valueOf(bundle.getInt("Game_Winner") + 1));
        } else {
            sumtext.setText(String.valueOf(bundle.getInt("Game_Score")));
        }

        pieImgView.setImageDrawable(new BitmapDrawable(pieBmp));

    }

    /**
     * 各領域圓餅圖
     */
    private Bitmap getPicBmp(int topic, int percent) {
        // A score from 0 to 100 maps to 0 to 90 degrees, one quarter of the pie, truncated to
        // whole degrees: 55 gives 49.5 and then 49. A score of 0 or less instead draws the whole
        // quarter in the light colour, so an unplayed domain still shows its slot.
        int sweepAngle = (int) (0.9f * percent);
        if (percent <= 0) {
            sweepAngle = 90;
        }
        // Row order matches the domain index; column 0 is the normal colour and column 1 the light
        // one used for empty scores. Colours are read as strings and parsed by Color.parseColor.
        int[][] pie = {
                {R.color.pie_reaction, R.color.pie_reaction_light},
                {R.color.pie_attention, R.color.pie_attention_light},
                {R.color.pie_coordination, R.color.pie_coordination_light},
                {R.color.pie_memory, R.color.pie_memory_light}
        };
        Paint paint = new Paint();
        int paintColor;
        paint.setAntiAlias(true);//消除鋸齒
        paint.setStyle(Paint.Style.FILL);
        if (percent > 0) {
            paintColor = Color.parseColor(getString(pie[topic][0]));
            paint.setColor(paintColor);
        } else {
            paintColor = Color.parseColor(getString(pie[topic][1]));
            paint.setColor(paintColor);
        }
        // Android arcs start at 3 o'clock and run clockwise, so topic 0 starts at -90 (12
        // o'clock), topic 1 at 0, topic 2 at 90 and topic 3 at 180; each slice fills its own
        // quadrant.
        float startAngle = topic * 90 - 90;
        Bitmap pieBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pieBitmap);
        // Passing true for useCenter closes the arc into a wedge through the centre.
        canvas.drawArc(new RectF(0, 0, 400, 400), startAngle, sweepAngle, true, paint);
        canvas.save();
        return pieBitmap;
    }

    /**
     * Level currently drawn as stars; it starts at 0, so the first setLevel call adds every star.
     */
    private int nowLevel;

    /**
     * Draws the level as stars, one star per two levels plus a half star for an odd level, by
     * adding or removing children of levelLL relative to nowLevel.
     */
    public void setLevel(int level) {
        if (level < 1) {
            level = 1;
        } else if (level > 10) {
            level = 10;
        }
        LinearLayout layoutLinear = (LinearLayout) findViewById(R.id.levelLL);
        // Negative means the level went up, positive means it went down, and zero leaves the stars
        // unchanged.
        int newTemp = nowLevel - level;


        if (newTemp < 0) {
            // Raising from 0 to 5: newTemp 5 gives 2, plus 1 for the odd remainder, so three views
            // are added and the last is a half star, showing two and a half stars.
            newTemp = Math.abs(nowLevel - level);
            int newLevel = newTemp / 2;
            if (Math.abs(newTemp) % 2 == 1) {
                newLevel++;
            }
            //改全圖
            if (nowLevel % 2 == 1) {
                // Starting from an odd level, the last star is a half; it becomes a full star, and
                // one fewer view is added when the difference is odd. From 3 to 6: newTemp 3 gives
                // 2, less 1, so the half becomes full and one more full star is added, three stars
                // in all.
                if (newTemp % 2 == 1) {
                    newLevel--;
                }
                layoutLinear.getChildAt(layoutLinear.getChildCount() - 1).setBackgroundResource(R.drawable.all_a_star1);
            }

            for (int i = 0; i < newLevel; i++) {
                View view = new View(this);
                // Star views are 50 by 41 scaled by ScalingW and ScalingH.
                ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(
                        (int) (50 * ScalingW), (int) (41 * ScalingH));
                view.setLayoutParams(ll);

                if (i == (newLevel - 1) && level % 2 == 1) {
                    view.setBackgroundResource(R.drawable.all_a_star1_half);
                } else {
                    view.setBackgroundResource(R.drawable.all_a_star1);
                }
                layoutLinear.addView(view);
            }
        } else if (newTemp > 0) {
            // Lowering from 5 to 2: newTemp 3 gives 1, plus 1 because both the old level and the
            // difference are odd, so two of the three views go and one full star remains. An odd
            // target level then turns the new last star into a half.
            int newLevel = newTemp / 2;
            //減全圖
            if (nowLevel % 2 == 1 && newTemp % 2 == 1) {
                newLevel++;
            }
            for (int i = 0; i < newLevel; i++) {
                layoutLinear.removeViewAt(layoutLinear.getChildCount() - 1);
            }
            if (level % 2 == 1) {

                layoutLinear.getChildAt(layoutLinear.getChildCount() - 1).setBackgroundResource(R.drawable.all_a_star1_half);
            }

        }
        nowLevel = level;
    }

    public void setDayCurve() {
        // At most 13 points are plotted. With 0 correct answers there are none, with 1 there are
        // two points so a flat line can be drawn, and from 2 to 12 there is one point per answer.
        int dotCount = 13;
        int correctTotal = bundle.getInt("Correct_Number");
        if (correctTotal < dotCount) {
            if (correctTotal < 1) {
                dotCount = 0;
            } else if (correctTotal < 2) {
                dotCount = 2;
            } else {
                dotCount = correctTotal;
            }
        }

        float[][] points = new float[dotCount][2];
        // Correct_Time is a comma-separated list of times; the axis scales maxTime by 0.001 to
        // label seconds, so the values are read as milliseconds.
        String[] tempTime = bundle.getString("Correct_Time").split(",");

        float[] tmpTime = Variable.StringAryToFloatAry(tempTime);

        float maxTime = 0f;
        float minTime = 0f;
        float[] timeAry = null;
        // This local holds getCurveData's result and shadows the bundle field.
        Bundle bundle;
        // With no points, timeAry stays null and maxTime 0; the point loops below then run zero
        // times, so neither is read.
        if (dotCount != 0) {
            //資料過多的處理
            bundle = getCurveData(correctTotal, dotCount, tmpTime);
            maxTime = bundle.getFloat("maxTime");
            minTime = bundle.getFloat("minTime");
            timeAry = bundle.getFloatArray("timeAry");
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);//消除鋸齒
        paint.setFilterBitmap(true);//對點陣圖進行濾波處理
        paint.setColor(getResources().getColor(R.color.gray_dark));
        paint.setTextSize(25);
        Bitmap b;
        b = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);


        // X-axis labels: 1 at the left, the total at the right once there are two answers, and the
        // rounded midpoint once there are three; for example, 7 answers put 4 in the middle.
        canvas.drawText("1" + " (" + getString(R.string.topic_text) + ")", 45, 277, paint);
        if (correctTotal > 1) {
            canvas.drawText(String.valueOf(correctTotal), 735, 277, paint);
            if (correctTotal > 2) {
                canvas.drawText(String.valueOf(Math.round(correctTotal / 2.0f)), 390,
                        277, paint);
            }
        }
        // Y-axis labels in seconds: the top shows the maximum plus 0.1, the middle half the
        // maximum, and the bottom 0 beside the baseline at y 245.
        double topTime = (maxTime * 0.001);
        canvas.drawText(String.format("%.1f", topTime + 0.1f) + " (" + getString(R.string.seconds_text) + ")", 35, 25, paint);
        canvas.drawText(String.format("%.1f", topTime / 2), 35, 135, paint);
        canvas.drawText("0",35, 250, paint);
        canvas.drawLine(60, 245, 745, 245, paint);

        paint.setStrokeWidth(5);
        paint.setColor(getResources().getColor(R.color.orange_line));
        paint.setStyle(Paint.Style.STROKE);
        Paint p2 = new Paint();
        p2.setColor(Color.WHITE);

        {
            // Points are spread over 665 pixels from x 85: with 13 points the step is 665/12,
            // about 55.4, and the last point lands at 750. Height maps time to y between 45 for
            // maxTime and 230 for zero, so half the maximum sits at 137.5.
            float line = (float)665 / (float)(dotCount - 1);

            for (int i = 0; i < points.length; i++) {
                float left = 85 + (i * line);
                float top = 45 + ((1 - (timeAry[i] / maxTime)) * 185);
                points[i][0] = left;
                points[i][1] = top;

                // Each segment joins a point to the one before it; all lines are drawn before any
                // circle, so the circles cover the joints.
                if (i > 0)
                    canvas.drawLine(left, top, points[i - 1][0], points[i - 1][1], paint);
            }
        }
        // A white fill and then the orange stroke paint give each point a hollow ring over the
        // line.
        for (int i = 0; i < points.length; i++) {
            canvas.drawCircle(points[i][0], points[i][1], 5.5f, p2);
            canvas.drawCircle(points[i][0], points[i][1], 5.5f, paint);
        }

        canvas.save();
        View curveView = findViewById(R.id.DayCurveView);
        curveView.setBackgroundDrawable(new BitmapDrawable(b));
    }

    /**
     * Splits the times into dotCount consecutive groups and averages each one, returning the
     * averages with their maximum and minimum in a Bundle under maxTime, minTime and timeAry.
     */
    public Bundle getCurveData(int correctTotal, int dotCount, float[] tmpTime){
        ArrayList<Float>[] tmpAry = new ArrayList[dotCount];
        for(int i = 0; i < dotCount; i++) {
            tmpAry[i] = new ArrayList<Float>();
        }
        // Base group size and remainder; 30 times and 13 groups give 2 and 4.
        int avgCount = tmpTime.length / dotCount;
        int resCount = tmpTime.length % dotCount;
        if(Variable.DEBUG_MODE) {
            Log.w("LuLu0627", "AvgCount:" + avgCount + "\nresCount:" + resCount + "\ntmpTime:" + tmpTime.length + "\n" + dotCount);
        }

        // Groups grow by one only if the part left for the last group would exceed dotCount. For
        // 30 and 13, 30 - 24 = 6 is not above 13, so the size stays 2; for 50 and 13, 50 - 36 = 14
        // is, so the size becomes 4.
        if(resCount != 0) {
            if(tmpTime.length - (dotCount - 1) * avgCount > dotCount) avgCount++;
        }

        // j is a 1-based position in tmpTime; the k <= length check keeps the later groups from
        // reading past the end.
        int j = 1;

        for(int i=0; i < dotCount; i++){
            int n = 0;
            for(int k=j; k < j + avgCount; k++){
                if(k <= tmpTime.length){
                    tmpAry[i].add(tmpTime[k - 1]);
                    n++;
                }
            }
            j += n;
            // After the final group, j - 1 is the 0-based index of the first unused value, and
            // everything left joins that last group: with 30 times it takes positions 25 and 26
            // and then indices 26 to 29, six values in all.
            if(i == dotCount - 1) {
                j = j - 1; // 當i = dotCount - 1 的時後 要再減一
                if(j < tmpTime.length) {
                    for(int p = j; p < tmpTime.length; p++){
                        tmpAry[i].add(tmpTime[p]);
                    }
                }
            }
        }

        // With one answer and two points, avgCount is 0 and only the last group receives the
        // single time; the first group reuses that list, so both points share one value and the
        // line is flat.
        if (correctTotal < 2) {
            if(dotCount == 2) {
                tmpAry[0] = tmpAry[1];
            }
        }

        float[] timeAry = new float[dotCount];
        float maxTime = 0f;
        // maxTime starts at 0 and minTime at Float.MAX_VALUE, so the first average replaces both
        // bounds.
        float minTime = Float.MAX_VALUE;

        for(int i=0; i < dotCount; i++){
            for(int v=0; v < tmpAry[i].size(); v++){
                timeAry[i] += tmpAry[i].get(v);
            }
            // Float division of a group's sum by its count.
            timeAry[i] = timeAry[i] / tmpAry[i].size();
            if(Variable.DEBUG_MODE) {
                Log.i("LuLu0627", "timeAry[" + i + "]" + timeAry[i]);
            }
            if(maxTime < timeAry[i]){
                maxTime = timeAry[i];
            }
            if(minTime > timeAry[i]){
                minTime = timeAry[i];
            }
        }

        if(Variable.DEBUG_MODE) {
            Log.w("LuLu0627", "maxTime:" + maxTime + "\nminTime:" + minTime);
        }

        Bundle bundle = new Bundle();
        bundle.putFloat("maxTime", maxTime);
        bundle.putFloat("minTime", minTime);
        bundle.putFloatArray("timeAry", timeAry);

        return bundle;
    }

    private void sendTraining() {
        // Copied into a final local so the callbacks report the item that was played, even if
        // Variable.nowItem changes before they run. Items 5 to 12 keep the "reaction" default.
        final int trainingItem = Variable.nowItem;
        String trainingType = "reaction";
        switch (trainingItem) {
            case 0:
                trainingType = "reaction";

                break;
            case 1:
                trainingType = "attention";

                break;
            case 2:
                trainingType = "coordination";

                break;
            case 3:
                trainingType = "memory";
                break;
            case 4:
                trainingType = "rhythm";
                break;
            case 13:
                trainingType = "leftRight";
                break;
        }
        if(Variable.DEBUG_MODE) {
            Log.e("LuLu", "training_type:" + trainingType);
        }
        // ProtectMode 0 and 1 select the system name; any other value keeps the default.
        String systemName = "soda";
        switch (Variable.ProtectMode) {
            case 0:
                systemName = "soda";
                break;
            case 1:
                systemName = "me-soda";
                break;
        }
        // Online, the daily course is marked finished whatever the server answers, and a failed
        // request is also kept as an offline record. Offline, only the offline record is written
        // and setCourseFinishDaily is not called.
        if (Variable.getWifiState(this)) {
            ApiConnection.setAiTrainingDay(systemName, trainingType, new ApiConnection.OnSetAiTrainingDay() {
                @Override
                public void onRequestSuccess() {
                    if(Variable.DEBUG_MODE) {
                        Log.d("測試", "測試0910 sendTraining上傳成功");
                    }
                    Parameter.setCourseFinishDaily(trainingItem);
                }

                @Override
                public void onRequestFail(String reason) {
                    if(Variable.DEBUG_MODE) {
                        Log.d("測試", "測試0910 sendTraining上傳失敗 原因：" + reason);
                    }
                    setWriteOfflineCourse(false, trainingItem);
                    Parameter.setCourseFinishDaily(trainingItem);
                }

                @Override
                public void onNetworkOrServerFailed(String error) {
                    if(Variable.DEBUG_MODE) {
                        Log.d("測試", "測試0910 使用離線紀錄，原因：" + error);
                    }
                    setWriteOfflineCourse(false, trainingItem);
                    Parameter.setCourseFinishDaily(trainingItem);
                }
            });
        } else {
            if(Variable.DEBUG_MODE) {
                Log.d("測試", "測試0910 使用離線紀錄，沒有網路：");
            }
            setWriteOfflineCourse(false, trainingItem);
        }
    }

    private void setWriteOfflineCourse(boolean isSubmit, int trainingItem) {
        // All callers in this class pass false, so every record written here gets IsUpload 0.
        if (!isSubmit) {
            Variable.offlineCourseDB.IsUpload = 0;
        }
        Variable.offlineCourseDB.MemberCode = Parameter.getMemCode();
        // Flags are cumulative: item n sets the flag for each domain up to n, so a memory record
        // marks all four. Other items match no case and leave the four fields as the shared
        // Variable.offlineCourseDB object already holds them.
        switch (trainingItem) {
            case 0:
                Variable.offlineCourseDB.TrainingReaction = 1;
                Variable.offlineCourseDB.TrainingAttention = 0;
                Variable.offlineCourseDB.TrainingCoordination = 0;
                Variable.offlineCourseDB.TrainingMemory = 0;
                break;
            case 1:
                Variable.offlineCourseDB.TrainingReaction = 1;
                Variable.offlineCourseDB.TrainingAttention = 1;
                Variable.offlineCourseDB.TrainingCoordination = 0;
                Variable.offlineCourseDB.TrainingMemory = 0;
                break;
            case 2:
                Variable.offlineCourseDB.TrainingReaction = 1;
                Variable.offlineCourseDB.TrainingAttention = 1;
                Variable.offlineCourseDB.TrainingCoordination = 1;
                Variable.offlineCourseDB.TrainingMemory = 0;
                break;
            case 3:
                Variable.offlineCourseDB.TrainingReaction = 1;
                Variable.offlineCourseDB.TrainingAttention = 1;
                Variable.offlineCourseDB.TrainingCoordination = 1;
                Variable.offlineCourseDB.TrainingMemory = 1;
                break;
        }

        // Date and member code are set on the same shared object before InsertData stores it.
        Variable.offlineCourseDB.TrainingDate = Variable.GatDate();
        Variable.offlineCourseDB.InsertData();
    }


    /**
     * Assigned in InitIntenerface and then shown, hidden or updated by InitTouch and the
     * countdown.
     */
    FrameLayout courseFL;
    TextView txtPrompt, backText;
    /**
     * At most one countdown timer; removeTimer cancels and clears it before a new one starts and
     * when the screen is left through GoBackDaily.
     */
    private Timer tenSecTimer;
    /**
     * Countdown strings, loaded in startTimer.
     */
    private String textDailyNext = "", textDailyDialog = "";
    /**
     * Set in InitTouch when no daily item is left; the countdown task reads it to end in
     * showOtherAppDialog instead of the next-item dialog.
     */
    private boolean SODA_FinishAll = false;

    public void GoMain() {
        // Records the navigation in Variable before leaving; simplified style returns to
        // SimplifyActivity instead of MainActivity, and finish removes this screen from the back
        // stack.
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MainActivity;
        Intent intent;
        if(config.getSimplifyStyle() != 0) {
            intent = new Intent(GameResultsActivity.this, SimplifyActivity.class);
        } else {
            intent = new Intent(GameResultsActivity.this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        if (Variable.DEBUG_MODE) {
            Log.d(TAG, "GoMain = " + intent);
        }
        finish();
    }

    public void GoTrainResults() {
        // Same pattern as GoMain, but opens ResultsActivity with a fade.
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.ResultsActivity;
        Intent intent = new Intent(GameResultsActivity.this, ResultsActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        if (Variable.DEBUG_MODE) {
            Log.d(TAG, "GoMenu = " + intent);
        }
        finish();
    }

    public void GoBackDaily() {
        // The countdown is cancelled first so it cannot open a dialog after navigation.
        removeTimer();
        // Both branches navigate alike and differ only in the daily task state: PauseGame while
        // more daily data remains, Finish when none does. The health page returns to
        // ResultsActivity, any other page to home.
        if (Parameter.getNextDailyData() != null) {
            Variable.setDailyTask(Variable.DailyCourse.PauseGame);
            if(Variable.webPageType == Variable.WebPageType.HealthPage) {
                GoTrainResults();
            } else {
                GoMain();
            }

        } else {
            Variable.setDailyTask(Variable.DailyCourse.Finish);
            if(Variable.webPageType == Variable.WebPageType.HealthPage) {
                GoTrainResults();
            } else {
                GoMain();
            }
        }
    }

    public void GoNextDaily(DailyData detection) {
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.GameActivity;
        Variable.protocol_App.InitReseateTableNumber();
        // nowItem is set before the intent is built, so the shared state names the new item before
        // GameActivity starts.
        Variable.nowItem = Parameter.getTrainingType(detection.getTrainingType());
        Intent intent = new Intent(GameResultsActivity.this, GameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Type", 0);
        // In new detection mode the memory item starts as a practice run at time 1 and level 1;
        // every other case takes time and difficulty from the detection data.
        if(Parameter.IsDetectionMode && Variable.nowItem == 3 && Parameter.IsNewDetectionMode) {
            bundle.putBoolean("Practice", true);
            bundle.putInt("Time", 1);
            bundle.putInt("Level", 1);
        } else {
            bundle.putInt("Time", detection.getTrainingTime());
            bundle.putInt("Level", detection.getDifficulty());
        }
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
    }

    public void startTimer() {
        // While counting down, the report button is disabled and shows only its title background.
        View reportView = findViewById(R.id.reportView);
        reportView.setBackgroundResource(R.drawable.all_title);
       reportView.setEnabled(false);

        courseFL.setVisibility(View.VISIBLE);
        textDailyNext = getResources().getString(R.string.Daily_Next);
        textDailyDialog = getResources().getString(R.string.Daily_Dialog);
        if(Variable.DEBUG_MODE) {
            Log.e("LuLu", "DailyNext:" + textDailyNext);
        }
        // The first frame shows 10 in place of the %1$d token before the timer's first tick.
        txtPrompt.setText(textDailyDialog.replace("%1$d", "10"));
        // Cancels any earlier timer so only one task sends messages.
        removeTimer();
        tenSecTimer = new Timer();
        // Runs at once and then every second.
        tenSecTimer.schedule(new tenSecTimerTask(), 0, 1000);

    }

    public void removeTimer() {
        if (tenSecTimer != null) {
            tenSecTimer.cancel();
            tenSecTimer.purge();
            tenSecTimer = null;
        }
    }

    class tenSecTimerTask extends TimerTask {
        /**
         * Message codes 1, 2 and 3: a countdown tick, the next daily item, and the handover to
         * another app.
         */
        private int inCountdown = 1;
        private int goNextItem = inCountdown + 1;
        private int goOtherApp = goNextItem + 1;
        private int sec_ = 10;

        @Override
        public void run() {
            Message message = new Message();
            // sec_ runs down from 10: ticks at 10 to 1 send countdown messages, and the eleventh
            // tick, at 0, sends the final code about ten seconds after the start.
            if (sec_ > 0) {
                message.what = inCountdown;
            } else {
                if(SODA_FinishAll) {
                    message.what = goOtherApp;
                } else {
                    message.what = goNextItem;
                }
            }
            message.arg1 = sec_;
            // The Timer thread only posts; the Handler below is created when startTimer builds
            // this task on the main thread, so it handles messages there and may touch views.
            myHandler.sendMessage(message);
            sec_--;
        }

        private Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message, including the final one, refreshes the prompt, so it reads 0 when
                // the countdown ends.
                txtPrompt.setText(textDailyDialog.replace("%1$d", String.valueOf(msg.arg1)));
                // removeTimer stops further ticks before any dialog opens.
                if (msg.what == goNextItem) {
                    removeTimer();
                    showDialog();
                    txtPrompt.setVisibility(View.VISIBLE);
                } else if (msg.what == goOtherApp) {
                    removeTimer();
                    // The flag passed is the opposite of Parameter.IsUseSODAOpen(); the course
                    // frame is hidden once the handover starts.
                    if(Parameter.IsUseSODAOpen()) {
                        showOtherAppDialog(false);
                    } else {
                        showOtherAppDialog(true);
                    }
                    courseFL.setVisibility(View.GONE);
                }
            }
        };
    }

    private void showDialog() {
        // With no current item, today's training is requested from the server and the dialog still
        // opens; a click then either starts the item captured here or requests again.
        final DailyData dailyData = Parameter.getNowItem();
        if (dailyData == null) {
            Log.d("20220622", "沒有課程資料");
            getTodayTraining();
        }
        GameNextDialog gameNextDialog = new GameNextDialog();
        gameNextDialog.setOnDialogClickListener(new GameNextDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                GameNextDialog.closeAlertDialog();
                if (dailyData != null) {
                    GoNextDaily(dailyData);
                } else {
                    Log.d("20220622", "沒有課程資料");
                    getTodayTraining();
                }
            }
        });
        GameNextDialog.showDialog(this, true, null);
    }

    public void showFinishSODADialog() {
        // Queues the course_s26 voice before the finish dialog opens.
        Variable.NowActivity.addWaitPlayVoice(Variable.sound.course_s26);
        GameFinishDialog gameFinishDialog = new GameFinishDialog();
        boolean isHaveWifi = Variable.getWifiState(this);
        gameFinishDialog.setHaveWifi(isHaveWifi);
        gameFinishDialog.setOnDialogClickListener(new GameFinishDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view, boolean isConfirm) {
                GameFinishDialog.closeAlertDialog();
                if(!isConfirm) return;
                Intent intent;
                intent = new Intent(GameResultsActivity.this, HealthActivity.class);
                intent.putExtra("IsHealthPassport", false);
                startActivity(intent);
            }
        });
        GameFinishDialog.showDialog(this);

    }



    private void showOtherAppDialog(boolean isSODADialog) {
        if(Variable.DEBUG_MODE) {
            Log.d(TAG, "測試0910 showOtherAppDialoge, autoJump =" + isSODADialog);
        }
        // getAllCourseMessage reports whether any course is unfinished and which package and JSON
        // come next; with none unfinished, the finish dialog shows.
        StringAnalysis stringAnalysis = new StringAnalysis();
        CourseProjectObject courseProjectObject = stringAnalysis.getAllCourseMessage(this);
        if(courseProjectObject.UnFinish) {

            // checkTableContract runs first and, in the community edition, writes the course table
            // CSV; when that succeeds, the course object returned by getSystemTable replaces the
            // parsed one.
            if(checkTableContract(courseProjectObject) && Global.IsCommunity) {
                if(Variable.DEBUG_MODE) {
                    Log.d(TAG, "測試0910 跳下一項設備 =");
                }
                gotoOtherMachine(getSystemTable.getChangeCourseProjectObject());
            } else {
                if(Variable.DEBUG_MODE) {
                    Log.d(TAG, "測試0910 Global.IsCommunity =" + Global.IsCommunity);
                }

                // Outside the community edition the next app must have a launcher entry; its
                // course data is written to the personal course CSV, with getSystemTable created
                // here because checkTableContract returns before creating it, and then the
                // handover dialog opens.
                if(!Global.IsCommunity) {
                    if(IsHaveInstallApp(courseProjectObject.finalNextPageName)) {
                        AIExerciseObject nextItem = new AIExerciseObject();
                        nextItem.json = courseProjectObject.finalJson;
                        nextItem.packageName = courseProjectObject.finalNextPageName;
                        nextItem.isTraining = true;
                        nextItem.StartTraining = false;
                        if(Variable.DEBUG_MODE) {
                            Log.d(TAG, "測試0910 getSystemTable =" + getSystemTable);
                        }
                        if(getSystemTable == null) {
                            getSystemTable = new GetSystemTable();
                        }
                        getSystemTable.writeGoToPersonalCourseTableCSV(this, nextItem);
                        gotoOtherMachine(courseProjectObject);
                    } else {
                        String ErrorMessage_Game = "環境沒安裝這APP";
                        MyAlert.showErrorMessage(this, getString(R.string.errorMessage), ErrorMessage_Game);
                    }
                } else {
                    if(isCsvExist) {
                        if(Variable.DEBUG_MODE) {
                            Log.d(TAG, "測試0910 有找到csv");
                        }
                        if(checkHaveInstallAPP(courseProjectObject.finalNextPageName)) {
                            gotoOtherMachine(courseProjectObject);
                        } else {
                            if(Variable.DEBUG_MODE) {
                                Log.d(TAG, "測試0910 沒有安裝設備");
                            }
                            String temp = getResources().getString(R.string.gotoOtherMachine);
                            String ErrorMessage_Game = temp.replace("%1$d", courseProjectObject.finalNextPageName);
                            MyAlert.showErrorMessage(this, getString(R.string.errorMessage), ErrorMessage_Game);
                        }
                    } else {
                        if(Variable.DEBUG_MODE) {
                            Log.d(TAG, "測試0910 沒有找到csv");
                        }
                        String ErrorMessage_Game = "Me-SODA課程已完成";
                        MyAlert.showErrorMessage(this, getString(R.string.errorMessage), ErrorMessage_Game);
                    }
                }
            }
        } else {
            if(Variable.DEBUG_MODE) {
                Log.d(TAG, "測試0910 所有設備訓練已經完成");
            }
            showFinishSODADialog();
        }
    }

    private void gotoOtherMachine(CourseProjectObject courseProjectObject) {
        if(Variable.DEBUG_MODE) {
            Log.d("Variable", "gotoOtherMachine");
        }
        // The dialog only sets up the handover; the launch waits for its click.
        new GameNextDialog().setOnDialogClickListener(new GameNextDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                GameNextDialog.closeAlertDialog();

                // Without Wi-Fi the course state is closed first; getSystemTable is assigned on
                // every path that leads here, by checkTableContract or by showOtherAppDialog.
                if(!Variable.getWifiState(GameResultsActivity.this)) {
                    getSystemTable.setCloseCourseState(GameResultsActivity.this);
                }
                // A successful launch ends this process through KillProgram.killMySelf; if the
                // package has no launch intent or the launch fails, the Play Store listing for the
                // package opens instead.
                if (openApp(GameResultsActivity.this, courseProjectObject.finalNextPageName, courseProjectObject.finalJson)) {
                    KillProgram.killMySelf();
                } else {
                    goToGooglePlayStoreDownload(courseProjectObject.finalNextPageName);
                }
            }
        });
        GameNextDialog.showDialog(GameResultsActivity.this, false, courseProjectObject);
    }

    private boolean checkTableContract(CourseProjectObject courseProjectObject) {
        if(Variable.DEBUG_MODE) {
            Log.d(TAG, "測試0910 checkTableContract");
        }
        // Outside the community edition no CSV is written and getSystemTable is left as it was.
        if(!Global.IsCommunity) {
            //不是社區版不存在CSV
            if(Variable.DEBUG_MODE) {
                Log.d(TAG, "測試0910 不是社區版，不存取csv");
            }
            isCsvExist = false;
            return isCsvExist;
        }
        // Each call makes a new GetSystemTable; the boolean from writeGoToCourseTableCSV becomes
        // both the field value and the return value.
        getSystemTable = new GetSystemTable();
        isCsvExist = getSystemTable.writeGoToCourseTableCSV(this, courseProjectObject, config);
        if(Variable.DEBUG_MODE) {
            Log.d(TAG, "測試0910 isCsvExist=" + isCsvExist);
        }

        return isCsvExist;
    }

    public boolean IsHaveInstallApp(String packagename) {
        PackageManager packageManager = getPackageManager();
        // An app counts as installed only if it has a launchable activity; a package without one
        // returns false.
        Intent intent = packageManager.getLaunchIntentForPackage(packagename);
        return intent != null;
    }

    public boolean openApp(Context context, String packagename, String json) {
        if(Variable.DEBUG_MODE) {
            Log.d(TAG, "測試0910 openApp");
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent;
        try {
            // Returns false, without finishing this activity, if the package has no launch intent
            // or the launch throws ActivityNotFoundException.
            intent = packageManager.getLaunchIntentForPackage(packagename);
            if (intent == null) {
                return false;
            }
            if(Variable.DEBUG_MODE) {
                Log.w("LuLu", "測試0910 send json:" + json);
            }
            // Extras carry the launch time, the course JSON and the daily URL; the daily URL is
            // then reset through Parameter.setUrlDaily.
            intent.putExtra("測試0910  time", System.currentTimeMillis());
            intent.putExtra("測試0910 data", json);
            intent.putExtra("測試0910 url", Parameter.getUrlDaily());
            Parameter.setUrlDaily("");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
            // Send_1A goes out only when IM_Service.connectStatus is 1.
            if(IM_Service.connectStatus == 1) {
                Variable.protocol_App.Send_1A();
            }
        } catch (ActivityNotFoundException e) {
            return false;
        }

        // finish runs only after a successful launch, just before returning true.
        finish();
        return true;
    }

    private void goToGooglePlayStoreDownload(String packagename){
        try{
            // The market URI opens the store app; if no activity handles it, the same listing
            // opens as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        }catch(ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    @Override
    public void startDetection(DailyData detection) {
        // Only the old detection mode uses DetectionDialog, so only that mode closes it here. The
        // next item comes from Parameter.getNowDetectionData, not from the detection argument.
        if(Parameter.IsDetectionMode && !Parameter.IsNewDetectionMode) {
            DetectionDialog.closeAlertDialog();
        }
        GoNextDaily(Parameter.getNowDetectionData());
    }

    private void getTodayTraining() {
        // Requests the day's training for all types; the callbacks take no action in this class.
        ApiConnection.getAiTrainingDay("all", false, new ApiConnection.OnGetAiTrainingDay() {
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestFail(String error) {

            }

            @Override
            public void onNetworkOrServerFailed(String error) {

            }
        });
    }

}
