/*
 * Simplified home screen that offers only training and detection. onCreate sets the layout before
 * InitParmeter, InitIntenerface and InitTouch run, because InitTouch looks up both buttons in that
 * layout. Each button records the page change in the shared Variable state, starts the next
 * activity and finishes this one, so going back from there does not return here. The back key on
 * this screen asks whether to close the app.
 */
package com.dalrito.sodahome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrito.library.MRAActivity;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

/**
 * 簡易版首頁 (Config.getSimplifyStyle() != 0): 只有訓練與檢測。
 */
public class SimplifyActivity extends MRAActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplify);

        InitParmeter();
        InitIntenerface();
        InitTouch();
    }

    @Override
    public void InitParmeter() {
        // Current and next page are both set to MainActivity and detection mode is switched off,
        // so the shared state reads as the main home whichever screen came before.
        Variable.NowPage = Variable.Page.MainActivity;
        Variable.NextPage = Variable.Page.MainActivity;
        Parameter.IsDetectionMode = false;
    }

    @Override
    public void InitIntenerface() {
    }

    @Override
    public void InitTouch() {
        findViewById(R.id.btnTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LastPage has to be saved before NowPage is overwritten, or the previous page is
                // lost.
                Variable.LastPage = Variable.NowPage;
                Variable.NowPage = Variable.Page.MenuActivity;
                startActivity(new Intent(SimplifyActivity.this, MenuActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        findViewById(R.id.btnDetect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 從檢測首頁開始
                Variable.DetectStatusDB.setInitNewData();
                // The shared DetectStatusDB fields were cleared just above, so the detect flow
                // starts with no member's schedule loaded.
                Global.nowDetectPageType = Global.DetectPageType.DetectHome;
                Variable.LastPage = Variable.NowPage;
                Variable.NowPage = Variable.Page.SODADetectActivity;
                startActivity(new Intent(SimplifyActivity.this, SODADetectActivity.class));
                finish();
            }
        });
    }

    @Override
    public void setBackKeyClick() {
        showDialogCloseApp();
    }
}
