/*
 * Drives the keyboard's panels and toolbar: the emoji popup, voice typing with and without
 * microphone permission, and the buttons that open the settings and theme screens. Each test
 * builds a KeyboardHarness and clicks views found by id in the input view. It then checks the
 * editor text, view visibility or the next activity started from the application. Static AppState
 * flags decide which path the service takes, so tests set them before building and tearDown clears
 * them.
 */
package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.Permisson;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Splaish_Act;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.ThemeSelectionActivity;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {

    @After
    public void tearDown() {
        // Resetting all four flags after each test keeps one test's choice from steering the next.
        AppState.audioPermissionGranted = false;
        AppState.appInForeground = false;
        AppState.openedFromShortcut = false;
        AppState.launchedFromKeyboard = false;
    }

    /**
     * Returns and removes the oldest launch intent recorded by the shadow application, so calls
     * made one after another check launches in the order they happened.
     */
    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void emojiPanelCommitsDeletesAndClosesWithAbc() {
        KeyboardHarness kb = new KeyboardHarness();
        kb.view(R.id.btn_insert_emoticon).performClick();
        assertTrue(kb.service.suggestionPopup.isShowing());
        View panel = kb.service.suggestionPopup.getContentView();
        GridView grid = panel.findViewById(R.id.emojiGrid);
        // Grid positions 0 and 2 of the first category give 😀 and 😂; performItemClick with a null
        // view still reaches the grid's item listener.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("😀😂", kb.text());
        // One delete removes the whole last emoji, both UTF-16 units of 😂, not half of it.
        panel.findViewById(R.id.emojiDelete).performClick();
        assertEquals("😀", kb.text());
        // another category
        ((android.view.ViewGroup) panel.findViewById(R.id.emojiTabs)).getChildAt(1).performClick();
        grid.performItemClick(null, 0, 0);
        assertEquals("😀🐶", kb.text());
        panel.findViewById(R.id.emojiAbc).performClick();
        assertFalse(kb.service.suggestionPopup.isShowing());
        kb.destroy();
    }

    @Test
    public void voiceTypingCommitsTheRecognisedSpeech() {
        AppState.audioPermissionGranted = true;
        KeyboardHarness kb = new KeyboardHarness();
        kb.view(R.id.mic).performClick();
        assertEquals(View.VISIBLE, kb.view(R.id.menuee_voice).getVisibility());
        assertEquals(View.GONE, kb.view(R.id.buttons_layout).getVisibility());

        View mic = kb.view(R.id.animation_view);
        long now = SystemClock.uptimeMillis();
        // A touch-down on the animation view starts listening; the shadow keeps the latest
        // recognizer so the test can reach its intent and feed it results.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        Bundle results = new Bundle();
        // Only the first, best-ranked result is committed, followed by a space; the alternative
        // yellow is dropped.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world", "yellow")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("hello world ", kb.text());

        kb.view(R.id.back_voice).performClick();
        assertEquals(View.VISIBLE, kb.view(R.id.buttons_layout).getVisibility());
        kb.destroy();
    }

    @Test
    public void voiceTypingWithoutTheMicrophonePermissionOpensThePermissionScreen() {
        KeyboardHarness kb = new KeyboardHarness();
        kb.view(R.id.mic).performClick();
        // Without permission the permission screen opens instead, and because it is started from a
        // service the intent must carry FLAG_ACTIVITY_NEW_TASK.
        Intent started = nextStarted();
        assertEquals(Permisson.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, kb.view(R.id.menuee_voice).getVisibility());
        kb.destroy();
    }

    @Test
    public void toolbarOpensSettingsAndThemesDirectlyOrThroughTheSplash() {
        AppState.appInForeground = true;
        KeyboardHarness kb = new KeyboardHarness();
        kb.view(R.id.btn_settings).performClick();
        assertEquals(Settings_Act.class.getName(), nextStarted().getComponent().getClassName());
        kb.view(R.id.btn_theme).performClick();
        assertEquals(ThemeSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The Theme key on the keyboard itself leads to the same screen as the toolbar button.
        views.KeyPresser.press(kb.keyboardView(), "Theme");
        assertEquals(ThemeSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());

        AppState.appInForeground = false;
        // With the app in the background, both buttons go through the splash screen, and
        // launchedFromKeyboard is set.
        kb.view(R.id.btn_theme).performClick();
        assertEquals(Splaish_Act.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(AppState.launchedFromKeyboard);
        kb.view(R.id.btn_settings).performClick();
        assertEquals(Splaish_Act.class.getName(), nextStarted().getComponent().getClassName());
        kb.destroy();
    }
}
