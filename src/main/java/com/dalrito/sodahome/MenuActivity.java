/*
 * Shows a carousel of training items and starts the game or detection screen for the item the user
 * taps. Rows come from the prescription table, or from the enhance table when that is empty, and
 * `type` records which one was used. InitParmeter fills showItem and `type` and must run before
 * InitIntenerface, because the adapter and the IntroductionLoop read both. The selection listener,
 * the click handler, GoGame and IntroductionLoop share selectPosition, selectTrainingItem and
 * mAdapter.selectItem. The loop runs on a background thread from onResume to onPause, and it posts
 * text swaps to the UI thread.
 */
package com.dalrito.sodahome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import butterknife.BindArray;
import butterknife.ButterKnife;

import com.dalrito.base.DetectionDialog;
import com.dalrito.data.DailyData;
import com.dalrito.library.Config;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.ModuleClass;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends MRAActivity and overrides its InitParmeter, InitIntenerface, InitTouch, setBackKeyClick,
 * UpdatedInterface and startDetection hooks.
 */
public class MenuActivity extends MRAActivity {

    private String TAG = "MenuActivity";

    private Config config;
    private MyAdapter mAdapter;
    private FancyCoverFlow itemGallery;
    /**
     * Both flags are volatile because the IntroductionLoop thread reads them while the UI thread
     * writes them. onPause stops the loop. onScroll is set on every selection and cleared by the
     * 400 ms debounce, and the loop posts nothing while it is set.
     */
    private volatile boolean onPause = false,onScroll =  false ;

    // 0:復健處方、1:強化復健
    private int type = 0;
    /**
     * Both title arrays are indexed by the Training_Item value, not by carousel position, so each
     * needs an entry for every item value used.
     */
    @BindArray(R.array.title_prescription_array)
    String[] titleStr;

    @BindArray(R.array.title_en_prescription_array)
    String[] titleStr_en;

    /**
     * A new thread is made on each onResume. It is interrupted in onPause and by the scroll
     * debounce, which cuts its 5-second sleep short.
     */
    private Thread timeThread;
    private IntroductionLoop introductionLoop;
    /**
     * Maps carousel position to a row index. For prescription rows this is the identity, so
     * showItem[i] == i.
     */
    private ArrayList <Integer> showItem ;
    /**
     * enhanceData is loaded only when there are no prescription rows. getShowRow and GoGame read
     * it only when type is 1.
     */
    private List<HashMap<String, Object>> prescriptionData,enhanceData;
    private Configuration configuration;
    /**
     * Training_Item of the first row whose Training_Mode is the largest above 1. For example,
     * modes 1, 3, 3, 2 pick row 1. It stays 0 if no mode exceeds 1.
     */
    private int DetectionModeId = 0;
    /**
     * Stays 0 in this class, so the position < NoBackgroundId test never holds and the mode choice
     * in onItemSelected rests on DetectionModeId alone.
     */
    private  int  NoBackgroundId = 0 ;
    /**
     * Position of the centered item. Clicks act only on it, and the debounce compares it with the
     * last position it handled.
     */
    private int selectPosition = 0 ;
    /**
     * Training_Item of the centered item. IntroductionLoop uses it as the row of strAry.
     */
    private int selectTrainingItem = 0 ;
    private boolean IsOpenDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Fills the @BindArray title arrays. It must run before the selection listener reads
        // titleStr.
        ButterKnife.bind(this);

        InitParmeter();
        InitIntenerface();
        InitTouch();

