package com.dalrito.library;

import android.util.Log;

import java.util.Arrays;

/**
 * The 16 pads of the board. A colour is a one-digit 3A code: "0" off, "1" red, "2" blue,
 * "3" green. Frames carry two pads per field in the order [2i+1][2i] (0-based), as in 2D and 3A.
 */
public class ModuleClass {
    // 每塊積木目前的燈號, index = 積木編號 - 1
    public static String[] deviceColor = new String[16];
    // false while pads are missing: MenuActivity then takes no touch
    public static boolean isAllExist = true;

    static {
        Arrays.fill(deviceColor, "0");
    }

    /**
     * One colour on all 16 pads. A value that is not a colour (a light mode such as
     * Constant_Light) keeps the colours and sends them again as steady lights.
     */
    public static void setDeviceColor(String color) {
        if (color.matches("[0-3]")) Arrays.fill(deviceColor, color);
        sendDeviceColor();
    }

    // device: 1-16. The 3A frame has no mode field, so every light is steady.
    public static void setDeviceColor(int device, String color, String mode) {
        deviceColor[device - 1] = color;
        sendDeviceColor();
    }

    private static void sendDeviceColor() {
        String str = "";
        for (int i = 0; i < 8; i++) str += (i > 0 ? "," : "") + deviceColor[i * 2 + 1] + deviceColor[i * 2];
        Variable.protocol_App.Send_3A(str);
    }

    /**
     * payload: the 8 data fields of the 0D reply. A pad is present when its digit is '1', e.g.
     * "10,..." = pad 2 present, pad 1 missing. Missing pads are reported to the screen as
     * "CheckDevice-<present pads, 1-based, comma-separated>"; with none present the list is ","
     * so that MenuActivity still counts 16 missing.
     */
    public static void InitDevice(String payload) {
        String[] field = payload.split(",");
        String exist = "";
        int count = 0;
        for (int n = 1; n <= 16; n++) {
            if (field[(n - 1) / 2].charAt(n % 2) == '1') {
                exist += (count++ > 0 ? "," : "") + n;
            }
        }
        isAllExist = count == 16;
        if (Variable.DEBUG_MODE) Log.d("ModuleClass", "InitDevice " + payload + " exist:" + exist);
        if (!isAllExist) Variable.NowActivity.UpdatedInterface("CheckDevice-" + (count == 0 ? "," : exist));
    }
}
