package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static views.KeyPresser.press;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import prefs.PreferencesUtils;
import standin.StandInServer;
import utils.AdPolicy;
import utils.AppState;
import utils.BackgroundImageLoader;
import views.KeyPresser;
import views.KeyboardView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardLookTest.CountingAudioManager.class)
public class KeyboardLookTest {
    private Context context;
    private PreferencesUtils settings;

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
        context = ApplicationProvider.getApplicationContext();
        settings = new PreferencesUtils(context);
        CountingAudioManager.clicks = 0;
    }

    @After
    public void tearDown() {
        KeyboardView.keyThemes = new java.util.ArrayList<>();
    }

    @Test
    public void backgroundFollowsTheSavedChoice() {
        KeyboardHarness kb = new KeyboardHarness();
        assertTrue(kb.root.getBackground() instanceof GradientDrawable);

        settings.setBackgroundType("colorBackground");
        settings.setColorPosition(1);
        kb.showInputView();
        assertEquals(AppState.getColorBackgrounds().get(1).colorRes(), shadowOf(kb.root.getBackground()).getCreatedFromResId());

        settings.setBackgroundType("imageBackground");
        settings.setImageBackgroundIndex(0);
        kb.showInputView();
        assertEquals(AppState.getImageBackgrounds().get(0).getResId(), shadowOf(kb.root.getBackground()).getCreatedFromResId());

        new BackgroundImageLoader().saveBitmap(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        kb.showInputView();
        assertEquals("galleryImage", settings.backgroundType());
        assertEquals(40, ((BitmapDrawable) kb.root.getBackground()).getBitmap().getWidth());
        kb.destroy();
    }

    @Test
    public void keysFollowTheSavedKeyThemeRoundnessAndFont() throws Exception {
        StandInServer.start();
        AdPolicy policy = new AdPolicy(context);
        policy.setBaseUrl(StandInServer.BASE + "files/");
        policy.setPopularKeysJson("{\"customkeys\":[{\"id\":\"1\",\"is_premium\":\"0\",\"textcolor\":\"#FF0000\","
                + "\"is_url_space\":\"space.png\",\"is_url_key\":\"key.png\",\"is_url_speicalkey\":\"special.png\"}]}");
        settings.setKeysPosition(0);
        settings.setRoundnessPosition(4);
        settings.setFontPosition(1);
        KeyboardHarness kb = new KeyboardHarness();
        KeyboardView keys = kb.keyboardView();
        assertEquals(1, KeyboardView.keyThemes.size());
        assertEquals(Color.RED, KeyPresser.labelColor(keys));
        assertEquals(Color.RED, ((android.widget.TextView) kb.service.clipboardLayout.findViewById(R.id.comma)).getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics()),
                KeyPresser.radius(keys), 0.01f);
        assertSame(Typeface.SERIF, KeyPresser.typeface(keys));
        KeyboardHarness.waitFor(() -> KeyPresser.keyImage(keys) != null);
        kb.destroy();
    }

    @Test
    public void vibrationAndSoundFollowTheSettingsSwitches() {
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
        press(kb.keyboardView(), "b");
        assertEquals(1, CountingAudioManager.clicks);
        kb.destroy();
    }

    @Test
    public void nativeAdAreaStaysHiddenWhenTheAdFailsToLoad() {
        settings.setKeyboardNativeAdEnabled(true);
        KeyboardHarness kb = new KeyboardHarness();
        assertEquals(View.VISIBLE, kb.view(R.id.adview).getVisibility());
        KeyboardHarness.idle();
        assertEquals(View.GONE, kb.view(R.id.fl_adplaceholder).getVisibility());
        assertEquals(View.GONE, kb.view(R.id.adview).getVisibility());
        kb.showInputView();
        assertEquals(View.GONE, kb.view(R.id.adview).getVisibility());
        kb.destroy();
    }
}
