/*
 * Stores the sound resource ids of one sound for each language and picks among them using the
 * static Sound.systemLanguage string and the Sound.systemLanguageItem index. getPlayVoice returns
 * the raw id for the current language. setPreloadedSound passes those ids to
 * SoundPoolPlay2.setPreloaded and caches the results in the sound* fields, which getPreloadedSound
 * and havePreloaded then read. A zero in a sound* field marks a slot that is not loaded. Because
 * the language is read again on every call, a language change between preloading and playing
 * selects a different slot, which may still be 0.
 */
package com.dalrito.data;

import com.dalrito.library.Sound;
import com.dalrito.library.SoundPoolPlay2;
import com.dalrito.library.Variable;

import java.io.Serializable;

public class SoundObject implements Serializable
{
    /**
     * These are the raw ids from the constructor; they serve as play values and as the arguments
     * to setPreloaded.
     */
    private int lang_tw, lang_ch, lang_hk, lang_en, lang_jp;
    private Sound.SoundCodename soundCodename;
    private int priority_level;
    private String lang_name;
    /**
     * These final ints have constant initialisers, so they are constant expressions and can be
     * used as the case labels that systemLanguageItem is matched against.
     */
    private final int lang_Chinese = 0;
    private final int lang_Taiwanese = 1;
    private final int lang_Cantonese = 2;
    /**
     * This id is only stored and returned here; the class never sets it itself.
     */
    private int nowPlaySoundPoolId = 0;

    /**
     * These hold the values returned by setPreloaded for each language, and 0 means that slot has
     * not been loaded.
     */
    private int soundTW = 0;
    private int soundCH = 0;
    private int soundHK = 0;
    private int soundEN = 0;
    private int soundJP = 0;

    public SoundObject(int lang_tw, int lang_ch, int lang_hk, int lang_en, int lang_jp,
                       Sound.SoundCodename soundCodename, String lang_name, int priority_level)
    {
        this.lang_tw = lang_tw;
        this.lang_ch = lang_ch;
        this.lang_hk = lang_hk;
        this.lang_en = lang_en;
        this.lang_jp = lang_jp;
        this.lang_name = lang_name;
        this.soundCodename = soundCodename;
        this.priority_level = priority_level;
    }

    // "vi" 與英文共用英文的語音
    private static boolean usesEnglishSlot()
    {
        // Sound.systemLanguage must be non-null, because contentEquals is called on it.
        return Sound.systemLanguage.contentEquals("en") || Sound.systemLanguage.contentEquals("vi");
    }

    /**
     * English (also for "vi") and Japanese are chosen by the language string. Any other language
     * picks a Chinese variant by systemLanguageItem, and an unmatched item falls back to lang_tw.
     */
    public int getPlayVoice()
    {
        if(usesEnglishSlot())
            return lang_en;
        else if (Sound.systemLanguage.contentEquals("jp"))
            return lang_jp;
        else
            switch (Sound.systemLanguageItem)
            {
                case lang_Chinese:
                    return lang_ch;
                case lang_Taiwanese:
                    return lang_tw;
                case lang_Cantonese:
                    return lang_hk;
            }

        // For example, a language other than en, vi or jp with systemLanguageItem 3 matches no
        // case and ends here with lang_tw.
        return lang_tw;
    }

    /**
     * The language choice is the same as in getPlayVoice, but this returns the cached setPreloaded
     * result, which is 0 if that slot was never loaded.
     */
    public int getPreloadedSound()
    {
        if(usesEnglishSlot())
            return soundEN;
        else if (Sound.systemLanguage.contentEquals("jp"))
            return soundJP;
        else
        {
            switch (Sound.systemLanguageItem)
            {
                case lang_Chinese:
                    return soundCH;
                case lang_Taiwanese:
                    return soundTW;
                case lang_Cantonese:
                    return soundHK;
            }
        }

        return soundTW;
    }

    /**
     * Zero means "not loaded", so the en (also vi) and jp branches load at most once. The last
     * branch reloads all three Chinese variants on every call. An en, vi or jp call whose slot is
     * already set also lands there.
     */
    public void setPreloadedSound(SoundPoolPlay2 play)
    {
        if(usesEnglishSlot() &&  (soundEN == 0))
        {
            soundEN = play.setPreloaded(Variable.NowActivity, lang_en);

        }
        else if(Sound.systemLanguage.contentEquals("jp") && (soundJP == 0))
        {
            soundJP = play.setPreloaded(Variable.NowActivity,lang_jp);
        }
        else
        {
            // All three Chinese slots are filled together, and havePreloaded requires all three to
            // be non-zero before it reports true.
            soundTW = play.setPreloaded(Variable.NowActivity,lang_tw);
            soundHK = play.setPreloaded(Variable.NowActivity,lang_hk);
            soundCH = play.setPreloaded(Variable.NowActivity,lang_ch);
        }
    }

    public boolean havePreloaded()
    {
        // Trace: with "en" and soundEN already set, this test fails, the jp test fails, and the
        // next branch returns true.
        if(usesEnglishSlot() && (soundEN == 0))
            return false;
        else if(Sound.systemLanguage.contentEquals("jp") && (soundJP == 0))
            return false;
        else if(usesEnglishSlot() || Sound.systemLanguage.contentEquals("jp"))
            return true;
        else
        {
            // A Chinese language counts as loaded only when all three variants are non-zero, even
            // though only one of them is played.
            if((soundTW == 0) || (soundHK == 0) || (soundCH == 0))
                return false;
            else
                return true;
        }
    }

    public String getLang_name() {
        return lang_name;
    }

    public int getNowPlaySoundPoolId() {
        return nowPlaySoundPoolId;
    }

    public int getPriority_level() {
        return priority_level;
    }

    public Sound.SoundCodename getSoundCodename() {
        return soundCodename;
    }

    public void setNowPlaySoundPoolId(int nowPlaySoundPoolId) {
        this.nowPlaySoundPoolId = nowPlaySoundPoolId;
    }
}
