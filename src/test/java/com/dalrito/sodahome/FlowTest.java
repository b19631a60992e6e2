package com.dalrito.sodahome;

import static com.dalrito.sodahome.GameRig.answer;
import static com.dalrito.sodahome.GameRig.await;
import static com.dalrito.sodahome.GameRig.connect;
import static com.dalrito.sodahome.GameRig.disconnect;
import static com.dalrito.sodahome.GameRig.next;
import static com.dalrito.sodahome.GameRig.ownLoop;
import static com.dalrito.sodahome.GameRig.red;
import static com.dalrito.sodahome.GameRig.sequence;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrito.base.DialogDetectionNote;
import com.dalrito.library.Config;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.service.DetectStateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import apiserver.ApiServer;

/** The screening flow, the item-10 detection list and today's course, played on the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ownLoop();
    }

    @After
    public void tearDown() throws Exception {
        // Any detection note still open is closed before the link is dropped.
        DialogDetectionNote.closeDialog();
        disconnect();
    }

    @Test
    public void screeningGivesTheMmseOfThePressesUploadsItAndReopensIt() throws Exception {
        // The stub server listens on the port of the app's own api_url, so the app's requests
        // reach it with no change of address.
        ApiServer server = ApiServer.start(Uri.parse(app.getString(R.string.api_url)).getPort(), "stubs/api-server/accounts.json");
        try {
            Global.IsCommunity = false;
            Variable.NowSystem.account = "amy@example.com";
            Variable.NowSystem.community_id = "P1001";
            // The member code and the user id share the community id set above, which ties the
            // local user row to the server's account.
            Variable.UserDB.Member_Code = Variable.UserDB.User_ID = "P1001";
            Variable.UserDB.User_Account = "amy@example.com";
            Variable.UserDB.User_Birth = "1955"; // as the server has her: born 1955, female
            Variable.UserDB.User_Gender = "女";
            Variable.UserDB.InsertData();
            Global.nowDetectPageType = Global.DetectPageType.DetectHome;
            SODADetectActivity detect = Robolectric.buildActivity(SODADetectActivity.class).setup().get();
            connect();
            start(detect); // home: on to the reaction step
            start(detect);
            GameActivity game = next(GameActivity.class); // reaction, 5 of 6 right
            // Each of the five presses hits the one red pad, and the status must read n of n. The
            // sixth press hits the pad after red, so red 5 gives 6 and red 15 wraps to 0. That
            // leaves 5 of 6, which is the 83 percent in the report.
            for (int n = 1; n <= 5; n++) answer(game, n, n, Integer.parseInt(red()));
            answer(game, 5, 6, (Integer.parseInt(red()) + 1) % 16);
            start(next(SODADetectActivity.class));
            game = next(GameActivity.class); // memory practice: right, not counted
            // The practice sequence is pressed back whole, in the order it was shown.
            answer(game, 1, 1, pads(sequence()));
            start(next(SODADetectActivity.class));
            game = next(GameActivity.class); // memory: wrong twice, 0 of 2
            // Pressing the sequence's second pad first is wrong at once, so the status goes to 0
            // of 1 and then 0 of 2. Each call reads a fresh sequence, which must have at least two
            // pads.
            answer(game, 0, 1, sequence().get(1));
            answer(game, 0, 2, sequence().get(1));
            SODADetectFinishActivity finish = next(SODADetectFinishActivity.class);
            // me-soda: round(-4.432 + 83 * 0.171 + 0 * 1.263) = 10 (me-pro's 0.187 gives 11); brain age 56 - 9 * 2 + age
            String brainAge = "" + (38 + Calendar.getInstance().get(Calendar.YEAR) - 1955);
            Dialog result = ShadowDialog.getLatestDialog();
            // The message carries more text after the MMSE value, so only its start is compared.
            assertTrue(((TextView) result.findViewById(R.id.dialog_message)).getText().toString().startsWith("MMSE：10"));
            click(result.findViewById(R.id.dialog_agree)); // save
            // Robolectric records a started service but does not run it. The test therefore runs
            // the saved intent itself, with one start command.
            Robolectric.buildIntentService(DetectStateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The upload has finished once no detection record is left un-uploaded.
            await(() -> Variable.RecordDetectDB.getUnUploadItem().isEmpty());
            click(finish, R.id.btnLeft); // expert report
            // Robolectric's WebView loads nothing, so the report is fetched from the stub server
            // at the URL the screen last loaded.
            String report = page(finish);
            assertTrue(report, report.contains("<th>MMSE estimate</th><td>10</td>") && report.contains("<th>Brain age</th><td>" + brainAge + "</td>")
                    && report.contains("<th>Reaction correct %</th><td>83</td>") && report.contains("<th>Memory correct %</th><td>0</td>"));
            click(finish, R.id.btnBack);
            click(finish, R.id.btnRight); // record
            // The record table's row repeats the report's 83, 0 and 10 and the same brain age.
            assertTrue(page(finish).contains("<td>1</td><td>83</td><td>0</td><td>0</td><td>0</td><td>10</td><td>" + brainAge + "</td>"));
            click(finish, R.id.btnBack);
            click(finish, R.id.btnBack); // leaves: the saved result is neither stored nor sent again
            // Leaving queues no further service, which shows that the save ran only once.
            assertNull(shadowOf(app).peekNextStartedService());
            assertTrue(Robolectric.buildActivity(ResultsActivity.class).setup().get().findViewById(R.id.btnDetectResult).isEnabled()); // the results menu finds it too
            click(Robolectric.buildActivity(SODADetectActivity.class).setup().get(), R.id.btnDetectResult); // the detection home's results
            SODADetectFinishActivity record = next(SODADetectFinishActivity.class);
            // The ShowRecord extra opens this screen on a stored result rather than a new one.
            assertTrue(record.getIntent().getBooleanExtra("ShowRecord", false));
            assertTrue(((TextView) record.findViewById(R.id.textBrainAge)).getText().toString().contains(brainAge));
            // The record screen's own service start is drained here, so the check after back sees
            // only what back itself starts.
            shadowOf(app).getNextStartedService(); // 檢測結果's own CouldRecord
            click(record, R.id.btnBack);
            assertNull(shadowOf(app).peekNextStartedService());
        } finally {
            // The server is stopped even when an assertion fails, so its port is free for the next
            // test.
            server.stop();
        }
    }

    @Test
    public void detectionListRunsItsFourGamesThroughTheCountdownsToItsEnd() throws Exception {
        // The table is cleared first, so these eleven rows alone make up the menu's gallery and
        // position 10 is the detection entry.
        Variable.PrescriptionDB.getWritableDatabase().execSQL("DELETE FROM prescription");
        for (int item = 0; item <= 10; item++) { // a prescription: the trainings, then detection entry 10
            Variable.PrescriptionDB.getWritableDatabase().execSQL("INSERT INTO prescription VALUES (?, ?, 0, 2, 1, 1)", new Object[]{item, item < 10 ? 1 : 6});
        }
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        connect();
        AdapterView<?> items = menu.findViewById(R.id.itemGallery);
        items.setSelection(10);
        // Idling runs the work that setSelection posted before the click arrives.
        shadowOf(Looper.getMainLooper()).idle();
        items.performItemClick(null, 10, 10);
        int[] titles = {R.string.title_detection_new, R.string.title_attention, R.string.title_coordination, R.string.title_memory};
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.detection_new_Prescription_Introduction_1, 1), text(note, R.id.detectMessage));
        // Each pass checks that the latest note has the next title, cuts its countdown short,
        // waits in real time for the game to start, and expects Variable.nowItem to equal the pass
        // index, 0 to 3.
        for (int item = 0; item < 4; item++) {
            note = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(titles[item]), text(note, R.id.detectTitle));
            lastSecond(note); // the countdown ends by itself and starts the game
            // The countdown timer runs in real time, so this waits on the clock instead of leaving
            // it to next's virtual seconds.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            next(GameActivity.class);
            assertEquals(item, Variable.nowItem);
            next(GameResultsActivity.class);
        }
        // The same dialog object after the fourth results screen means no new note was shown.
        assertSame(note, ShadowDialog.getLatestDialog()); // no countdown after the last game
        // When the list ends, the page type goes back to NotDetect.
        assertEquals(Global.DetectPageType.NotDetect, Global.nowDetectPageType);
    }

    @Test
    public void dailyCourseGoesFromHomeThroughItsItemsToTheHealthPage() throws Exception {
        String api = app.getString(R.string.api_url);
        ApiServer server = ApiServer.start(Uri.parse(api).getPort(), "stubs/api-server/accounts.json");
        try {
            Global.IsCommunity = false; // ben's course: reaction, leftRight, attention
            Variable.NowSystem.account = "ben@example.com";
            Variable.UserDB.Member_Code = Variable.UserDB.User_ID = "P1002";
            Parameter.setCourseMemCode("");
            Parameter.dailyData = null; // a fresh install: the course file is not there yet
            Config.getInstance(app).setIsFirstLoadingPage(false);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            connect();
            assertEquals(0, daily(home));
            click(next(GameResultsActivity.class), R.id.backView); // back home mid-course
            // The second press resumes the course at its next game, item 13, instead of starting
            // it again at item 0.
            assertEquals(13, daily(next(MainActivity.class)));
            next(GameResultsActivity.class);
            await(() -> ShadowDialog.getLatestDialog() != null); // after the 10-second countdown
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree));
            next(GameActivity.class);
            // Agreeing to the countdown dialog starts the course's third game, item 1.
            assertEquals(1, Variable.nowItem);
            next(GameResultsActivity.class);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.daily_btn_1)); // the finish dialog
            String health = page(shadowOf((WebView) next(HealthActivity.class).findViewById(R.id.web)).getLastLoadedUrl());
            assertTrue(health, health.contains("<th>Name</th><td>Ben Wu</td>"));
            String tasks;
            // The app reports finished tasks on its own thread. The server's task page is
            // therefore polled up to 50 times, 100 ms apart, while any cell still reads no.
            for (int i = 0; (tasks = page(api + "/spoz/login/member_daily_task/P1002")).contains("<td>no</td>") && i < 50; i++) Thread.sleep(100);
            // Three yes cells split the page into four pieces, one per course item plus the text
            // before the first.
            assertEquals(tasks, 4, tasks.split("<td>yes</td>").length);
            click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btnDaily); // all done: stays home
            assertEquals(app.getString(R.string.FinishApp), ShadowToast.getTextOfLatestToast());
            // With every task done, the button shows the FinishApp toast and starts nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /** home's 每日課程: the item of the game it starts */
    private int daily(MainActivity home) throws Exception {
        click(home, R.id.btnDaily);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(GameActivity.class);
        return Variable.nowItem;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** skips a countdown to its last second; its timer runs in real time */
    private static void lastSecond(Dialog note) throws Exception {
        // The title's parent view holds the note's ViewHolder as its tag, and that inner class's
        // this$0 field refers to the enclosing DialogDetectionNote.
        Object viewHolder = ((View) note.findViewById(R.id.detectTitle).getParent()).getTag(); // its ViewHolder, an inner class
        Field outer = viewHolder.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        Field seconds = DialogDetectionNote.class.getDeclaredField("countdownSec");
        seconds.setAccessible(true);
        // Setting countdownSec to 1 makes the timer's next tick the last one, which ends the
        // countdown and starts the game.
        seconds.setInt(outer.get(viewHolder), 1);
    }

    private static void start(Activity step) {
        click(step, R.id.txtStart);
    }

    private static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's buttons take clicks again
    }

    /**
     * Turns the shown sequence into the int varargs that answer presses in order.
     */
    private static int[] pads(List<Integer> seq) {
        return seq.stream().mapToInt(Integer::intValue).toArray();
    }

    private static String page(SODADetectFinishActivity finish) throws Exception {
        return page(shadowOf((WebView) finish.findViewById(R.id.wExpertReport)).getLastLoadedUrl());
    }

    private static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read, and the body is read
        // whole as UTF-8.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
