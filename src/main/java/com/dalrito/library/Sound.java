package com.dalrito.library;

import android.os.Handler;
import android.os.Looper;

import com.dalrito.data.SoundObject;
import com.dalrito.mesoda.R;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * The voice prompts (Variable.sound) and the effect sound. Every prompt is for now the same
 * placeholder, res/raw/silence.wav, in all languages.
 */
public class Sound {
    // "en", "jp", "vi" or a Chinese language (see SoundObject)
    public static String systemLanguage = Locale.getDefault().getLanguage().replace("ja", "jp");
    // 0 國語, 1 台語, 2 粵語
    public static int systemLanguageItem = 0;

    public enum SoundCodename {
        S01, S01_SODA, S02, S02_1, S02_SODA, S03, S03_1, S03_SODA, S04, S05, GAME_S16_1, GAME_S29, COURSE_S26
    }

    // 操作引導
    public SoundObject guide_S01 = voice(SoundCodename.S01), guide_S01_SODA = voice(SoundCodename.S01_SODA),
            guide_S02 = voice(SoundCodename.S02), guide_S02_1 = voice(SoundCodename.S02_1),
            guide_S02_SODA = voice(SoundCodename.S02_SODA), guide_S03 = voice(SoundCodename.S03),
            guide_S03_1 = voice(SoundCodename.S03_1), guide_S03_SODA = voice(SoundCodename.S03_SODA),
            guide_S04 = voice(SoundCodename.S04), guide_S05 = voice(SoundCodename.S05);
    // 協調提示、踩地雷過關、課程完成
    public SoundObject game_s16_1 = voice(SoundCodename.GAME_S16_1), game_s29 = voice(SoundCodename.GAME_S29),
            course_s26 = voice(SoundCodename.COURSE_S26);

    private SoundPoolPlay2 voicePlay = new SoundPoolPlay2(), effectPlay = new SoundPoolPlay2();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable completion;
    private int effectSound = 0;

    private SoundObject voice(SoundCodename codename) {
        int raw = R.raw.silence;
        return new SoundObject(raw, raw, raw, raw, raw, codename, codename.name(), 1);
    }

    /**
     * Plays a prompt (loaded on first use, through Variable.NowActivity). onCompletion runs once on
     * the main thread, when the prompt has played to its end or when setStop() cuts it short.
     */
    public void playVoice(SoundObject so, final Runnable onCompletion) {
        if (!so.havePreloaded()) so.setPreloadedSound(voicePlay);
        so.setNowPlaySoundPoolId(voicePlay.play(so.getPreloadedSound()));
        completion = new Runnable() {
            @Override
            public void run() {
                if (completion == this) completion = null;
                onCompletion.run();
            }
        };
        handler.postDelayed(completion, getLength(so.getPlayVoice()));
    }

    // 停止目前的語音, 它的 onCompletion 馬上執行
    public void setStop() {
        voicePlay.setStop();
        if (completion != null) {
            handler.removeCallbacks(completion);
            handler.post(completion);
        }
    }

    // 音效: 1 = 答對
    public void play(int effect) {
        if (effectSound == 0) effectSound = effectPlay.setPreloaded(Variable.NowActivity, R.raw.silence);
        effectPlay.play(effectSound);
    }

    // Length in ms from the WAV header: data size (bytes 40-43) / bytes per second (28-31).
    private long getLength(int rawId) {
        byte[] head = new byte[44];
        try {
            InputStream in = Variable.NowActivity.getResources().openRawResource(rawId);
            in.read(head);
            in.close();
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            return b.getInt(40) * 1000L / b.getInt(28);
        } catch (Exception e) {
            return 0;
        }
    }
}
