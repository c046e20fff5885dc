/*
 * Drives the home screen under Robolectric with KeyboardSetup.PickerShadow installed, so a picker
 * request only bumps a counter. Each test builds MainActivity_New after KeyboardSetup.set fixes
 * the enabled and selected state. It then taps tiles, drawer rows and buttons and reads the next
 * started intent, dialogs and toasts through the shadows. Order matters in places: a tile tapped
 * before the keyboard is chosen is held until a later window-focus callback, and a pending restart
 * flag is consumed on resume. Static values in PickerShadow, Settings_Act and AppState are reset
 * after each test because they persist between tests.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalverix.amharic.english.keyboard.typing.Fonts.FontsActivity;
import com.jalverix.amharic.english.keyboard.typing.Help_UZ;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AdPolicy;
import utils.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardSetup.PickerShadow.class)
public class MainActivity_NewTest {

    /**
     * Without this, values set by one test would leak into the next;
     * isMainScreenRateUsStatusPerSection goes back to true because the rate-us sheet test clears
     * it.
     */
    @After
    public void resetFlags() {
        KeyboardSetup.PickerShadow.pickerShown = 0;
        Settings_Act.restartRequired = false;
        AppState.mainScreenRateUsStatus = false;
        AppState.isMainScreenRateUsStatusPerSection = true;
        AppState.isLeavingApp = false;
        AppState.screenOpenCount = 0;
    }

    /**
     * Sets the keyboard state before building, since home reads it while starting, then idles the
     * main looper so work posted during start-up has run before the test asserts.
     */
    private static MainActivity_New home(boolean enabled, boolean selected) {
        KeyboardSetup.set(enabled, selected);
        MainActivity_New activity = Robolectric.buildActivity(MainActivity_New.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a view and returns the next started intent (null if none). */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Names the target for assertions: the component class for explicit intents, otherwise the
     * action (the enable row yields ACTION_INPUT_METHOD_SETTINGS), and null when nothing started.
     */
    private static String screen(Intent i) {
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /**
     * Share and mail go out wrapped in a chooser; this unwraps the inner intent carried in
     * EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void statusIconsFollowTheSystemState() {
        // Neither enabled nor selected: both ticks are hidden and the status icon shows the dark
        // grey circle.
        KeyboardSetup.set(false, false);
        ActivityController<MainActivity_New> controller = Robolectric.buildActivity(MainActivity_New.class).setup();
        MainActivity_New a = controller.get();
        assertEquals(View.GONE, shown(a, R.id.keyboard_enabled_icon));
        assertEquals(View.GONE, shown(a, R.id.keyboard_selected_icon));
        assertEquals(R.drawable.dark_grey_circle,
                shadowOf(((ImageView) a.findViewById(R.id.Keyboard_Status_Icon)).getDrawable()).getCreatedFromResId());

        KeyboardSetup.set(true, false);
        // pause/resume makes the same instance re-read the state without a rebuild.
        controller.pause().resume();
        assertEquals(View.VISIBLE, shown(a, R.id.keyboard_enabled_icon));
        assertEquals(View.GONE, shown(a, R.id.keyboard_selected_icon));

        KeyboardSetup.set(true, true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, shown(a, R.id.keyboard_selected_icon));
    }

    @Test
    public void eachTileOpensItsScreenWhenTheKeyboardIsReady() {
        MainActivity_New a = home(true, true);
        assertEquals(FontsActivity.class.getName(), screen(tap(a, R.id.fonts)));
        assertEquals(PhotoSelectionMenuActivityCB.class.getName(), screen(tap(a, R.id.photos)));
        assertEquals(TranslatorMenuActivity.class.getName(), screen(tap(a, R.id.translator)));
        assertEquals(Settings_Act.class.getName(), screen(tap(a, R.id.settings)));
        assertEquals(ThemeSelectionActivity.class.getName(), screen(tap(a, R.id.themes)));
        assertEquals(TypingActivityCB.class.getName(), screen(tap(a, R.id.test_Keyboard)));
        // With the keyboard already selected, no tile needs the picker.
        assertEquals(0, KeyboardSetup.PickerShadow.pickerShown);
    }

    @Test
    public void aTileTappedBeforeTheKeyboardIsChosenOpensOnceItIs() {
        MainActivity_New a = home(true, false);
        // Enabled but not selected: the settings tile opens the picker instead of Settings_Act and
        // keeps the tap pending.
        assertNull(tap(a, R.id.settings));
        assertEquals(1, KeyboardSetup.PickerShadow.pickerShown);
        a.onWindowFocusChanged(true);  // picker closed without a choice
        // Focus came back while the keyboard is still unchosen, so the pending tap stays held.
        assertNull(shadowOf(a).getNextStartedActivity());
        KeyboardSetup.set(true, true);
        a.onWindowFocusChanged(true);
        // Now that the keyboard is selected, the next focus gain opens the held screen.
        assertEquals(Settings_Act.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
        a.onWindowFocusChanged(true);
        // The held tap is cleared once used, so another focus gain starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        MainActivity_New typing = home(true, false);
        assertNull(tap(typing, R.id.test_Keyboard));
        // The typing tile also shows this toast while it waits for the keyboard.
        assertEquals(typing.getString(R.string.select_amharic_english_keyboard_to_continue), ShadowToast.getTextOfLatestToast());
        KeyboardSetup.set(true, true);
        typing.onWindowFocusChanged(true);
        assertEquals(TypingActivityCB.class.getName(), screen(shadowOf(typing).getNextStartedActivity()));
    }

    @Test
    public void enableAndSelectRowsFollowTheState() {
        MainActivity_New a = home(false, false);
        // With the keyboard not enabled, the select row only toasts; enabling must come first.
        assertNull(tap(a, R.id.select_Keyboard));
        assertEquals(a.getString(R.string.enable_keyboard_first), ShadowToast.getTextOfLatestToast());
        // The enable row opens the system input-method settings, which is why screen() returns an
        // action here.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, screen(tap(a, R.id.enable_Keyboard)));

        MainActivity_New enabled = home(true, false);
        tap(enabled, R.id.select_Keyboard);
        assertEquals(1, KeyboardSetup.PickerShadow.pickerShown);
    }

    @Test
    public void languageAndHelpButtons() {
        MainActivity_New a = home(true, true);
        Intent language = tap(a, R.id.Language_Button);
        assertEquals(LanguageSelecter_Activity.class.getName(), screen(language));
        // The fallback passed is true, so this proves home set splash to false; the picker will
        // then just finish instead of starting home again.
        assertFalse(language.getBooleanExtra("splash", true));
        assertEquals(Help_UZ.class.getName(), screen(tap(a, R.id.Help_button)));
    }

    @Test
    public void drawerItemsShareMailRateBrowseAndOpenThePolicy() {
        MainActivity_New a = home(true, true);
        // A one-element array lets the anonymous listener record the latest drawer state.
        int[] drawerState = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        tap(a, R.id.Open_drawer);
        // Opening animates, so the drawer reports settling rather than already open.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);

        // The share text must carry the store listing for this package.
        assertTrue(chosen(tap(a, R.id.shareLayout)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=com.jalverix.amharic.english.keyboard.typing"));
        assertArrayEquals(new String[]{a.getString(R.string.support_email)},
                chosen(tap(a, R.id.feedbackLayout)).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("market://search?q=pub:" + a.getString(R.string.playStoreDeveloper), tap(a, R.id.moreAppsLayout).getDataString());
        assertEquals("https://privacy-policy.example/", tap(a, R.id.privacyPolicyLayout).getDataString());

        // rate us: a low rating mails support, a high one opens the store listing
        tap(a, R.id.rateUsLayout);
        // Rating 2 and submit sends a mail through a chooser; rating 5 opens the market details
        // for this package.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.RatingBar)).setRating(2);
        rate.findViewById(R.id.submit).performClick();
        // Submitting closes the dialog as well as starting the follow-up intent.
        assertFalse(rate.isShowing());
        assertEquals(Intent.ACTION_SEND, chosen(shadowOf(a).getNextStartedActivity()).getAction());
        tap(a, R.id.rateUsLayout);
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.RatingBar)).setRating(5);
        rate.findViewById(R.id.submit).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialogNoStaysYesClosesTheApp() {
        MainActivity_New a = home(true, true);
        // Both the exit row and back show the exit dialog; No only dismisses it and home stays
        // open.
        tap(a, R.id.exitLayout);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnNoExitDialog).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // The exit dialog's native ad container stays hidden in this setup.
        assertEquals(View.GONE, exit.findViewById(R.id.nativeadsContainer).getVisibility());
        exit.findViewById(R.id.btnYesExitDialog).performClick();
        assertTrue(a.isFinishing());
        // Yes finishes home and raises isLeavingApp.
        assertTrue(AppState.isLeavingApp);
    }

    @Test
    public void rateUsSheetSendsGoodRatingsToTheStoreAndAsksFeedbackForLowOnes() {
        // With mainScreenRateUsStatus set before the build, home shows the rate-us sheet on start.
        AppState.mainScreenRateUsStatus = true;
        MainActivity_New a = home(true, true);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertFalse(AppState.isMainScreenRateUsStatusPerSection);  // once per session
        ((RatingBar) sheet.findViewById(R.id.RatingBar)).setRating(4);
        // A rating of 4 goes straight to the store listing, closes the sheet and records the
        // rating as done in AdPolicy.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(sheet.isShowing());
        assertTrue(new AdPolicy(a).isMainRateUsDone());

        // Clears both the stored done mark and the session flag so a second home shows the sheet
        // again.
        new AdPolicy(a).setMainRateUsDone(false);
        AppState.isMainScreenRateUsStatusPerSection = true;
        MainActivity_New b = home(true, true);
        sheet = ShadowDialog.getLatestDialog();
        ((RatingBar) sheet.findViewById(R.id.RatingBar)).setRating(2);
        // A low rating starts nothing and reveals the feedback box instead.
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.badReview).getVisibility());
        ((EditText) sheet.findViewById(R.id.feedbackInputText)).setText("bigger keys please");
        sheet.findViewById(R.id.sent).performClick();
        // The typed feedback travels as EXTRA_TEXT inside the chooser's mail intent.
        assertEquals("bigger keys please", chosen(shadowOf(b).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aLanguageChangeRebuildsHomeOnce() {
        KeyboardSetup.set(true, true);
        ActivityController<MainActivity_New> controller = Robolectric.buildActivity(MainActivity_New.class).setup();
        MainActivity_New first = controller.get();
        // The flag is raised while home is paused, as after a language change. Resume sees it,
        // clears it and recreates home, so controller.get() returns a new instance.
        controller.pause();
        Settings_Act.restartRequired = true;
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Settings_Act.restartRequired);
        assertNotSame(first, controller.get());
    }

    @Test
    public void updateCheckIsQuietAndAFailedUpdateIsReported() throws Exception {
        // Runs the shared update check from UpdateAppActivityTest against this screen.
        UpdateAppActivityTest.checkScreen(MainActivity_New.class);
    }
}
