/*
 * Robolectric tests that start from the home screen (MainActivity) and go into its child screens:
 * the detection steps, the profile editor, the training-results screen and the first-start guide.
 * Most tests set static tables or fields in Variable and Global first, then build MainActivity
 * through home(), click one of its buttons, and open the started screen with next(). Each
 * assertion then reads the new screen's views, the same static fields, or the database. The guide
 * test builds MainActivity without home() and expects the guide to be the first screen it starts.
 */
package com.dalrito.sodahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrito.api.ApiEncrypt;
import com.dalrito.base.DialogDetectionNote;
import com.dalrito.data.DailyData;
import com.dalrito.library.Config;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 從首頁進去的畫面: 檢測、個人資料、訓練結果, 與第一次開啟的操作引導。 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    // 開啟 from 最後要求的畫面
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the intent out of the shadow's record of started activities. If the click started
        // nothing, this is null and the next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by its name from the intent's component, and the same intent is
        // handed to the builder, so any extras the caller put in reach the new screen. setup()
        // drives the screen through its lifecycle until it is visible, so its views and listeners
        // are ready.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static MainActivity home() {
        // The guide test shows that MainActivity's first started screen is FirstGuideActivity when
        // this flag is not cleared. Setting it to false here lets next(main) pick up the screen
        // the clicked button opens instead.
        Config.getInstance(RuntimeEnvironment.getApplication()).setIsFirstLoadingPage(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void detectionStepsFromHomeToReaction() throws Exception {
        Variable.NowSystem.account = "amy@example.com";
        MainActivity main = home();
        main.findViewById(R.id.btnDetect).performClick();
        SODADetectActivity detect = next(main);
        assertEquals(detect.getString(R.string.detect_describe_title), detect.txtDetectName.getText().toString());
        detect.txtStart.performClick();
        assertEquals(Global.DetectPageType.DetectReaction, Global.nowDetectPageType);
        assertEquals(detect.getString(R.string.detect_reaction_title), detect.txtDetectName.getText().toString());
        assertTrue(detect.step01.isEnabled());
    }

    @Test
    public void backStopsTheScreenTestCountdown() throws Exception {
        DialogDetectionNote note = new DialogDetectionNote(home());
        note.showDialog();
        note.setScreenTest(new DailyData(), 1); // 40 秒
        // The back key goes to the dialog itself, not to the activity behind it.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // countdownSec is private, so reflection is used to read it.
        Field seconds = DialogDetectionNote.class.getDeclaredField("countdownSec");
        seconds.setAccessible(true);
        // Waits in real time, up to 100 × 50 ms = 5 s, until the first tick moves the value off
        // 40.
        for (int i = 0; i < 100 && seconds.getInt(note) == 40; i++) Thread.sleep(50);
        // A further 1.5 s is more than one one-second tick, so a countdown still running would be
        // at 38 or lower. Reading 39 shows that it stopped after the tick that was already under
        // way.
        Thread.sleep(1500);
        assertEquals(39, seconds.getInt(note)); // 關掉後的下一秒就停
    }

    @Test
    public void infoEditsHeightAndRefusesEmptyName() throws Exception {
        Variable.UserDB.Member_Code = "P1001";
        // The name is stored in its ApiEncrypt form, as DatabaseTest also shows for UserDB rows.
        Variable.UserDB.User_Name = ApiEncrypt.encryptData("Amy Chen");
        Variable.UserDB.User_Gender = "女";
        Variable.UserDB.User_Birth = "1955";
        Variable.UserDB.User_Birth_Month = "4";
        Variable.UserDB.User_Birth_Day = "12";
        Variable.UserDB.HEIGHT = "158";
        Variable.UserDB.WEIGHT = "52";
        Variable.UserDB.User_Barcode = "B0042";
        Variable.UserDB.InsertData();
        MainActivity main = home();
        main.findViewById(R.id.btnInfo).performClick();
        InfoActivity info = next(main);
        info.findViewById(R.id.btnEdit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The height spinner's position is the height in cm minus 60. It is set to 110 on the next
        // line, and 170 is what the table and the info text show after saving. The name is then
        // cleared to trigger the empty-name check.
        EditText name = dialog.findViewById(R.id.nameEdit);
        ((Spinner) dialog.findViewById(R.id.heightEdit)).setSelection(170 - 60);
        name.setText("");
        dialog.findViewById(R.id.btnEnter).performClick();
        assertEquals("姓名不可空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Enter sent to the dialog runs the same check as the button, so the dialog stays open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // Enter 也一樣
        assertTrue(dialog.isShowing());
        // Re-reading the row shows that the refused save wrote nothing: the height is still the
        // inserted 158.
        Variable.UserDBAPI.SelectByMember("P1001");
        assertEquals("158", Variable.UserDBAPI.HEIGHT);
        name.setText("Amy Chen");
        dialog.findViewById(R.id.btnEnter).performClick();
        // Runs the work the click posted to the main thread before the dialog state and the table
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Variable.UserDBAPI.SelectByMember("P1001");
        assertEquals("170", Variable.UserDBAPI.HEIGHT);
        // The barcode is not in the dialog, yet it survives the save, so the edit keeps the fields
        // it does not show.
        assertEquals("B0042", Variable.UserDBAPI.User_Barcode);
        assertTrue(((TextView) info.findViewById(R.id.infoText)).getText().toString().contains("170 cm"));
    }

    @Test
    public void trainingResultsShowStoredRecord() throws Exception {
        Global.IsCommunity = false;
        Variable.UserDB.User_Account = "amy@example.com";
        // The record's Member_Code is the same string as the user's account.
        Variable.RecordDB.Member_Code = "amy@example.com";
        Variable.RecordDB.Training_Code = 1714989600000L;
        Variable.RecordDB.Training_Item = 0;
        Variable.RecordDB.Training_Date = "2024-05-06 10:00:00";
        Variable.RecordDB.Training_Level = 3;
        Variable.RecordDB.Training_Number = 4;
        Variable.RecordDB.Correct_Number = 3;
        // Three comma-separated times, one for each of the three correct answers in
        // Correct_Number.
        Variable.RecordDB.Correct_Time = "500,600,700";
        Variable.RecordDB.InsertData();
        MainActivity main = home();
        main.findViewById(R.id.btnResults).performClick();
        ResultsActivity results = next(main);
        results.findViewById(R.id.btnTrainResults).performClick();
        ResultsActivity1 results1 = next(results);
        // Only the date part of Training_Date is shown, and the total count is shown with a
        // leading "/".
        assertEquals("2024-05-06", ((TextView) results1.findViewById(R.id.DateText)).getText().toString());
        assertEquals("3", ((TextView) results1.findViewById(R.id.correctText)).getText().toString());
        assertEquals("/4", ((TextView) results1.findViewById(R.id.numberText)).getText().toString());
        View curve = results1.findViewById(R.id.MonthCurveView);
        // The background object is kept so that a replacement can be detected by identity rather
        // than by content.
        Object reaction = curve.getBackground();
        ((AdapterView<?>) results1.findViewById(R.id.itemGallery)).setSelection(1); // attention gets its own month curve
        // After gallery position 1 is selected, idling runs the selection listener. That item has
        // no stored record, so the correct count falls to "0" and the curve gets a new background.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((TextView) results1.findViewById(R.id.correctText)).getText().toString());
        assertNotSame(reaction, curve.getBackground());
    }

    @Test
    public void firstStartGuideWalksFourStepsToBluetooth() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstGuideActivity guide = next(main);
        // 每一步的下一步鈕在旁白播完後才出現
        for (int id : new int[]{R.id.btnNext1, R.id.btnNext2, R.id.btnNext3, R.id.btnNext4}) {
            View button = guide.findViewById(id);
            // Advances the main looper's clock 200 ms at a time, up to 50 steps (10 s of looper
            // time) per button. A narration that never ends leaves the button hidden and fails the
            // following assertion.
            for (int i = 0; i < 50 && button.getVisibility() != View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
        }
        // After the fourth step, the guide starts BluetoothActivity and clears the first-loading
        // flag, so it is not shown again.
        assertEquals(BluetoothActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Config.getInstance(guide).getIsFirstLoadingPage());
    }
}
