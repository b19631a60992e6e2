/*
 * Exercises ApiConnection end to end against a local ApiServer that is started once for the class
 * from an accounts file. Each test first writes the login into shared static state
 * (Variable.NowSystem, Global.IsCommunity) and then calls one API. Results come back through
 * callback interfaces: listener() fakes them with a proxy that appends each call to the calls
 * list, and answer() polls that list while draining the main looper. uploadDetection seeds
 * RecordDB and RecordDetectDB and runs DetectStateService, so the server holds a detection before
 * the later queries. Tests that stop or restart the server start it again in finally, so later
 * tests still reach the same port.
 */
package com.dalrito.api;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrito.data.DetectionStatusData;
import com.dalrito.data.MemberData;
import com.dalrito.data.PersonalData;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.service.DetectStateService;
import com.dalrito.sql.RecordDB;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ApiConnection against the stand-in server (stubs/api-server) on the build's api_url port. */
@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {
    /**
     * The server listens on this fixed port, and the expected download link in the version test is
     * built from it too. It has to match the port in api_url, or every request misses the server.
     */
    private static final int PORT = 18765;
    private static final String DATA = "stubs/api-server/accounts.json";
    private static ApiServer server;
    /**
     * Holds the callbacks recorded by the listener() proxies, in arrival order, and answer()
     * removes them from the front. JUnit builds a new instance for each test method, so every test
     * starts with an empty list.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is static so it outlives the per-test instances and is started only once for
        // all tests.
        server = ApiServer.start(PORT, DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Robolectric.buildActivity(MRAActivity.class).create(); // Variable.NowActivity gives api_url
    }

    @Test
    public void personalLoginGivesPersonalData() throws Exception {
        login("amy@example.com", "amy1234", false);
        // getUserAPI reads the credentials that login() stored. Its answer must be a PersonalData
        // filled from the server's accounts file.
        ApiConnection.getUserAPI(listener(ApiConnection.OnGetUserListener.class));
        PersonalData p = (PersonalData) answer("onRequestSuccess");
        assertEquals("Amy Chen", p.getname());
        assertEquals("P1001", p.getmember_id());
        assertEquals("1955-04-12", p.getbirthday());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void communityLoginGivesMembersAndWrongPasswordFails() throws Exception {
        // A community account is stored in encrypted form before the call, while the password
        // stays plain.
        login(ApiEncrypt.encryptData("sunhome"), "sun1234", true);
        ApiConnection.getMember(listener(ApiConnection.OnGetMemberListener.class));
        ArrayList<MemberData> list = (ArrayList<MemberData>) answer("onRequestSuccess");
        assertEquals(2, list.size());
        // Names come back encrypted and have to be decrypted. member_code_decode, by contrast,
        // already yields the plain code.
        assertEquals("Lin Mei", ApiEncrypt.decryptData(list.get(1).getname()));
        assertEquals("sunhome2", list.get(1).getmember_code_decode());
        assertEquals(102, list.get(1).getArea_member_id());
        assertTrue(list.get(1).getHaveSubject());
        // Changing only the shared password makes the next request fail, so the same listener type
        // must now report onRequestFail instead of onRequestSuccess.
        Variable.NowSystem.password = "wrong";
        ApiConnection.getMember(listener(ApiConnection.OnGetMemberListener.class));
        answer("onRequestFail");
    }

    @Test
    public void detectionUploadMakesNextDetectionDueInThreeMonths() throws Exception {
        login("amy@example.com", "amy1234", false);
        // The upload runs before the status query so that the next detection date the server
        // returns counts from this detection.
        uploadDetection("amy@example.com");
        ApiConnection.getDetectionStatus("amy@example.com", Global.MachineType, listener(ApiConnection.OnDetectionStatus.class));
        DetectionStatusData status = (DetectionStatusData) answer("onRequestSuccess");
        assertFalse(status.IsNeedDetect());
        // The expected date is computed as three months from today rather than written as a fixed
        // value.
        assertEquals(LocalDate.now().plusMonths(3).toString(), status.getNext_detect_date());
    }

    @Test
    public void uploadedRecordsFetchedLandInRecordDB() throws Exception {
        login(ApiEncrypt.encryptData("sunhome"), "sun1234", true);
        final String code = ApiEncrypt.encryptData("sunhome2");
        // The detection is uploaded under the second member's encrypted code, and the fetch below
        // is then scoped to that same code through UserDB.Member_Code.
        uploadDetection(code);
        Variable.UserDB.Member_Code = code;
        // getTraingRecordAPI takes no listener and writes what it fetches into Variable.RecordDB,
        // so the test waits on the database instead of on a callback.
        ApiConnection.getTraingRecordAPI();
        await(() -> !Variable.RecordDB.SelectDateSize(code).isEmpty());
        ArrayList<String> dates = Variable.RecordDB.SelectDateSize(code); // as ResultsActivity1 reads it
        // uploadDetection stored its local rows under a different member code, so any date found
        // for this code must have come from the fetch.
        assertEquals(Collections.singletonList(Variable.GatDate()), dates);
        // Index 3 matches the Training_Item 3 row that uploadDetection seeded with 5 right answers
        // and the times 500,700.
        HashMap<String, Object> memory = Variable.RecordDB.SelectRecord(dates).get(3).get(0);
        assertEquals("5", memory.get("Correct_Number"));
        assertEquals("500,700", memory.get("Correct_Time"));
    }

    @Test
    public void versionCheckNeedsUpdateOnlyWhenServerIsNewer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The installed versionCode is sent as the app's own version, and with the server's
        // default setup the app counts as newest.
        int app = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        ApiConnection.getAppVersion("me-soda", app, listener(ApiConnection.OnGetAppVersionListener.class));
        answer("isNewest");
        // Restarting the server with a version one above the app's makes the server newer, so the
        // answer switches to needUpdate carrying the download link.
        restart(app + 1);
        try {
            ApiConnection.getAppVersion("me-soda", app, listener(ApiConnection.OnGetAppVersionListener.class));
            assertEquals("http://127.0.0.1:" + PORT + "/spoz/download/me-soda.apk", answer("needUpdate"));
        } finally {
            // Restarting with version 0 in finally returns the server to the setup the other tests
            // use, even when the assertion fails.
            restart(0);
        }
    }

    @Test
    public void serverDownGivesNetworkOrServerFailed() throws Exception {
        login("amy@example.com", "amy1234", false);
        // With the shared server stopped, the request fails at the connection, which ApiConnection
        // reports through onNetworkOrServerFailed rather than onRequestFail.
        server.stop();
        try {
            ApiConnection.getUserAPI(listener(ApiConnection.OnGetUserListener.class));
            answer("onNetworkOrServerFailed");
        } finally {
            // A new server on the same port and data is started here because the other tests and
            // stopServer expect one to be running.
            server = ApiServer.start(PORT, DATA);
        }
    }

    /**
     * Every API call reads this static login state, so each test that logs in calls this first to
     * overwrite whatever the previous test left.
     */
    private static void login(String account, String password, boolean community) {
        Variable.NowSystem.account = account;
        Variable.NowSystem.password = password;
        Global.IsCommunity = community;
    }

    /** a finished detection (reaction 8/10, memory 5/10) as the detection games leave it, uploaded by DetectStateService */
    private static void uploadDetection(String member) throws Exception {
        RecordDB r = Variable.RecordDB;
        long t = System.currentTimeMillis();
        // Training_Code t + item gives the two rows distinct codes. The detection row below refers
        // to them through reaction_timestamp t and memory_timestamp t + 3.
        for (int item : new int[]{0, 3}) {
            // RecordDB is a shared object, so every field is set again before each InsertData.
            r.Member_Code = "other-device";
            r.Training_Code = t + item;
            r.Training_Item = item;
            // The item is appended as a single digit, which gives the time 10:00:00 for item 0 and
            // 10:03:00 for item 3.
            r.Training_Date = Variable.GatDate() + " 10:0" + item + ":00";
            r.Training_Number = 10;
            r.Correct_Number = item == 0 ? 8 : 5;
            r.Correct_Time = "500,700";
            r.InsertData();
        }
        Variable.RecordDetectDB.setInitialize();
        Variable.RecordDetectDB.Member_Code = member;
        // The detection row uses mode 1 and the two timestamps above. setUpdateFinishDetect then
        // stores it as finished, ready for the service to pick up.
        Variable.RecordDetectDB.Detect_mode = 1;
        Variable.RecordDetectDB.reaction_timestamp = t;
        Variable.RecordDetectDB.memory_timestamp = t + 3;
        Variable.RecordDetectDB.setUpdateFinishDetect();
        // The CheckUnUpload extra makes the service upload pending detections. The upload counts
        // as done once the list of unuploaded items is empty.
        Robolectric.buildIntentService(DetectStateService.class, new Intent().putExtra("DOING", "CheckUnUpload")).create().startCommand(0, 1);
        await(() -> Variable.RecordDetectDB.getUnUploadItem().isEmpty());
    }

    /**
     * The third argument sets the app version the server reports.
     */
    private static void restart(int version) throws Exception {
        server.stop();
        server = ApiServer.start(PORT, DATA, version);
    }

    /** records each callback: method name and first argument */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // The proxy treats every interface method the same way and returns null, so it fits only
        // callbacks that return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Only the first argument is kept, and a callback called without arguments records
            // null.
            calls.add(new Object[]{m.getName(), a == null ? null : a[0]});
            return null;
        });
    }

    /** waits for the one callback, which must be the named one; returns its argument */
    private Object answer(String method) throws Exception {
        // answer() waits for any callback and then takes the oldest one, so callbacks left over
        // from an earlier call must already have been consumed.
        await(() -> !calls.isEmpty());
        Object[] call = calls.remove(0);
        assertEquals(method, call[0]);
        return call[1];
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of a 20 ms sleep give the 10 s limit. Each round also idles the main
        // looper so that callbacks posted there get to run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one met during the last round
        // still passes.
        assertTrue("no answer in 10 s", done.getAsBoolean());
    }
}
