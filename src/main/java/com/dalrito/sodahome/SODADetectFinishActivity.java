/*
 * Shows the result screen after a detection run and lets the user retest, save, open web reports
 * or start training. onCreate binds the views, then InitParmeter loads the user and the reaction
 * and memory accuracy rates, builds the report and history URLs, and calls setMMSE. The rates come
 * from this run's records, or from a stored sample record when the intent asks for ShowRecord.
 * setMMSE estimates an MMSE score, fills the explanation strings for the info icons, and ends in
 * InitIntenerface, which writes the views and, for a new result, opens a modal save-or-retest
 * dialog. A result not yet stored is inserted through setUpload on save or on leaving; one
 * WebView, tracked by InWebView, overlays the results for the report and history pages.
 */
package com.dalrito.sodahome;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrito.base.MyAlert;
import com.dalrito.data.RecordDetectData;
import com.dalrito.data.RecordSampleInfoData;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * SODA測試結果
 */
public class SODADetectFinishActivity extends MRAActivity {
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnLeft)
    Button btnLeft;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.wExpertReport)
    WebView wExpertReport;//專家報告的WebView
    @BindView(R.id.textCognitiveDeclineRisk)
    TextView textCognitiveDeclineRisk;//'認知衰弱風險'的狀態描述
    @BindView(R.id.textBrainAge)
    TextView textBrainAge;
    @BindView(R.id.textCognitiveAbilityAnalysis)
    TextView textCognitiveAbilityAnalysis;//"分析測試結果"的內容
    @BindView(R.id.btnCenter)
    Button btnCenter;
    @BindView(R.id.textView35)
    TextView textCaption;
    boolean canReDetect = false;//是否可以再次測量
    /**
     * While true the WebView covers the results: back only hides it, and btnLeft and btnRight do
     * nothing.
     */
    boolean InWebView = false;//判斷是否在webview裡面
    /**
     * Comes from the intent extra "ShowRecord". True shows a stored result, so MMSE is not
     * recomputed and no local record is inserted. Save sets it once it stores the new result.
     */
    private boolean ShowRecord;//是否顯示歷史紀錄
    //要儲存的測試list
    private ArrayList<RecordDetectData> list = new ArrayList<>();
    /**
     * Capped at 30 by setMMSE, with no lower bound, so a negative formula result stays negative.
     */
    private int MMSE = 0;//算出之後的MMSE
    private int GBIT = 0;//算出之後的GBIT
    /**
     * Only index 1 is read; it is parsed as an int, so a value that is not a plain integer makes
     * InitParmeter throw NumberFormatException.
     */
    private String[] reactionString = {"0", "0"};//反應時間的腦力資料字串,[1]->正確率
    private String[] memoryString = {"0", "0"};//記憶力的腦力資料字串,[1]->正確率
    private int RT_CN = 0;//反應時間的正確率
    private int ME_CN = 0;//記憶力測試的正確率
    private int realAge = 0;// 現實年紀
    /**
     * Set by setBrainAgeDescription from MMSE and realAge, which overwrites any value read from a
     * stored record.
     */
    private int brainAge = 0;// 大腦年紀
    /**
     * 1 only when User_Gender equals 男, otherwise 0; used as a term in the MMSE and GBIT formulas.
     */
    private int gender = 0;// 性別
    private String mentalState = "";// 腦力狀態
    private String riskState = "";// 風險狀態
    private String detectHistoryRecordURL = "";//查看歷史紀錄的網址
    private String detectReportURL = "";//檢測報告的網址
    private String textCognitiveRiskStatement = "";//'認知衰弱風險'的圖標解釈
    private String textBrainAgeDescription = "";//'腦年紀'的圖標解釈
    private String textCognitiveAnalysisExplained = "";//'認知解釈'的解釈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soda_detect_finish);
        // Binding must come before InitParmeter, because its call chain ends in InitIntenerface,
        // which writes to the bound views.
        ButterKnife.bind(this);
        InitParmeter();
    }

    @Override
    public void InitParmeter() {
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.SODADetectFinishActivity;
        ShowRecord = getIntent().getBooleanExtra("ShowRecord", false);//接收是否跳過來看歷史紀錄
        if (!ShowRecord) {
            Variable.RecordDetectDB.setUpdateFinishDetect();
            // Hidden at first so the results show, matching InWebView starting false.
            wExpertReport.setVisibility(View.GONE);
            if (Global.IsCommunity)
                Variable.UserDB.SelectFromData("Member_Code", getConfig().getLastUserMemCode());
            else
                Variable.UserDB.Select();
            // Each sub-test's accuracy comes from the record whose training code is that
            // sub-test's stored timestamp.
            reactionString = Variable.RecordDB.getRecordByTrainingCode(String.valueOf(Variable.RecordDetectDB.reaction_timestamp));
            memoryString = Variable.RecordDB.getRecordByTrainingCode(String.valueOf(Variable.RecordDetectDB.memory_timestamp));
        } else {
            // This branch does not reload UserDB; the record is read under the key setUpload saves it with.
            RecordSampleInfoData data = Variable.recordSampleInfoDB.getMemberRecordSampleInfo(Variable.getSampleKey(), 1);
            // Only the accuracy at index 1 is replaced; index 0 keeps its default "0".
            reactionString[1] = data.getReaction_correct_rate();
            memoryString[1] = data.getMemory_correct_rate();
            // MMSE from the stored record is kept, since setMMSE skips the formula when ShowRecord
            // is true.
            brainAge = Integer.valueOf(data.getDetect_brain_age());
            MMSE = data.getDetect_mmse();
        }
        if (Global.IsCommunity) {
            // The replace calls bind to the path literal before the + joins it to api_url, so only
            // the path is rewritten. Example for member 42 and language en: the report path
            // becomes /member_dementia_new_report/42/me-soda/dementia_me_soda/en. The segment
            // dementia_new_report is left alone because it has no "dementia/".
            detectHistoryRecordURL = getString(R.string.api_url) + "/spoz/ai_app/member_inspection_record/member_id/tw"
                    .replace("member_id", String.valueOf(Variable.UserDB.Area_Member_Id));//歷史紀錄網址要帶會員代碼
            detectReportURL = getString(R.string.api_url) + "/spoz/ai_app/member_dementia_new_report/member_id/app_name/dementia/language"
                    .replace("member_id", Variable.UserDB.getArea_Member_Id())//專家報告網址要帶會員代碼
                    .replace("app_name", "me-soda")
                    .replace("dementia/", "dementia_me_soda/")
                    .replace("language", getString(R.string.sys_lang));//帶入系統語言
        } else {
            detectHistoryRecordURL = getString(R.string.api_url) + "/spoz/ai_app/member_inspection_record/member_id/tw"
                    .replace("member_id", String.valueOf(Variable.UserDB.User_ID));//歷史紀錄網址要帶會員代碼
            // Outside community mode the report path carries the member ID in Base64, while the
            // history path carries it as plain digits.
            detectReportURL = getString(R.string.api_url) + "/spoz/ai_app/member_dementia_new_report/member_id/app_name/dementia/language"
                    .replace("member_id", getBase64(String.valueOf(Variable.UserDB.User_ID)))//專家報告網址要帶Base64編碼過的會員代碼
                    .replace("app_name", "me-soda")
                    .replace("dementia/", "dementia_me_soda/")
                    .replace("language", getString(R.string.sys_lang));//帶入系統語言
        }

        RT_CN = Integer.parseInt(reactionString[1]);// 反應速度(正確率)
        ME_CN = Integer.parseInt(memoryString[1]);// 記憶力(正確率)
        if (Variable.UserDB.User_Gender.equals("男")) {// 判斷性別
            gender = 1;
        }
        // User_Birth must be a plain year number, or parsing throws before any view is filled.
        getAge(Integer.valueOf(Variable.UserDB.User_Birth));// 取得年齡
        // Must run last, because setMMSE ends by calling InitIntenerface.
        setMMSE();
    }

    @Override
    public void InitIntenerface() {
        // mentalState was filled by setCognitiveRiskStatement during setMMSE.
        textCognitiveDeclineRisk.setText(mentalState);
        textBrainAge.setText(getString(R.string.detect_result_brain_age).replace("%$d1", brainAge + ""));
        //多國語言中文與英文textCognitiveAbilityAnalysis格式不同，先強制改為3行
        if (getString(R.string.sys_lang).contentEquals("en"))
            textCognitiveAbilityAnalysis.setLines(3);
        textCognitiveAbilityAnalysis.setText(getString(R.string.detect_result_cognitive_ability)
                .replace("%$d1", reactionString[1] + "")
                .replace("%$d2", memoryString[1] + ""));

        //新測試出來才要彈跳新dialog
        if (!ShowRecord)
            setShowDetectResultDialog();//view所有資料結果,並顯示dialog
        // Runs for both new and stored results; the page loads only when btnLeft or btnRight is
        // pressed.
        setInitWebView();
    }

    //Base64編碼user_id並處理錯誤
    private String getBase64(String value) {
        // Stays empty if UTF-8 encoding throws, which leaves an empty member segment in the report
        // URL.
        String user_id = "";
        try {
            // Example: "42" encodes to "NDI=" plus the newline that DEFAULT appends, and stripping
            // both gives "NDI".
            user_id = Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT)
                    .replace("=", "");//不要有=和\n
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        user_id = user_id.replace("\n", "");
        return user_id;
    }

    //設定專家報告的WebView
    private void setInitWebView() {
        wExpertReport.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//允許混合內容
        // A scale of 1 together with the wide viewport and overview mode zooms the page out to fit
        // the screen width.
        wExpertReport.setInitialScale(1);
        WebSettings webSettings = wExpertReport.getSettings();
        webSettings.setUseWideViewPort(true);//支援viewport
        webSettings.setLoadWithOverviewMode(true);// 縮放至屏幕的大小
        webSettings.setSupportZoom(true);//設定支援縮放
        webSettings.setBuiltInZoomControls(true);//設定出現縮放工具
        webSettings.setDisplayZoomControls(false);//隱藏原生的縮放控件
        webSettings.setJavaScriptEnabled(true);//指定以啟用 Javascript 執行
        wExpertReport.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String[] urlStr = url.split("/");//將網址用/隔開
                url = Uri.decode(url);//轉碼(中文)
                if (urlStr.length >= 6 && urlStr[5].contentEquals("member_inspection_record")) {//判斷是否是歷史紀錄
                    view.loadUrl(url);
                    return true;
                } else {
                    Toast.makeText(SODADetectFinishActivity.this, R.string.notSupportFeature, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        });
    }

    //顯示測試結果dialog，可選擇複測或儲存
    public void setShowDetectResultDialog() {
        final AlertDialog customDialog = new AlertDialog.Builder(this, R.style.FullNoBackgroundDialogStyle).create();// 使用匯入的AlertDialog
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_orange_common, null);
        TextView titleTV = inflate.findViewById(R.id.title_tv);
        TextView mesgTV = inflate.findViewById(R.id.dialog_message);
        TextView cancelButton = inflate.findViewById(R.id.dialog_cancel);
        TextView agreeButton = inflate.findViewById(R.id.dialog_agree);
        // mentalState and riskState are ready here because setCognitiveRiskStatement ran inside
        // setMMSE first.
        String message = getString(R.string.dialogFinishMessage)
                .replace("%$d1", MMSE + "")
                .replace("%$d2", mentalState)
                .replace("%$d3", riskState);
        titleTV.setText(R.string.detect_result);
        mesgTV.setGravity(Gravity.LEFT);
        mesgTV.setText(Html.fromHtml(message));//MMSE%$d1  現象%$d2  風險%$d3
        mesgTV.setLines(6);
        cancelButton.setText(R.string.detect_recheck);//複測
        agreeButton.setText(R.string.detect_save);//儲存
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retest starts the detect activity again and finishes this one without storing
                // the current result.
                customDialog.cancel();
                Global.nowDetectPageType = Global.DetectPageType.DetectHome;//改成複測的page type
                Intent intent = new Intent(SODADetectFinishActivity.this, SODADetectActivity.class);
                startActivity(intent);
                finish();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShowRecord is set only after setUpload so its local insert still runs, and later
                // back presses do not upload again.
                customDialog.cancel();
                setUpload();//上傳紀錄
                ShowRecord = true;//已存成紀錄,離開時不再上傳
            }
        });
        customDialog.setView(inflate);
        //返回鍵不可關閉dialog
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * 以今年減出生年算出真實年紀
     */
    public int getAge(int birth) {//ex 1970
        // Only years are compared, so someone born 30 calendar years ago gets 30 even before this
        // year's birthday.
        Calendar ca = Calendar.getInstance();//获得当前系统时间
        int nowYear = ca.get(Calendar.YEAR);
        realAge = nowYear - birth;
        if (realAge < 0)//年紀不可為負
            realAge = 1;
        return realAge;
    }

    /**
     * 算出MMSE
     */
    public void setMMSE() {
        if (!ShowRecord) {
            double me = 0.0;
            // Example (me-soda, RT_CN 90, ME_CN 15, gender 0): -4.432 + 15.39 + 18.945 = 29.903.
            // The cast gives 29, the fraction .903 rounds it up to 30, and the cap keeps 30. For
            // negative values the cast truncates toward zero and the round-up check never adds
            // one.
            if (Global.MachineType.contentEquals(Global.MachineMeSODA))//me-soda
                me = -4.432 + RT_CN * 0.171 + ME_CN * 1.263 + gender * 2.552;
            else//me-pro
                me = -4.432 + RT_CN * 0.187 + ME_CN * 1.263 + gender * 2.552;
            MMSE = (int) (me);
            if (((me - MMSE) * 10d) >= 5d)//四捨五入
                MMSE++;
            if (MMSE > 30)//最高是30
                MMSE = 30;
        }
        // realAge must already be set by getAge, and all three must finish before InitIntenerface
        // reads mentalState and brainAge.
        setCognitiveRiskStatement();//'認知衰弱風險'的圖標解釈
        setBrainAgeDescription();//'腦年紀'的圖標解釈
        setCognitiveAnalysisExplained();//'認知解釈'的解釈
        InitIntenerface();
    }

    /**
     * '認知衰弱風險'的圖標解釈
     */
    public void setCognitiveRiskStatement() {
        int MMSE_temp = MMSE;
        String str = getString(R.string.dialogCognitiveRiskStatement);
        if (MMSE_temp >= 29) {//正常:MMSE得分>=29
            // The assignment inside the replace argument also stores the label in mentalState.
            // Example: MMSE 27 falls in the 26–28 band and gets the risk message.
            str = str.replace("[衰弱風險]", mentalState = getString(R.string.dialogIllustrate_CognitiveDeclineRisk_1));
            riskState = getString(R.string.dialogFinishMessage_not_risk);
        } else if (MMSE_temp >= 26 && MMSE_temp <= 28) {//MMSE得分:26~28分
            str = str.replace("[衰弱風險]", mentalState = getString(R.string.dialogIllustrate_CognitiveDeclineRisk_21));
            riskState = getString(R.string.dialogFinishMessage_have_risk);
        } else if (MMSE_temp >= 24 && MMSE_temp <= 25) {//MMSE得分:24～25分
            str = str.replace("[衰弱風險]", mentalState = getString(R.string.dialogIllustrate_CognitiveDeclineRisk_2));
            riskState = getString(R.string.dialogFinishMessage_have_risk);
        } else if (MMSE_temp >= 18 && MMSE_temp <= 23) {//MMSE得分:18～23分
            str = str.replace("[衰弱風險]", mentalState = getString(R.string.dialogIllustrate_CognitiveDeclineRisk_3));
            riskState = getString(R.string.dialogFinishMessage_have_risk);
        } else {//MMSE得分<18
            str = str.replace("[衰弱風險]", mentalState = getString(R.string.dialogIllustrate_CognitiveDeclineRisk_4));
            riskState = getString(R.string.dialogFinishMessage_have_risk);
        }
        textCognitiveRiskStatement = str;
    }

    /**
     * '腦年紀'的圖標解釈
     */
    public void setBrainAgeDescription() {
        int MMSE_temp = MMSE;
        String str = getString(R.string.dialogBrainAgeDescription);
        int mind_year = 0; //腦年齡
        //腦年齡 = 56 - (MMSE-1)*2 + 真實年紀
        mind_year = 56 - ((MMSE_temp - 1) * 2) + realAge; // 算出腦年齡
        brainAge = mind_year;// 先存到全域變數
        // s simplifies to 58 - 2·MMSE, so it is zero or negative exactly when MMSE is 29 or 30.
        // Zero counts as "lower than".
        int s = brainAge - realAge;// +是高與-是低
        // These full-width bracket placeholders must match the string resource exactly, or they
        // stay in the text unchanged.
        str = str
                .replace("[腦年齡歲數]", String.valueOf(mind_year))
                .replace("［高或低於］", s <= 0 ? getString(R.string.lowerThan) : getString(R.string.higherThan))
                .replace("［差異歲數］", Math.abs(s) + "");//使用絕對值，不顯示"-"號
        if (MMSE_temp >= 29) {//MMSE得分>=29
            str = str.replace("［腦年齡評語］", getString(R.string.dialogIllustrate_BrainAge_1));
        } else if (MMSE_temp >= 26 && MMSE_temp <= 28) {//MMSE得分:26~28分
            str = str.replace("［腦年齡評語］", getString(R.string.dialogIllustrate_BrainAge_2));
        } else if (MMSE_temp >= 24 && MMSE_temp <= 25) {//MMSE得分:24～25分
            str = str.replace("［腦年齡評語］", getString(R.string.dialogIllustrate_BrainAge_3));
        } else {//MMSE得分<24
            str = str.replace("［腦年齡評語］", getString(R.string.dialogIllustrate_BrainAge_4));
        }
        textBrainAgeDescription = str;
    }

    /**
     * '認知解釈'的解釈
     */
    public void setCognitiveAnalysisExplained() {
        String str = getString(R.string.dialogCognitiveAnalysisExplained);
        String str1 = reactionString[1];
        String str2 = memoryString[1];
        int rt = Integer.valueOf(str1);
        int me = Integer.valueOf(str2);
        // Each rate replaces its sample percentage placeholder with a leading space and the bare
        // number.
        str = str.replace("［90%］", " " + rt).replace("［60%］", " " + me);
        int state1, state2;
        /*
         * 級別對照表
         * 反應: >=98為3, 96~97為2
         * 記憶: >=80為3, 70~79為2
         * 其餘為1
         * */
        if (rt >= 98)
            state1 = 3;
        else if (rt <= 97 && rt >= 96)
            state1 = 2;
        else
            state1 = 1;
        if (me >= 80)
            state2 = 3;
        else if (me <= 79 && me >= 70)
            state2 = 2;
        else
            state2 = 1;
        // Example: rt 97 gives level 2 and me 85 gives level 3, so the text states that memory is
        // stronger.
        if (state1 > state2)
            //反應級別高於記憶
            str = str.replace("［認知能力比較］", getString(R.string.dialogIllustrate_CognitiveAbilityAnalysis_1));
        else if (state1 < state2)
            //記憶級別高於反應
            str = str.replace("［認知能力比較］", getString(R.string.dialogIllustrate_CognitiveAbilityAnalysis_2));
        else
            //級別相同
            str = str.replace("［認知能力比較］", getString(R.string.dialogIllustrate_CognitiveAbilityAnalysis_3));
        textCognitiveAnalysisExplained = str;
    }

    /**
     * 按鈕點擊處理
     */
    @OnClick({R.id.btnBack, R.id.btnLeft, R.id.btnRight, R.id.btnCenter,
            R.id.imageBA, R.id.imageCAA, R.id.imageCDR})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Inside the WebView, back only returns to the results; otherwise it uploads a
                // result not stored yet and leaves.
                if (InWebView) {
                    textCaption.setText(R.string.home_text);
                    InWebView = false;
                    wExpertReport.setVisibility(View.GONE);
                } else {
                    if (!ShowRecord) setUpload();
                    setLeavePage();
                }
                break;
            case R.id.btnLeft://查詢檢測報告
                // Ignored while a page is shown, so a second tap cannot replace it.
                if (InWebView) return;
                textCaption.setText(R.string.main_back);
                InWebView = true;
                wExpertReport.setVisibility(View.VISIBLE);
                wExpertReport.loadUrl(detectReportURL);
                break;
            case R.id.btnRight://查看歷史紀錄
                if (InWebView) return;
                textCaption.setText(R.string.main_back);
                InWebView = true;
                wExpertReport.setVisibility(View.VISIBLE);
                wExpertReport.loadUrl(detectHistoryRecordURL);
                break;
            case R.id.btnCenter://我要進行訓練
                setGoCourse();
                break;
            case R.id.imageBA:
                // The info icons show the text prepared during setMMSE; the listener is empty
                // because the dialog has only a confirm button.
                MyAlert.showCommonOneButtonOrangeDialog(SODADetectFinishActivity.this, getString(R.string.dialogIllustrate_BrainAge), textBrainAgeDescription, getString(R.string.msg_sure), Gravity.LEFT, new MyAlert.OnDialogCommonClickListener() {
                    @Override
                    public void onDialogClick(View view, boolean isOK) {
                    }
                });
                break;
            case R.id.imageCAA:
                MyAlert.showCommonOneButtonOrangeDialog(SODADetectFinishActivity.this, getString(R.string.dialogIllustrate_CognitiveAbilityAnalysis), textCognitiveAnalysisExplained, getString(R.string.msg_sure), Gravity.LEFT, new MyAlert.OnDialogCommonClickListener() {
                    @Override
                    public void onDialogClick(View view, boolean isOK) {
                    }
                });
                break;
            case R.id.imageCDR:
                MyAlert.showCommonOneButtonOrangeDialog(SODADetectFinishActivity.this, getString(R.string.dialogIllustrate_CognitiveDeclineRisk), textCognitiveRiskStatement, getString(R.string.msg_sure), Gravity.LEFT, new MyAlert.OnDialogCommonClickListener() {
                    @Override
                    public void onDialogClick(View view, boolean isOK) {
                    }
                });
                break;
        }
    }

    @Override
    public void setBackKeyClick() {
        // Mirrors the btnBack case in onViewClicked, so the back key and the on-screen button
        // behave the same.
        if (InWebView) {
            textCaption.setText(R.string.home_text);
            InWebView = false;
            wExpertReport.setVisibility(View.GONE);
        } else {
            // A stored or saved result is not uploaded again when leaving through the back key.
            if (!ShowRecord) setUpload();
            setLeavePage();
        }
    }

    @Override
    public void InitTouch() {
    }

    public void setUpload() {
        String member_code = Variable.getSampleKey();
        // Callers run this only for a result that is not stored yet (ShowRecord false).
        Variable.DetectStatusDB.setUpdateNext_Detect_Date(member_code);//update下次測試時間
        callDetectStatesService(DetectStates.UploadRecord);//上傳此次測試紀錄
        if (!ShowRecord) {
            RecordSampleInfoData data = new RecordSampleInfoData();
            data.setDetect_mmse(MMSE);
            data.setDetect_mode(1);
            data.setMember_Code(member_code);
            data.setReaction_correct_rate(String.valueOf(RT_CN));
            data.setMemory_correct_rate(String.valueOf(ME_CN));
            // Example: a Training_Code of 123456789 ms is stored as 123456 s; a code of 0 falls
            // back to the current time in seconds.
            long timestamp = Variable.RecordDetectDB.Training_Code;//毫秒,存成秒
            data.setTraining_code(timestamp == 0 ? System.currentTimeMillis() / 1000 : timestamp / 1000);
            data.setDetect_brain_age(String.valueOf(brainAge));
            Variable.recordSampleInfoDB.InsertData(data);
        }
    }

    private void setLeavePage() {
        // Clears the detect counters before returning to MainActivity, so the next visit starts
        // fresh.
        Global.DetectFrequency = 0;
        Global.nowDetectPageType = Global.DetectPageType.NotDetect;
        startActivity(new Intent(SODADetectFinishActivity.this, MainActivity.class));
        finish();
    }

    private void setGoCourse() {
        // The translation table is reset and a preset course is chosen before leaving, so
        // MainActivity opens into training.
        Variable.protocol_App.InitTranslationTableNum();
        Variable.setDailyTask(Variable.DailyCourse.Play);//設定每日任務為開始訓練
        Parameter.setPresetCourse();
        setLeavePage();
    }

    public void setGBIT() {
        // Truncated rather than rounded. Example: RT_CN 90, ME_CN 15, gender 0 gives 16.058, which
        // becomes 16.
        GBIT = (int) (-4.432 + (RT_CN * 0.163) + (ME_CN * 0.388) + (gender * 0.197));
    }


}
