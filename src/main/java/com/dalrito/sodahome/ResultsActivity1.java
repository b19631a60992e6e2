/*
 * Shows a user's stored training results for five categories. A cover flow picks the category. For
 * that category the screen shows one date's correct count, level stars and timing curve, plus a
 * curve of average timing across all dates. onCreate loads the date list and per-category records
 * from Variable.RecordDB and then draws them. Selecting a cover-flow item sets Variable.nowItem
 * and redraws both curves, while tapping a day in the slide-in month list sets nowDate and redraws
 * only the single-day views. Each curve is painted into an 800×300 bitmap used as a view
 * background, and the back view and back key both return to ResultsActivity.
 */
package com.dalrito.sodahome;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.dalrito.library.DrawerView;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultsActivity1 extends MRAActivity {
	private FancyCoverFlow fancyCoverFlow;
	private ViewGroupExampleAdapter FCFAdapter;

	private Configuration configuration;
	/**
	 * Title string ids in cover-flow order; getCoverFlowItem indexes this with the same position
	 * it uses for images, so both arrays must keep the same order.
	 */
	private static int[] titleId = {R.string.title_reaction, R.string.title_attention, R.string.title_coordination,
			R.string.title_memory, R.string.title_music};
	private Context context;

	private MyAdapter mAdapter;
	/**
	 * Records indexed first by category (Variable.nowItem) and then by position in dateData; each
	 * map holds keys such as Correct_Number, Training_Number, Training_Level and Correct_Time, all
	 * read through toString.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mData;
	/**
	 * Dates that have records; MyAdapter reads the first seven characters as the month key and
	 * characters 8 to 10 as the day label.
	 */
	private ArrayList<String> dateData;

	/**
	 * Level currently drawn as stars in levelLL; setLevel adds or removes stars relative to this
	 * value, so it has to match what levelLL shows, starting from 0.
	 */
	private int nowLevel = 0;
	private DateList dateList;
	/**
	 * Index into dateData of the day shown by setItem and setDayCurve; only dayClick changes it.
	 */
	private int nowDate = 0;

	private String TAG = "ResultsActivity1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results1);

		if (Variable.DEBUG_MODE) Log.d(TAG, "onCreate");

		configuration = getResources().getConfiguration();
		context = this;

		// Order matters: InitParmeter loads dateData and mData and builds dateList, which
		// InitIntenerface draws from and the next button in InitTouch uses.
		InitParmeter();
		InitIntenerface();
		InitTouch();
	}

	@Override
	public void InitParmeter() {
		Variable.nowItem = 0;

		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.itemGallery);
		FCFAdapter = new ViewGroupExampleAdapter();
		fancyCoverFlow.setAdapter(FCFAdapter);
		fancyCoverFlow.setUnselectedAlpha(0.7f);
		fancyCoverFlow.setUnselectedSaturation(1.0f);
		fancyCoverFlow.setUnselectedScale(0.8f);
		fancyCoverFlow.setMaxRotation(0);
		fancyCoverFlow.setScaleDownGravity(0.5f);
		fancyCoverFlow.setActionDistance((int) (201 * ScalingW));

		fancyCoverFlow.setSelection(Variable.nowItem);
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fancyCoverFlow.setSpacing(0);
		} else {
			fancyCoverFlow.setSpacing(50);
		}

		// Selecting a category stores it in the adapter and in Variable.nowItem, then redraws the
		// day view and the month curve; nowDate is kept, so the same date index is shown for the
		// new category.
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				FCFAdapter.selectItem = i;
				Variable.nowItem = i;
				setItem();
				setMonthCurve();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


		Variable.NextPage = Variable.Page.ResultsActivity1;


		// Records are looked up by member code in community mode and by user account otherwise.
		if (Global.IsCommunity) {
			dateData = Variable.RecordDB.SelectDateSize(Variable.UserDB.Member_Code);
		} else {
			dateData = Variable.RecordDB.SelectDateSize(Variable.UserDB.User_Account);
		}
		if (Variable.DEBUG_MODE) Log.d(TAG, "0707 dateData.size = " + dateData.size());
		// setItem reads mData.get(item).get(nowDate) with the same index it uses on dateData, so
		// it relies on both lists being in the same date order.
		mData = Variable.RecordDB.SelectRecord(dateData);


		dateList = new DateList();

		// Reset again so the first drawing in InitIntenerface shows the first category.
		Variable.nowItem = 0;
	}

	@Override
	public void InitIntenerface() {
		// Draws date index 0 of the current category, which requires dateData to contain at least
		// one date.
		setItem();
		setMonthCurve();

		mAdapter = new MyAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(mAdapter);


		LayoutScanner(findViewById(R.id.ResultsFLayout1));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void InitTouch() {
		findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoResultsActivity();
			}
		});
		findViewById(R.id.nextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the date list; DateList ignores the tap while its slide animation is
				// running.
				dateList.start();
			}
		});
	}

	@Override
	public void setBackKeyClick() {
		GoResultsActivity();
	}


	private int[] titleID = {R.string.title_reaction, R.string.title_attention, R.string.title_coordination,
			R.string.title_memory, R.string.title_music};
	private int[] titleenID = {R.string.title_reaction_en, R.string.title_attention_en, R.string.title_coordination_en,
			R.string.title_memory_en, R.string.title_music_en};

	/**
	 * Fills the day view for Variable.nowItem at nowDate: the date, the correct count over the
	 * total, level stars and the day curve; it needs that category's list to hold a record at
	 * nowDate.
	 */
	private void setItem() {
		((TextView) findViewById(R.id.NameText)).setText(getString(titleID[Variable.nowItem]));
		((TextView) findViewById(R.id.NameText_en)).setText(titleenID[Variable.nowItem]);


		((TextView) findViewById(R.id.DateText)).setText(dateData.get(nowDate));
		((TextView) findViewById(R.id.correctText)).setText(mData.get(Variable.nowItem).get(nowDate).get("Correct_Number").toString());
		((TextView) findViewById(R.id.numberText)).setText("/" + mData.get(Variable.nowItem).get(nowDate).get("Training_Number").toString());

		// setLevel draws only the difference from the stars already shown.
		setLevel(Integer.parseInt(mData.get(Variable.nowItem).get(nowDate).get("Training_Level").toString()));

		setDayCurve();


		if (Variable.DEBUG_MODE) {
			Log.d("Asiz", "============ 單日紀錄 ============");
			Log.d("Asiz", "Date = " + dateData.get(nowDate));
			Log.d("Asiz", "nowItem = " + Variable.nowItem);
			Log.d("Asiz", "Training_Level = " + mData.get(Variable.nowItem).get(nowDate).get("Training_Level").toString());
			Log.d("Asiz", "Training_Time = " + mData.get(Variable.nowItem).get(nowDate).get("Training_Time").toString());
			Log.d("Asiz", "Training_Number = " + mData.get(Variable.nowItem).get(nowDate).get("Training_Number").toString());
			Log.d("Asiz", "Correct_Number = " + mData.get(Variable.nowItem).get(nowDate).get("Correct_Number").toString());
			Log.d("Asiz", "Correct_Time = " + mData.get(Variable.nowItem).get(nowDate).get("Correct_Time").toString());
			Log.d("Asiz", "============ 原始分數 ============");
			Log.d("Asiz", "Score = " + mData.get(Variable.nowItem).get(nowDate).get("Score").toString());



		}
	}


	/**
	 * Plots the selected category across all dates: each date's comma-separated Correct_Time
	 * values are averaged into correctAry, and getCurveData folds those per-date means into at
	 * most 13 bucket means.
	 */
	public void setMonthCurve() {

		int dataSize = mData.get(Variable.nowItem).size();
		int techNumber = 13;


		// Point count: 13 for 13 or more values, one per value from 2 to 12, 2 for a single value
		// so a line can still be drawn, and 0 with no data. With 0, getCurveData is skipped,
		// curveAry stays null and the plotting loops do not run.
		if (dataSize < 13) {

			if (dataSize < 1) {
				techNumber = 0;
			} else {
				if (dataSize < 2) {
					techNumber = 2;
				} else {
					techNumber = dataSize;
				}
			}
		}
		float maxTime = 0, minTime;
		float[][] timeAry = new float[techNumber][2];
		float[] correctAry = new float[dataSize];
		float[] curveAry = null;

		for (int x = 0; x < dataSize; x++) {

			float[] temp = Variable.StringAryToFloatAry(mData.get(Variable.nowItem).get(x).get("Correct_Time").toString().split(","));
			for (int y = 0; y < temp.length; y++) {
				correctAry[x] += temp[y];
			}
			correctAry[x] = correctAry[x] / temp.length;
		}
		if (techNumber != 0) {
			Bundle bundle = getCurveData(dataSize, techNumber, correctAry);

			maxTime = bundle.getFloat("maxTime");
			minTime = bundle.getFloat("minTime");
			curveAry = bundle.getFloatArray("timeAry");

		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(getResources().getColor(R.color.gray_dark));
		paint.setTextSize(25);
		Bitmap originalBitmap = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
		Canvas originalCanvas = new Canvas(originalBitmap);

		// X-axis labels count dates: 1 at the left, dataSize at the right, the rounded half in the
		// middle above 2, and rounded sixths above 6; for 30 dates they read 1, 5, 10, 15, 20, 25
		// and 30.
		originalCanvas.drawText("1 ("+getString(R.string.day_text)+")", 45, 277, paint);
		if (dataSize > 0) {
			originalCanvas.drawText(String.valueOf(dataSize), 735, 277, paint);
			if (dataSize > 2) {
				originalCanvas.drawText(String.valueOf(Math.round(dataSize / 2f)), 390, 277, paint);
				if(dataSize> 6){
					float sixth = dataSize / 6f;
					originalCanvas.drawText(String.valueOf(Math.round(sixth * 1f)), 160, 277, paint);
					originalCanvas.drawText(String.valueOf(Math.round(2f * sixth)), 275, 277, paint);
					originalCanvas.drawText(String.valueOf(Math.round(4f * sixth)), 505, 277, paint);
					originalCanvas.drawText(String.valueOf(Math.round(sixth * 5f)), 620, 277, paint);
				}
			}
		}


		// The top label is maxTime scaled by 0.001 plus 0.1, and the middle label is half the
		// scaled maxTime; for maxTime 2500 they read 2.6 and 1.3. With no data maxTime stays 0,
		// giving 0.1 and 0.0.
		originalCanvas.drawText(String.format("%.1f (%s)", (maxTime*0.001d)+0.1f, getString(R.string.seconds_text)), 35, 25, paint);
		originalCanvas.drawText(String.format("%.1f", (maxTime*0.001d)/2d), 35, 135, paint);
		originalCanvas.drawText("0", 35, 250, paint);
		originalCanvas.drawLine(60, 245, 745, 245, paint);

		paint.setStrokeWidth(5);
		paint.setColor(getResources().getColor(R.color.orange_line));
		paint.setStyle(Paint.Style.STROKE);
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		// Spreads points evenly from x 85 to x 750: with 13 points the step is 665/12, about 55.4,
		// and with 2 points it is 665.
		float distanceX = Float.parseFloat(String.valueOf((665f) / (timeAry.length - 1)));
		for (int x = 0; x < timeAry.length; x++) {

			timeAry[x][0] = 85f + (x * distanceX);
			// Maps a value to a y between 45 (equal to maxTime) and 230 (zero); with maxTime 2000,
			// a bucket mean of 1000 lands at 137.5, near the middle label.
			timeAry[x][1] = 45f + (185f * (1f - curveAry[x] / maxTime));
			if (x > 0) {
				originalCanvas.drawLine(timeAry[x][0], timeAry[x][1], timeAry[x - 1][0], timeAry[x - 1][1], paint);
			}
		}
		// Dots are drawn after every segment, so each white fill with its orange outline sits on
		// top of the line.
		for (int x = 0; x < timeAry.length; x++) {
			originalCanvas.drawCircle(timeAry[x][0], timeAry[x][1], 5.5f, circlePaint);
			originalCanvas.drawCircle(timeAry[x][0], timeAry[x][1], 5.5f, paint);
		}

		originalCanvas.save();

		// The new bitmap replaces the view's background, so every call redraws the whole chart.
		findViewById(R.id.MonthCurveView).setBackgroundDrawable(new BitmapDrawable(originalBitmap));
	}

	/**
	 * Draws the same chart as setMonthCurve but for one date. The point count comes from that
	 * date's Correct_Number, and the values are its raw Correct_Time list rather than per-date
	 * means.
	 */
	public void setDayCurve() {
		int dataSize = Integer.parseInt(mData.get(Variable.nowItem).get(nowDate).get("Correct_Number").toString());
		int techNumber = 13;



		if (dataSize < 13) {

			if (dataSize < 1) {
				techNumber = 0;
			} else {
				if (dataSize < 2) {
					techNumber = 2;
				} else {
					techNumber = dataSize;
				}
			}
		}
		float maxTime = 0, minTime;
		float[][] timeAry = new float[techNumber][2];
		float[] correctAry = Variable.StringAryToFloatAry(mData.get(Variable.nowItem).get(nowDate).get("Correct_Time").toString().split(","));
		float[] curveAry = null;

		if (techNumber != 0) {
			Bundle bundle = getCurveData(dataSize, techNumber, correctAry);

			maxTime = bundle.getFloat("maxTime");
			minTime = bundle.getFloat("minTime");
			curveAry = bundle.getFloatArray("timeAry");

		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(getResources().getColor(R.color.gray_dark));
		paint.setTextSize(25);
		Bitmap originalBitmap = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
		Canvas originalCanvas = new Canvas(originalBitmap);

		// This axis labels only 1, the count and the rounded midpoint.
		originalCanvas.drawText("1 ("+getString(R.string.topic_text)+")", 45, 277, paint);
		if (dataSize > 0) {
			originalCanvas.drawText(String.valueOf(dataSize), 735, 277, paint);
			if (dataSize > 2) {
				originalCanvas.drawText(String.valueOf(Math.round(dataSize / 2f)), 390, 277, paint);
			}
		}


		originalCanvas.drawText(String.format("%.1f (%s)", (maxTime*0.001d)+0.1f, getString(R.string.seconds_text)), 35, 25, paint);
		originalCanvas.drawText(String.format("%.1f", (maxTime*0.001d)/2d), 35, 135, paint);
		originalCanvas.drawText("0", 35, 250, paint);
		originalCanvas.drawLine(60, 245, 745, 245, paint);

		paint.setStrokeWidth(5);
		paint.setColor(getResources().getColor(R.color.orange_line));
		paint.setStyle(Paint.Style.STROKE);
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		float distanceX = Float.parseFloat(String.valueOf((665f) / (timeAry.length - 1)));
		for (int x = 0; x < timeAry.length; x++) {
			timeAry[x][0] = 85f + (x * distanceX);
			timeAry[x][1] = 45f + (185f * (1f - curveAry[x] / maxTime));
			if (x > 0) {
				originalCanvas.drawLine(timeAry[x][0], timeAry[x][1], timeAry[x - 1][0], timeAry[x - 1][1], paint);
			}
		}
		for (int x = 0; x < timeAry.length; x++) {
			originalCanvas.drawCircle(timeAry[x][0], timeAry[x][1], 5.5f, circlePaint);
			originalCanvas.drawCircle(timeAry[x][0], timeAry[x][1], 5.5f, paint);
		}
		originalCanvas.save();

		findViewById(R.id.DayCurveView).setBackgroundDrawable(new BitmapDrawable(originalBitmap));
	}

	// Splits the values into techNumber buckets and returns each bucket's average plus the overall max and min.
	public Bundle getCurveData(int dataSize, int techNumber, float[] correctAry) {
		// maxTime starts at 0 and minTime at Float.MAX_VALUE, so the first bucket mean sets both.
		float maxTime = 0;
		float minTime = Float.MAX_VALUE;
		ArrayList<Float>[] timeList = new ArrayList[techNumber];
		for (int x = 0; x < techNumber; x++) {
			timeList[x] = new ArrayList<Float>();
		}


		// ori is the bucket size. It grows by one when the floor size would leave the last bucket
		// more than techNumber values. For 100 values in 13 buckets, floor 7 leaves 16, so ori
		// becomes 8 and the last bucket gets the remaining 4. For 20 values, floor 1 leaves 8, so
		// ori stays 1.
		int ori = correctAry.length / (techNumber);
		if(correctAry.length%techNumber!=0) {
			if(correctAry.length-((techNumber-1)*ori)>techNumber){
				ori++;
			}
		}
		// point is a 1-based read position; each bucket takes up to ori values from it, stopping
		// at the array's end, and pos counts how many it took.
		int point = 1;
		int pos;
		for (int x = 0; x < techNumber; x++) {
			pos = 0;
			for (int y = point; y < ori + point; y++) {
				if (y <= correctAry.length) {
					timeList[x].add(correctAry[y - 1]);
					pos++;
				}
			}
			point += pos;
			// The last bucket also takes every value still left; point-- turns the 1-based
			// position into the next 0-based index. With 20 values and ori 1, it takes index 12
			// and then 13 through 19, 8 values in all.
			if (x == techNumber - 1) {
				point--;
				if (point < correctAry.length) {

					for (int y = point; y < correctAry.length; y++) {
						timeList[x].add(correctAry[y]);
					}
				}
			}

		}
		// For a single value ori is 0, so bucket 0 stays empty and the catch-up step puts the
		// value in bucket 1. Copying that list into bucket 0 gives two equal points, a flat line,
		// instead of averaging an empty bucket.
		if (dataSize < 2 && techNumber == 2) {
			timeList[0] = timeList[1];
		}


		float[] timeAry = new float[techNumber];

		for (int x = 0; x < techNumber; x++) {
			for (int y = 0; y < timeList[x].size(); y++) {

				timeAry[x] += timeList[x].get(y);
			}
			timeAry[x] = timeAry[x] / timeList[x].size();

			if (maxTime < timeAry[x]) {
				maxTime = timeAry[x];
			}
			if (minTime > timeAry[x]) {
				minTime = timeAry[x];
			}
		}

		Bundle bundle = new Bundle();
		bundle.putFloat("maxTime", maxTime);
		bundle.putFloat("minTime", minTime);
		bundle.putFloatArray("timeAry", timeAry);
		return bundle;
	}

	/**
	 * Draws the level as stars, two levels per star, with a half star for an odd level, and
	 * changes only the difference from nowLevel. Going from 3 to 6 fills the last half star and
	 * adds one full star, giving three. Going from 6 to 3 removes one star and halves the new last
	 * one.
	 */
	public void setLevel(int newLevel) {
		LinearLayout levelLL = (LinearLayout) findViewById(R.id.levelLL);

		int temp;
		int nowLength = 0;
		// Growing: nowLength is half the difference rounded up. When the current level is odd, its
		// half star is filled and, if the difference is also odd, one fewer new star is needed; 3
		// to 4 adds none.
		if (nowLevel - newLevel < 0) {
			temp = Math.abs(nowLevel - newLevel);

			nowLength = temp / 2;
			if (Math.abs(temp) % 2 == 1) {
				nowLength++;
			}
			if (nowLevel % 2 == 1) {
				if (temp % 2 == 1) {
					nowLength--;
				}
				levelLL.getChildAt(levelLL.getChildCount() - 1).setBackgroundResource(R.drawable.all_a_star2);
			}


			for (int x = 0; x < nowLength; x++) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (45 * ScalingW), (int) (37 * ScalingH));
				View view = new View(this);
				view.setLayoutParams(layoutParams);
				// Only the last new star can be a half star, and only for an odd target level.
				if (x == nowLength - 1 && newLevel % 2 == 1) {
					view.setBackgroundResource(R.drawable.all_a_star2_half);
				} else {
					view.setBackgroundResource(R.drawable.all_a_star2);
				}

				levelLL.addView(view);
			}

		} else {
			if (nowLevel - newLevel > 0) {
				// Shrinking removes half the difference in stars, plus one when both the old level
				// and the difference are odd, because the old half star must go too; 5 to 2
				// removes the half star and one full star.
				temp = nowLevel - newLevel;

				nowLength =temp/2;
				if(nowLevel%2==1) {
					if (temp % 2 == 1) {
						nowLength++;
					}
				}

				for (int x = 0; x < nowLength; x++) {
					levelLL.removeViewAt(levelLL.getChildCount() - 1);
				}
				// An odd target ends on a half star; 4 to 3 removes nothing and only halves the
				// last star.
				if (newLevel % 2 == 1) {
					levelLL.getChildAt(levelLL.getChildCount() - 1).setBackgroundResource(R.drawable.all_a_star2_half);
				}
			}
		}
		nowLevel = newLevel;
	}

	/**
	 * Bound to a day cell with that day's index into dateData. A tap switches nowDate, toggles the
	 * date list and redraws the day view; the month curve is left as is because it does not read
	 * nowDate.
	 */
	private class dayClick implements View.OnClickListener {

		private int num;

		public dayClick(int num) {
			this.num = num;
		}

		@Override
		public void onClick(View view) {
			nowDate = num;
			dateList.start();
			setItem();
		}
	}

	/**
	 * Records the page change in Variable, opens ResultsActivity with the back transition and
	 * finishes this activity so it leaves the back stack.
	 */
	public void GoResultsActivity() {
		Variable.LastPage = Variable.NowPage;
		Variable.NowPage = Variable.Page.ResultsActivity;
		Intent intent = new Intent(ResultsActivity1.this, ResultsActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
		if (Variable.DEBUG_MODE) Log.d(TAG, "GoResultsActivity = " + intent);
		finish();
	}

	/**
	 * Cover-flow adapter over five categories; a position is its own item and indexes both images
	 * and titleId.
	 */
	private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
		private int selectItem;
		private final int[] images = new int[]{
				R.drawable.all_btn_a_icon1,
				R.drawable.all_btn_a_icon2,
				R.drawable.all_btn_a_icon4,
				R.drawable.all_btn_a_icon3,
				R.drawable.all_btn_a_icon7,

		};

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Integer getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
			CustomViewGroup customViewGroup = null;

			// A recycled view is reused as is; only a new view gets its size set.
			if (reuseableView != null) {
				customViewGroup = (CustomViewGroup) reuseableView;
			} else {
				customViewGroup = new CustomViewGroup(viewGroup.getContext());


				// orientationHeight is read after the CustomViewGroup constructor has reassigned
				// it, so a new item is 281 scaled units high in landscape and 251 otherwise.
				customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (252 * ScalingW), (int) (orientationHeight * ScalingH)));

			}

			customViewGroup.getBgView().setImageResource(R.drawable.all_btn_a_bg);
			customViewGroup.getItemView().setImageResource(images[getItem(i)]);

			customViewGroup.getTextView().setText(context.getString(titleId[getItem(i)]));

			return customViewGroup;
		}

	}

	private int orientationLandscapeHeight = 251;
	private int orientationPortraitHeight = 281;
	/**
	 * Holds 251 only until the first CustomViewGroup constructor reassigns it from the current
	 * orientation.
	 */
	private int orientationHeight = orientationLandscapeHeight;

	/**
	 * Vertical item view: the title text sits above a frame that stacks the category icon over the
	 * shared background image; icons are 202 by 201 in landscape and 102 by 101 otherwise, times
	 * ScalingW and ScalingH.
	 */
	private class CustomViewGroup extends LinearLayout {
		private ImageView bgView;
		private ImageView itemView;
		private TextView textView;
		private LinearLayout li;
		private FrameLayout fr;


		private CustomViewGroup(Context context) {
			super(context);

			setOrientation(LinearLayout.VERTICAL);

			bgView = new ImageView(context);
			itemView = new ImageView(context);

			textView = new TextView(context);
			li = new LinearLayout(context);
			fr = new FrameLayout(context);

			li.setOrientation(VERTICAL);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);

			li.setLayoutParams(layoutParams);
			fr.setLayoutParams(layoutParams);

			bgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			itemView.setAdjustViewBounds(true);

			bgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			itemView.setAdjustViewBounds(true);

			textView.setGravity(Gravity.CENTER_HORIZONTAL);


			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bgView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (202 * ScalingW), (int) (201 * ScalingH)));
				bgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				itemView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (202 * ScalingW), (int) (201 * ScalingH)));


				orientationHeight = orientationPortraitHeight;
			} else {
				bgView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (102 * ScalingW), (int) (101 * ScalingH)));
				bgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				itemView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (102 * ScalingW), (int) (101 * ScalingH)));


				orientationHeight = orientationLandscapeHeight;
			}
			fr.addView(bgView);
			fr.addView(itemView);

			li.addView(textView);
			li.addView(fr);

			addView(li);
		}

		private ImageView getBgView() {
			return bgView;
		}

		private ImageView getItemView() {
			return itemView;
		}

		private TextView getTextView() {
			return textView;
		}

	}

	/**
	 * One list row per month found in dateData; each row expands into its day cells.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private String[] monthAry;
		private int[] dayNumber;
		private Context context;


		public MyAdapter(Context context) {
			this.context = context;

			mInflater = LayoutInflater.from(context);
			ArrayList<String> stringList = new ArrayList<String>();

			// Collects distinct month keys in first-seen order, then counts the dates under each
			// key in dayNumber.
			for (int x = 0; x < dateData.size(); x++) {
				String tempS = dateData.get(x).substring(0, 7);
				if (stringList.indexOf(tempS) == -1) {
					stringList.add(tempS);
				}
			}
			dayNumber = new int[stringList.size()];
			for (int x = 0; x < dateData.size(); x++) {
				String tempS = dateData.get(x).substring(0, 7);
				dayNumber[stringList.indexOf(tempS)]++;
			}


			String[] monthText = getResources().getStringArray(R.array.msg_months_array);
			monthAry = new String[stringList.size()];
			for (int x = 0; x < monthAry.length; x++) {

				// A key splits on '-' into a year and a month number, and months 1 to 12 append
				// monthText[month - 1] after the year and a space. Any other month number leaves
				// just the year and space, and a key that does not split into two parts leaves the
				// entry null.
				String[] temp = stringList.get(x).split("-");
				if (temp.length == 2) {
					monthAry[x] = temp[0] + " ";

					switch (Integer.parseInt(temp[1])) {
						case 1:
							monthAry[x] = monthAry[x] + monthText[0];
							break;
						case 2:
							monthAry[x] = monthAry[x] + monthText[1];
							break;
						case 3:
							monthAry[x] = monthAry[x] + monthText[2];
							break;
						case 4:
							monthAry[x] = monthAry[x] + monthText[3];
							break;
						case 5:
							monthAry[x] = monthAry[x] + monthText[4];
							break;
						case 6:
							monthAry[x] = monthAry[x] + monthText[5];
							break;
						case 7:
							monthAry[x] = monthAry[x] + monthText[6];
							break;
						case 8:
							monthAry[x] = monthAry[x] + monthText[7];
							break;
						case 9:
							monthAry[x] = monthAry[x] + monthText[8];
							break;
						case 10:
							monthAry[x] = monthAry[x] + monthText[9];
							break;
						case 11:
							monthAry[x] = monthAry[x] + monthText[10];
							break;
						case 12:
							monthAry[x] = monthAry[x] + monthText[11];
							break;
					}
				}

			}
		}

		@Override
		public int getCount() {
			return monthAry.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int dayNum = 0;

			// This month's first index into dateData is the sum of the earlier months' counts. For
			// months of 3 and 2 dates, row 1 starts at index 3 and binds dayClick(3) and
			// dayClick(4). That holds only if each month's dates are adjacent in dateData.
			for (int x = 0; x < position; x++) {
				dayNum += dayNumber[x];

			}

			// A new DrawerView is built on every call; convertView is not reused.
			DrawerView drawerView = new DrawerView(context, R.layout.item_list);

			((TextView) drawerView.findViewById(R.id.titleText)).setText(monthAry[position]);

			if (Variable.DEBUG_MODE) Log.d(TAG, "0707 monthAry[arg0]=" + monthAry[position]);

			// The loop below expects itemLL to hold dayNumber[position] children after this call.
			drawerView.setItem(R.layout.item_date, dayNumber[position]);

			for (int y = 0; y < dayNumber[position]; y++) {
				View view = drawerView.itemLL.getChildAt(y);
				view.setOnClickListener(new dayClick(dayNum + y));
				((TextView) view.findViewById(R.id.nameText)).setText(dateData.get(dayNum + y).substring(8, 10));

				if (Variable.DEBUG_MODE) Log.d(TAG, "0707 nameText=" + dateData.get(dayNum + y).substring(8, 10));
			}


			return drawerView;
		}

	}

	/**
	 * Slides the date list panel in and out; open records the settled state, and onAni blocks any
	 * new toggle while a 500 ms animation runs.
	 */
	private class DateList {
		private boolean open, onAni;
		private FrameLayout listFL;
		private ListView listView;

		public DateList() {
			open = false;
			onAni = false;
			listFL = (FrameLayout) findViewById(R.id.listFL);
			// Screens wider than 1500 get a fixed 800 by 1194 panel in raw pixels, with a left
			// margin of 800 and a top margin of 110.
			if (Variable.ScreenWidth > 1500) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(800, 1194);
				layoutParams.setMargins(800, 110, 0, 0);
				listFL.setLayoutParams(layoutParams);
			}
			listView = (ListView) findViewById(R.id.listView);
			// Tapping the frame closes the list unless an animation is running.
			listFL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!onAni) {
						close();
					}
				}
			});
		}

		public void start() {
			if (!onAni) {
				if (!open) {
					open();
				} else {
					close();
				}
			}
		}

		/**
		 * Moves the frame to x 0, puts the list at its final x of 400*ScalingW and animates it in
		 * from a further 400*ScalingW to the right; open becomes true only when the animation
		 * ends.
		 */
		public void open() {
			listFL.setX(0);
			TranslateAnimation s = new TranslateAnimation(400 * ScalingW, 0, 0, 0);
			s.setDuration(500);
			s.setFillAfter(false);
			s.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					onAni = false;
					open = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			onAni = true;
			// The real position is set before animating and setFillAfter is false, so the view
			// stays where setX put it once the animation ends.
			listView.setX(400 * ScalingW);
			listView.clearAnimation();
			listView.startAnimation(s);
		}

		/**
		 * Reverse of open: the list is placed at 800*ScalingW and animated from 400*ScalingW to
		 * the left of that. When the animation ends, the frame also moves back to 800*ScalingW and
		 * open becomes false.
		 */
		public void close() {
			TranslateAnimation s = new TranslateAnimation(-400 * ScalingW, 0, 0, 0);
			s.setDuration(500);
			s.setFillAfter(false);
			s.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					onAni = false;
					open = false;
					listFL.setX(800 * ScalingW);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			listView.setX(800 * ScalingW);
			onAni = true;
			listView.clearAnimation();
			listView.startAnimation(s);
		}
	}
}
