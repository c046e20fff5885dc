/*
 * Robolectric tests for Settings_Act. Each test builds the activity through its full lifecycle and
 * checks what the views show, what lands in the default SharedPreferences and which screen gets
 * started. The static flags languageChanged and restartRequired pass state between a test and the
 * screen, so they are cleared after every test. The tests expect the switches to start at the
 * keys' defaults and store each change. They also expect the language row to open
 * LanguageSelecter_Activity, a rebuild when languageChanged is found on resume, and the Amharic
 * locale when the stored language choice is true.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Settings_ActTest {

    /**
     * Static fields outlive a single test, so a flag left set here would change the next test's
     * resume.
     */
    @After
    public void resetFlags() {
        Settings_Act.languageChanged = false;
        Settings_Act.restartRequired = false;
    }

    /**
     * This is the default preferences file the switches write to; reading it after the clicks
     * shows what was stored.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchesShowTheKeyboardDefaultsAndStoreEachChange() {
        Settings_Act activity = Robolectric.buildActivity(Settings_Act.class).setup().get();
        SwitchCompat vibrate = activity.findViewById(R.id.vibrateSwitch);
        SwitchCompat sound = activity.findViewById(R.id.soundSwitch);
        SwitchCompat preview = activity.findViewById(R.id.keyPreviewSwitch);
        SwitchCompat translate = activity.findViewById(R.id.translateSwitch);
        // the defaults the keyboard reads when nothing is stored
        assertFalse(vibrate.isChecked());
        assertTrue(sound.isChecked());
        assertTrue(preview.isChecked());
        assertFalse(translate.isChecked());

        // One click flips each switch away from its default.
        vibrate.performClick();
        sound.performClick();
        preview.performClick();
        translate.performClick();

        // Each getBoolean default is the opposite of the expected value, so an assertion passes
        // only if the click really stored the flipped value.
        assertTrue(prefs().getBoolean("prefVibrate", false));
        assertFalse(prefs().getBoolean("prefSound", true));
        assertFalse(prefs().getBoolean("prefKeyPreview", true));
        assertTrue(prefs().getBoolean("prefTranslate", false));
        // shown again when the screen reopens; the banner stays hidden without its remote flags
        Settings_Act again = Robolectric.buildActivity(Settings_Act.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.vibrateSwitch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.soundSwitch)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.settingsBannerFrame).getVisibility());
    }

    @Test
    public void languageRowOpensTheLanguageScreenNotFromSplash() {
        Settings_Act activity = Robolectric.buildActivity(Settings_Act.class).setup().get();
        activity.findViewById(R.id.languageRow).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSelecter_Activity.class.getName(), started.getComponent().getClassName());
        // The default given here is true, so a missing "splash" extra fails the test; the screen
        // must send false explicitly.
        assertFalse(started.getBooleanExtra("splash", true));
    }

    @Test
    public void languageChangeRebuildsThisScreenAndAsksHomeToRebuild() {
        ActivityController<Settings_Act> controller = Robolectric.buildActivity(Settings_Act.class).setup();
        Settings_Act first = controller.get();
        controller.pause();
        // The flag is set while the screen is paused, so resume is the step that sees it. Idling
        // then runs the recreate the screen posts.
        Settings_Act.languageChanged = true;
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Settings_Act.languageChanged);
        assertTrue(Settings_Act.restartRequired);
        // After a recreate, controller.get() returns the rebuilt instance, so a different object
        // shows that the screen was rebuilt.
        assertTrue(first != controller.get());
    }

    @Test
    public void amharicChoiceGivesTheScreenTheAmharicLocale() {
        // The key comes from the pref_myLanguage string resource. It is stored before the activity
        // is built so that the first configuration reflects it; with true, the test expects
        // language code am.
        prefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_myLanguage), true).apply();
        Settings_Act activity = Robolectric.buildActivity(Settings_Act.class).setup().get();
        assertEquals("am", activity.getResources().getConfiguration().locale.getLanguage());
    }

}
