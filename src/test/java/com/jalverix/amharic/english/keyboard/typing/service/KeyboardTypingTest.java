/*
 * Tests typing through KeyboardView key presses: letters, shift, delete, enter and space, the
 * switch to the Amharic layout, the numbers and symbols layouts, vowel-order replacement and
 * delete repeat. Each step presses keys by label and reads the editor text through the harness,
 * which idles the main looper first.
 */
package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static views.KeyPresser.layout;
import static views.KeyPresser.press;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layouts.LettersKeyboardLayout;
import layouts.NumbersKeyboardLayout;
import layouts.SecondaryKeyboardLayout;
import layouts.SymbolsKeyboardLayout;
import utils.KeyboardModeFlags;
import views.KeyPresser;
import views.KeyboardView;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {

    @After
    public void tearDown() {
        // The vowel test sets this static flag before building; resetting it keeps the next test
        // from starting on the Amharic layout.
        KeyboardModeFlags.secondaryActive = false;
    }

    @Test
    public void typingLettersShiftAmharicNumbersSymbolsDeleteEnterSpace() {
        KeyboardHarness kb = new KeyboardHarness();
        KeyboardView keys = kb.keyboardView();
        press(keys, "h");
        press(keys, "i");
        press(keys, "space");
        press(keys, "⇧");
        press(keys, "A");
        assertEquals("hi A", kb.text());
        press(keys, "⬆");
        press(keys, "b");
        // b is typed and deleted at once, so only the newline is added: hi A then a line break.
        press(keys, "⌫");
        press(keys, "⏎");
        assertEquals("hi A\n", kb.text());

        kb.view(R.id.btn_switch_language).performClick();
        assertTrue(layout(keys) instanceof SecondaryKeyboardLayout);
        press(keys, "ለ");
        assertEquals("hi A\nለ", kb.text());
        // ሉ replaces the ለ just typed, as another order of the same consonant, instead of being
        // added after it.
        press(keys, "ሉ");
        assertEquals("hi A\nሉ", kb.text());

        press(keys, "123");
        keys = kb.keyboardView();
        assertTrue(layout(keys) instanceof NumbersKeyboardLayout);
        press(keys, "7");
        press(keys, "#+=");
        assertTrue(layout(keys) instanceof SymbolsKeyboardLayout);
        press(keys, "€");
        assertEquals("hi A\nሉ7€", kb.text());
        press(keys, "ABC");
        assertTrue(layout(keys) instanceof SecondaryKeyboardLayout);

        // A rebuild keeps the Amharic layout; switching language and then rebuilding brings back
        // the letters layout.
        kb.showInputView();
        assertTrue(layout(kb.keyboardView()) instanceof SecondaryKeyboardLayout);
        kb.view(R.id.btn_switch_language).performClick();
        kb.showInputView();
        assertTrue(layout(kb.keyboardView()) instanceof LettersKeyboardLayout);
        kb.destroy();
    }

    @Test
    public void vowelOrderReplacesOnlyTheCharacterJustTyped() {
        KeyboardModeFlags.secondaryActive = true;
        KeyboardHarness kb = new KeyboardHarness();
        KeyboardView keys = kb.keyboardView();
        press(keys, "ሰ");
        press(keys, "ለ");
        // ላ replaces the ለ before it, and later ም replaces መ, so the five presses give ሰላም.
        press(keys, "ላ");
        press(keys, "መ");
        press(keys, "ም");
        assertEquals("ሰላም", kb.text());
        // a second order in a row no longer replaces: it is typed after the first
        press(keys, "ሞ");
        assertEquals("ሰላምሞ", kb.text());
        kb.destroy();
    }

    @Test
    public void holdingDeleteRepeats() {
        KeyboardHarness kb = new KeyboardHarness();
        KeyboardView keys = kb.keyboardView();
        for (String letter : new String[]{"a", "b", "c", "d", "e"}) {
            press(keys, letter);
        }
        KeyPresser.hold(keys, "⌫");
        // 460 ms of looper time while the key is held take three of the five letters, leaving ab.
        KeyboardHarness.idleFor(460);
        KeyPresser.release(keys, "⌫");
        assertEquals("ab", kb.text());
        kb.destroy();
    }
}
