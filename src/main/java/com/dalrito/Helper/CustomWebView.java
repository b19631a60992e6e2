/*
 * WebView that turns on JavaScript and DOM storage in its constructor, so every instance inflated
 * from a layout has both.
 */
package com.dalrito.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 登入等網頁用的 WebView: 網頁需要 JavaScript 與 DOM storage。
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
