package com.dalrito.library;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

/**
 * One SoundPool that plays one sound at a time. A sound asked for before it has finished
 * loading is played when the load completes.
 */
public class SoundPoolPlay2 {
    private SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();
    private int streamId = 0, waitSound = 0;

    public SoundPoolPlay2() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0 && sampleId == waitSound) play(sampleId);
            }
        });
    }

    // 載入 raw 音檔, 回傳 sound id (0 = 沒載入)
    public int setPreloaded(Context context, int rawResId) {
        return soundPool.load(context, rawResId, 1);
    }

    // 回傳 stream id, 0 = 還沒載入好 (載入後補播)
    public int play(int soundId) {
        streamId = soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        waitSound = streamId == 0 ? soundId : 0;
        if (Variable.DEBUG_MODE) Log.d("SoundPoolPlay2", "play sound " + soundId + " stream " + streamId);
        return streamId;
    }

    public void setStop() {
        waitSound = 0;
        soundPool.stop(streamId);
    }
}