        // The same call runs again from the CheckDevice dialog button in UpdatedInterface.
        Variable.protocol_App.InitTranslationTableNum();
    }

    @Override
    public void InitParmeter() {
        // Paired with setStopCheckBluetoothState in onDestroy.
        setStartCheckBluetoothState();

        configuration = getResources().getConfiguration();
        Variable.NextPage = Variable.Page.MenuActivity;
        // Reset here and set again in GoGame from the chosen row's Training_Item.
        Variable.nowItem = 0;
        config = Config.getInstance(this);

        prescriptionData = Variable.PrescriptionDB.SelectAll();

        showItem = new ArrayList<>();

        if (Variable.DEBUG_MODE)  Log.d("janet", "0106 prescriptionData.size()=" + prescriptionData.size());

        // Starts at 1, so only rows with Training_Mode 2 or more can set DetectionModeId. The
        // strict > keeps the first row of a tied mode.
        int current_time=1;
        for (int i = 0; i < prescriptionData.size(); i++) {
            int rec_State = Integer.parseInt(prescriptionData.get(i).get("Training_State").toString());

            // 比較現在在哪個時段
            int mode = Integer.parseInt(prescriptionData.get(i).get("Training_Mode").toString());
            if (mode>current_time)
            {
                DetectionModeId =   Integer.parseInt(prescriptionData.get(i).get("Training_Item").toString());
                current_time =  mode;
            }
           // Every prescription row is shown, in the order SelectAll returns them, which keeps
           // showItem as the identity that other code relies on.
           showItem.add(i);
           type = 0;
        }
        // Enhanced items are used only when there are no prescription rows. For each priority 0..3
        // the first enhance row with that priority adds its row index. A priority with no row
        // is skipped, so at most 4 items result.
        if (showItem.size() == 0) {
            enhanceData = Variable.enhanceDB.SelectAll();
            for (int i = 0; i < 4; i++) {
                // Example: priorities "2", "0", "0", "3" in rows 0 to 3 give showItem [1, 0, 3].
                // Priority 0 takes row 1, priority 1 finds nothing, priority 2 takes row 0 and
                // priority 3 takes row 3.
                for (int j = 0; j < enhanceData.size(); j++) {
                    String recPriority = enhanceData.get(j).get("Training_Priority").toString();
                    if (recPriority.equals(String.valueOf(i))) {
                        // In this branch showItem holds row indices of enhanceData, in priority order.
                        showItem.add(j);
                        break;
                    }
                }
            }
            // type becomes 1 even when enhanceData is empty. The carousel then has no items.
            type = 1;
        }


        // Built last, because the constructor sizes numAry from showItem and reads type and the
        // table rows. new Handler() binds to the looper of the thread running onCreate, so the
        // loop's posts land there.
        introductionLoop = new IntroductionLoop(new Handler());
    }

    @Override
    public void InitIntenerface() {
        addStopPlayVoice();
        TextView typeText = (TextView) findViewById(R.id.typeText);

        // The label text and colour mark which table the items came from.
        if (type == 0){
            typeText.setText(getString(R.string.type_Prescription));
            typeText.setTextColor(getResources().getColor(R.color.orange));
        }
        else {
            typeText.setText(getString(R.string.type_Strengthen));
            typeText.setTextColor(getResources().getColor(R.color.green));
        }
        mAdapter = new MyAdapter(this);

        itemGallery = (FancyCoverFlow) findViewById(R.id.itemGallery);
        itemGallery.setAdapter(mAdapter);
        itemGallery.setUnselectedAlpha(0.7f);
        itemGallery.setUnselectedSaturation(1.0f);
        itemGallery.setUnselectedScale(0.8f);
        itemGallery.setMaxRotation(0);
        itemGallery.setScaleDownGravity(0.5f);
        // The action distance of 201 scaled pixels is close to the 202 by 201 item size set in
        // getCoverFlowItem.
        itemGallery.setActionDistance((int) (201 * ScalingW));
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            itemGallery.setSpacing(0);
        else
            itemGallery.setSpacing(50);

        // selectPosition is still 0 at creation, so the first item starts centered.
        itemGallery.setSelection(selectPosition);
        itemGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // These views are looked up once, when the listener is created.
            private TextView itemText = (TextView) findViewById(R.id.itemText);
            private TextView NameText = (TextView) findViewById(R.id.NameText);
            private TextView NameText_en = (TextView) findViewById(R.id.NameText_en);
            private Handler scrollHandler = new Handler();
            // Debounces scrolling: it runs 400 ms after the last selection event. It checks
            // onPause first because timeThread is null after onPause. If the centered item
            // changed, it lets the loop post again, wakes the loop's sleep so the new item's text
            // shows at once, and resets nowShowText so the formatted line comes first.
            Runnable scrollR = new Runnable() {
                // Starts at 0 to match the initial selectPosition.
                int lastItem = 0;
                @Override
                public void run() {
                    if (!onPause && selectPosition != lastItem) {
                         onScroll = false ;
                        timeThread.interrupt();
                        introductionLoop.nowShowText = 0;
                        lastItem = selectPosition;
                    }
                }
            };
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onScroll = true ;
                    // Removing the pending runnable restarts the 400 ms wait on each new
                    // selection, so it fires only once scrolling settles.
                    scrollHandler.removeCallbacks(scrollR);
                    scrollHandler.postDelayed(scrollR, 400);
                    // The loop uses this position as the row of numAry.
                    mAdapter.selectItem = position;
                    int Training_Item = Integer.valueOf(getShowRow(position).get("Training_Item").toString());
                    selectTrainingItem = Training_Item ;
                    // The protocol mode follows the selected item.
                    if (position < NoBackgroundId || Training_Item == DetectionModeId )
                    {
                        Variable.protocol_App.setGeneralMode();
                    }else{Variable.protocol_App.setPKMode();}
                    selectPosition = position;
                    // Titles are looked up by Training_Item. A value past the array length throws.
                    itemText.setText(titleStr[Training_Item]);
                    NameText.setText(titleStr[Training_Item]);
                    NameText_en.setText(titleStr_en[Training_Item]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void InitTouch() {
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                GoMain();
            }
        });
        findViewById(R.id.infoView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoInfo();
            }
        });
        itemGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // 選擇位置不是在中間 則不動作
                if(selectPosition != position){return ;}

                // Training_Mode "6" marks the detection entries, items 9, 10 and 11. Any other
                // item with mode 6 does nothing on click. Enhanced items are all games.
                if (type == 0 && prescriptionData.get(position).get("Training_Mode").toString().contentEquals("6")) {
                    int tranInt = Integer.parseInt(prescriptionData.get(position).get("Training_Item").toString());
                    // 點選項目為CYUT判讀
                    if (tranInt == 9) {
                        Parameter.setDetectionInit();
                        // 設定現在是CYUT實測
                        Global.nowDetectPageType = Global.DetectPageType.CYUTDetect;
                        GoDetectionMode(false);
                    }
                    // 點選項目為IDEABus判讀
                    else if (tranInt == 10) {
                        Parameter.setDetectionNewInit();
                        // 設定現在是CYUT實測
                        Global.nowDetectPageType = Global.DetectPageType.CYUTDetect;
                        GoDetectionMode(true);
                    }
                    // 點選項目為IDEABus記憶判讀
                    else if(tranInt==11){
                        // 進入IDEABus記憶判讀
                        Variable.DetectStatusDB.setInitNewData();

                        // Item 11 opens SODADetectActivity directly and finishes
                        // Variable.NowActivity instead of this.
                        Intent intent = new Intent(Variable.NowActivity, SODADetectActivity.class);
                        Global.nowDetectPageType = Global.DetectPageType.DetectHome;
                        startActivity(intent);
                        Variable.NowActivity.finish();
                    }
                } else {
                    // Covers every non-detection item and all enhanced items.
                    Global.nowDetectPageType=Global.DetectPageType.NotDetect;
                    GoGame();
                }
            }
        });
    }

    @Override
    public void setBackKeyClick() {
        // The back key and the back view both return to MainActivity.
        GoMain();
    }

    @Override
    public void UpdatedInterface(String message) {
        super.UpdatedInterface(message);

        // Messages have the form "Name-payload", and only "CheckDevice" is handled. A CheckDevice
        // message with no "-" leaves parts with one element, and reading parts[1] then throws
        // inside the runnable.
        final String[] parts = message.split("-");

        if (parts[0].equals("CheckDevice")) {
            // The dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] nomalDevices = parts[1].split(",");
                    // Counts comma-separated entries in the payload against 16 devices. For
                    // example, "CheckDevice-1,2,3" gives 3 entries, so 13 goes into the title.
                    int errorDevice = 16 - nomalDevices.length;

                    AlertDialog.Builder builder = new AlertDialog.Builder(Variable.NowActivity);
                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.sodaMachineErrorTitle) + errorDevice);
                    // Replaces the literal "%1$d" with the raw payload text rather than formatting
                    // a number.
                    builder.setMessage(getString(R.string.sodaMachineErrorMessage).replace("%1$d", parts[1]));
                    // The dialog cannot be cancelled, so only this button closes it. The button
                    // reruns InitTranslationTableNum.
                    builder.setPositiveButton(getString(R.string.sodaMachineErrorButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Variable.protocol_App.InitTranslationTableNum();
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // While ModuleClass.isAllExist is false, every touch is consumed and never reaches the
        // views.
        return ModuleClass.isAllExist ?
                super.dispatchTouchEvent(motionEvent) : true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPause = false;

        // A Thread cannot be restarted, so each resume makes a new one. introductionLoop is
        // reused, so its text counters carry over.
        timeThread = new Thread(introductionLoop);
        timeThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the interrupt, so the woken loop sees it and exits its while.
        onPause = true;
        if (timeThread != null)
            timeThread.interrupt();
        timeThread = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setStopCheckBluetoothState();
    }

    public void GoMain() {
        Parameter.IsDetectionMode = false;
        // Records where the user came from before switching pages.
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MainActivity;

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Must follow startActivity to set the transition for that launch.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        finish();
    }

    public void GoInfo() {
        Parameter.IsDetectionMode = false;
        // Unlike GoMain, this also clears IsNewDetectionMode.
        Parameter.IsNewDetectionMode=false;
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.InfoActivity;

        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Starts no activity itself. It sets the detection flags and page, then shows a countdown for
     * the current detection data. The new mode passes 1 to its countdown. startDetection, below,
     * builds the GameActivity launch from a DailyData.
     */
    public void GoDetectionMode(boolean isNew_) {
        Parameter.IsDetectionMode = true;

        Parameter.IsNewDetectionMode=isNew_;

        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.GameActivity;

        // 得到今日的資料
        DailyData dailyData = Parameter.getNowDetectionData();

        if(isNew_) showNewDetectionCountDown(dailyData,1);
        else showDetectionCountDown(dailyData);
    }
    @Override
    public void startDetection(DailyData dailyData) {

        // The alert dialog is closed only for the old detection mode.
        if(Parameter.IsDetectionMode&&!Parameter.IsNewDetectionMode)
        DetectionDialog.closeAlertDialog();

        Intent intent = new Intent(this, GameActivity.class);
        Bundle bundle = new Bundle();
        // Time and Level come from dailyData whatever the type.
        bundle.putInt("Type", type);
        if (type == 0) {
            bundle.putInt("Time", dailyData.getTrainingTime());
            bundle.putInt("Level", dailyData.getDifficulty());
        } else {
            bundle.putInt("Time", dailyData.getTrainingTime());
            bundle.putInt("Level", dailyData.getDifficulty());
        }
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (Variable.DEBUG_MODE) Log.d(TAG, "GoGame = " + intent);
        finish();
    }

    // showItem 第 position 項的那一列：處方模式在 prescriptionData，強化模式在 enhanceData
    private HashMap<String, Object> getShowRow(int position) {
        return (type == 0 ? prescriptionData : enhanceData).get(showItem.get(position));
    }

    public void GoGame() {
        Parameter.IsDetectionMode = false;
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.GameActivity;

        Intent intent = new Intent(this, GameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        // Reads prescriptionData by selectPosition directly, which gives the same row as
        // getShowRow because showItem is the identity here.
        if (type == 0) {
            // 訓練時間
            bundle.putInt("Time", getStringToInt(prescriptionData.get(selectPosition).get("Training_Time").toString()));
            // 難度
            bundle.putInt("Level", getStringToInt(prescriptionData.get(selectPosition).get("Training_Level").toString()));
        } else {
            // Enhanced rows must go through getShowRow. For example, with showItem [1, 0, 3],
            // selectPosition 0 reads enhance row 1.
            bundle.putInt("Time", getStringToInt(getShowRow(selectPosition).get("Training_Time").toString()));
            bundle.putInt("Level", getStringToInt(getShowRow(selectPosition).get("Training_Level").toString()));
        }
        // 目前訓練項目
        Variable.nowItem = Integer.valueOf(getShowRow(selectPosition).get("Training_Item").toString());
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (Variable.DEBUG_MODE) Log.d(TAG, "GoGame = " + intent);
        finish();
    }

    // 取出最小值1
    private int getStringToInt(String value){
        // Example: "0" or "-3" gives 1, and "4" gives 4. A non-numeric value throws
        // NumberFormatException.
        int result = Integer.parseInt(value);
        if (result<1){result=1;}
        return result ;
    }

    /**
     * Cycles two introduction lines for the centered item every 5 seconds. Two TextViews take
     * turns: one slides in with the next text while the other slides out. Text changes are posted
     * to the handler, while the timing runs on the thread that calls run.
     */
    class IntroductionLoop implements Runnable {
        private Handler handler;
        private TranslateAnimation moveIn, moveOut;
        /**
         * Column 0 is a format string filled from numAry, and column 1 is shown as is.
         */
        private String[][] strAry;
        /**
         * Rows follow carousel position. Prescription rows hold level, frequency and time.
         * Enhanced rows hold level and time.
         */
        private short[][] numAry;
        /**
         * nowTextNum is 0 before the first text and then 1 or 2 for the TextView showing it.
         * nowShowText is the strAry column to show next.
         */
        private int nowTextNum = 0, nowShowText = 0;
        private TextView IntroductionText, IntroductionText2;

        public IntroductionLoop(Handler h) {
            handler = h;
            IntroductionText = (TextView) findViewById(R.id.IntroductionText);
            IntroductionText2 = (TextView) findViewById(R.id.IntroductionText2);
            if(type == 0)
            {
                // Three columns, for level, frequency and time.
                numAry = new short[showItem.size()][3];
                // Rows are indexed by selectTrainingItem, the Training_Item value, so their order
                // must follow Training_Item 0..12, the same order as imgId.
                strAry=new String[][]{
                        {getString(R.string.reaction_Prescription_Introduction_1),
                                getString(R.string.reaction_Prescription_Introduction_2)},
                        {getString(R.string.attention_Prescription_Introduction_1),
                                getString(R.string.attention_Prescription_Introduction_2)},
                        {getString(R.string.coordination_Prescription_Introduction_1),
                                getString(R.string.coordination_Prescription_Introduction_2)},
                        {getString(R.string.memory_Prescription_Introduction_1),
                                getString(R.string.memory_Prescription_Introduction_2)},
                        {getString(R.string.music_Prescription_Introduction_1),
                                getString(R.string.music_Prescription_Introduction_2)},
                        {getString(R.string.reactionPK_Prescription_Introduction_1),
                                getString(R.string.reactionPK_Prescription_Introduction_2)},
                        {getString(R.string.attentionPK_Prescription_Introduction_1),
                                getString(R.string.attentionPK_Prescription_Introduction_2)},
                        {getString(R.string.DualCo_Prescription_Introduction_1),
                                getString(R.string.DualCo_Prescription_Introduction_2)},
                        {getString(R.string.GhostCard_Prescription_Introduction_1),
                                getString(R.string.GhostCard_Prescription_Introduction_2)},
                        {getString(R.string.detection_Prescription_Introduction_1),
                                getString(R.string.detection_Prescription_Introduction_2)},
                        {getString(R.string.detection_new_Prescription_Introduction_1),
                                getString(R.string.detection_new_Prescription_Introduction_2)},
                        {getString(R.string.DalritoDetection_Prescription_Introduction_1),
                                getString(R.string.DalritoDetection_Prescription_Introduction_2)},
                        {getString(R.string.fastMemory_Prescription_Introduction_1),
                                getString(R.string.fastMemory_Prescription_Introduction_2)}

                };
            }
            else {
                // Two columns, for level and time.
                numAry = new short[showItem.size()][2];
                strAry=new String[][]{
                        {getString(R.string.reaction_Prescription_Introduction_1),
                                getString(R.string.reaction_Prescription_Introduction_2)},
                        {getString(R.string.attention_Prescription_Introduction_1),
                                getString(R.string.attention_Prescription_Introduction_2)},
                        {getString(R.string.coordination_Prescription_Introduction_1),
                                getString(R.string.coordination_Prescription_Introduction_2)},
                        {getString(R.string.memory_Prescription_Introduction_1),
                                getString(R.string.memory_Prescription_Introduction_2)},
                        {getString(R.string.music_Prescription_Introduction_1),
                                getString(R.string.music_Prescription_Introduction_2)},
                        {getString(R.string.reactionPK_Prescription_Introduction_1),
                                getString(R.string.reactionPK_Prescription_Introduction_2)},
                        {getString(R.string.attentionPK_Prescription_Introduction_1),
                                getString(R.string.attentionPK_Prescription_Introduction_2)},
                        {getString(R.string.DualCo_Prescription_Introduction_1),
                                getString(R.string.DualCo_Prescription_Introduction_2)},
                        {getString(R.string.GhostCard_Prescription_Introduction_1),
                                getString(R.string.GhostCard_Prescription_Introduction_2)},
                        {getString(R.string.detection_Prescription_Introduction_1),
                                getString(R.string.detection_Prescription_Introduction_2)},
                        {getString(R.string.detection_new_Prescription_Introduction_1),
                                getString(R.string.detection_new_Prescription_Introduction_2)},
                        {getString(R.string.DalritoDetection_Prescription_Introduction_1),
                                getString(R.string.DalritoDetection_Prescription_Introduction_2)},
                        {getString(R.string.fastMemory_Prescription_Introduction_1),
                                getString(R.string.fastMemory_Prescription_Introduction_2)}

                };
            }
            // Reads each shown row through showItem, so a numAry row matches a carousel position.
            // A value that is not a short throws NumberFormatException.
            for (int i = 0; i < numAry.length; i++) {
                if (type != 0) {
                    for (int j = 0; j < numAry[i].length; j++) {
                        numAry[i][0] = Short.parseShort(enhanceData.get(showItem.get(i)).get("Training_Level").toString());
                        numAry[i][1] = Short.parseShort(enhanceData.get(showItem.get(i)).get("Training_Time").toString());
                    }
                } else {
                    numAry[i][0] = Short.parseShort(prescriptionData.get(showItem.get(i)).get("Training_Level").toString());
                    numAry[i][1] = Short.parseShort(prescriptionData.get(showItem.get(i)).get("Training_Frequency").toString());
                    numAry[i][2] = Short.parseShort(prescriptionData.get(showItem.get(i)).get("Training_Time").toString());
                }
            }

            // moveIn slides from 800 scaled pixels right to rest, and moveOut slides the same
            // distance left. setFillAfter keeps each view where its animation ends.
            moveIn = new TranslateAnimation(800 * ScalingW, 0, 0, 0);
            moveIn.setDuration(500);
            moveIn.setFillAfter(true);
            moveOut = new TranslateAnimation(0, -800 * ScalingW, 0, 0);
            moveOut.setDuration(500);
            moveOut.setFillAfter(true);
        }

        @Override
        public void run() {
            // Runs until onPause is set. While onScroll is set it posts nothing.
            while (!onPause) {
                if (!onScroll) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Trace from a fresh start: the first tick takes the else branch and
                            // sets IntroductionText to column 0 with no slide-in; the view is now
                            // 1. The second tick gives IntroductionText2 column 1 and slides it
                            // in; the view is now 2. The third tick returns to IntroductionText
                            // with column 0.
                            if (nowTextNum == 1) {
                                if (nowShowText == 0) {
                                    // Prescription strings take three shorts (level, frequency,
                                    // time), and enhanced strings take two (level, time).
                                    if (type == 0)
                                        IntroductionText2.setText(String.format(strAry[selectTrainingItem][nowShowText], numAry[mAdapter.selectItem][0], numAry[mAdapter.selectItem][1], numAry[mAdapter.selectItem][2]));
                                    else
                                        IntroductionText2.setText(String.format(strAry[selectTrainingItem][nowShowText], numAry[mAdapter.selectItem][0], numAry[mAdapter.selectItem][1]));
                                } else
                                    IntroductionText2.setText(strAry[selectTrainingItem][nowShowText]);

                                IntroductionText2.startAnimation(moveIn);
                                IntroductionText.startAnimation(moveOut);
                                nowTextNum = 2;
                            } else {
                                if (nowShowText == 0) {
                                    if (type == 0)
                                        IntroductionText.setText(String.format(strAry[selectTrainingItem][nowShowText], numAry[mAdapter.selectItem][0], numAry[mAdapter.selectItem][1], numAry[mAdapter.selectItem][2]));
                                    else
                                        IntroductionText.setText(String.format(strAry[selectTrainingItem][nowShowText], numAry[mAdapter.selectItem][0], numAry[mAdapter.selectItem][1]));
                                } else
                                    IntroductionText.setText(strAry[selectTrainingItem][nowShowText]);

                                // On the very first text nothing has slid out yet, so
                                // IntroductionText appears without sliding in.
                                if (nowTextNum != 0)
                                    IntroductionText.startAnimation(moveIn);
                                IntroductionText2.startAnimation(moveOut);
                                nowTextNum = 1;
                            }
                            // Alternates between the formatted line and the plain line.
                            nowShowText = (nowShowText == 0) ? 1 : 0;
                        }
                    });
                    try {
                        // An interrupt from the debounce or from onPause ends the sleep early. The
                        // exception is swallowed, so the loop re-checks its flags at once.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Supplies one cover item per showItem entry, built from the prescription or enhance rows.
     */
    public class MyAdapter extends FancyCoverFlowAdapter {
        /**
         * Carousel position written by onItemSelected. IntroductionLoop reads it as the row of
         * numAry.
         */
        private int selectItem;
        /**
         * Indexed by Training_Item. Its 13 entries follow the same order as the rows of strAry.
         */
        public int[] imgId = {
                R.drawable.all_btn_a_icon1 , // reaction(Training_Item = 0 )
                R.drawable.all_btn_a_icon2 ,  // attention(Training_Item = 1 )
                R.drawable.all_btn_a_icon4 ,  // coordination(Training_Item = 2 )
                R.drawable.all_btn_a_icon3 ,  // memory(Training_Item = 3 )
                R.drawable.all_btn_a_icon7 ,  // music(Training_Item = 4 )
                R.drawable.all_btn_a_icon5 ,  // reactionPK(Training_Item = 5 )
                R.drawable.all_btn_a_icon6 ,  // attentionPK(Training_Item = 6 )
                R.drawable.all_btn_a_icon8 ,  // Duo co(Training_Item = 7 )
                R.drawable.all_btn_a_icon9  ,  // GhostCard(Training_Item = 8 )
                R.drawable.all_btn_a_icon_mmse,  //  CYUTDetect((Training_Mode = 6 && Training_Item =9 )
                R.drawable.all_btn_a_icon_mmse,  // detection_new(Training_Mode = 6 && Training_Item =10 )
                R.drawable.all_btn_a_icon_mmse,  // DalritoDetection(Training_Mode = 6 && Training_Item =11 )
                R.drawable.all_btn_a_icon12,  // fast math card(Training_Item = 12 )
       };

        /**
         * The context is not used. Views are built from the parent's context in getCoverFlowItem.
         */
        public MyAdapter(Context c) {
        }

        @Override
        public int getCount() {
            // One item per entry of showItem.
            return showItem.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void reset() {
            this.notifyDataSetChanged();
        }

        @Override
        public View getCoverFlowItem(int index, View convertView, ViewGroup parent) {
            // A new view is built on every call, and convertView is not reused.
            FrameLayout rtnView = new FrameLayout(parent.getContext());
            rtnView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (202 * ScalingW), (int) (201 * ScalingH)));

            ImageView image_bg = new ImageView(parent.getContext());
            ImageView image = new ImageView(parent.getContext());

            image_bg.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (202 * ScalingW), (int) (201 * ScalingH)));
            image_bg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // For prescription rows this reads prescriptionData by index directly, which relies on
            // showItem being the identity.
            int rec_Mode = type == 0 ? Integer.parseInt(prescriptionData.get(index).get("Training_Mode").toString()) : 1;
            // Modes below 5 get the a background and all others the b background. Enhance rows have
            // no mode and are trainings (mode 1).
            if (rec_Mode < 5) {
                image_bg.setImageResource(R.drawable.all_btn_a_bg);
            }
            else if (rec_Mode >= 5) {
                image_bg.setImageResource(R.drawable.all_btn_b_bg);

            }
            int rec_Item = Integer.valueOf(getShowRow(index).get("Training_Item").toString());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new FancyCoverFlow.LayoutParams((int)(202 * ScalingW), (int)(201 * ScalingH)));
            // The background is added first so the icon is drawn on top of it.
            rtnView.addView(image_bg);
            rtnView.addView(image);
            if (index < showItem.size()) {
                // imgId 以 Training_Item 為索引 (showItem 是列號)
                image.setImageResource(imgId[rec_Item]);
            }

            return rtnView;
        }
    }
}
