/*
 * Robolectric tests for VoiceTranslatorActivity. setUp routes translation to the translator that
 * TranslatorTesting configures, then builds the activity. say() plays the speech recogniser: it
 * catches the started ACTION_RECOGNIZE_SPEECH request and answers it with a one-phrase result
 * list. Translation completes asynchronously, so tests poll with waitUntil before reading the
 * output views. Language choices are saved through BackgroundImageLoader, which the tests read
 * back to check codes and names. The static AppState speaking flag and click count are reset after
 * each test.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.pickLanguage;
import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.readySpeaker;
import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import utils.AppState;
import utils.BackgroundImageLoader;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslatorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private VoiceTranslatorActivity activity;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, so the screen's first translation request
        // already goes to the configured translator.
        TranslatorTesting.useStandInTranslator(context);
        activity = Robolectric.buildActivity(VoiceTranslatorActivity.class).setup().get();
    }

    @After
    public void resetAppState() {
        AppState.isSpeaking = false;
        AppState.clickCount = 0;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the voice button and answers the recogniser's request with the phrase. */
    private void say(String phrase) {
        click(R.id.voiceButton);
        // The voice tap must start the recogniser for a result. Taking the next started-for-result
        // intent also removes it from the shadow's queue, so each say call sees its own request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // The recogniser language is the saved source code. Changing the source language therefore
        // changes this extra.
        assertEquals(new BackgroundImageLoader().getSourceCode(context),
                request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Replying with the request's own intent lets Robolectric match the request code and
        // deliver the phrase to the activity's result handling.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
    }

    @Test
    public void recognisedPhraseIsShownTranslatedAndCanBeCopiedSharedSpoken() throws Exception {
        say("good morning");
        // The recognised phrase is shown with a leading space, and the translated output below
        // keeps the same leading-space form.
        assertEquals(" good morning", text(R.id.inputText));
        waitUntil(() -> !text(R.id.outputText).isEmpty());
        assertEquals(" ጥሩ ጠዋት", text(R.id.outputText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.outputContainer).getVisibility());
        // Once output arrives, the result container is visible and the loading view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());

        click(R.id.copyOutputButton);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(" ጥሩ ጠዋት", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.shareOutputButton);
        // Share goes through a chooser. The intent carrying the text is nested inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" ጥሩ ጠዋት", share.getStringExtra(Intent.EXTRA_TEXT));

        // The am-ET locale is registered as available before the speaker is readied, so the speak
        // button can use it. The last spoken text must be the shown output.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("am", "ET"));
        ShadowTextToSpeech speaker = readySpeaker();
        click(R.id.speakOutputButton);
        assertEquals(" ጥሩ ጠዋት", speaker.getLastSpokenText());
    }

    @Test
    public void pickedAndSwappedLanguagesAreSaved() {
        BackgroundImageLoader languages = new BackgroundImageLoader();
        // Picking Arabic as the target saves its code. The swap then exchanges both code and name,
        // with English, the source before the swap, becoming the target. Both labels refresh to
        // match the saved values.
        click(R.id.targetLangButton);
        pickLanguage(R.id.language_list, "Arabic");
        assertEquals("ar", languages.getTargetCode(context));

        click(R.id.swapButton);
        assertEquals("ar", languages.getSourceCode(context));
        assertEquals("Arabic", languages.getSourceName(context));
        assertEquals("en", languages.getTargetCode(context));
        assertEquals("English", languages.getTargetName(context));
        assertEquals("Arabic", text(R.id.sourceLangText));
        assertEquals("English", text(R.id.targetLangText));
    }

    @Test
    public void failedTranslationTakesTheLoadingViewAway() throws Exception {
        // Pointing the translation URL at an unknown route makes the request fail.
        TranslatorTesting.setTranslationUrl(context, StandInServer.BASE + "no-such-route");
        say("water");
        // The loading view shows as soon as the phrase comes back. After the failure it must be
        // hidden again, the output container must stay hidden, and the failure toast must show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.outputContainer).getVisibility());
        assertEquals(context.getString(R.string.failed_to_translate), ShadowToast.getTextOfLatestToast());
    }
}
