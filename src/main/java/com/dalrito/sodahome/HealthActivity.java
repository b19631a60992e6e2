/*
 * Shows a remote health page in a WebView. InitIntenerface builds the address once and loads it,
 * and the back key walks the WebView's history before closing.
 */
package com.dalrito.sodahome;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrito.api.ApiConstant;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

/**
 * 廠商的健康資訊頁 (member_profile), 以目前用戶的會員代碼 (社區版 Area_Member_Id, 個人版 User_ID) 與系統語言開啟。
 */
public class HealthActivity extends MRAActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_web);

        InitParmeter();
        InitIntenerface();
        InitTouch();
    }

    @Override
    public void InitParmeter() {
    }

    @Override
    public void InitIntenerface() {
        // <api_url>/spoz/login/member_profile/<會員代碼>/<語言>
        String url = getString(R.string.api_url) + ApiConstant.getHealthPostURL()
                + (Global.IsCommunity ? Variable.UserDB.getArea_Member_Id() : Variable.UserDB.User_ID) + "/" + Variable.getSysLanguage();
        // The logged URL includes the member code, and it is logged only in debug mode.
        if (Variable.DEBUG_MODE) Log.d("HealthActivity", "url=" + url);
        webView = (WebView) findViewById(R.id.web);
        // 連結留在這個 WebView 裡開
        webView.setWebViewClient(new WebViewClient());
        // Loaded from onCreate, so each time the activity is recreated the page starts over at
        // this address.
        webView.loadUrl(url);
    }

    @Override
    public void InitTouch() {
    }

    // 開啟它的結果頁還在, 返回就回去
    @Override
    public void setBackKeyClick() {
        if (webView.canGoBack()) webView.goBack();
        else finish();
    }
}
