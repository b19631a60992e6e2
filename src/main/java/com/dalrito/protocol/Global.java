/*
 * Holds process-wide static state shared across the app: completion and availability flags, the
 * current detect page and sound setting, the signed-in account and member code, and per-source
 * result payloads. Each set...String and get...String pair stores a raw JSON fragment and a count.
 * The getter wraps them with the current account and member code, so setAccount and setMemberCode
 * need to run before a payload is read. It also posts the detect prompt to the current activity,
 * launches the system APK installer and schedules a delayed kill of the app's own process.
 */
package com.dalrito.protocol;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.dalrito.library.Variable;

import java.io.File;

public class Global
{
    public static boolean IsWhiztoysFinish = true;
    public static boolean IsKadaFinish = true;
    public static boolean IsBrainrichFinish = true;
    public static boolean IsSpozFinish = true;
    public static boolean IsSodaFinish = false;
    public static boolean IsCommunity = false;
    public static int DetectFrequency;//偵測頻率
    public static boolean haveSPOZ = false;
    public static boolean haveKADA = false;
    public static boolean haveWhiztoys = false;
    public static boolean haveBrainRich = false;
    public static int presetSPOZ;//預設顯示MI1-4
    public static boolean HaveSubject = false;//有無和學員配對過
    public static boolean IsUnbuiltCourses = false;//是否有無尚未完成的線上課程

    /**
     * Start at NotDetect and ALL_OPEN until other code assigns them; setSoundPlayType is the
     * numeric way to change the second.
     */
    public static DetectPageType nowDetectPageType = DetectPageType.NotDetect;
    public static SoundPlayType nowSoundPlayType = SoundPlayType.ALL_OPEN;

    public enum DetectPageType
    {
        NotDetect,
        DetectHome,
        DetectReaction,
        DetectMemoryTraining,
        DetectMemory,
        DetectFinish,

        CYUTDetect,
    }

    public enum SoundPlayType
    {
        ALL_OPEN,
        JUST_ENCOURAGE,
        JUST_INSTRUCTION,
        ALL_CLOSE,
    }

    public static String MachineMeSODA = "me-soda";
    public static String MachineSODA = "soda";
    /**
     * Starts empty. DetectStateService sends it with the detection-status request and puts it into
     * prompts in place of %$p, so it has to be set before those run.
     */
    public static String MachineType = "";

    public static final String Me_SODA_APP_ID = "com.dalrito.mesoda";
    /**
     * Resolves to com.dalrito.mesoda.community.
     */
    public static final String Me_SODA_COMMUNITY_APP_ID = Me_SODA_APP_ID + ".community";
    public static final String SODA_APP_ID = "com.soda.health";

    /**
     * Maps 0 to ALL_OPEN, 1 to JUST_ENCOURAGE, 2 to JUST_INSTRUCTION and 3 to ALL_CLOSE; any other
     * value, such as 4 or -1, leaves nowSoundPlayType unchanged.
     */
    public static void setSoundPlayType(int i)
    {
        switch (i)
        {
            case 0:
                nowSoundPlayType = SoundPlayType.ALL_OPEN;
                break;
            case 1:
                nowSoundPlayType = SoundPlayType.JUST_ENCOURAGE;
                break;
            case 2:
                nowSoundPlayType = SoundPlayType.JUST_INSTRUCTION;
                break;
            case 3:
                nowSoundPlayType = SoundPlayType.ALL_CLOSE;
                break;
        }
    }

    public static String getAccount()
    {
        return account_;
    }

    /**
     * Read by every get...String payload, so an account change shows up on the next call without
     * storing the data again.
     */
    private static String account_ = "";

    public static void setAccount(String account)
    {
        account_ = account;
    }

    public static String getMemberCode()
    {
        return memberCode_;
    }

    public static void setMemberCode(String memberCode)
    {
        // Every newline is removed, so a value read with a trailing line break, e.g. "AB12\n", is
        // stored as "AB12" before it goes into the JSON built below.
        memberCode_ = memberCode.replace("\n", "");
    }

    private static String memberCode_ = "";

    private static String BrainrichText = "";
    private static int BrainrichCount;


