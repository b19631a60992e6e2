/*
 * Shows the results of a left/right reaction test as counts, a two-column table and a line chart
 * of reaction times. InitParmeter reads the "Bundle" extra and prepares the row arrays and the
 * adapter. InitIntenerface fills the header and parses Correct_Time and Integration from that
 * bundle. getIntegrationData writes each hand's question/correct text. setCharLine then computes
 * each hand's count, maximum, minimum and average, draws both series and pushes the row arrays to
 * the adapter, and the back button or key leaves through GoMain.
 */
package com.dalrito.sodahome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dalrito.adapter.DetectResultAdapter;
import com.dalrito.library.Config;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GameDetectResultsActivity extends MRAActivity {

    @BindView(R.id.backText)
    TextView backText;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    private Bundle bundle;
    private Config config;
    private DetectResultAdapter adapter;


    /**
     * Each array has one entry, so Variable.nowItem must be 13 for the header lookup to stay in
     * range.
     */
    int[] titleId = {
            R.string.title_detect_left_right
    };
    int[] titleId_en = {
            R.string.title_detect_left_right_en
    };

    /**
     * Per-hand table values: index 0 holds the column title, 1 the question count, 2 "question /
     * correct", and 3 to 5 the maximum, minimum and average time in seconds. paramTitle therefore
     * needs at least six entries.
     */
    String[] paramTitle,paramLeft,paramRight;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detect_results);
        // Binding must follow setContentView, because the lookups search the window's decor view.
        ButterKnife.bind(this);

        InitParmeter();
        InitIntenerface();
    }

    @Override
    public void InitParmeter() {
        // The launching Intent must carry a "Bundle" extra holding Training_Number,
        // Correct_Number, Correct_Time and Integration. getBundleExtra returns null without it,
        // and the reads in InitIntenerface depend on it.
        bundle = getIntent().getBundleExtra("Bundle");
        config = Config.getInstance(this);
        // arr supplies the table headings: index 1 heads the left column, index 2 the right, and
        // the whole array also goes to adapter.setTitle.
        String[] arr = getResources().getStringArray(R.array.arr_soda_left_right_detect_title);
        paramTitle = getResources().getStringArray(R.array.arr_soda_left_right_detect_result);
        // The value arrays match paramTitle's length, giving the adapter one cell per row title.
        paramLeft = new String[paramTitle.length];
        paramLeft[0] = arr[1];
        paramRight = new String[paramTitle.length];
        paramRight[0] = arr[2];
        recycler = findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new DetectResultAdapter(this);
        recycler.setAdapter(adapter);

        adapter.setItemTitle(paramTitle);
        adapter.setTitle(arr);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void InitIntenerface() {
        TextView numberText = (TextView)findViewById(R.id.numberText);
        TextView correctText = (TextView)findViewById(R.id.correctText);

        // titleId is indexed from game item 13
        ((TextView)findViewById(R.id.NameText)).setText(
                getString(titleId[Variable.nowItem-13]));
        ((TextView)findViewById(R.id.NameText_en)).setText(
                getString(titleId_en[Variable.nowItem-13]));
        numberText.setText("/" + Variable.SetIntegerPlace(bundle.getInt("Training_Number"),2));
        correctText.setText(Variable.SetIntegerPlace(bundle.getInt("Correct_Number"),2));
        int correctNum = bundle.getInt("Correct_Number");

        // 由逗點去分割變數，並轉變成Float放到陣列中
        float[] time = Variable.StringAryToFloatAry(bundle.getString("Correct_Time").split(","));
        // Records are separated by semicolons, one per hand. This parse must run before
        // setCharLine, which reads the first two records and the row arrays filled here.
        ArrayList<integrationData> list = getIntegrationData(bundle.getString("Integration").split(";"));

        setCharLine(list,time);

    }

    @OnClick({R.id.backView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backView:
                GoMain();
                break;
        }
    }

    /**
     * One hand's record from the Integration string. The defaults remain for fields that a record
     * leaves out.
     */
    public class integrationData{
        public int level = 1;
        public int question = 0;
        public int correct = 0;
    }

    /**
     * Each record is split on commas and each field on "-", keeping only the number after the
     * dash. The first field sets level, the second sets question, and every later field overwrites
     * correct. Example: "a-1,b-10,c-8;a-1,b-12,c-9" gives left "10 / 8" and right "12 / 9". The
     * first record fills the left text, and later records write the right text, so the last of
     * them wins. A field without a dash throws ArrayIndexOutOfBoundsException, and a non-number
     * throws NumberFormatException.
     */
    private ArrayList<integrationData> getIntegrationData(String[] dataStr)
    {
        ArrayList<integrationData> list = new ArrayList<>();
        String p1 = "";
        String p2 = "";
        int n = 0;
        for (String s:dataStr) {
            String[] split = s.split(",");
            integrationData integrationData = new integrationData();
            for (int i = 0 ;i < split.length ; i++)
            {
                String[] ch = split[i].split("-");
                switch (i)
                {
                    case 0:
                        integrationData.level = Integer.parseInt(ch[1]);
                        break;
                    case 1:
                        integrationData.question = Integer.parseInt(ch[1]);
                        if(n == 0)
                        {

                            p1 = integrationData.question + " / ";
                        }
                        else
                        {

                            p2 = integrationData.question + " / ";
                        }
                        break;
                    default:
                        integrationData.correct = Integer.parseInt(ch[1]);
                        if(n == 0)
                        {
                            p1 += integrationData.correct;
                        }
                        else
                        {
                            p2 += integrationData.correct;
                        }
                        break;
                }
            }
            n++;
            list.add(integrationData);
        }

        paramLeft[2] = p1;
        paramRight[2] = p2;
        return list;
    }

    /**
     * correctTime holds the left-hand times first, then the right-hand ones. The first leftNum
     * entries are left and the rest are right. Values are milliseconds, shown as seconds via
     * *0.001. list holds one record a hand, left first; either hand may have no answers.
     */
    private void setCharLine(ArrayList<integrationData> list, float[] correctTime){

        ArrayList<Entry> left_list = new ArrayList<>();
        ArrayList<Entry> right_list = new ArrayList<>();

        // list needs at least two records, left then right, or get(1) throws.
        int leftNum = list.get(0).question;
        int rightNum = list.get(1).question;
        paramLeft[1] = String.valueOf(leftNum);
        paramRight[1] = String.valueOf(rightNum);

        // Each hand's minimum is seeded from that hand's first value, so a 0 start cannot win. A
        // hand without answers keeps its statistics at 0.
        float leftMax=0, leftMin=0,leftsum=0;
        float rightMin=0;
        if(leftNum > 0)
            leftMin = correctTime[0];
        // The right hand starts at index leftNum.
        if(correctTime.length > leftNum)
            rightMin = correctTime[leftNum];
        for(int i=0;i<leftNum;i++){
            float value = correctTime[i];
            if(leftMax < value)
            {
                leftMax = value;
            }
            if(leftMin > value)
            {
                leftMin = value;
            }
            leftsum += value;
            left_list.add(new Entry(i,(float)(correctTime[i]*0.001)));
        }
        paramLeft[3] = getFloatToString(leftMax*0.001);
        paramLeft[4] = getFloatToString(leftMin*0.001);
        // The average is truncated to whole milliseconds before scaling: a sum of 1001 over 2
        // answers gives 500, shown as "0.50". With leftNum 0, 0f/0 is NaN, which the int cast
        // turns into 0, so the average shows "0.00".
        paramLeft[5] = getFloatToString((int)(leftsum/leftNum)*0.001);
        float rightsum = 0, rightMax=0;
        // Right values start at index leftNum, and subtracting leftNum makes both lines start at x
        // 0. With 3 left and 2 right times, the right ones sit at indices 3 and 4 and plot at x 0
        // and 1.
        for(int i=leftNum;i<correctTime.length;i++)
        {
            float value = correctTime[i];
            if(rightMax < value)
            {
                rightMax = value;
            }
            if(rightMin > value)
            {
                rightMin = value;
            }
            rightsum += value;
            right_list.add(new Entry(i-leftNum,(float)(correctTime[i]*0.001)));
        }
        paramRight[3] = getFloatToString(rightMax*0.001);
        paramRight[4] = getFloatToString(rightMin*0.001);
        // Divides by rightNum from the Integration record. A rightNum of 0 shows "0.00", the same
        // way as on the left.
        paramRight[5] = getFloatToString((int)(rightsum/rightNum) * 0.001);

        Comparator<Entry> Comp = new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                return Float.compare(o1.getX(),o2.getX());
            }
        };

        // Both lists are built in ascending x order already. List.sort exists only from API 24, so
        // older devices skip this step.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            left_list.sort(Comp);
            right_list.sort(Comp);
        }

        LineChart lineChart = (LineChart)findViewById(R.id.chartLeftRight);
        Description description = new Description();
        List<ILineDataSet> sets = new ArrayList<>();
        description.setText("反應時間");

        lineChart.setDescription(description);

        // The left series is drawn in red and the right in blue, with circles at each point and no
        // value labels.
        LineDataSet lineDataSet = new LineDataSet(left_list,"左手");
        lineDataSet.setValueTextColor(Color.BLACK);
        lineDataSet.setValueTextSize(8f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(4);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(3);
        lineDataSet.setColor(Color.RED);
        lineDataSet.setCircleColor(Color.RED);
        sets.add(lineDataSet);
        lineDataSet = new LineDataSet(right_list,"右手");
        lineDataSet.setValueTextColor(Color.BLACK);
        lineDataSet.setValueTextSize(8f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(4);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(3);
        lineDataSet.setColor(Color.BLUE);
        lineDataSet.setCircleColor(Color.BLUE);
        sets.add(lineDataSet);

        LineData data = new LineData(sets);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        lineChart.setData(data);

        lineChart.invalidate();

        // The adapter gets the row arrays only once indices 1 to 5 are filled for both hands.
        adapter.setLeftParam(paramLeft);
        adapter.setRightParam(paramRight);
        adapter.setReload();
    }

    /**
     * Rounds to two decimals in the default locale, so 1.25 becomes "1.25", though some locales
     * use a comma separator.
     */
    private String getFloatToString(double aDouble)
    {
        return String.format("%.02f",aDouble);
    }

    @Override
    public void InitTouch() {

    }

    @Override
    public void setBackKeyClick() {
        GoMain();
    }

    /**
     * Records the page being left in LastPage. It then opens SimplifyActivity when the config's
     * simplify style is nonzero and MainActivity otherwise, and finishes this activity. config
     * must already be set by InitParmeter.
     */
    public void GoMain(){
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MainActivity;
        Intent intent = config.getSimplifyStyle() != 0 ?
                new Intent(this, SimplifyActivity.class) :
                new Intent(this, MainActivity.class);

        startActivity(intent);
        overridePendingTransition(R.anim.back_left_in,  R.anim.back_right_out);
        finish();
    }
}
