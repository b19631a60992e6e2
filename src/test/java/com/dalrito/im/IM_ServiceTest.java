/*
 * Checks the board link in two layers. Protocol_App builds comma-separated hex frames into its
 * static send queue. IM_Service writes such text as raw bytes over a Bluetooth socket, turns
 * incoming bytes back into hex text for Variable.protocol_App, and updates the static
 * connectStatus. The socket is a Robolectric shadow, which lets the test read what was sent and
 * feed in what is received.
 */
package com.dalrito.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dalrito.library.Variable;
import com.dalrito.protocol.Protocol_App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class IM_ServiceTest {
    private final ArrayList<String> received = new ArrayList<>();

    // one sum after the eight data fields, and one queued copy of each frame
    @Test
    public void lightsAndModeFramesAreQueuedOnceWithOneSum() {
        Protocol_App app = new Protocol_App();
        app.ProtocolMode = Protocol_App.PTC.PROTOCOL_COMM;
        app.Send_3A("01,00,00,00,00,00,00,00");
        app.Send_4A(1);
        // SendMessagArray is static, and this assertion expects exactly these two entries in this
        // order, so the queue must be empty when the test starts.
        assertEquals(Arrays.asList("B3,3A,01,00,00,00,00,00,00,00,EE", "B3,4A,01,00,00,00,00,00,00,00,FE"), Protocol_App.SendMessagArray);
    }

    @Test
    public void frameGoesOutAsElevenBytesAndBytesComeBackAsHexText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice board = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(board));
        BluetoothSocket socket = board.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Receive is overridden to collect each string the service hands over instead of handling
        // it.
        Variable.protocol_App = new Protocol_App() {
            @Override
            public void Receive(String data) {
                received.add(data);
            }
        };
        try {
            Variable.im_Service.Connect();
            // The loop polls up to 300 times at 10 ms each, and status 1 is the connected state
            // asserted next.
            for (int i = 0; i < 300 && IM_Service.connectStatus != 1; i++) Thread.sleep(10);
            assertEquals(1, IM_Service.connectStatus);
            Variable.im_Service.SendMessage("B3,0A,00,00,00,00,00,00,00,00,BD");
            byte[] frame = new byte[11];
            // readFully blocks until all 11 bytes arrive, one byte for each hex field of the sent
            // text.
            new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(frame);
            assertArrayEquals(new byte[]{(byte) 0xB3, 0x0A, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xBD}, frame);

            shadowOf(socket).getInputStreamFeeder().write(new byte[]{(byte) 0xB3, 0x0D, 0x10, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x47});
            String text = "";
            // Incoming text may come in several Receive calls, so the pieces are joined with
            // commas. The loop waits for 32 characters: 11 two-digit fields plus 10 commas.
            for (int i = 0; i < 300 && text.length() < 32; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                text = String.join(",", received);
            }
            assertEquals("B3,0D,10,11,11,11,11,11,11,11,47", text);

            // the board's end closes: the link counts as lost
            shadowOf(socket).getInputStreamFeeder().close();
            // After the input closes, the status must move from 1 to 2, the lost state.
            for (int i = 0; i < 300 && IM_Service.connectStatus == 1; i++) Thread.sleep(10);
            assertEquals(2, IM_Service.connectStatus);
        } finally {
            // connectStatus is static, so it is reset even when an assertion fails, which keeps a
            // leftover state from reaching other tests.
            IM_Service.connectStatus = 0;
        }
    }
}
