/*
 * Runs the app's background IntentServices the way the app starts them. Each test starts a new
 * ApiServer on the port taken from the api_url resource and stops it afterward. run() builds the
 * service named in an intent, starts it and waits until it stops itself, while await() and idle()
 * drain the main looper as the clock advances. The offline-course tests go through the download
 * service, Config's next download time and the course databases in Variable. The detection test
 * goes from MainActivity through the service it starts to a reminder dialog.
 */
package com.dalrito.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import apiserver.ApiServer;

import com.dalrito.api.ApiConnection;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.data.CoursePathCSVData;
import com.dalrito.library.Config;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;
import com.dalrito.protocol.Global;
import com.dalrito.sodahome.MainActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The first commit's background jobs, started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * One day in milliseconds. After a finished download, the stored due time is expected to lie
     * more than 13 days past now.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The port comes from the api_url resource, so the server sits where the app sends its
        // requests.
        server = ApiServer.start(Uri.parse(app.getString(R.string.api_url)).getPort(), "stubs/api-server/accounts.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineCoursesAreStoredForEachMemberAndAFinishedDayIsUploadedNextRun() throws Exception {
        Robolectric.buildActivity(MRAActivity.class).create();
        Variable.NowSystem.account = ApiEncrypt.encryptData("sunhome"); // a community login, as LoginActivity stores it
        Variable.NowSystem.password = "sun1234";
        Variable.NowSystem.community_name = ApiEncrypt.encryptData("Sunshine Care Home");
        Global.IsCommunity = false; // LoginActivity leaves it so
        // run() already waits for the service to stop itself. The await below then waits for the
        // stored next download time.
        run(new Intent(app, DownloadAiOfflineCoursesService.class).putExtra("DOING", "DownloadAndUpload"));
        await(() -> Config.getInstance(app).getNextCallDownloadOfflineDays() > System.currentTimeMillis() + 13 * DAY); // every file stored
        for (String member : new String[]{"sunhome1", "sunhome2"}) {
            // dailyData is cleared first so the assertions see only what getTodayOfflineCourse
            // loaded for this member.
            Parameter.dailyData = null;
            Variable.fourteenDayCourseDB.getTodayOfflineCourse(ApiEncrypt.encryptData(member), false);
            assertEquals("reaction", Parameter.dailyData.get(0).getTrainingType());
            assertEquals(4, Parameter.dailyData.size());
        }
        Parameter.setCourseMemCode(ApiEncrypt.encryptData("sunhome2")); // today's four trainings done offline (GameResultsActivity)
        // IsUpload 0 marks the day as pending, and getUnUploadItem lists it until a later run
        // uploads it.
        Variable.offlineCourseDB.IsUpload = 0;
        Variable.offlineCourseDB.MemberCode = Parameter.getMemCode();
        Variable.offlineCourseDB.TrainingReaction = Variable.offlineCourseDB.TrainingAttention = 1;
        Variable.offlineCourseDB.TrainingCoordination = Variable.offlineCourseDB.TrainingMemory = 1;
        Variable.offlineCourseDB.TrainingDate = Variable.GatDate();
        Variable.offlineCourseDB.InsertData();
        // The second run finds the pending day and uploads it, and the empty pending list
        // afterward confirms the upload.
        run(new Intent(app, DownloadAiOfflineCoursesService.class).putExtra("DOING", "DownloadAndUpload"));
        await(() -> Variable.offlineCourseDB.getUnUploadItem().isEmpty());
        final String[] answer = {null};
        // The proxy records only the callback's name. Any callback ends the wait, but only
        // onRequestSuccess passes.
        ApiConnection.getAiTrainingDay("all", false, (ApiConnection.OnGetAiTrainingDay) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ApiConnection.OnGetAiTrainingDay.class}, (p, m, a) -> answer[0] = m.getName()));
        await(() -> answer[0] != null);
        assertEquals("onRequestSuccess", answer[0]);
        assertNull(Parameter.getNowItem()); // the server's course of today: all finished
    }

    // the stored list holds a member without a course file (empty path); a course file whose day
    // before yesterday was a rest day
    @Test
    public void offlineCheckFinishesPastAMemberWithoutAFileAndEachDayKeepsItsCourse() throws Exception {
        Robolectric.buildActivity(MRAActivity.class).create();
        Variable.NowSystem.community_name = ApiEncrypt.encryptData("Sunshine Care Home");
        // A due time one day ahead means the service checks the stored member list instead of
        // downloading.
        Config.getInstance(app).setNextCallDownloadOfflineDays(System.currentTimeMillis() + DAY); // not due: the stored list is checked
        CoursePathCSVData none = new CoursePathCSVData();
        none.setMember_Id_decode("A123456789");
        none.setMember_code(ApiEncrypt.encryptData("sunhome1"));
        none.setCourse_csv_path("");
        Variable.CoursePathCSVDB.insertMultipleData(new ArrayList<>(Arrays.asList(none)), 0);
        DownloadAiOfflineCoursesService s = Robolectric.buildIntentService(DownloadAiOfflineCoursesService.class).create().get();
        s.onHandleIntent(new Intent().putExtra("DOING", "download"));
        // The due time moving more than 13 days ahead shows the check finished despite the member
        // row with an empty course path.
        assertTrue(Config.getInstance(app).getNextCallDownloadOfflineDays() > System.currentTimeMillis() + 13 * DAY);
        // Builds three days ending today. Two days ago has an empty training list, and yesterday
        // and today each hold one reaction training.
        String course = "[{\"trainingType\":\"reaction\",\"difficulty\":1,\"trainingTime\":1,\"weeksNumber\":1}]", days = "";
        for (int d = -2; d <= 0; d++)
            days += (d == -2 ? "" : ",") + "{\"prescription_date\":\"" + LocalDate.now().plusDays(d) + "\",\"daily_training_data\":" + (d == -2 ? "[]" : course) + "}";
        // The course file goes under the app's external files directory, in a folder named after
        // the community.
        File dir = new File(app.getExternalFilesDir(null), "Android/data/com.dalrito.mesoda/files/OfflineCourses/Sunshine Care Home");
        dir.mkdirs();
        Files.write(new File(dir, "sunhome1.csv").toPath(), ("[{\"data\":[{\"app_name\":\"me-soda\",\"daily_training_list\":[" + days + "]}]}]").getBytes(UTF_8));
        // FourteenDayCourseWriteSQL is an inner class, so it is built on the service instance, and
        // it writes the file's days into the course database.
        s.new FourteenDayCourseWriteSQL("sunhome1.csv").setWriteSQL();
        Variable.fourteenDayCourseDB.getTodayOfflineCourse(ApiEncrypt.encryptData("sunhome1"), false);
        // Exactly one training is loaded for today, so the empty day did not move another day's
        // course onto today.
        assertEquals(1, Parameter.dailyData.size());
    }

    @Test
    public void detectionStatusAsksTheScreenForTheReminderOnlyWhenDue() throws Exception {
        Global.IsCommunity = false;
        Variable.NowSystem.account = "amy@example.com";
        Variable.UserDB.User_Name = ApiEncrypt.encryptData("Amy Chen");
        Config.getInstance(app).setIsFirstLoadingPage(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        stored(System.currentTimeMillis() + 90 * DAY); // not due, the server asked today
        status(home);
        // No dialog appears when the stored date still lies ahead.
        assertNull(ShadowDialog.getLatestDialog());
        stored(System.currentTimeMillis() - 1); // due date passed
        status(home);
        assertEquals(reminder(R.string.detect_less_than_3_months), message());
        Variable.DetectStatusDB.getWritableDatabase().delete("detect_status", null, null); // nothing stored: the server says first detection
        status(home);
        assertEquals(reminder(R.string.detect_remind_msg), message());
    }

    /** as DetectStateService stores the server's answer */
    private static void stored(long next) {
        // Both the account and the code are set to the same plain account string.
        Variable.DetectStatusDB.Member_Account = Variable.DetectStatusDB.Member_Code = "amy@example.com";
        Variable.DetectStatusDB.Next_Detect_Date = next;
        Variable.DetectStatusDB.Last_Inspection_Date = Variable.GatDate();
        Variable.DetectStatusDB.InsertData();
    }

    private void status(MainActivity home) throws Exception {
        // Clearing the started services lets getNextStartedService return the service this call
        // starts.
        shadowOf(app).clearStartedServices();
        home.callDetectStatesService(MRAActivity.DetectStates.FirstLogin);
        // The dialog shown before the run is kept so the loop waits for a newer one. If none
        // appears within 150 rounds the method just returns, which the not-due case relies on.
        Object before = ShadowDialog.getLatestDialog();
        run(shadowOf(app).getNextStartedService());
        for (int i = 0; i < 150 && ShadowDialog.getLatestDialog() == before; i++) idle();
    }

    private String reminder(int id) {
        // The placeholders %$u and %$p are replaced with the user name and machine type.
        // Html.fromHtml then drops the markup so the text matches what the dialog shows.
        return Html.fromHtml(app.getString(id).replace("%$u", "Amy Chen").replace("%$p", Global.MachineType)).toString();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** start command, then destroy once it has stopped itself, as Android does */
    @SuppressWarnings("unchecked")
    private static void run(Intent intent) throws Exception {
        // The service class is taken from the intent's component, so run() works both for intents
        // built here and for those the app started.
        IntentServiceController<? extends IntentService> c = Robolectric.buildIntentService(
                (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
        await(() -> shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 300 rounds, each with a 20 ms real sleep and 50 ms of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) idle();
        assertTrue("not done in time", done.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        // idleFor moves the main looper's clock ahead by 50 ms, so delayed work posted there can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
