/*
 * Results hub with two result buttons and a back view. The detection button is enabled only when a
 * sample record exists for the current key. Each button starts its page and finishes this one, and
 * back returns to MainActivity with the back animation.
 */
package com.dalrito.sodahome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;

/**
 * 結果: 訓練結果 (ResultsActivity1) 與上次檢測結果 (SODADetectFinishActivity, "ShowRecord")。
 */
public class ResultsActivity extends MRAActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        InitParmeter();
        InitIntenerface();
        InitTouch();
    }

    @Override
    public void InitParmeter() {
        Variable.NowPage = Variable.Page.ResultsActivity;
    }

    @Override
    public void InitIntenerface() {
        // SODADetectFinishActivity 以同一個鍵讀上次的檢測, 沒有紀錄時不能進去
        findViewById(R.id.btnDetectResult).setEnabled(
                Variable.recordSampleInfoDB.getMemberRecordSampleInfo(Variable.getSampleKey(), 1) != null);
    }

    @Override
    public void InitTouch() {
        findViewById(R.id.btnTrainResults).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Variable.LastPage = Variable.NowPage;
                // Only this path updates NowPage; the detection button leaves it at
                // ResultsActivity.
                Variable.NowPage = Variable.Page.ResultsActivity1;
                startActivity(new Intent(ResultsActivity.this, ResultsActivity1.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                finish();
            }
        });
        findViewById(R.id.btnDetectResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultsActivity.this, SODADetectFinishActivity.class);
                intent.putExtra("ShowRecord", true);
                startActivity(intent);
                // Finishing means back from either results page does not return here through the
                // back stack.
                finish();
            }
        });
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view and the system back key share setBackKeyClick.
                setBackKeyClick();
            }
        });
    }

    @Override
    public void setBackKeyClick() {
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MainActivity;
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        finish();
    }
}
