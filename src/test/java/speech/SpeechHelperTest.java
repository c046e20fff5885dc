/*
 * Tests SpeechHelper against Robolectric's TextToSpeech shadow. Text asked for before the engine
 * is ready is held and spoken after a successful init. AppState.isSpeaking is cleared when speech
 * ends or cannot start. Tests set the flag themselves before speak so that clearing it can be
 * seen.
 */
package speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class SpeechHelperTest {

    @After
    public void resetAppState() {
        AppState.isSpeaking = false;
    }

    /**
     * Shadow of the engine created last, so it must be fetched after the helper under test is
     * built.
     */
    private static ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void textAskedForBeforeTheEngineIsReadyIsSpokenOnceItIs() {
        // Makes US English available so the held text can be spoken in that locale.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        SpeechHelper helper = new SpeechHelper(RuntimeEnvironment.getApplication());
        AppState.isSpeaking = true;
        helper.speak("good morning");
        assertNull(engine().getLastSpokenText());

        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("good morning", engine().getLastSpokenText());
        assertEquals(Locale.US, engine().getCurrentLanguage());
        // Idling runs the completion work on the main looper, and that work clears the flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("cleared when done", AppState.isSpeaking);
    }

    @Test
    public void speakingIsClearedWhenTheVoiceOrTheEngineIsMissing() {
        SpeechHelper helper = new SpeechHelper(RuntimeEnvironment.getApplication());
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppState.isSpeaking = true;
        // No Amharic voice was made available, so nothing is spoken and the flag drops at once.
        helper.speak("ሰላም");
        assertNull("no Amharic voice", engine().getLastSpokenText());
        assertFalse(AppState.isSpeaking);

        SpeechHelper broken = new SpeechHelper(RuntimeEnvironment.getApplication());
        // After an init error, speak neither speaks nor leaves the flag set.
        engine().getOnInitListener().onInit(TextToSpeech.ERROR);
        AppState.isSpeaking = true;
        broken.speak("hello");
        assertNull(engine().getLastSpokenText());
        assertFalse(AppState.isSpeaking);
    }
}
