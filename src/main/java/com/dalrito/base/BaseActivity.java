package com.dalrito.base;

import android.app.Activity;

/**
 * 只作為 GetSystemTable.setBuildTableInitCSV 的參數型別 (當作 Context 使用)。
 */
public class BaseActivity extends Activity {
}
