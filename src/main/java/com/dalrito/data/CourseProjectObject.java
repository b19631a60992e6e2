package com.dalrito.data;

/**
 * 多 APP 課程的下一項: UnFinish = 還有別的 APP 沒完成, finalNextPageName = 其套件名,
 * finalJson = {"count":"n","account":"...","memberCode":"...","data":[DailyData...]}。
 */
public class CourseProjectObject {
    public boolean UnFinish;
    public String finalNextPageName = "";
    public String finalJson = "";
}
