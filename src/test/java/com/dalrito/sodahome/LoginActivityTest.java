/*
 * Robolectric tests of LoginActivity against a local ApiServer reached over real HTTP. signIn()
 * acts as the browser: it fetches the page the WebView loaded, posts the login form, and passes
 * the 302 Location to the activity's WebViewClient. The server is a static started lazily before
 * the first test, on the port from the app's api_url, and stopped after the class. A test that
 * restarts it with other data restores the standard data file in a finally block. Login results
 * arrive asynchronously, so tests poll by alternately idling the main looper and sleeping in real
 * time until the started screen (and stored records) appear.
 */
package com.dalrito.sodahome;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import apiserver.ApiServer;

import com.dalrito.base.BaseActivity;
import com.dalrito.base.GetSystemTable;
import com.dalrito.library.Config;
import com.dalrito.library.Variable;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static, so one server (and its in-memory data, including uploaded records) is shared by
     * every test in the class.
     */
    private static ApiServer server;

    // 在 @BeforeClass 時 Robolectric 還沒有 Application 可讀 api_url, 所以第一個測試前才啟動
    @Before
    public void startServer() throws Exception {
        // The port comes from the app's own api_url, so the app's requests reach this server.
        String url = RuntimeEnvironment.getApplication().getString(com.dalrito.mesoda.R.string.api_url);
        // Only the first test starts the server; later ones reuse it.
        if (server == null) server = ApiServer.start(Uri.parse(url).getPort(), "stubs/api-server/accounts.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Test
    public void loginStoresUserAndRecordsThenOpensMain() throws Exception {
        // Uploads a record to the server before logging in, so the test can check that login
        // downloads and stores it.
        String api = "http://127.0.0.1:" + server.port() + "/spoz/api/set_training_records";
        http(api, "email=amy@example.com&data=" + URLEncoder.encode("[{\"training_type\":\"memory\",\"training_date\":\"2024-05-06 10:00:00\","
                + "\"training_time\":1,\"total_number\":10,\"answer_number\":8,\"fraction\":80,\"difficulty\":2,\"ans_time\":\"1,500;2,700\"}]", UTF_8));
        LoginActivity login = signIn();
        Intent next = null;
        // Polls up to 200 rounds of 100 ms looper time plus 50 ms real sleep. It stops only when
        // MainActivity has been started and a record date is stored, since either can come first.
        for (int i = 0; i < 200 && (next == null || Variable.RecordDB.SelectDateSize("amy@example.com").isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peek leaves the intent in place, unlike getNextStartedActivity.
            next = shadowOf(login).peekNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("amy@example.com", Variable.NowSystem.account);
        HashMap user = (HashMap) Variable.UserDBAPI.SelectAllUser().get(0);
        // Member_Code and HEIGHT come from the server's data file for this account.
        assertEquals("P1001", user.get("Member_Code"));
        assertEquals("158", user.get("HEIGHT"));
        assertEquals("2024-05-06", Variable.RecordDB.SelectDateSize("amy@example.com").get(0));
        // SelectRecord's outer list is indexed by training item. The uploaded "memory" record
        // lands at index 3, and its answer_number of 8 becomes Correct_Number "8".
        assertEquals("8", Variable.RecordDB.SelectRecord(Variable.RecordDB.SelectDateSize("amy@example.com")).get(3).get(0).get("Correct_Number"));
    }

    @Test
    public void loginStoresAUserWhoseProfileHasNoBirthday() throws Exception {
        // The port is kept so that the app's api_url still points at the restarted server.
        int port = server.port();
        Path data = Files.createTempFile("accounts", ".json"); // the same accounts, Amy's birthday left empty
        // Writes a copy of the standard accounts file with the birthday value replaced by an empty
        // string.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/api-server/accounts.json")), UTF_8).replace("1955-04-12", "").getBytes(UTF_8));
        server.stop();
        server = ApiServer.start(port, data.toString());
        try {
            LoginActivity login = signIn();
            for (int i = 0; i < 100 && shadowOf(login).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals(MainActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
            HashMap user = (HashMap) Variable.UserDBAPI.SelectAllUser().get(0);
            assertEquals("P1001", user.get("Member_Code"));
            // The user is stored with an empty User_Birth instead of the login failing.
            assertEquals("", user.get("User_Birth"));
        } finally {
            // Restores the standard data on the same port even when an assertion above fails, so
            // later tests see the usual accounts.
            server.stop();
            server = ApiServer.start(port, "stubs/api-server/accounts.json");
        }
    }

    @Test
    public void badRedirectOpensMainWithoutLogin() {
        // Cleared first, so that the assertion below shows the bad redirect is what set it.
        Variable.IsNoLogin = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The redirect's data parameter decodes to unterminated JSON.
        shadowOf((WebView) login.webView).getWebViewClient().onPageFinished(login.webView, "com.dalrito.mesoda://login?data=%7Bbroken");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Variable.IsNoLogin);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    // 課程表檔還不在 (第一次開啟): GetSystemTable 由設定裡的表建檔, 再把關掉的課程寫進去
    @Test
    public void missingTableFileIsBuiltFromTheSettingsAndWritten() throws Exception {
        Config config = Config.getInstance(RuntimeEnvironment.getApplication());
        // The stored settings name another app's package in TrainingAPP, with OpenCourse set to 1.
        config.setDalritoTableString("{\"Table\":[],\"OpenCourse\":1,\"moreSPOZ\":0,\"TrainingAPP\":\"com.dalrito.other\"}");
        File table = new File(Environment.getExternalStorageDirectory(), "DalritoTable/dalritoTable.csv");
        // The activity is only built, never created. It is passed to GetSystemTable as the context
        // argument.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
        assertTrue(new GetSystemTable().getIsTakeCourse(activity, config, false)); // 別的 App 的課程: 關掉
        // The file written on disk has OpenCourse 0, although the settings had 1.
        assertTrue(new String(Files.readAllBytes(table.toPath()), UTF_8).contains("\"OpenCourse\":0"));
        // Asserting the delete also proves that the previous call created the file.
        assertTrue(table.delete());
        new GetSystemTable().setBuildTableInitCSV(activity, config);
        assertTrue(new String(Files.readAllBytes(table.toPath()), UTF_8).contains("\"TodayCourse\":[]"));
    }

    // 扮演瀏覽器: 取登入頁, 以 Amy 送出表單, 把 302 的 Location 交給 WebViewClient
    private static LoginActivity signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) login.webView);
        // Spaces in the loaded URL are percent-encoded by hand before the request is built.
        HttpURLConnection page = http(web.getLastLoadedUrl().replace(" ", "%20"), null);
        // Reads the whole body (\A as delimiter) and keeps only the form's action attribute; (?s)
        // lets the pattern span line breaks.
        String action = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().replaceAll("(?s).*action=\"([^\"]*)\".*", "$1");
        HttpURLConnection post = http("http://127.0.0.1:" + server.port() + action, "email=amy%40example.com&password=amy1234");
        // http() does not follow redirects, so the 302 and its Location header stay visible here.
        assertEquals(302, post.getResponseCode());
        // The Location is the app-scheme login URL, delivered as if the WebView had finished
        // loading it.
        web.getWebViewClient().onPageFinished(login.webView, post.getHeaderField("Location"));
        return login;
    }

    private static HttpURLConnection http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Callers need the redirect response itself, so following is turned off.
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            // Enabling output makes HttpURLConnection send the form as a POST body.
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(UTF_8));
            }
        }
        // Forces the request to complete before the connection is returned, so callers can read
        // headers and body at once.
        c.getResponseCode();
        return c;
    }
}
