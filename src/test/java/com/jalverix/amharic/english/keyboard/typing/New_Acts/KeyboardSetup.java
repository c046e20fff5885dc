package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-side system state for the input-method screens: which keyboards are enabled, which one is
 * the default, and a shadow that counts input-method picker requests (Robolectric records none).
 */
final class KeyboardSetup {

    static final String SERVICE = "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService";
    static final String OTHER_IME = "com.other.keyboard/.OtherIme";

    private KeyboardSetup() {
    }

    /** Enables this keyboard (and another one) or only the other one, and sets the default. */
    static void set(boolean enabled, boolean selected) {
        Application app = RuntimeEnvironment.getApplication();
        List<InputMethodInfo> list = new ArrayList<>();
        list.add(new InputMethodInfo("com.other.keyboard", "com.other.keyboard.OtherIme", "Other", null));
        if (enabled) {
            list.add(new InputMethodInfo(app.getPackageName(), SERVICE, "Amharic English Keyboard", null));
        }
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(list);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                selected ? app.getPackageName() + "/" + SERVICE : OTHER_IME);
    }

    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        static int pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown++;
        }
    }
}
