/*
 * Walks the keyboard set-up screen through its three steps by faking the system input-method
 * state: whether this app's keyboard is in the enabled list, and which id is stored as the secure
 * default input method. Each step shows one of three panels with a matching top image (enable,
 * select, proceed), and assertStep checks that exactly that panel is visible. The screen re-reads
 * the state on resume and 500 ms after window focus returns, so each test changes the fake state
 * first and then resumes or calls focusBack. Proceed opens home only at the last step, and a
 * keyboard already enabled and default at launch sends the screen straight home.
 */
package com.jalverix.Amharic_Keyboard.New_Acts.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class Enable_KeyboardTest {

    /**
     * The current service class; only this class, joined to the package name, counts as this app's
     * keyboard being the default.
     */
    private static final String LIVE = "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService";
    /**
     * The older service class, used to show that being the default under this name does not count
     * as selected.
     */
    private static final String OLD = "com.jalverix.Amharic_Keyboard.service.AmharicKeyboardService";
    private static final String HOME = "com.jalverix.amharic.english.keyboard.typing.New_Acts.MainActivity_New";

    @After
    public void resetFlags() {
        // keyboardSelected is static and one test sets it by hand, so it is cleared after each
        // test.
        AppState.keyboardSelected = false;
    }

    /** The system's input-method state: this app's keyboard enabled or not, and the default one. */
    private static void system(boolean enabled, String defaultIme) {
        Application app = RuntimeEnvironment.getApplication();
        // Another keyboard is always listed so the enabled list is never empty; this app's entry
        // is added only when enabled is true.
        List<InputMethodInfo> list = new ArrayList<>();
        list.add(new InputMethodInfo("com.other.keyboard", "com.other.keyboard.OtherIme", "Other", null));
        if (enabled) {
            list.add(new InputMethodInfo(app.getPackageName(), LIVE, "Amharic English Keyboard", null));
        }
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(list);
        // The default is stored as "package/class"; live() builds that form for the current
        // service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme);
    }

    private static String live() {
        return RuntimeEnvironment.getApplication().getPackageName() + "/" + LIVE;
    }

    private static void assertStep(Enable_Keyboard a, int shownPanel, int image) {
        // One pass over the three panel ids: the one passed must be VISIBLE and the other two
        // GONE, then the top image's source resource id must match.
        int[] panels = {R.id.enable_layout_main, R.id.setting_layout_main, R.id.set_layout_main};
        for (int panel : panels) {
            assertEquals(panel == shownPanel ? View.VISIBLE : View.GONE, a.findViewById(panel).getVisibility());
        }
        ImageView top = a.findViewById(R.id.top_mobile);
        assertEquals(image, shadowOf(top.getDrawable()).getCreatedFromResId());
    }

    /** Focus comes back (picker or settings closed); the screen re-reads the state 500 ms later. */
    private static void focusBack(ActivityController<Enable_Keyboard> c) {
        // Losing and regaining focus mimics the picker or settings page closing; idling 500 ms of
        // main-looper time runs the delayed re-check.
        c.windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void stepsFollowTheSystemStateAndProceedOpensHome() {
        system(false, "com.other.keyboard/.OtherIme");
        ActivityController<Enable_Keyboard> c = Robolectric.buildActivity(Enable_Keyboard.class).setup();
        Enable_Keyboard a = c.get();
        assertStep(a, R.id.enable_layout_main, R.mipmap.enable);

        // enable: the system's keyboard settings open
        a.findViewById(R.id.enable_layout).performClick();
        // Only the intent's action is checked; the fake state is left as it was until the next
        // step.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // back from settings with the keyboard enabled, another one still the default: select
        system(true, "com.other.keyboard/.OtherIme");
        // Pause then resume triggers the re-read, as returning from the settings page would.
        c.pause().resume();
        assertStep(a, R.id.setting_layout_main, R.mipmap.select);

        // proceed does nothing before the picker step
        a.findViewById(R.id.button_set).performClick();
        // At the select step proceed neither starts an activity nor finishes the screen.
        assertFalse(a.isFinishing());

        // select: the picker opens; this keyboard is chosen there
        a.findViewById(R.id.button).performClick();
        // The state changes after select is tapped and before focus returns, as if this keyboard
        // had been chosen in the picker.
        system(true, live());
        focusBack(c);
        assertStep(a, R.id.set_layout_main, R.mipmap.proceed);

        a.findViewById(R.id.button_set).performClick();
        assertEquals(HOME, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickerClosedWithAnotherDefaultShowsSelectAgain() {
        system(true, "com.other.keyboard/.OtherIme");
        ActivityController<Enable_Keyboard> c = Robolectric.buildActivity(Enable_Keyboard.class).setup();
        Enable_Keyboard a = c.get();
        a.findViewById(R.id.button).performClick();
        // Set by hand so the re-check can be seen clearing it when the default is not this
        // keyboard.
        AppState.keyboardSelected = true;
        // the older service is not the system's keyboard: as default it does not count
        system(true, RuntimeEnvironment.getApplication().getPackageName() + "/" + OLD);
        focusBack(c);
        // The default string differs from live() only in its class part, and that is enough to
        // fall back to select.
        assertStep(a, R.id.setting_layout_main, R.mipmap.select);
        assertFalse(AppState.keyboardSelected);
        a.findViewById(R.id.button_set).performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void enabledAndDefaultAlreadyGoesStraightHome() {
        system(true, live());
        // No click is needed: the check runs during setup, so the home intent is already queued.
        Enable_Keyboard a = Robolectric.buildActivity(Enable_Keyboard.class).setup().get();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(HOME, started.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void notEnabledWhenFocusReturnsShowsEnableAgain() {
        system(false, "com.other.keyboard/.OtherIme");
        ActivityController<Enable_Keyboard> c = Robolectric.buildActivity(Enable_Keyboard.class).setup();
        Enable_Keyboard a = c.get();
        // The settings page opens but the fake state stays disabled, so on focus return the screen
        // stays at enable.
        a.findViewById(R.id.enable_layout).performClick();
        focusBack(c);
        assertStep(a, R.id.enable_layout_main, R.mipmap.enable);
    }
}
