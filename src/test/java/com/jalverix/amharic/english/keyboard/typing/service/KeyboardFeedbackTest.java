package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static views.KeyPresser.press;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/** Key feedback. Its own class: the counting shadow gives it its own Robolectric sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardFeedbackTest.CountingAudioManager.class)
public class KeyboardFeedbackTest {
    private Context context;

    /** Counts the key-click sounds. */
    @Implements(AudioManager.class)
    public static class CountingAudioManager extends ShadowAudioManager {
        static int clicks;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            clicks++;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CountingAudioManager.clicks = 0;
    }

    @Test
    public void vibrationAndSoundFollowTheSettingsSwitches() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("prefVibrate", true).putBoolean("prefSound", false).commit();
        KeyboardHarness kb = new KeyboardHarness();
        press(kb.keyboardView(), "a");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(70L, shadowOf(vibrator).getMilliseconds());
        assertEquals(0, CountingAudioManager.clicks);

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("prefVibrate", false).putBoolean("prefSound", true).commit();
        kb.showInputView();
        KeyboardHarness.idleFor(100);
        // The 80 ms feedback throttle reads System.currentTimeMillis(), which Robolectric does not
        // fake in app classes: the next key must come a real 100 ms later (idleFor moves only the
        // looper clock, and a warm JVM gets here in under 80 ms).
        Thread.sleep(100);
        press(kb.keyboardView(), "b");
        assertEquals(1, CountingAudioManager.clicks);
        kb.destroy();
    }

}
