/*
 * Hosts the step-by-step detection flow: an intro screen, then reaction, memory practice and
 * memory test stages, each stage launching GameActivity. The current stage lives in the shared
 * static Global.nowDetectPageType rather than in this activity. The Start handler advances that
 * stage before launching a game, and InitParmeter can step it back when the activity is reopened
 * with the "previousPage" extra. InitIntenerface then redraws the single layout for whichever
 * stage is current. Leaving through setLeavePage resets the shared stage and run counter and
 * returns to MainActivity.
 */
package com.dalrito.sodahome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrito.base.MyAlert;
import com.dalrito.data.RecordSampleInfoData;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

public class SODADetectActivity extends MRAActivity {


    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnDetectResult)
    Button btnDetectResult;
    @BindView(R.id.imgDetectIcon)
    ImageView imgDetectIcon;
    @BindView(R.id.txtDetectName)
    TextView txtDetectName;
    @BindView(R.id.txtDetectInfo)
    TextView txtDetectInfo;
    @BindView(R.id.txtStart)
    TextView txtStart;
    @BindView(R.id.txtSkip)
    TextView txtSkip;
    @BindView(R.id.detectProject)
    LinearLayout detectProject;
    @BindView(R.id.step_ll)
    LinearLayout step_ll;
    @BindView(R.id.step01)
    TextView step01;
    @BindView(R.id.step02)
    TextView step02;
    @BindView(R.id.step03)
    TextView step03;

    /**
     * Read from the launching intent and handed back to MainActivity on leave; a screen started
     * without the extra (as the skip path does) gets false.
     */
    private boolean TodayFirstOpen;
    /**
     * True when reopened from a game screen, which makes InitParmeter roll the shared stage back
     * before drawing.
     */
    private boolean previousPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soda_detect);
        ButterKnife.bind(this);
        // InitParmeter must run before InitIntenerface, since it may rewrite the stage that
        // InitIntenerface draws from.
        InitParmeter();
        InitIntenerface();
    }

    @Override
    public void InitParmeter() {
        txtSkip.setVisibility(View.GONE);

        // Page bookkeeping kept in shared statics: the page current before this screen becomes the
        // last page.
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.SODADetectActivity;
        Intent intent = getIntent();
        //是否為這天的第一次進入程式
        TodayFirstOpen = intent.getBooleanExtra("FirstOpen", false);

        //是從哪一頁跳過來的？
        previousPage = intent.getBooleanExtra("previousPage", false);
        // Start sets the next stage before a game is launched, so a reopen steps back one stage.
        // For example, Start on the reaction intro stores DetectMemoryTraining, and a reopen maps
        // it back to DetectReaction so the reaction intro shows again. A stored DetectMemory maps
        // back to DetectMemoryTraining.
        if (previousPage) {
            switch (Global.nowDetectPageType) {
                case DetectReaction:
                case DetectMemoryTraining:
                    Global.nowDetectPageType = Global.DetectPageType.DetectReaction;
                    btnDetectResult.setVisibility(View.GONE);
                    break;
                case DetectMemory:
                    Global.nowDetectPageType = Global.DetectPageType.DetectMemoryTraining;
                    btnDetectResult.setVisibility(View.GONE);
                    break;
                default:
                    // Any other stored stage (home, finished, not detecting) is left unchanged and
                    // the result button is shown.
                    btnDetectResult.setVisibility(View.VISIBLE);
                    break;
            }
        }

        Variable.protocol_App.Send_3A_Close();
        Variable.protocol_App.InitTranslationTableNum();
    }

    @Override
    public void InitIntenerface() {


        // DetectFinish and NotDetect have no case here, so the views keep whatever the layout or
        // an earlier call set.
        switch (Global.nowDetectPageType) {
            case DetectReaction:
                showTextDetectReaction();
                break;
            case DetectMemoryTraining:
                showTextDetectMemoryTraining();
                // Skip is offered only on the memory practice intro; the memory test intro hides
                // it again.
                txtSkip.setVisibility(View.VISIBLE);
                break;
            case DetectMemory:
                showTextDetectMemory();
                txtSkip.setVisibility(View.GONE);
                break;
            case DetectHome:
                showTextDetectHome();
                break;
        }

    }

    @Override
    public void InitTouch() {

    }

    @OnClick({R.id.txtSkip, R.id.txtStart, R.id.btnBack, R.id.btnDetectResult})
    public void onViewClicked(View view) {
        // The four views reaching here are bound to this method by SODADetectActivity_ViewBinding.
        switch (view.getId()) {
            case R.id.txtSkip:
                // Skipping the practice jumps straight to the memory test intro by restarting this
                // activity without extras, so previousPage is false and the new stage is drawn as
                // is.
                Global.nowDetectPageType = Global.DetectPageType.DetectMemory;
                startActivity(new Intent(this, SODADetectActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;
            case R.id.txtStart:

                // Each stage first stores the stage that comes next and only then launches its
                // game, which finishes this activity.
                switch (Global.nowDetectPageType) {
                    case DetectReaction:
                        Global.nowDetectPageType = Global.DetectPageType.DetectMemoryTraining;
                        gotoReaction();
                        break;
                    case DetectMemoryTraining:
                        Global.nowDetectPageType = Global.DetectPageType.DetectMemory;
                        gotoMemoryPractise();
                        break;
                    case DetectMemory:
                        Global.nowDetectPageType = Global.DetectPageType.DetectFinish;
                        gotoMemory();
                        break;
                    case DetectHome:
                        //沒有登入時提示並回到主畫面
                        if (Variable.NowSystem.account.contentEquals("")) {
                            MyAlert.showCommonOneButtonOrangeDialog(this, getString(R.string.textWarn),
                                    getString(R.string.textNoLogin), getString(R.string.msg_sure),
                                    Gravity.CENTER, new MyAlert.OnDialogCommonClickListener() {
                                        @Override
                                        public void onDialogClick(View v, boolean isConfirm) {
                                            setLeavePage();
                                        }
                                    });
                            return;
                        }

                        //進入測試頁
                        if (Global.DetectFrequency == 0)
                            Global.DetectFrequency = 1;
                        else
                            ++Global.DetectFrequency;

                        Global.nowDetectPageType = Global.DetectPageType.DetectReaction;
                        // Home and reaction intro share this activity, so the stage change only
                        // redraws the views in place.
                        InitIntenerface();

                        Variable.RecordDetectDB.setInitialize();
                        break;
                }
                break;
            case R.id.btnBack:
                // On the home screen Back leaves at once; during any stage it asks first, and only
                // a confirming click marks the detection given up.
                if (Global.nowDetectPageType == Global.DetectPageType.DetectHome) {
                    setLeavePage();
                } else {
                    MyAlert.showCommonTwoButtonDialog(this, getString(R.string.detect_leave_dialog_title),
                            getString(R.string.detect_leave_dialog_message),
                            getString(R.string.detect_next_time), getString(R.string.msg_cancel),
                            Gravity.CENTER, new MyAlert.OnDialogCommonClickListener() {
                                @Override
                                public void onDialogClick(View v, boolean isConfirm) {
                                    if (isConfirm) {
                                        Variable.RecordDetectDB.setGiveUpDetect();
                                        setLeavePage();
                                    }
                                }
                            });
                }
                break;
            case R.id.btnDetectResult:
                // Without a login the click is ignored silently.
                if (Variable.NowSystem.account.contentEquals("")) {

                    return;
                }


                RecordSampleInfoData data =
                        Variable.recordSampleInfoDB.getMemberRecordSampleInfo(Variable.getSampleKey(), 1);

                // This call runs whether or not a record was found; only the navigation depends on
                // the lookup.
                callDetectStatesService(MRAActivity.DetectStates.CouldRecord);

                // With no stored record the user stays on the home screen.
                if (data != null) {
                    Intent showFinish = new Intent(this, SODADetectFinishActivity.class);
                    showFinish.putExtra("ShowRecord", true);
                    startActivity(showFinish);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }


                break;
        }

    }

    /**
     * 開始反應測驗
     */
    private void gotoReaction() {

        // Community mode records the run under the user database's member code, otherwise under
        // the logged-in account.
        String member_code = "";
        if (Global.IsCommunity) {
            member_code = Variable.UserDB.Member_Code;
        } else {
            member_code = Variable.NowSystem.account;
        }
        Variable.RecordDetectDB.Member_Code = member_code;
        Variable.RecordDetectDB.Detect_mode = 1;

        Variable.protocol_App.InitReseateTableNumber();
        Intent intent = new Intent(this, GameActivity.class);
        Bundle bundle = new Bundle();
        // Variable.nowItem, the Bundle keys and their values are read by GameActivity; reaction
        // uses item 0 and Time 2, both memory stages use item 3.
        Variable.nowItem = 0;
        bundle.putInt("Type", 1);
        bundle.putInt("Time", 2);
        bundle.putInt("Level", 1);
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * 開始記憶練習
     */
    private void gotoMemoryPractise() {
        Variable.protocol_App.InitReseateTableNumber();
        Intent intent = new Intent(this, GameActivity.class);
        Bundle bundle = new Bundle();
        Variable.nowItem = 3;
        bundle.putInt("Type", 1);
        bundle.putInt("Time", 1);
        bundle.putInt("Level", 1);
        // Only the practice round carries the Practice flag; otherwise it differs from the memory
        // test only in its Time value (1 against 3).
        bundle.putBoolean("Practice", true);
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * 開始記憶測驗
     */
    private void gotoMemory() {
        Variable.protocol_App.InitReseateTableNumber();
        Intent intent = new Intent(this, GameActivity.class);
        Bundle bundle = new Bundle();
        Variable.nowItem = 3;
        bundle.putInt("Type", 1);
        bundle.putInt("Time", 3);
        bundle.putInt("Level", 1);
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void setBackKeyClick() {
        // Unlike the on-screen Back button, the hardware key on the reaction intro returns to home
        // in place without a dialog, since no game has run yet.
        switch (Global.nowDetectPageType) {
            case DetectReaction:
                Global.nowDetectPageType = Global.DetectPageType.DetectHome;
                InitIntenerface();
                break;
            case DetectHome:
                setLeavePage();
                break;
            default:
                MyAlert.showCommonTwoButtonDialog(this, getString(R.string.detect_leave_dialog_title),
                        getString(R.string.detect_leave_dialog_message),
                        getString(R.string.detect_next_time), getString(R.string.msg_cancel),
                        Gravity.CENTER, new MyAlert.OnDialogCommonClickListener() {
                            @Override
                            public void onDialogClick(View v, boolean isConfirm) {
                                if (isConfirm) {
                                    Variable.RecordDetectDB.setGiveUpDetect();
                                    setLeavePage();
                                }
                            }
                        });
        }

    }

    private void showTextDetectHome() {
        // The detection record is reset every time the home screen is drawn, including on a return
        // to home with the back key.
        Variable.RecordDetectDB.setInitialize();

        imgDetectIcon.setImageResource(R.mipmap.detect_img_brain_0);
        imgDetectIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        txtDetectName.setText(R.string.detect_describe_title);
        txtDetectInfo.setText(Html.fromHtml(getString(R.string.dialogDetectHome)));
        // Home text is top-left aligned; the stage screens keep the gravity set in the layout.
        txtDetectInfo.setGravity(Gravity.TOP | Gravity.LEFT);
        // INVISIBLE rather than GONE keeps the step bar's space, so the layout does not shift
        // between home and the stages.
        step_ll.setVisibility(View.INVISIBLE);
        detectProject.setVisibility(View.VISIBLE);
        txtStart.setText(R.string.detect_enter_pre);
        btnDetectResult.setVisibility(View.VISIBLE);
    }

    private void showTextDetectReaction() {
        imgDetectIcon.setImageResource(R.mipmap.detect_icon_reaction_0);
        imgDetectIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        detectProject.setVisibility(View.GONE);

        txtDetectName.setText(R.string.detect_reaction_title);
        txtDetectInfo.setText(Html.fromHtml(getString(R.string.dialogDetectReaction)));
        step_ll.setVisibility(View.VISIBLE);
        setStepNumberState(step01, true);
        setStepNumberState(step02, false);
        setStepNumberState(step03, false);
        btnDetectResult.setVisibility(View.GONE);
    }

    private void showTextDetectMemoryTraining() {
        imgDetectIcon.setImageResource(R.mipmap.detect_icon_memory_0);
        imgDetectIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        detectProject.setVisibility(View.GONE);

        txtDetectName.setText(R.string.detect_memory_practise);
        txtDetectInfo.setText(Html.fromHtml(getString(R.string.dialogDetectMemoryPractise)));
        step_ll.setVisibility(View.VISIBLE);
        setStepNumberState(step01, false);
        setStepNumberState(step02, true);
        setStepNumberState(step03, false);
        btnDetectResult.setVisibility(View.GONE);
    }

    private void showTextDetectMemory() {
        imgDetectIcon.setImageResource(R.mipmap.detect_icon_memory_0);
        imgDetectIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        detectProject.setVisibility(View.GONE);

        txtDetectName.setText(R.string.detect_memory_title);
        txtDetectInfo.setText(Html.fromHtml(getString(R.string.dialogDetectMemory)));
        step_ll.setVisibility(View.VISIBLE);
        setStepNumberState(step01, false);
        setStepNumberState(step02, false);
        setStepNumberState(step03, true);
        btnDetectResult.setVisibility(View.GONE);
    }

    /**
     * Marks the current step enabled with white text, the others disabled with orange text; each
     * stage screen calls this for all three steps.
     */
    private void setStepNumberState(TextView textView, boolean canEnble) {
        textView.setEnabled(canEnble);
        if (canEnble) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    private void setLeavePage() {
        // Clearing the counter and stage means the next entry to this screen starts from a fresh
        // state.
        Global.DetectFrequency = 0;
        Global.nowDetectPageType = Global.DetectPageType.NotDetect;
        Intent toMain = new Intent(this, MainActivity.class);
        toMain.putExtra("FirstOpen", TodayFirstOpen);
        startActivity(toMain);
        finish();
    }
}
