/*
 * Drives the language picker screen under Robolectric and checks four things it ties together: the
 * tick image each row shows, the boolean stored in default shared preferences under the
 * R.string.language_en key, the locale of the activity's own resources, and where the done button
 * leads. Opened with the "splash" extra, done starts the home activity and finishes; opened
 * without it, done only finishes. Done also sets two static flags on Settings_Act, which are
 * cleared after every test. A third test stores a remote banner flag and checks that a banner
 * which fails to load collapses the ad area.
 */
package com.jalverix.Amharic_Keyboard.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class Language_selecterTest {

    private static final String HOME = "com.jalverix.amharic.english.keyboard.typing.New_Acts.MainActivity_New";

    /**
     * Settings_Act fields are static and outlive the activity, so without this reset the true
     * values from the first test would carry into any test run after it in the same process.
     */
    @After
    public void resetFlags() {
        Settings_Act.languageChanged = false;
        Settings_Act.restartRequired = false;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The key is named language_en, yet true means Amharic was picked; false, also returned when
     * the key is missing, means English.
     */
    private static boolean storedAmharic(Language_selecter activity) {
        return prefs().getBoolean(activity.getString(R.string.language_en), false);
    }

    /**
     * Returns the resource id the row's ImageView drawable was created from, so tick_ic and
     * unselected can be compared as plain ints.
     */
    private static int tick(Language_selecter activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the language of the activity's own configuration, where an applied choice shows up as
     * "am" or "en".
     */
    private static String locale(Language_selecter activity) {
        return activity.getResources().getConfiguration().locale.getLanguage();
    }

    @Test
    public void tappingALanguageTicksItStoresItAppliesItAndDoneFromTheSplashOpensHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Language_selecter.class).putExtra("splash", true);
        Language_selecter activity = Robolectric.buildActivity(Language_selecter.class, intent).setup().get();
        // first run: English, and the key now exists
        assertTrue(prefs().contains(activity.getString(R.string.language_en)));
        assertEquals(R.mipmap.tick_ic, tick(activity, R.id.eng_check));
        assertEquals(R.mipmap.unselected, tick(activity, R.id.far_check));
        // banner off by default: no ad space
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_adplaceholder).getVisibility());

        activity.findViewById(R.id.far_radio).performClick();
        assertEquals(R.mipmap.tick_ic, tick(activity, R.id.far_check));
        assertEquals(R.mipmap.unselected, tick(activity, R.id.eng_check));
        assertTrue(storedAmharic(activity));
        assertEquals("am", locale(activity));

        activity.findViewById(R.id.eng_radio).performClick();
        assertEquals(R.mipmap.tick_ic, tick(activity, R.id.eng_check));
        assertFalse(storedAmharic(activity));
        assertEquals("en", locale(activity));

        // Amharic is picked again before done, so the value kept after the splash flow can be
        // checked as true.
        activity.findViewById(R.id.far_radio).performClick();
        activity.findViewById(R.id.done).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HOME, started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(Settings_Act.languageChanged);
        assertTrue(Settings_Act.restartRequired);
        assertTrue(storedAmharic(activity));
    }

    @Test
    public void storedAmharicIsShownAndDoneWithoutTheSplashOnlyFinishes() {
        // commit() writes synchronously, so the value is in place before setup reads it.
        prefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.language_en), true).commit();
        Language_selecter activity = Robolectric.buildActivity(Language_selecter.class).setup().get();
        assertEquals(R.mipmap.tick_ic, tick(activity, R.id.far_check));
        assertEquals(R.mipmap.unselected, tick(activity, R.id.eng_check));
        assertEquals("am", locale(activity));

        activity.findViewById(R.id.done).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(storedAmharic(activity));
    }

    @Test
    public void bannerFlagLoadsABannerWhoseFailureHidesTheAdSpace() {
        // The flag is stored before the activity is built because the banner decision is made
        // during setup.
        new PreferencesUtils(RuntimeEnvironment.getApplication()).putRemoteFlag("remoteConfig_languageBannerAd", true);
        Language_selecter activity = Robolectric.buildActivity(Language_selecter.class).setup().get();
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        // Setup puts an AdView as the placeholder's first child when the flag is on.
        assertTrue(placeholder.getChildAt(0) instanceof AdView);
        // Draining the main looper lets the banner's load run; the test expects it to fail here
        // and both views to end GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loader).getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());
    }
}