    /**
     * Overwrites the previous text and count; nothing is queued, so only the latest call is kept.
     */
    public static void setBrainrichString(String s, int count)
    {
        if (Variable.DEBUG_MODE)
            Log.w("0409", "Brainrich=" + s);

        BrainrichCount = count;
        BrainrichText = s;
    }

    public static String getBrainrichString()
    {

        // Built by string concatenation: count is quoted as a string and data is inserted
        // unquoted, so s must already be JSON. For count 2, account "a", memberCode "m" and data
        // [1,2], the result is {"count":"2","account":"a","memberCode":"m","data":[1,2]}.
        return "{\"count\":\"" + BrainrichCount + "\",\"account\":\"" + account_ + "\",\"memberCode\":\"" + memberCode_ + "\",\"data\":" + BrainrichText + "}";
    }

    private static String SPOZText = "";
    private static int SPOZCount;

    public static void setSPOZString(String s, int count)
    {
        if (Variable.DEBUG_MODE)
            Log.w("0409", "SPOZ=" + s);

        SPOZCount = count;
        SPOZText = s;
    }

    public static String getSPOZString()
    {
        // Same layout as getBrainrichString, filled with the SPOZ text and count.
        return "{\"count\":\"" + SPOZCount + "\",\"account\":\"" + account_ + "\",\"memberCode\":\"" + memberCode_ + "\",\"data\":" + SPOZText + "}";
    }

    private static String KadaText = "";
    private static int KadaCount;

    public static void setKadaString(String s, int count)
    {
        // Unlike the Brainrich and SPOZ setters, this one logs nothing, even in debug mode.
        KadaText = s;
        KadaCount = count;
    }

    public static String getKadaString()
    {
        return "{\"count\":\"" + KadaCount + "\",\"account\":\"" + account_ + "\",\"memberCode\":\"" + memberCode_ + "\",\"data\":" + KadaText + "}";
    }

    private static String WhiztoysText = "";
    private static int WhiztoysCount;

    public static void setWhiztoysString(String s, int count)
    {
        WhiztoysText = s;
        WhiztoysCount = count;
    }

    public static String getWhiztoysString()
    {
        return "{\"count\":\"" + WhiztoysCount + "\",\"account\":\"" + account_ + "\",\"memberCode\":\"" + memberCode_ + "\",\"data\":" + WhiztoysText + "}";
    }

    public static boolean getNeedShowDetectToast()
    {
        return needShowDetectToast;
    }

    public static void setNeedShowDetectToast(boolean needShowDetectToast, String s)
    {
        // The flag and message are stored first because the delayed dialog reads them back through
        // getNeedShowDetectToast and getDetectStringMessage.
        Global.needShowDetectToast = needShowDetectToast;

        detectStringMessage = s;

        // The Handler binds to the calling thread's Looper, so the caller must be on a thread that
        // has one. After 1500 ms it calls whichever activity Variable.NowActivity holds at that
        // moment, which may differ from the one current when the prompt was set.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Variable.NowActivity.setShowDetectDialog();
            }
        }, 1500);
    }

    public static String getDetectStringMessage()
    {
        return detectStringMessage;
    }

    private static boolean needShowDetectToast = false;
    private static String detectStringMessage = "";

    //啟動系統更新安裝API
    public static boolean havePermissions = false;


    public static void startSystemInstallApk(String apkPath)
    {
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The standard APK MIME type routes this view request to the system package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Variable.NowActivity.startActivity(intent);
    }


    /**
     * delNum goes straight to postDelayed, so it counts milliseconds: 3000 kills the process after
     * three seconds. Like the prompt above, this needs a Looper on the calling thread.
     */
    public static void ForceCloseRun_DelaySec(int delNum)
    {
        new Handler().postDelayed(ForceCloseRun, delNum);
    }

    public static Runnable ForceCloseRun = new Runnable()
    {
        @Override
        public void run()
        {
            ForceClose();
        }

        private void ForceClose()
        {
            // Kills the app's own process at once, so no activity or service finish callbacks run
            // first.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    public static boolean updateCourse = true;
}
