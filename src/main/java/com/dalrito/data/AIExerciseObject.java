package com.dalrito.data;

/**
 * 要交給下一個訓練 APP 的課程: json 形式同 CourseProjectObject.finalJson。
 */
public class AIExerciseObject {
    public String json = "";
    public String packageName = "";
    public boolean isTraining;
    public boolean StartTraining;
}
