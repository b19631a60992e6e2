/*
 * Connect drops any earlier link and starts a worker thread. The worker connects, publishes socket
 * and outputStream, sets connectStatus to 1 and then loops on blocking reads, posting each chunk
 * to the main thread. SendMessage writes from the caller's thread through the published stream.
 * linkThread tells a worker whether it is still the current link, so a replaced worker closes its
 * socket or exits without reporting.
 */
package com.dalrito.im;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dalrito.library.Variable;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 與燈板的藍牙序列埠 (RFCOMM/SPP) 連線。送出的每一幀是 11 個以逗號分隔的十六進位欄位，每欄一個位元組；
 * 收到的位元組轉回同樣格式的大寫文字，在主執行緒交給 Variable.protocol_App.Receive。
 */
public class IM_Service extends Service {
    private static final String TAG = "IM_Service";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * 0 未連線或連線中，1 已連線，2 以上為斷線 (Protocol_App 的流程因此結束並回報 "ConnectionEND")。
     */
    public static volatile int connectStatus = 0;

    private BluetoothSocket socket;
    private OutputStream outputStream;
    private volatile Thread linkThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在工作執行緒連上第一台已配對的燈板，並在同一執行緒讀取回傳。成功後開始握手 (送 0A)，
     * 燈板的 0D 回覆再由 Protocol_App 以 "Connection" 通知畫面；失敗則通知 "ConnectionEND"。
     */
    public void Connect() {
        closeSocket();
        connectStatus = 0;
        linkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the first bonded device in the set's iteration order. If none is
                    // bonded, next() throws, and the catch below leads to status 2 and
                    // "ConnectionEND".
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    // Connect was called again while this thread was blocked in connect(), so this
                    // socket is dropped instead of overwriting the newer link.
                    if (Thread.currentThread() != linkThread) {
                        s.close();
                        return;
                    }
                    socket = s;
                    outputStream = s.getOutputStream();
                    connectStatus = 1;
                    if (Variable.DEBUG_MODE) Log.d(TAG, "connected " + device.getAddress());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Variable.protocol_App.InitTranslationTableNum();
                        }
                    });
                    InputStream in = s.getInputStream();
                    byte[] buffer = new byte[256];
                    int length;
                    // read blocks until data arrives and returns -1 or throws when the socket
                    // closes, which ends the loop. Each chunk is whatever one read returned, so a
                    // frame may reach Receive in several pieces; for example, bytes 0x0D 0x00
                    // become "0D,00".
                    while ((length = in.read(buffer)) > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < length; i++) {
                            if (i > 0) sb.append(',');
                            sb.append(String.format("%02X", buffer[i] & 0xFF));
                        }
                        final String chunk = sb.toString();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Variable.protocol_App.Receive(chunk);
                            }
                        });
                    }
                } catch (Exception e) {
                    if (Variable.DEBUG_MODE) Log.e(TAG, "link: " + e);
                }
                // 重新連線時舊的連線被關閉，不算斷線
                if (Thread.currentThread() == linkThread) {
                    boolean wasConnected = connectStatus == 1;
                    connectStatus = 2;
                    // A link that had been up reports nothing here; status 2 is picked up by the
                    // polling in MRAActivity instead. Only a failure before connecting posts
                    // "ConnectionEND" directly.
                    if (!wasConnected) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Variable.NowActivity.UpdatedInterface("ConnectionEND");
                            }
                        });
                    }
                }
            }
        });
        linkThread.start();
    }

    /**
     * 例如 "B3,0A,00,00,00,00,00,00,00,00,BD" 寫出 11 個位元組。尚未連線時不送。
     */
    public void SendMessage(String message) {
        // The field is read once into a local so that a concurrent closeSocket cannot null it
        // between the check and the write. Each field is parsed as hex and narrowed to a byte, for
        // example "BD" → 189 → (byte) -67.
        OutputStream out = outputStream;
        if (out == null || connectStatus != 1) return;
        String[] fields = message.split(",");
        byte[] frame = new byte[fields.length];
        for (int i = 0; i < fields.length; i++) {
            frame[i] = (byte) Integer.parseInt(fields[i], 16);
        }
        try {
            out.write(frame);
            out.flush();
        } catch (Exception e) {
            if (Variable.DEBUG_MODE) Log.e(TAG, "SendMessage: " + e);
            // A failed write marks the link broken, so later sends stop and the connection check
            // reports it.
            connectStatus = 2;
        }
    }

    private void closeSocket() {
        BluetoothSocket s = socket;
        // The fields are cleared before closing so senders stop using the old stream. Closing also
        // breaks the old worker's blocking read.
        socket = null;
        outputStream = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                if (Variable.DEBUG_MODE) Log.e(TAG, "close: " + e);
            }
        }
    }
}
