/*
 * Exercises the language picker under Robolectric. Each test opens the picker with or without the
 * "splash" extra, taps a language card, presses OK and confirms through the dialog. It then checks
 * the saved preference, the static flags on Settings_Act and AppState, and which screen starts
 * next. The helpers read results back from views and default shared preferences rather than from
 * the picker's fields. The first test also passes its home intent to MainActivity_New to show that
 * the saved language reaches the next screen.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferencesUtils;
import utils.AdPolicy;
import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelecter_ActivityTest {

    /**
     * These flags are static and outlive a test in the same JVM, so a test that raises
     * languageChanged, restartRequired, languageDialogCount or internetAvailable would leak into
     * the next one without this reset.
     */
    @After
    public void resetFlags() {
        Settings_Act.languageChanged = false;
        Settings_Act.restartRequired = false;
        AppState.languageDialogCount = 0;
        AppState.internetAvailable = false;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the saved choice under the key from R.string.pref_myLanguage; true means Amharic, and
     * a missing key counts as English through the false default.
     */
    private static boolean amharicSaved() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(app().getString(R.string.pref_myLanguage), false);
    }

    /**
     * The splash extra picks the exit route. In these tests, true makes confirm start
     * MainActivity_New, while false only finishes the picker. setup() runs create, start and
     * resume so the views are ready to click.
     */
    private static LanguageSelecter_Activity open(boolean splash) {
        Intent intent = new Intent(app(), LanguageSelecter_Activity.class).putExtra("splash", splash);
        return Robolectric.buildActivity(LanguageSelecter_Activity.class, intent).setup().get();
    }

    /**
     * Returns the drawable resource the tick image was inflated from, so a test can tell which
     * card carries ic_big_tick by resource id rather than by pixels.
     */
    private static int tickOn(LanguageSelecter_Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails the test if no dialog is up, then presses its OK button; the choice is committed only
     * after this step, so tests call it right after pressing OK on the screen.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_Ok_changeLanguageDialog).performClick();
    }

    /**
     * Reads the text of the themes tile's first child, used as a probe for the language home was
     * built in.
     */
    private static String themesTile(MainActivity_New home) {
        return ((TextView) ((ViewGroup) home.findViewById(R.id.themes)).getChildAt(0)).getText().toString();
    }

    @Test
    public void amharicFromTheSplashIsSavedAndHomeReadsInAmharicUntilEnglishIsChosen() {
        LanguageSelecter_Activity activity = open(true);
        // With nothing saved, English starts ticked.
        assertEquals(R.drawable.ic_big_tick, tickOn(activity, R.id.iv_eng_bg_changeLanguage));

        activity.findViewById(R.id.cv_amh_bg_changeLanguage).performClick();
        // Tapping a card moves the tick at once, before anything is saved.
        assertEquals(R.drawable.ic_big_tick, tickOn(activity, R.id.iv_amh_bg_changeLanguage));
        activity.findViewById(R.id.btn_OK_changeLanguage).performClick();
        confirmDialog();

        assertTrue(amharicSaved());
        assertTrue(Settings_Act.languageChanged);
        assertTrue(Settings_Act.restartRequired);
        // Exactly one confirmation dialog was counted for this change.
        assertEquals(1, AppState.languageDialogCount);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_New.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Marks the keyboard as enabled and selected before home is built from the intent the
        // picker started.
        KeyboardSetup.set(true, true);
        ActivityController<MainActivity_New> controller = Robolectric.buildActivity(MainActivity_New.class, home).setup();
        MainActivity_New next = controller.get();
        // The saved Amharic choice is applied to home's resources, so both the locale and the tile
        // text switch.
        assertEquals("am", next.getResources().getConfiguration().locale.getLanguage());
        assertEquals("ገጽታዎች", themesTile(next));

        // home's language button, English, OK: back on home, the screen rebuilds itself in English
        next.findViewById(R.id.Language_Button).performClick();
        // Builds the second picker from home's language-button intent, which carries splash false,
        // so confirming only finishes it.
        LanguageSelecter_Activity again = Robolectric.buildActivity(LanguageSelecter_Activity.class,
                shadowOf(next).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.cv_eng_bg_changeLanguage).performClick();
        again.findViewById(R.id.btn_OK_changeLanguage).performClick();
        confirmDialog();
        assertTrue(again.isFinishing());
        // Pausing and resuming home, then draining the main looper, lets home notice the change
        // and rebuild. The tile is read through controller.get() because the rebuild can replace
        // the instance.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Themes", themesTile(controller.get()));
    }

    @Test
    public void englishFromSettingsThroughTheInterstitialGateSavesAndFinishes() {
        // commit() writes synchronously, so the Amharic choice is stored before the picker reads
        // it on create.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.pref_myLanguage), true).commit();
        AdPolicy policy = new AdPolicy(app());
        // Turns on the interstitial for the change-language button, to check that confirm still
        // saves and finishes with this gate switched on.
        policy.setEnabled(policy.getChangeLanguageButtonInterstitialKey(), true);
        LanguageSelecter_Activity activity = open(false);
        assertEquals(R.drawable.ic_big_tick, tickOn(activity, R.id.iv_amh_bg_changeLanguage));

        activity.findViewById(R.id.cv_eng_bg_changeLanguage).performClick();
        activity.findViewById(R.id.btn_OK_changeLanguage).performClick();
        confirmDialog();

        assertFalse(amharicSaved());
        // Choosing English applies the English locale to the picker itself.
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        // Opened from settings (splash false), nothing new is started; the picker just finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineConfirmSavesAndMovesOnWithoutTheDialog() {
        // Clearing the active network makes the device look offline even though
        // AppState.internetAvailable starts true. The test checks that the picker goes by the live
        // connectivity check and that the flag ends false.
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppState.internetAvailable = true;
        LanguageSelecter_Activity activity = open(true);
        activity.findViewById(R.id.cv_amh_bg_changeLanguage).performClick();
        activity.findViewById(R.id.btn_OK_changeLanguage).performClick();

        // Offline, OK saves directly without showing any confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(amharicSaved());
        assertFalse(AppState.internetAvailable);
        assertEquals(MainActivity_New.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnconfirmedTapIsDroppedAndBackStillRoutesAndRaisesTheFlags() {
        Intent intent = new Intent(app(), LanguageSelecter_Activity.class).putExtra("splash", true);
        ActivityController<LanguageSelecter_Activity> controller =
                Robolectric.buildActivity(LanguageSelecter_Activity.class, intent).setup();
        LanguageSelecter_Activity activity = controller.get();
        // A tap followed by pause/resume without OK is dropped, and the tick goes back to the
        // saved English.
        activity.findViewById(R.id.cv_amh_bg_changeLanguage).performClick();
        controller.pause().resume();
        assertEquals(R.drawable.ic_big_tick, tickOn(activity, R.id.iv_eng_bg_changeLanguage));

        // Back on the splash route saves nothing, but still raises both flags and moves on to
        // home.
        activity.onBackPressed();
        assertFalse(amharicSaved());
        assertTrue(Settings_Act.languageChanged);
        assertTrue(Settings_Act.restartRequired);
        assertEquals(MainActivity_New.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmAfterLeavingAndComingBackSavesTheLanguageShown() {
        // Built without an intent, so there is no splash extra.
        ActivityController<LanguageSelecter_Activity> controller =
                Robolectric.buildActivity(LanguageSelecter_Activity.class).setup();
        controller.get().findViewById(R.id.cv_amh_bg_changeLanguage).performClick();
        // Resuming resets the shown selection to the saved English, so the later confirm saves
        // English, not the earlier Amharic tap.
        controller.pause().resume();
        controller.get().findViewById(R.id.btn_OK_changeLanguage).performClick();
        confirmDialog();
        assertFalse(amharicSaved());
    }

    @Test
    public void nativeAdThatFailsToLoadHidesItsShimmer() {
        PreferencesUtils remote = new PreferencesUtils(app());
        // With this remote flag on, the native ad slot is shown instead of the banner slot.
        remote.putRemoteFlag("remoteConfig_languageBannerNativeAd", true);
        LanguageSelecter_Activity activity = open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_NativeAd_language).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_BannerAd_language).getVisibility());
        // Draining the looper lets the ad load attempt finish and fail, after which the shimmer
        // placeholder is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.shimm_Native_language).getVisibility());
    }
}
