/*
 * Checks the four finished flags from Global in a fixed order and reports the first app that is
 * not finished, with its package name and course string. When all four are finished, the new
 * object is returned unchanged.
 */
package com.dalrito.library;

import android.content.Context;

import com.dalrito.data.CourseProjectObject;
import com.dalrito.protocol.Global;

/**
 * 由 Global 中各 APP 的完成旗標與課程字串, 找出下一個還沒完成的 APP 課程。
 */
public class StringAnalysis {
    public CourseProjectObject getAllCourseMessage(Context context) {
        CourseProjectObject course = new CourseProjectObject();
        boolean[] finished = {Global.IsSpozFinish, Global.IsBrainrichFinish, Global.IsKadaFinish, Global.IsWhiztoysFinish};
        String[] packages = {"com.dalrito.spoz.community", "com.dalrito.brainrich", "com.dalrito.kada", "com.dalrito.whiztoys"};
        for (int i = 0; i < finished.length; i++) {
            if (finished[i]) continue;
            course.UnFinish = true;
            course.finalNextPageName = packages[i];
            // Index i picks the Global getter that matches packages[i], so the getters and the
            // package list must keep the same order.
            course.finalJson = i == 0 ? Global.getSPOZString() : i == 1 ? Global.getBrainrichString() : i == 2 ? Global.getKadaString() : Global.getWhiztoysString();
            break;
        }
        return course;
    }
}
