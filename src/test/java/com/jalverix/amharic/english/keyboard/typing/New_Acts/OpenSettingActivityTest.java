/*
 * Walks the keyboard setup screen through its steps: listing installed keyboards, enabling in
 * system settings, choosing in the picker and continuing on. The @Before step installs a second
 * keyboard package so the list holds more than this app. PickerShadow counts picker requests
 * instead of showing one. Each test fixes the enabled and selected state with KeyboardSetup.set,
 * then checks which step layout is visible after clicks, activity results and window-focus
 * callbacks.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import prefs.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardSetup.PickerShadow.class)
public class OpenSettingActivityTest {

    /**
     * Adds one package with a fixed label to the package manager, so the list has two entries and
     * only one of them can be the default.
     */
    @Before
    public void installOtherKeyboardApp() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.keyboard";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "Other Keyboard";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        KeyboardSetup.PickerShadow.pickerShown = 0;
    }

    @After
    public void reset() {
        KeyboardSetup.PickerShadow.pickerShown = 0;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void listsTheInstalledKeyboardsAndMarksTheDefault() {
        KeyboardSetup.set(true, true);
        OpenSettingActivity activity = Robolectric.buildActivity(OpenSettingActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // This app plus the installed package.
        assertEquals(2, adapter.getItemCount());
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound by hand because the list is not laid out here; only
            // rows whose defaultMark is visible add their name.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(R.id.defaultMark).getVisibility() == View.VISIBLE) {
                marked.append(((TextView) holder.itemView.findViewById(R.id.appName)).getText());
            }
        }
        // Exactly one row is marked, and its label is this app's: with enabled and selected set,
        // this app is the default keyboard.
        assertEquals(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString(), marked.toString());
    }

    @Test
    public void enableOpensTheSystemKeyboardSettingsAndTheReturnFollowsTheState() {
        KeyboardSetup.set(false, false);
        OpenSettingActivity activity = Robolectric.buildActivity(OpenSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.enable_layout));

        // The learn-more tap does not start settings at once; the intent appears only after the
        // main looper advances three seconds.
        activity.findViewById(R.id.learnMoreClick).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Started for a result so the screen can recheck the state when the user comes back.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());

        // back from the settings without enabling: still step 1; after enabling: step 2
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // A cancelled return while the keyboard is still disabled keeps step one.
        assertEquals(View.VISIBLE, visibility(activity, R.id.enable_layout));
        KeyboardSetup.set(true, false);
        // The result code is again RESULT_CANCELED, so the step moves only because the state
        // changed; the screen goes by the real state, not the code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, visibility(activity, R.id.enable_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.enabled_layout));
    }

    @Test
    public void selectShowsThePickerAndTheChosenKeyboardLeadsToTheLastStep() {
        KeyboardSetup.set(true, false);
        OpenSettingActivity activity = Robolectric.buildActivity(OpenSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.enabled_layout));

        // At step two, accessory2 opens the keyboard picker.
        activity.findViewById(R.id.accessory2).performClick();
        assertEquals(1, KeyboardSetup.PickerShadow.pickerShown);

        // the picker closed without choosing this keyboard: the hint shows
        activity.onWindowFocusChanged(true);
        // Focus returning while the keyboard is still unselected shows the hint row.
        assertEquals(View.VISIBLE, visibility(activity, R.id.input_selc_layout));
        assertEquals(View.GONE, visibility(activity, R.id.select_layout));

        KeyboardSetup.set(true, true);
        // Once selected, the next focus gain hides the hint and step two and shows the last step.
        activity.onWindowFocusChanged(true);
        assertEquals(View.GONE, visibility(activity, R.id.input_selc_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.select_layout));
        assertEquals(View.GONE, visibility(activity, R.id.enabled_layout));
    }

    @Test
    public void continueGoesHomeOrToTheLanguageScreenAsTheSettingSays() {
        KeyboardSetup.set(true, true);
        OpenSettingActivity home = Robolectric.buildActivity(OpenSettingActivity.class).setup().get();
        // accessory3 continues; by default it goes home and finishes.
        home.findViewById(R.id.accessory3).performClick();
        assertEquals(MainActivity_New.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        PreferencesUtils config = new PreferencesUtils(RuntimeEnvironment.getApplication());
        // Turning on language-after-continue sends continue to the language picker instead of
        // home.
        config.setShowLanguageAfterContinue(true);
        // with the continue interstitial on, the (never shown) ad hands over through ReadyCallback
        config.setContinueButtonInterstitialEnabled(true);
        OpenSettingActivity language = Robolectric.buildActivity(OpenSettingActivity.class).setup().get();
        language.findViewById(R.id.accessory3).performClick();
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(LanguageSelecter_Activity.class.getName(), next.getComponent().getClassName());
        // The picker opens in splash mode, so after confirmation it starts home itself.
        assertTrue(next.getBooleanExtra("splash", false));
        assertTrue(language.isFinishing());
    }
}
