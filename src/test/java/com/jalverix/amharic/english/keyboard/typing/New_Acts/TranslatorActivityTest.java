/*
 * Robolectric tests of TranslatorActivity against StandInServer, which is reached through the
 * url_translation preference. Before building the screen, each test starts the server and sets
 * that preference. It then taps views and idles the main looper. Translation requests finish on
 * other threads, so their results are awaited with TranslatorTesting.waitUntil. The tests cover a
 * full translate, copy, share, speak and clear pass; language picks that persist and drive speech
 * recognition and swap; and three requests that end with no output: empty input, a failing route
 * and no network.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.pickLanguage;
import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.readySpeaker;
import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import utils.AppState;
import utils.BackgroundImageLoader;

@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fresh activity per test, built in setUp once the server address is stored.
     */
    private TranslatorActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the screen finds the server address in preferences
        // from the start.
        TranslatorTesting.useStandInTranslator(context);
        activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
    }

    @After
    public void resetAppState() {
        // Speaking and counted actions set these statics; without the reset they would carry into
        // the next test.
        AppState.isSpeaking = false;
        AppState.actionCount = 0;
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * Idles after the tap so everything the click posted to the main looper has run before the
     * assertions.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedEnglishIsTranslatedAndCanBeCopiedSharedSpokenAndCleared() throws Exception {
        ((EditText) text(R.id.inputText)).setText("Good morning, friend");
        // The request completes on another thread; waitUntil keeps idling until its result posts
        // the output text.
        click(R.id.translateButton);
        waitUntil(() -> text(R.id.outputText).length() > 0);
        // The exact reply the test expects from the translate_a/single route for this input.
        assertEquals("ጥሩ ጠዋት, ጓደኛ", text(R.id.outputText).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.outputLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        click(R.id.copyButton);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must place the translation as the first item of the primary clip.
        assertEquals("ጥሩ ጠዋት, ጓደኛ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.shareButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and its EXTRA_TEXT must be the
        // translation.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ጥሩ ጠዋት, ጓደኛ", share.getStringExtra(Intent.EXTRA_TEXT));

        // Registered before the engine comes up, so the am-ET locale reports as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("am", "ET"));
        // readySpeaker reports init success on the screen's TextToSpeech instance, which must
        // already exist at this point.
        ShadowTextToSpeech speaker = readySpeaker();
        click(R.id.speakOutputButton);
        assertEquals("ጥሩ ጠዋት, ጓደኛ", speaker.getLastSpokenText());
        assertFalse("cleared when the utterance is done", AppState.isSpeaking);

        click(R.id.clearButton);
        // Clearing must empty the input and hide the output area again.
        assertEquals("", text(R.id.inputText).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.outputLayout).getVisibility());
    }

    @Test
    public void pickedLanguagesAreSavedTheMicStillDictatesAndSwapSwaps() {
        // Used only to read back the saved language codes through getSourceCode and getTargetCode.
        BackgroundImageLoader languages = new BackgroundImageLoader();
        click(R.id.sourceLangButton);
        // pickLanguage taps the named row in the dialog that the source button just opened.
        pickLanguage(R.id.language_list, "Arabic");
        click(R.id.targetLangButton);
        pickLanguage(R.id.language_list, "Tigrinya");
        // Picking Arabic then Tigrinya must store codes ar and ti and show the names on both
        // buttons.
        assertEquals("ar", languages.getSourceCode(context));
        assertEquals("ti", languages.getTargetCode(context));
        assertEquals("Arabic", text(R.id.sourceLangText).getText().toString());
        assertEquals("Tigrinya", text(R.id.targetLangText).getText().toString());

        // after the picks the mic has a live recogniser, listening in the new source language
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((EditText) text(R.id.inputText)).setText("hello");
        View mic = activity.findViewById(R.id.micButton);
        // A raw ACTION_DOWN at (0, 0) with time 0: the mic responds to touch, not to a click.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestSpeechRecognizer returns the last recogniser created; the intent it last
        // received must carry EXTRA_LANGUAGE ar, the picked source.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertFalse(shadowOf(recognizer).isDestroyed());
        assertEquals("ar", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("world")));
        // A faked recognition result "world". The screen is expected to join it to the existing
        // "hello" with one space.
        shadowOf(recognizer).triggerOnResults(results);
        // Releasing the mic ends the press; by then the input must hold both words.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("hello world", text(R.id.inputText).getText().toString());

        // Swap exchanges both the saved codes and the labels: source ar and target ti become ti
        // and ar.
        click(R.id.swapButton);
        assertEquals("ti", languages.getSourceCode(context));
        assertEquals("ar", languages.getTargetCode(context));
        assertEquals("Tigrinya", text(R.id.sourceLangText).getText().toString());
        assertEquals("Arabic", text(R.id.targetLangText).getText().toString());
        // and the mic listens in the swapped source language
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ti", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void emptyInputOfflineAndAFailedRequestEachEndWithoutATranslation() throws Exception {
        // No text has been typed yet, so the click must stop at the empty-input toast.
        click(R.id.translateButton);
        assertEquals(context.getString(R.string.enterTextToTranslate), ShadowToast.getTextOfLatestToast());

        ((EditText) text(R.id.inputText)).setText("water");
        // Points the setting at BASE + "no-such-route"; the test expects the request sent there to
        // fail.
        TranslatorTesting.setTranslationUrl(context, StandInServer.BASE + "no-such-route");
        // performClick without idling, so the progress bar is checked while the request is still
        // running.
        activity.findViewById(R.id.translateButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // Waits until the failure posts back and hides the bar.
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.outputLayout).getVisibility());
        assertEquals(context.getString(R.string.failed_to_translate), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. With the same text, translating must now stop at the noConnection
        // toast and leave the output empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.translateButton);
        assertEquals(context.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(text(R.id.outputText).getText().toString().isEmpty());
    }
}
