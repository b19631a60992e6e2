/*
 * Runs detection-status work on the IntentService worker thread, one Intent at a time, and picks
 * the task from the Intent's "DOING" extra. It looks up the member's stored detection status, then
 * uses the stored next-detect date or a server reply from ApiConnection to decide which reminder,
 * if any, to show. The reminder goes to Global.setNeedShowDetectToast for the current activity to
 * display. Other actions create the first local status row, upload records not yet uploaded while
 * on Wi-Fi, and fetch the cloud training record behind a static lock. Local state goes through the
 * shared Variable database objects, whose fields are set before InsertData is called.
 */
package com.dalrito.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalrito.api.ApiConnection;
import com.dalrito.data.DetectionStatusData;
import com.dalrito.data.RecordDetectData;
import com.dalrito.data.RecordSampleInfoData;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;
import com.dalrito.protocol.Global;

import java.util.ArrayList;

public class DetectStateService extends IntentService
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    public DetectStateService()
    {
        super("DetectStateService");
    }

    private String TAG = "DetectStateService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (Variable.DEBUG_MODE)
            Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        if (Variable.DEBUG_MODE)
            Log.d(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy()
    {
        if (Variable.DEBUG_MODE)
            Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Returns the IntentService default, which is null, so this service is started with
     * startService and never bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        if (Variable.DEBUG_MODE)
            Log.d(TAG, "onBind");
        return super.onBind(intent);
    }

    /**
     * No Intent is sent: this only stores a prompt in Global for the current activity to show.
     * NoDetect returns before that, so nothing is shown and the previous flag stays as it was.
     */
    private void setNeedShowDetectToast(DetectType detectType)
    {
        String Title = Global.MachineType;

        String UserName = Variable.UserDB.getUserName();
        String DetectString="";
        switch (detectType)
        {
            case NoDetect:
                return;
            case FirstDetect:
                DetectString=getString(R.string.detect_remind_msg);
                break;
            case ThreeMonthDetect:
                DetectString = getString(R.string.detect_less_than_3_months);
                break;
            case AbilityDecreasedDetect:
                DetectString = getString(R.string.detect_remind_recheck_msg);
                break;

        }
        // Placeholders are replaced literally. With user "Amy" and MachineType "soda", "%$u, use
        // %$p" becomes "Amy, use soda"; a string without placeholders is left unchanged.
        DetectString = DetectString.replace("%$u", UserName);
        DetectString = DetectString.replace("%$p", Title);

        Global.setNeedShowDetectToast(true, DetectString);
    }

    public enum DetectType
    {
        NoDetect,
        FirstDetect,
        ThreeMonthDetect,
        AbilityDecreasedDetect,
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The action is chosen only by this extra. A value matching none of the branches below
        // still runs the status lookup and then does nothing else.
        String ACTION_TAG = intent.getStringExtra("DOING");

        DetectionStatusData detectionStatusData;

        String memberCode;
        String account;

        // In community mode the row is keyed by the encrypted member code, with the system account
        // beside it. Otherwise the system account itself serves as the member code and account is
        // empty.
        if (Global.IsCommunity)
        {
            memberCode = Variable.UserDB.getMemberCode_encryptData();
            account = Variable.NowSystem.account;
        }
        else
        {
            memberCode = Variable.NowSystem.account;
            account = "";
        }

        // Looked up for every action, though only DetectionStatus and NoDetectionInfo read the
        // result.
        detectionStatusData = Variable.DetectStatusDB.getMemberDetectionStatus(memberCode);


        if (Variable.DEBUG_MODE)
            Log.d("deltect", "20230707 action=" + ACTION_TAG);

        if (ACTION_TAG.contentEquals("DalritoCouldDetection"))
        {
            getDetectCouldRecord("1");
        }
        else if (ACTION_TAG.contentEquals("DetectionStatus"))
        {

            // A Next_Detect_Date of 0 means no stored date. CreateDetection also writes 0, so a
            // freshly created row sends the next DetectionStatus run to the server.
            if (detectionStatusData.getNext_Detect_Date() == 0)//沒資料
            {
                if (Global.IsCommunity)
                {
                    // A row is inserted only when the stored Member_Account is empty. Community
                    // rows keep both the account and the member code; other rows keep only the
                    // account.
                    if (detectionStatusData.getMember_Account().contentEquals(""))
                    {
                        detectionStatusData.Member_Account = account;
                        detectionStatusData.Member_Code = memberCode;
                        Variable.DetectStatusDB.Insert(detectionStatusData);
                    }
                }
                else
                {
                    if (detectionStatusData.getMember_Account().contentEquals(""))
                    {
                        detectionStatusData.Member_Account = memberCode;
                        Variable.DetectStatusDB.Insert(detectionStatusData);
                    }
                }

                callDalritoCould();
            }
            else
            {
                // Dates are epoch milliseconds. A Next_Detect_Date one second before
                // System.currentTimeMillis() sets the three-month prompt, while one a day later
                // sets none.
                if (detectionStatusData.getNext_Detect_Date() < System.currentTimeMillis())
                {//有資料，且超過三個月了，自動進入偵測
                    setNeedShowDetectToast(DetectType.ThreeMonthDetect);
                }
                else
                {
                    //取消偵測
                    setNeedShowDetectToast(DetectType.NoDetect);
                }

                // Runs after the local decision, so a server reply that calls for detection
                // replaces the message set just above.
                if (!detectionStatusData.haveUpdateInspectionDate())//檢測更新上次訂正日期
                    callDalritoCould();
            }

        } else if (ACTION_TAG.contentEquals("NoDetectionInfo"))//沒有資料
        {
            if (detectionStatusData.getNext_Detect_Date() == 0)//沒資料
            {
                callDalritoCould();
            }
            else
            {
                if (detectionStatusData.getNext_Detect_Date() < System.currentTimeMillis())
                {//有資料，且超過三個月了，自動進入偵測
                    setNeedShowDetectToast(DetectType.ThreeMonthDetect);
                }
                else
                {
                    //取消偵測
                    setNeedShowDetectToast(DetectType.NoDetect);
                }

                if (!detectionStatusData.haveUpdateInspectionDate())//檢測更新上次訂正日期
                    callDalritoCould();
            }
        } else if (ACTION_TAG.contentEquals("CreateDetection"))//建立第一筆偵測時間資料
        {
            // Member_Account is the system account in both modes, unlike the DetectionStatus
            // insert. The fields are set on the shared object and then written by InsertData.
            Variable.DetectStatusDB.Member_Account = Variable.NowSystem.account;
            Variable.DetectStatusDB.Member_Code = memberCode;
            Variable.DetectStatusDB.Next_Detect_Date = 0L;
            Variable.DetectStatusDB.Last_Inspection_Date = Variable.GatDate();
            Variable.DetectStatusDB.InsertData();

            // The first-detect prompt is set straight away, without asking the server.
            setNeedShowDetectToast(DetectType.FirstDetect);
        }
        else if (ACTION_TAG.contentEquals("CheckUnUpload"))//檢測是否還有資料沒有上傳,將還沒上傳的資料上傳
        {
            // The list is read even without Wi-Fi; when Wi-Fi is off, nothing is sent on this run.
            ArrayList<RecordDetectData> recordDetectDataArrayList = Variable.RecordDetectDB.getUnUploadItem();

            if(Variable.getWifiState(DetectStateService.this))
            {
                for (RecordDetectData d : recordDetectDataArrayList)
                {
                    // Sends one upload request per record, in list order.
                    setUploadDetectResult(d);
                }
            }
        }
    }

    private void setUploadDetectResult(RecordDetectData mRecordDetectData)
    {
        String email;
        String memberCode;

        // The account is sent in both modes. The record's own member code is sent only in
        // community mode and is empty otherwise.
        if (Global.IsCommunity)
        {
            email = Variable.NowSystem.account;
            memberCode = mRecordDetectData.getMember_Code();
        }
        else
        {
            email = Variable.NowSystem.account;
            memberCode = "";
        }

        ApiConnection.setDetectionTrainingUpload(email,
                memberCode,
                mRecordDetectData);
    }


    /**
     * Asks the server only on Wi-Fi. Without it the first-detect prompt is set at once, so an
     * offline device with no stored date still gets a reminder.
     */
    private void callDalritoCould()
    {
        Log.d(TAG, "robin 0707 callDalritoCould()");
        if (Variable.getWifiState(this))
        {
            getAPIDetect();
        }
        else
        {
            setNeedShowDetectToast(DetectType.FirstDetect);
        }
    }

    private void getAPIDetect()
    {
        if (Variable.DEBUG_MODE)
            Log.d(TAG, "robin 0707 getAPIDetect()");

        String email;

        // The identity sent is the encrypted member code in community mode and the system account
        // otherwise, matching the memberCode used for the local lookup in onHandleIntent.
        if (Global.IsCommunity)
        {
            email = Variable.UserDB.getMemberCode_encryptData();
        }
        else
        {
            email = Variable.NowSystem.account;
        }

        if (Variable.DEBUG_MODE)
            Log.d(TAG, "robin 0707 email=" + email);

        if (Variable.DEBUG_MODE)
            Log.d(TAG, "robin 0707 member_code=" + Variable.UserDB.getMemberCode());

        // A final copy is needed because the anonymous callback captures it; the callback also
        // stores it as Member_Code.
        final String finalEmail = email;
        ApiConnection.getDetectionStatus(email, Global.MachineType, new ApiConnection.OnDetectionStatus()
        {
            @Override
            public void onRequestSuccess(DetectionStatusData data)
            {
                if (Variable.DEBUG_MODE)
                    Log.d(TAG, "robin 0707 getAPIDetect() onRequestSuccess()");
                // When no detection is due, the server's next date is stored with today's
                // inspection date and no new prompt is set.
                if (!data.IsNeedDetect())
                {
                    if (Variable.DEBUG_MODE)
                        Log.d(TAG, "robin 0707 getAPIDetect() !data.IsNeedDetect()");

                    Variable.DetectStatusDB.Member_Account = Variable.NowSystem.account;
                    Variable.DetectStatusDB.Member_Code = finalEmail;
                    Variable.DetectStatusDB.Next_Detect_Date = data.getNextDetectDateMillis();
                    Variable.DetectStatusDB.Last_Inspection_Date = Variable.GatDate();
                    Variable.DetectStatusDB.InsertData();

                    DetectStateService.this.setNeedShowDetectToast(DetectType.NoDetect);
                }
                else
                {
                    // Here Next_Detect_Date is only assigned on the shared object; the stored row
                    // changes only through setUpdateLastInspectionDate.
                    Variable.DetectStatusDB.Next_Detect_Date = System.currentTimeMillis();
                    Variable.DetectStatusDB.setUpdateLastInspectionDate(finalEmail);

                    // Mode "2" gives the ability-decreased prompt, "1" the first-detect prompt,
                    // and any other mode the three-month prompt.
                    if (data.getDetect_mode().contentEquals("2"))//退化偵測
                    {
                        DetectStateService.this.setNeedShowDetectToast(DetectType.AbilityDecreasedDetect);

                        if (Variable.DEBUG_MODE)
                            Log.d(TAG, "robin 0707 getAPIDetect() AbilityDecreasedDetect");
                    }
                    else
                    {
                        if (data.getDetect_mode().equals("1"))//First偵測
                        {
                            DetectStateService.this.setNeedShowDetectToast(DetectType.FirstDetect);
                            if (Variable.DEBUG_MODE)
                                Log.d(TAG, "robin 0707 getAPIDetect() FirstDetect");
                        }
                        else//其他偵測
                        {
                            DetectStateService.this.setNeedShowDetectToast(DetectType.ThreeMonthDetect);
                            if (Variable.DEBUG_MODE)
                                Log.d(TAG, "robin 0707 getAPIDetect() ThreeMonthDetect");
                        }

                    }
                }
            }

            // Both failure paths pass NoDetect, which returns before touching Global, so any
            // prompt already set stays in place.
            @Override
            public void onRequestFail(String e)
            {
                DetectStateService.this.setNeedShowDetectToast(DetectType.NoDetect);
            }

            @Override
            public void onNetworkOrServerFailed(String e)
            {
                DetectStateService.this.setNeedShowDetectToast(DetectType.NoDetect);
            }

        });
    }

    public void getDetectCouldRecord(String version)
    {

        // The static lock lets only one request run across all instances. A call made while the
        // lock is set returns at once without queuing.
        if (IsLock_API9_27)
            return;

        IsLock_API9_27 = true;

        String memberCode = "";

        // Outside community mode the member code is sent as an empty string.
        if (Global.IsCommunity)
        {
            memberCode = Variable.UserDB.getMemberCode_encryptData();
        }

        ApiConnection.getDetectionTraining(Variable.NowSystem.account,
                memberCode,
                version,
                new ApiConnection.OnDetectionTraining()
                {
                    @Override
                    public void onRequestSuccess(RecordSampleInfoData recordSampleInfoData)
                    {
                        // Only a successful reply is stored; the two failure callbacks just
                        // release the lock.
                        Variable.recordSampleInfoDB.InsertData(recordSampleInfoData);

                        // All three callbacks clear the lock so that the next call can go through.
                        IsLock_API9_27 = false;
                    }

                    @Override
                    public void onRequestFail(String error)
                    {
                        IsLock_API9_27 = false;

                    }

                    @Override
                    public void onNetworkOrServerFailed(String error)
                    {
                        IsLock_API9_27 = false;

                    }
                });
    }

    private static boolean IsLock_API9_27 = false;
}
