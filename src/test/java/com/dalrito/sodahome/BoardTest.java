package com.dalrito.sodahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrito.im.IM_Service;
import com.dalrito.library.Config;
import com.dalrito.library.ModuleClass;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.protocol.Protocol_App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import sodaboard.SodaBoard;

/** The app and the stand-in board through IM_Service's socket: real and virtual time pass together. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private final SodaBoard board = new SodaBoard();

    @Before
    public void setUp() throws Exception {
        GameRig.ownLoop(); // Protocol_App's loop on its own thread: one left running elsewhere must not hold it up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        board.attach(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        Config.getInstance(RuntimeEnvironment.getApplication()).setIsFirstLoadingPage(false);
    }

    @After
    public void tearDown() {
        // the link ends here, so that no reader of this test's socket outlives it and marks the next test's link lost
        Variable.protocol_App.setCloseAsyncTask();
        board.detach();
        until(() -> IM_Service.connectStatus != 1);
        IM_Service.connectStatus = 0;
    }

    @Test
    public void connectingReachesHomeWithAllPads() throws Exception {
        ModuleClass.isAllExist = false; // as a board with missing pads left it
        assertTrue(connect() instanceof MainActivity);
        assertTrue(ModuleClass.isAllExist);
    }

    @Test
    public void twoMissingPadsMakeTheMenuDialogSayTwo() throws Exception {
        board.setMissingPads(3, 9);
        Activity home = connect();
        // one prescribed item (coordination, 1 minute, level 1) for the menu to show
        Variable.PrescriptionDB.getWritableDatabase().execSQL("DELETE FROM prescription");
        Variable.PrescriptionDB.getWritableDatabase().execSQL("INSERT INTO prescription VALUES (2, 1, 0, 1, 1, 1)");
        home.findViewById(R.id.btnTraining).performClick();
        next(home);
        until(() -> !dialogTitle().isEmpty());
        assertEquals("異常設備數：2", dialogTitle());
    }

    // level 1: eight single pads in turn make one right answer, then an unlit pad a wrong one
    @Test
    public void coordinationRoundCountsRightAndWrong() throws Exception {
        Activity game = startGame(2);
        for (int i = 0; i < 8; i++) press(lone());
        press((lone() + 1) % 16);
        assertCounts(results(game), "01", "/02");
    }

    @Test
    public void reactionPKWonByRed() throws Exception {
        playRedWins(5);
    }

    @Test
    public void attentionPKWonByRed() throws Exception {
        playRedWins(6);
    }

    // level 1: the mine is on pad 3, 12 or 15; a step on 2 or 8 shows green beside it
    @Test
    public void stepOnMineRoundCountsMineAndClearedField() throws Exception {
        Activity game = startGame(8);
        settle();
        press(2);
        press(8);
        press(mine());
        until(() -> board.litPads().equals("0")); // the next field
        for (int pad = 0; pad < 16; pad++) if (pad != 3 && pad != 12 && pad != 15) press(pad);
        assertEquals("0,1,2,4,5,6,7,8,9,10,11,13,14", board.litPads()); // no light left from the first field
        press(mine() == 3 ? 12 : 3);
        assertCounts(results(game), "01", "/02");
    }

    // a pad stepped on again counts once: thirteen safe pads, one of them twice, leave the field up
    @Test
    public void stepOnMineCountsARepeatedStepOnce() throws Exception {
        startGame(8);
        settle();
        press(1);
        board.press(1); // again: no new light
        for (int pad = 0; pad < 16; pad++) if (pad != 1 && pad != 3 && pad != 12 && pad != 15) press(pad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("0,1,2,4,5,6,7,8,9,10,11,13,14", board.litPads());
        press(mine() == 3 ? 12 : 3); // the fourteenth clears it
        until(() -> board.litPads().equals("0"));
    }

    @Test
    public void silenceEndsInTimeOut() throws Exception {
        connect();
        board.setSilent(true);
        startGame(2); // its lights go out unanswered
        until(() -> !dialogTitle().isEmpty()); // after Protocol_App.countdownInMain
        assertEquals("機台連線中斷", dialogTitle());
        assertEquals(1, IM_Service.connectStatus); // the link itself is up
    }

    // the one lit pad, once the app has heard the board light it
    private int lone() {
        until(() -> board.litPads().matches("\\d+") && Protocol_App.SendMessagArray.isEmpty());
        return Integer.parseInt(board.litPads());
    }

    private int mine() {
        return board.lit(2) == 3 ? 3 : board.lit(8) == 3 ? 12 : 15;
    }

    // red takes its four lit pads; each light goes over to blue's side, which is then full
    private void playRedWins(int item) throws Exception {
        Activity game = startGame(item);
        settle();
        String[] red = board.litPads(1).split(",");
        for (String pad : red) press(Integer.parseInt(pad));
        Activity results = results(game);
        assertCounts(results, "04", "/04");
        assertEquals("1", ((TextView) results.findViewById(R.id.sumText)).getText().toString()); // Winner 0 (red) + 1
    }

    private void assertCounts(Activity results, String correct, String number) {
        assertEquals(correct, ((TextView) results.findViewById(R.id.correctText)).getText().toString());
        assertEquals(number, ((TextView) results.findViewById(R.id.numberText)).getText().toString());
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getTitle().toString();
    }

    // BluetoothActivity connects; its "Connection" starts the home screen
    private Activity connect() throws Exception {
        return next(Robolectric.buildActivity(BluetoothActivity.class).setup().get());
    }

    // connected, the game starts as the menu starts a training (not a screening): one minute at level 1
    private Activity startGame(int item) throws Exception {
        if (IM_Service.connectStatus != 1) connect();
        Global.nowDetectPageType = Global.DetectPageType.NotDetect;
        Parameter.IsDetectionMode = false;
        return Robolectric.buildActivity(GameActivity.class, GameRig.game(item, 1, 1)).setup().get();
    }

    // one press, then until the board has shown the app's answer to it
    private void press(int pad) {
        final int lights = board.received(0x3A);
        board.press(pad);
        until(() -> board.received(0x3A) > lights);
        settle();
    }

    private static void settle() {
        until(() -> Protocol_App.SendMessagArray.isEmpty());
    }

    // the game's minute runs out (virtual time runs ahead while nothing waits for the board)
    private Activity results(Activity game) throws Exception {
        for (int s = 0; s < 70 && shadowOf(game).peekNextStartedActivity() == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        return next(game);
    }

    // the screen that `from` starts, set up
    private Activity next(final Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
