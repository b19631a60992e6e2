// Stand-in for the 16-pad light board behind IM_Service's Bluetooth socket, used by runs and tests.
// Speaks Protocol_App's frames as raw bytes: B3,<cmd>,8 data,<sum>, sum = low byte of the first ten.
// Pads 0..15; data field i holds pad 2i+1 in its high digit and pad 2i in its low digit, in every
// direction: 0D presence (1 present), 2D presses (1 pressed), 3A/3D lights (colour 0 off,1 red,2 blue,3 green).
package sodaboard;

import android.bluetooth.BluetoothSocket;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class SodaBoard {
    private final int[] lit = new int[16];
    private final boolean[] missing = new boolean[16];
    private final int[] received = new int[256];
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private volatile boolean silent, detached;
    private OutputStream toApp;

    /** Under Robolectric: the app writes to the sink, and reads what is fed. */
    public SodaBoard attach(BluetoothSocket socket) {
        ShadowBluetoothSocket s = Shadows.shadowOf(socket);
        return attach(s.getOutputStreamSink(), s.getInputStreamFeeder());
    }

    /** Starts a reader and a writer daemon thread; the writer outlives every caller of press. */
    public SodaBoard attach(final InputStream fromApp, final OutputStream toApp) {
        this.toApp = toApp;
        daemon(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[512];
                int n = 0;
                while (!detached) {
                    try {
                        int r = fromApp.read(buf, n, buf.length - n);
                        if (r < 0) return;
                        n = frames(buf, n + r);
                    } catch (IOException e) {
                        // "Write end dead": the app's last writing thread ended; a new one may come.
                        if ("Pipe closed".equals(e.getMessage())) return;
                        pause(20);
                    }
                }
            }
        });
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!detached) {
                    try {
                        toApp.write(replies.take());
                        toApp.flush();
                        pause(15); // frames apart, so the app reads them one by one
                    } catch (InterruptedException | IOException e) {
                        if (detached) return;
                    }
                }
            }
        });
        return this;
    }

    /** The board goes away: the app's link reads the end of its stream (and ends, as when a board is switched off). */
    public void detach() {
        detached = true;
        try {
            if (toApp != null) toApp.close();
        } catch (IOException ignored) {
        }
    }

    /** Before connecting: these pads answer 0A as absent. */
    public synchronized void setMissingPads(int... pads) {
        java.util.Arrays.fill(missing, false);
        for (int p : pads) missing[p] = true;
    }

    /** A silent board reads (and counts) frames but neither lights nor answers. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** One press: one 2D frame with these pads down (usually one). */
    public void press(int... pads) {
        int[] down = new int[16];
        for (int p : pads) down[p] = 1;
        replies.add(frame(0x2D, pairs(down)));
    }

    /** Colour code of pad (0..15) from the last 3A: 0 off, 1 red, 2 blue, 3 green. */
    public synchronized int lit(int pad) {
        return lit[pad];
    }

    /** Lit pads, e.g. "3,9" ("" when dark). */
    public String litPads() {
        return litPads(-1);
    }

    /** Pads lit in this colour, e.g. litPads(1) for the red ones. */
    public synchronized String litPads(int colour) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 16; p++)
            if (colour < 0 ? lit[p] != 0 : lit[p] == colour) sb.append(sb.length() > 0 ? "," : "").append(p);
        return sb.toString();
    }

    /** Frames with a good sum received for a command, e.g. received(0x1A). */
    public synchronized int received(int cmd) {
        return received[cmd];
    }

    // Takes every whole frame from buf[0..n), skipping bytes that start no frame with a good sum.
    // Returns what is left.
    private int frames(byte[] buf, int n) {
        int at = 0;
        while (n - at >= 11) {
            int sum = 0;
            for (int i = 0; i < 10; i++) sum += buf[at + i] & 0xFF;
            if ((buf[at] & 0xFF) != 0xB3 || (sum & 0xFF) != (buf[at + 10] & 0xFF)) {
                at++;
                continue;
            }
            byte[] data = new byte[8];
            System.arraycopy(buf, at + 2, data, 0, 8);
            answer(buf[at + 1] & 0xFF, data);
            at += 11;
        }
        System.arraycopy(buf, at, buf, 0, n - at);
        return n - at;
    }

    private synchronized void answer(int cmd, byte[] data) {
        received[cmd]++;
        if (silent) return;
        switch (cmd) {
            case 0x0A: // 0D: which pads are present
                int[] present = new int[16];
                for (int p = 0; p < 16; p++) present[p] = missing[p] ? 0 : 1;
                replies.add(frame(0x0D, pairs(present)));
                break;
            case 0x3A: // keeps the lights, then (falling through) echoes them: Protocol_App wants an exact echo
                for (int i = 0; i < 8; i++) {
                    lit[2 * i + 1] = (data[i] >> 4) & 0xF;
                    lit[2 * i] = data[i] & 0xF;
                }
            case 0x1A:
            case 0x4A:
            case 0x5A:
                replies.add(frame(cmd + 3, data)); // xA -> xD, payload echoed
                break;
            default: // 2A gets no answer: a 2D would reach the game as a press ("Pat-")
                break;
        }
    }

    private static byte[] pairs(int[] pad) {
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) data[i] = (byte) (pad[2 * i + 1] << 4 | pad[2 * i]);
        return data;
    }

    private static byte[] frame(int cmd, byte[] data) {
        byte[] f = new byte[11];
        f[0] = (byte) 0xB3;
        f[1] = (byte) cmd;
        System.arraycopy(data, 0, f, 2, 8);
        int sum = 0;
        for (int i = 0; i < 10; i++) sum += f[i] & 0xFF;
        f[10] = (byte) sum;
        return f;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "soda-board");
        t.setDaemon(true);
        t.start();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
