/*
 * Checks three home-screen jobs against a stub API server: the update offer and the install of its
 * download, the results screen's report opening a member's health page, and the simplified home
 * sending training to the menu. A fresh server is started before each test and stopped after it.
 * The services and activities the app starts are taken from Robolectric's records and brought up
 * by hand. The private await advances the main looper and real time together while OkHttp's
 * threads answer.
 */
package com.dalrito.sodahome;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.dalrito.im.CheckVersionIntentService;
import com.dalrito.library.Config;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 首頁的更新、健康資訊頁與簡易版首頁, 對著替身伺服器。 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // 伺服器上的版本 2 比 app 的 1 新
        server = ApiServer.start(Uri.parse(app.getString(com.dalrito.mesoda.R.string.api_url)).getPort(), "stubs/api-server/accounts.json", 2);
        // With the first-loading page flag off, MainActivity opens straight as home in each test.
        Config.getInstance(app).setIsFirstLoadingPage(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeOffersUpdateAndInstallsTheDownload() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service;
        // Home can start several services, so queued intents are skipped until the version check's
        // own one comes up.
        do service = shadowOf(app).getNextStartedService();
        while (!CheckVersionIntentService.class.getName().equals(service.getComponent().getClassName()));
        // The check is run by hand, as Robolectric only records the start.
        Robolectric.buildIntentService(CheckVersionIntentService.class, service).create().startCommand(0, 1);
        AlertDialog offer = await(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.main_update_title), ((TextView) offer.findViewById(R.id.title_tv)).getText().toString());
        offer.findViewById(R.id.dialog_agree).performClick();
        // Agreeing starts the download, and its end is an install intent from the home screen.
        Intent install = await(() -> shadowOf(main).getNextStartedActivity());
        File apk = new File(main.getExternalCacheDir(), "me-soda.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The saved file holds exactly the body that the stub server gave for version 2.
        assertEquals("me-soda 2", new String(Files.readAllBytes(apk.toPath()), UTF_8));
    }

    @Test
    public void resultsReportOpensTheMembersHealthPage() throws Exception {
        Global.IsCommunity = true;
        Variable.UserDB.Area_Member_Id = "101"; // Wang Da
        Variable.nowItem = 0;
        Global.HaveSubject = true;
        // Four trainings with three correct and three response times give the results screen a
        // score to show.
        Bundle score = new Bundle();
        score.putInt("Training_Number", 4);
        score.putInt("Correct_Number", 3);
        score.putString("Correct_Time", "500,600,700");
        GameResultsActivity results = Robolectric.buildActivity(GameResultsActivity.class,
                new Intent(app, GameResultsActivity.class).putExtra("Bundle", score)).setup().get();
        results.findViewById(R.id.reportView).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        HealthActivity health = Robolectric.buildActivity(HealthActivity.class, intent).setup().get();
        // Robolectric's WebView loads nothing, so the member's page is fetched directly from the
        // URL it was given.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf((WebView) health.findViewById(R.id.web)).getLastLoadedUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        String page;
        try (InputStream in = c.getInputStream()) {
            page = new String(in.readAllBytes(), UTF_8);
        }
        assertTrue(page, page.contains("<th>Name</th><td>Wang Da</td>") && page.contains("<th>Height (cm)</th><td>168</td>"));
    }

    @Test
    public void simplifiedHomeTrainingOpensMenu() {
        // commit writes the SimplifyStyle value before MainActivity is built, so the home screen
        // reads 1 and hands off to SimplifyActivity.
        app.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putInt("SimplifyStyle", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SimplifyActivity.class.getName(), intent.getComponent().getClassName());
        SimplifyActivity simplify = Robolectric.buildActivity(SimplifyActivity.class, intent).setup().get();
        simplify.findViewById(R.id.btnTraining).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(simplify).getNextStartedActivity().getComponent().getClassName());
        // The simplified home finishes itself once it has started the menu.
        assertTrue(simplify.isFinishing());
    }

    // 等 OkHttp 的執行緒與主執行緒, 最多 10 秒
    private static <T> T await(Supplier<T> get) throws InterruptedException {
        T t = null;
        // The supplier is asked before each wait, so a value that is ready at once returns without
        // sleeping, and the loop stops at its first non-null result.
        for (int i = 0; i < 200 && (t = get.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", t != null);
        return t;
    }
}
