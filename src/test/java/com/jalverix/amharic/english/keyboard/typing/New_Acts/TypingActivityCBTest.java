/*
 * Robolectric tests for the TypingActivityCB typing screen. Each test opens the activity through
 * open(), drives views by id, and checks the field text, the clipboard, the latest toast and
 * soft-keyboard visibility. The AppState typing flags are static and outlive a single test.
 * resetStatics clears them after each test so a later test never starts with the screen already
 * marked active.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.ThemeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class TypingActivityCBTest {

    @After
    public void resetStatics() {
        AppState.typingScreenActive = false;
        AppState.stopFlagPending = false;
        AppState.stopFlagRaised = false;
    }

    /**
     * The 200 ms idle also runs delayed work posted during setup, not only tasks already due. The
     * keyboard test needs this because it expects the soft input to be shown straight after open
     * returns.
     */
    private static ActivityController<TypingActivityCB> open() {
        ActivityController<TypingActivityCB> c = Robolectric.buildActivity(TypingActivityCB.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return c;
    }

    /**
     * Reads the shadow InputMethodManager, which records show and hide requests; there is no real
     * keyboard window behind it.
     */
    private static boolean softInputShown(TypingActivityCB activity) {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /**
     * performClick runs the listener synchronously. The idle afterwards drains anything that
     * listener posted to the main looper, so the caller's checks see the result.
     */
    private static void click(TypingActivityCB activity, int id) {
        activity.findViewById(id).performClick();
        ThemeTestSupport.idle();
    }

    @Test
    public void typedTextAppearsCopiesAndClears() {
        try (ActivityController<TypingActivityCB> c = open()) {
            TypingActivityCB activity = c.get();
            EditText field = activity.findViewById(R.id.input_text);
            // The field must already hold focus when the screen opens, without any tap.
            assertTrue(field.hasFocus());
            // what the keyboard does: commit text through the field's input connection
            InputConnection ic = field.onCreateInputConnection(new EditorInfo());
            // A newCursorPosition of 1 puts the cursor after each committed chunk, so the second
            // commit appends to the first. The field ends up as the Amharic word, a space, then
            // hello.
            ic.commitText("ሰላም ", 1);
            ic.commitText("hello", 1);
            assertEquals("ሰላም hello", field.getText().toString());

            click(activity, R.id.copy);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy must place the field's whole text as the first item of the primary clip and
            // confirm it with the copied toast.
            assertEquals("ሰላም hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(activity.getString(R.string.text_copied_to_clipboard), ShadowToast.getTextOfLatestToast());

            click(activity, R.id.clear);
            assertEquals("", field.getText().toString());
        }
    }

    @Test
    public void copyAndClearOfAnEmptyFieldOnlyToast() {
        try (ActivityController<TypingActivityCB> c = open()) {
            TypingActivityCB activity = c.get();
            // With nothing typed, copy must leave the clipboard with no primary clip at all and
            // only show the prompt toast.
            click(activity, R.id.copy);
            assertEquals(activity.getString(R.string.please_enter_the_first_word), ShadowToast.getTextOfLatestToast());
            assertNull(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
            click(activity, R.id.clear);
            // This compares against literal text, not a resource lookup. If the activity's wording
            // for an empty clear changes, this string must change with it.
            assertEquals("Enter first text", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void keyboardToggleShowsAndHidesTheKeyboardAndBackReturns() {
        try (ActivityController<TypingActivityCB> c = open()) {
            TypingActivityCB activity = c.get();
            // Opening the screen must raise the static typing flag and show the soft keyboard
            // without any user action.
            assertTrue(AppState.typingScreenActive);
            assertTrue(softInputShown(activity));

            // Hide and toggle are separate buttons. After each click the activity's
            // keyboardVisible field must agree with the input method state.
            click(activity, R.id.hide_keyboard);
            assertFalse(softInputShown(activity));
            assertFalse(activity.keyboardVisible);

            click(activity, R.id.keyboard_toggle);
            assertTrue(softInputShown(activity));
            assertTrue(activity.keyboardVisible);

            // Back must hide the keyboard and finish the activity. typingScreenActive is only
            // checked after pause, stop and destroy have run, so clearing it in any of those
            // callbacks satisfies the test.
            click(activity, R.id.typing_back_iv_en);
            assertFalse(softInputShown(activity));
            assertTrue(activity.isFinishing());
            c.pause().stop().destroy();
            assertFalse(AppState.typingScreenActive);
        }
    }
}
