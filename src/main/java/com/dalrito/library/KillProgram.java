package com.dalrito.library;

/**
 * 結束本程式 (開啟別的 APP 後使用)。
 */
public class KillProgram {
    public static void killMySelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
