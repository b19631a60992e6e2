// The start example (README "Start"): does the host's part of a run and no more. Android is Robolectric's;
// the vendor's web service is the stand-in stubs/api-server. It starts that server with its data file,
// launches the manifest's launcher, plays the browser for the login page with the email and password it is
// given (-Dstart.email, -Dstart.password; default: the data file's personal account), pairs the stand-in
// board stubs/soda-board (the app connects it itself), clicks a shown Next where a screen waits for its user,
// lets the app go on and saves a PNG of each screen it reaches under target/screens/. It asserts nothing.
// Run: bash build/start.sh [email password]
package example;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import apiserver.ApiServer;

import com.dalrito.mesoda.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import sodaboard.SodaBoard;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartApp {
    private ApiServer server;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ApiServer.start(Uri.parse(app.getString(R.string.api_url)).getPort(), "stubs/api-server/accounts.json");
        try {
            // The board joins here: paired, and behind the socket that IM_Service opens when BluetoothActivity connects.
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
            new SodaBoard().attach(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; intent != null; n++) {
                Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                boolean shown = !screen.isFinishing(); // a screen that forwards in onCreate is never seen
                WebView web = find(screen.getWindow().getDecorView(), WebView.class);
                if (web != null) playBrowser(web);
                intent = null;
                for (int i = 0; i < 200 && intent == null; i++) { // the app goes on by itself, or waits for its user
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(50);
                    for (int id : new int[]{R.id.btnNext1, R.id.btnNext2, R.id.btnNext3, R.id.btnNext4}) { // the first start's guide
                        View next = screen.findViewById(id);
                        if (next != null && next.isShown()) next.performClick();
                    }
                    intent = shadowOf(screen).getNextStartedActivity();
                }
                if (shown) save(screen, n);
            }
        } finally {
            server.stop();
        }
    }

    /** Fetches the page the WebView was given; a login form is submitted and its redirect handed to the WebViewClient. */
    private void playBrowser(WebView web) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        HttpURLConnection page = http(shadow.getLastLoadedUrl().replace(" ", "%20"), null);
        String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        if (!html.contains("type=\"password\"")) return;
        String action = html.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1"), field = html.contains("name=\"email\"") ? "email" : "account";
        HttpURLConnection post = http("http://127.0.0.1:" + server.port() + action, field + "=" + URLEncoder.encode(System.getProperty("start.email", "amy@example.com"), UTF_8)
                + "&password=" + URLEncoder.encode(System.getProperty("start.password", "amy1234"), UTF_8));
        String location = post.getHeaderField("Location");
        System.out.println(location == null ? "login refused (HTTP " + post.getResponseCode() + ")" : "login redirect: " + location);
        if (location != null) shadow.getWebViewClient().onPageFinished(web, location);
    }

    private static HttpURLConnection http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(UTF_8));
            }
        }
        c.getResponseCode();
        return c;
    }

    private static void save(Activity screen, int n) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + file.getAbsolutePath());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
