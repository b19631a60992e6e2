/*
 * Uses a Screen subclass of MRAActivity that records each UpdatedInterface message, so the effects
 * that Sound and ModuleClass have on the current screen can be checked. One test loads a prompt
 * sound under a Vietnamese system language, and the other feeds pad-presence payloads to
 * ModuleClass.InitDevice.
 */
package com.dalrito.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalrito.data.SoundObject;
import com.dalrito.mesoda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModuleClassTest {
    public static class Screen extends MRAActivity {
        final ArrayList<String> messages = new ArrayList<>();

        @Override
        public void UpdatedInterface(String message) {
            messages.add(message);
        }
    }

    // a phone set to Vietnamese: the prompt's sound is loaded before it is played
    @Test
    public void aVietnamesePhoneLoadsThePromptItPlays() {
        Robolectric.buildActivity(Screen.class).setup();
        // The shared static language is saved here and restored after loading, so later tests keep
        // the original value.
        String language = Sound.systemLanguage;
        Sound.systemLanguage = "vi";
        SoundObject so = new SoundObject(R.raw.silence, R.raw.silence, R.raw.silence, R.raw.silence, R.raw.silence, Sound.SoundCodename.S01, "S01", 1);
        so.setPreloadedSound(new SoundPoolPlay2());
        int loaded = so.getPreloadedSound();
        Sound.systemLanguage = language;
        assertNotEquals(0, loaded);
    }

    // 0D payload: each field holds pad 2i+2 in its high digit and pad 2i+1 in its low digit
    @Test
    public void missingPadsReportExactlyThePresentOnes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Field "10" leaves pad 1 absent and pad 2 present, and the last field "01" leaves pad 16
        // absent and pad 15 present. The message therefore lists pads 2 to 15.
        ModuleClass.InitDevice("10,11,11,11,11,11,11,01");
        assertFalse(ModuleClass.isAllExist);
        // With every field zero no pad is present, and the message lists none.
        ModuleClass.InitDevice("00,00,00,00,00,00,00,00");
        assertEquals(Arrays.asList("CheckDevice-2,3,4,5,6,7,8,9,10,11,12,13,14,15", "CheckDevice-,"), screen.messages);
        // With every pad present, isAllExist is set and no message is added, so the count stays at
        // two.
        ModuleClass.InitDevice("11,11,11,11,11,11,11,11");
        assertTrue(ModuleClass.isAllExist);
        assertEquals(2, screen.messages.size());
    }
}
