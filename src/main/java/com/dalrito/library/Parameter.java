/*
 * Keeps course progress as static state that the screens share. The daily list has no index: the
 * current item is the first one whose finished flag is 0, so marking items finished moves through
 * the list in order. The detection list is walked instead by detectionIndex, which setDetection
 * resets and setDetectionFinish advances. Type strings become item numbers by their position in
 * trainingTypes, and that same position indexes trainingNames. setDailyDate or setPresetCourse
 * must run before the daily getters return anything, and setDetectionInit or setDetectionNewInit
 * before getNowDetectionData does.
 */
package com.dalrito.library;

import android.content.Context;

import com.dalrito.data.DailyData;
import com.dalrito.mesoda.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Course state shared by the screens: today's course list, the detection (MMSE) list and the
 * course that another app opened.
 */
public class Parameter {
    public static boolean IsDetectionMode = false;
    public static boolean IsNewDetectionMode = false;
    // 今日課程
    public static ArrayList<DailyData> dailyData;

    /**
     * trainingType → item number (Variable.nowItem): 0 reaction, 1 attention, 2 coordination,
     * 3 memory, 4 music, 5 reaction PK, 6 attention PK, 7 dual co-op, 8 ghost card, 9-11 detection
     * entries, 12 fast memory, 13 left/right. 0-4 are the names the API uses.
     */
    private static final String[] trainingTypes = {"reaction", "attention", "coordination", "memory", "rhythm",
            "reactionPK", "attentionPK", "dualCoop", "ghostCard", "detection", "detectionNew",
            "detectionDalrito", "fastMemory", "leftRight"};
    /**
     * Parallel to trainingTypes: entry i is the title of trainingTypes[i]. A new type needs its
     * title at the same position, or getTrainingTypeName goes out of bounds.
     */
    private static final int[] trainingNames = {R.string.title_reaction, R.string.title_attention,
            R.string.title_coordination, R.string.title_memory, R.string.title_music, R.string.title_reactionPK,
            R.string.title_attentionPK, R.string.title_DualCo_op, R.string.title_ghost_card, R.string.title_detection,
            R.string.title_detection_new, R.string.title_detection_dalrito, R.string.title_FastMemoryMode,
            R.string.title_detect_left_right};

    /**
     * Starts empty, so getNowDetectionData returns null until a setDetection call fills it.
     */
    private static ArrayList<DailyData> detectionData = new ArrayList<DailyData>();
    /**
     * Position of the current detection item. Only setDetectionFinish moves it forward, and
     * setDetection puts it back to 0.
     */
    private static int detectionIndex = 0;
    private static String memCode = "";
    private static boolean fromOtherAppOpen = false;
    private static String urlDaily = "";

    public static void setDailyDate(ArrayList<DailyData> data) {
        // Keeps the caller's list object itself, so setFinished calls made here change the
        // caller's DailyData objects.
        dailyData = data;
    }

    // 預設課程: 反應、注意、協調、記憶各一項
    public static void setPresetCourse() {
        dailyData = new ArrayList<DailyData>();
        // Items 0-3 in order (reaction, attention, coordination, memory), each with trainingTime
        // 1.
        for (int i = 0; i < 4; i++) dailyData.add(newData(i, 1));
    }

    // 目前要做的項目 = 第一個未完成的, null = 今日課程已完成
    public static DailyData getNowItem() {
        // A null list and a fully finished list both give null.
        if (dailyData != null)
            for (DailyData d : dailyData)
                if (d.getIsFinished() == 0) return d;
        return null;
    }

    public static void setNowItemFinish() {
        DailyData d = getNowItem();
        // Does nothing once every item is finished.
        if (d != null) d.setFinished(1);
    }

    // Read after setNowItemFinish: non-null means items remain.
    public static DailyData getNextDailyData() {
        // Because setNowItemFinish has just marked the current item, the first unfinished item is
        // now the following one.
        return getNowItem();
    }

    // 上傳 (或寫成離線紀錄) 之後, 這個項目的課程都算完成
    public static void setCourseFinishDaily(int trainingItem) {
        if (dailyData != null)
            for (DailyData d : dailyData)
                if (getTrainingType(d.getTrainingType()) == trainingItem) d.setFinished(1);
    }

    public static int getTrainingType(String trainingType) {
        // indexOf gives -1 for an unknown or null string and max turns that into 0: "memory" gives
        // 3, "xyz" gives 0.
        return Math.max(0, Arrays.asList(trainingTypes).indexOf(trainingType));
    }

    public static String getTrainingTypeName(Context context, String trainingType) {
        return context.getString(trainingNames[getTrainingType(trainingType)]);
    }

    // 選單項目 9 (CYUT 判讀)
    public static void setDetectionInit() {
        // One round for each of the four items.
        setDetection(1, 1, 1, 1);
    }

    // 選單項目 10 (IDEABus 判讀)
    public static void setDetectionNewInit() {
        // Two rounds each for reaction, attention and coordination, and three for memory.
        setDetection(2, 2, 2, 3);
    }

    // reaction → attention → coordination → memory, then the list ends
    private static void setDetection(int... trainingTime) {
        detectionData = new ArrayList<DailyData>();
        for (int i = 0; i < 4; i++) detectionData.add(newData(i, trainingTime[i]));
        detectionIndex = 0;
    }

    private static DailyData newData(int item, int trainingTime) {
        DailyData d = new DailyData();
        d.setTrainingType(trainingTypes[item]);
        d.setTrainingTime(trainingTime);
        return d;
    }

    public static ArrayList<DailyData> getDetectionData() {
        return detectionData;
    }

    // null = 全部測驗完成
    public static DailyData getNowDetectionData() {
        // With four items, four setDetectionFinish calls bring the index to 4 == size, and the
        // result is null.
        return detectionIndex < detectionData.size() ? detectionData.get(detectionIndex) : null;
    }

    public static void setDetectionFinish() {
        // Has no upper bound; past the end, getNowDetectionData keeps returning null.
        detectionIndex++;
    }

    public static String getMemCode() {
        return memCode;
    }

    public static void setCourseMemCode(String code) {
        memCode = code;
    }

    public static void setFromOtherAppOpen() {
        // One-way flag: nothing in this class sets it back to false.
        fromOtherAppOpen = true;
    }

    // true = 課程是在本 APP 開始的, 做完不自動跳到下一台設備
    public static boolean IsUseSODAOpen() {
        return !fromOtherAppOpen;
    }

    public static void setUrlDaily(String url) {
        urlDaily = url;
    }

    public static String getUrlDaily() {
        return urlDaily;
    }
}
