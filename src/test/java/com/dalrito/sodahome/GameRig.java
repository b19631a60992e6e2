package com.dalrito.sodahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dalrito.im.IM_Service;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Protocol_App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import sodaboard.SodaBoard;

/** The stand-in board behind IM_Service, and the steps a player and Android take between screens. */
public class GameRig {
    public static SodaBoard board;
    private static BluetoothSocket socket;

    /** before the first screen: Protocol_App's send loop runs till closed, and loops left by earlier tests must not hold it up */
    public static void ownLoop() {
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task, "protocol-loop").start());
    }

    /** after the first screen is up: pair, connect, and wait for the handshake */
    public static void connect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        board = new SodaBoard().attach(socket);
        Variable.im_Service.Connect();
        for (int i = 0; i < 500 && board.received(0x0A) == 0; i++) { // the protocol loop starts 150 ms after the link
            idleFor(50);
            Thread.sleep(10);
        }
        settle();
    }

    /** ends the loop and the link now, so that they touch no later test */
    public static void disconnect() throws Exception {
        Variable.protocol_App.setCloseAsyncTask();
        board.detach();
        shadowOf(socket).getInputStreamFeeder().close();
        for (int i = 0; i < 400 && IM_Service.connectStatus == 1; i++) Thread.sleep(5);
        IM_Service.connectStatus = 0;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 4000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** every queued frame answered: the board shows what the app last sent */
    public static void settle() throws InterruptedException {
        await(() -> Protocol_App.SendMessagArray.isEmpty());
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** red pads once settled, e.g. "5" */
    public static String red() throws InterruptedException {
        settle();
        return board.litPads(1);
    }

    /** a memory sequence as it is shown, one pad a second */
    public static List<Integer> sequence() throws InterruptedException {
        List<Integer> seq = new ArrayList<>();
        for (String lit; seq.size() <= 12 && !(lit = red()).isEmpty(); idleFor(1000)) seq.add(Integer.parseInt(lit));
        return seq;
    }

    /** presses, waits for the game to count it (correct / total), and for the next problem */
    public static void answer(Activity game, int correct, int total, int... pads) throws InterruptedException {
        for (int pad : pads) board.press(pad);
        final String status = game.getString(R.string.game_status, correct, total);
        await(() -> status.equals(((TextView) game.findViewById(R.id.statusText)).getText().toString()));
        settle();
        idleFor(1500);
    }

    /** the next screen the app starts (a game's when its time is up), brought up as Android would */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int s = 0; s < 240 && app.peekNextStartedActivity() == null; s++) {
            idleFor(1000);
            for (int i = 0; i < 200 && !Protocol_App.SendMessagArray.isEmpty(); i++) { // the board answers in real time
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent game(int item, int minutes, int level) {
        Variable.nowItem = item;
        Bundle bundle = new Bundle();
        bundle.putInt("Time", minutes);
        bundle.putInt("Level", level);
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("Bundle", bundle);
    }
}
