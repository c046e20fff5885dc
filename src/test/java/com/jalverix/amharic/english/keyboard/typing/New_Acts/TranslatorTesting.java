/*
 * Static helpers shared by the translator tests. They point the translation setting at
 * StandInServer, wait on work from other threads, tap a language in the picker dialog and bring a
 * text-to-speech engine up. useStandInTranslator must run before a screen is built so that the
 * screen reads the server address; readySpeaker must run after, since it takes the last
 * TextToSpeech created. waitUntil and pickLanguage advance the main looper's clock, so posted and
 * delayed work runs without real waiting.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.StandInServer;

/** Shared steps of the translator tests. */
public final class TranslatorTesting {

    private TranslatorTesting() {
    }

    /** Starts the stand-in server and points the translation setting at it. */
    public static void useStandInTranslator(Context context) throws IOException {
        // Starts the server before its address is stored, so the first request from the screen can
        // reach it.
        StandInServer.start();
        setTranslationUrl(context, StandInServer.BASE + "translate_a/single");
    }

    public static void setTranslationUrl(Context context, String url) {
        // commit writes synchronously, so the url_translation value is stored before the caller's
        // next step.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("url_translation", url).commit();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 30 s; past it the test fails rather than hanging.
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idles 20 ms of looper time before each check, so delayed posts due in that window
            // run first; unlike PhotoTestSupport.waitUntil, the condition is never checked before
            // an idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // A real sleep gives other threads time to finish and post back.
            Thread.sleep(20);
        }
    }

    /** Taps the row of the language named in the dialog shown last. */
    public static void pickLanguage(int listId, String language) {
        // 100 ms of looper time lets the dialog show and the list lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(listId);
        // Only rows the RecyclerView has laid out are searched. The first one whose name matches
        // is tapped; if none matches, the method throws an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.languageName);
            // contentEquals compares the name with the row's CharSequence text without converting
            // it.
            if (language.contentEquals(name.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(language + " not in the list");
    }

    /** The text-to-speech engine of the screen comes up. */
    public static ShadowTextToSpeech readySpeaker() {
        // The last TextToSpeech created, which is the screen's when called right after the screen
        // sets one up.
        ShadowTextToSpeech speaker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reports SUCCESS through the screen's own init listener, which lets the screen treat the
        // engine as ready.
        speaker.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return speaker;
    }
}
