/*
 * Runs a four-step spoken setup guide in which each panel advances on two signals: a narration
 * clip finishing, then a button tap. onCreate sets the layout, then calls InitParmeter, which
 * records this page in Variable.NowPage, plays the opening voice and, one second later, sends
 * openSound to soundHandler to start step 1's narration. onCompletionPlay maps each finished clip
 * to a step code. soundHandler then stores that step in waitClick, arms tipRunnable and shows the
 * step's Next button. Each Next tap cancels the reminder, stops sound, swaps panels and starts the
 * next narration, and the fourth tap, like the back key, leads to BluetoothActivity.
 */
package com.dalrito.sodahome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dalrito.data.SoundObject;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

/**
 * Four-step first-run voice guide. Each step's Next button appears only after that step's
 * narration finishes, and while a step waits a reminder voice repeats every delayMillis. The last
 * Next or the back key leads to BluetoothActivity.
 */
public class FirstGuideActivity extends MRAActivity {

    /**
     * Milliseconds between reminders: 60000 is one minute, both before the first prompt after a
     * step's narration ends and between repeats.
     */
    private int delayMillis = 60000;

    public enum soundWaitClickNext{
        step1_next,step2_next,step3_next,step4_next
    }

    /**
     * Assigned in soundHandler just before each postDelayed of tipRunnable. run switches on it,
     * and a switch on null throws NullPointerException, so the reminder must only be posted after
     * a step code has arrived.
     */
    private soundWaitClickNext waitClick;
    /**
     * Self-repeating reminder. Each run re-posts itself, so prompts continue every delayMillis until
     * Cancel removes it. It speaks and re-arms only while NowPage is still this guide.
     */
    public class TipRunnable implements Runnable{
        public void run() {
            // Step 1 repeats guide_S02_1, and steps 2 to 4 share guide_S03_1.
            switch(waitClick)
            {
                case step1_next:

                    if(Variable.NowPage == Variable.Page.FirstGuideActivity)
                    {
                        addWaitPlayVoice(Variable.sound.guide_S02_1);
                        // The same runnable instance is re-posted, so Cancel's
                        // removeCallbacks(this) still finds and removes it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipHandler.postDelayed(tipRunnable, delayMillis);
                            }
                        });
                    }
                    break;
                case step2_next:
                case step3_next:
                case step4_next:
                    if(Variable.NowPage == Variable.Page.FirstGuideActivity)
                    {
                        addWaitPlayVoice(Variable.sound.guide_S03_1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipHandler.postDelayed(tipRunnable, delayMillis);
                            }
                        });
                    }
                    break;
            }

        }

        /**
         * Removes only pending posts from tipHandler; when nothing is queued it does nothing.
         */
        public void Cancel(){
            tipHandler.removeCallbacks(this);
        }
    }

    public Handler tipHandler;
    public TipRunnable tipRunnable;

    @Override
    public void InitParmeter() {
        // TipRunnable checks NowPage before every prompt, so this assignment is what lets the
        // reminder loop run at all.
        Variable.NowPage = Variable.Page.FirstGuideActivity;
        getConfig().setIsFirstLoadingPage(false);
        // Handler() binds to the calling thread's Looper, and InitParmeter runs from onCreate on
        // the main thread, so reminders run there.
        tipHandler = new Handler();
        tipRunnable = new FirstGuideActivity.TipRunnable();

        if(Global.MachineType == Global.MachineSODA)
        {
            addWaitPlayVoice(Variable.sound.guide_S01);
        }
        else
        {
            addWaitPlayVoice(Variable.sound.guide_S01_SODA);
        }
        // The Next buttons are looked up by InitIntenerface right after this method returns, well
        // before a step message can try to show one, because that first needs step 1's clip to
        // finish.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.arg1 = openSound;
                soundHandler.sendMessage(message);
            }
        },1000);
    }

    @Override
    public void InitIntenerface() {
        // Each Next button is searched for only inside its own panel, so the layout must nest
        // btnNext1 to btnNext4 in guide1_layout, guide2, guide3 and guide4 respectively.
        guide1 = findViewById(R.id.guide1_layout);
        guide2 = findViewById(R.id.guide2);
        guide3 = findViewById(R.id.guide3);
        guide4 = findViewById(R.id.guide4);
        gNext1 = (Button) guide1.findViewById(R.id.btnNext1);
        gNext2 = (Button) guide2.findViewById(R.id.btnNext2);
        gNext3 = (Button) guide3.findViewById(R.id.btnNext3);
        gNext4 = (Button) guide4.findViewById(R.id.btnNext4);
    }

    @Override
    public void InitTouch() {
        // Every handler cancels the pending reminder before stopping sound, so no prompt fires
        // during the panel swap. The next narration's completion re-arms it.
        gNext1.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                tipRunnable.Cancel();
                Variable.sound.setStop();
                tipRunnable.Cancel();
                guide1.setVisibility(View.GONE);
                guide2.setVisibility(View.VISIBLE);
                setStartStep2();
            }
        });
        gNext2.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                tipRunnable.Cancel();
                Variable.sound.setStop();
                guide2.setVisibility(View.GONE);
                guide3.setVisibility(View.VISIBLE);
                setStartStep3();
            }
        });
        gNext3.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                tipRunnable.Cancel();
                Variable.sound.setStop();
                guide3.setVisibility(View.GONE);
                guide4.setVisibility(View.VISIBLE);
                setStartStep4();
            }
        });
        gNext4.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                tipRunnable.Cancel();
                Variable.sound.setStop();
                gotoBluetooth();
            }
        });
    }

    @Override
    public void setBackKeyClick() {
        gotoBluetooth();
    }

    View guide1,guide2,guide3,guide4;
    Button gNext1,gNext2,gNext3,gNext4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Variable.NowActivity = this;
        InitParmeter();
        InitIntenerface();
        InitTouch();
    }

    /**
     * Codes carried in Message.arg1 to soundHandler: openSound starts step 1, and each step code
     * means that step's narration has finished.
     */
    final private int openSound = 0;
    final private int step1Sound = 1;
    final private int step1FinishSound = 2;
    final private int step2Sound = 3;
    final private int step3Sound = 4;
    final private int step4Sound = 5;

    @SuppressLint("HandlerLeak")
    private Handler soundHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.arg1)
            {
                case openSound:
                    setStartStep1();
                    break;
                case step1Sound:
                    waitClick = soundWaitClickNext.step1_next;
                    tipHandler.postDelayed(tipRunnable, delayMillis);
                    gNext1.setVisibility(View.VISIBLE);
                    break;
                case step2Sound:
                    waitClick = soundWaitClickNext.step2_next;
                    tipHandler.postDelayed(tipRunnable, delayMillis);
                    gNext2.setVisibility(View.VISIBLE);
                    break;
                case step3Sound:
                    waitClick = soundWaitClickNext.step3_next;
                    tipHandler.postDelayed(tipRunnable, delayMillis);
                    gNext3.setVisibility(View.VISIBLE);
                    break;
                case step4Sound:
                    waitClick = soundWaitClickNext.step4_next;
                    tipHandler.postDelayed(tipRunnable, delayMillis);
                    gNext4.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /**
     * When this clip finishes (codename S02 or S02_SODA), onCompletionPlay reveals gNext1.
     */
    public void setStartStep1()
    {
        if(Global.MachineType == Global.MachineSODA)
        {
            addWaitPlayVoice(Variable.sound.guide_S02);
        }
        else
        {
            addWaitPlayVoice(Variable.sound.guide_S02_SODA);
        }
    }

    @Override
    public void onCompletionPlay(SoundObject soundObject) {
        Message message = new Message();
        switch(soundObject.getSoundCodename()){
            case S04:
                message.arg1 = step3Sound;
                soundHandler.sendMessage(message);
                break;
            case S03:
            case S03_SODA:
                    message.arg1 = step2Sound;
                    soundHandler.sendMessage(message);
                    break;
            case S02:
            case S02_SODA:
                message.arg1 = step1Sound;
                soundHandler.sendMessage(message);
                break;
            case S05:
                message.arg1 = step4Sound;
                soundHandler.sendMessage(message);
                break;

        }
    }
    public void setStartStep2()
    {
        if(Global.MachineType == Global.MachineSODA)
        {
            addWaitPlayVoice(Variable.sound.guide_S03);
        }
        else
        {
            addWaitPlayVoice(Variable.sound.guide_S03_SODA);
        }
    }
    /**
     * Steps 3 and 4 use the same clip on every machine type.
     */
    public void setStartStep3()
    {
        addWaitPlayVoice(Variable.sound.guide_S04);
    }
    public void setStartStep4()
    {
        addWaitPlayVoice(Variable.sound.guide_S05);
    }

    /**
     * Stops playback, opens BluetoothActivity with a fade and finishes this activity, so going
     * back from Bluetooth setup does not return to the guide.
     */
    private void gotoBluetooth(){
        addStopPlayVoice();
        Intent _intent = new Intent();
        _intent.setClass(FirstGuideActivity.this, BluetoothActivity.class);
        startActivity(_intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
}
