package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import utils.AppState;

/**
 * Reads texts aloud with the system's text-to-speech engine: Ethiopic text in Amharic, other
 * text in English. A text asked for before the engine is ready is spoken once it is.
 * AppState.isSpeaking is cleared when the utterance ends or fails, and when it can't be spoken
 * (engine or voice unavailable).
 */
public class SpeechHelper implements TextToSpeech.OnInitListener {

    private static final String UTTERANCE_ID = "speech";

    private final TextToSpeech textToSpeech;
    private boolean ready;
    private boolean unavailable;
    private String pendingText;

    public SpeechHelper(Context context) {
        textToSpeech = new TextToSpeech(context, this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                AppState.isSpeaking = false;
            }

            @Override
            public void onError(String utteranceId) {
                AppState.isSpeaking = false;
            }
        });
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            ready = true;
            if (pendingText != null) {
                say(pendingText);
                pendingText = null;
            }
        } else {
            unavailable = true;
            pendingText = null;
            AppState.isSpeaking = false;
        }
    }

    public void speak(String text) {
        if (ready) {
            say(text);
        } else if (unavailable) {
            AppState.isSpeaking = false;
        } else {
            pendingText = text;
        }
    }

    public void stop() {
        pendingText = null;
        textToSpeech.stop();
    }

    private void say(String text) {
        Locale locale = isEthiopic(text) ? new Locale("am", "ET") : Locale.US;
        if (textToSpeech.setLanguage(locale) < TextToSpeech.LANG_AVAILABLE
                || textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) != TextToSpeech.SUCCESS) {
            AppState.isSpeaking = false;
        }
    }

    private static boolean isEthiopic(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeBlock.of(text.charAt(i)) == Character.UnicodeBlock.ETHIOPIC) {
                return true;
            }
        }
        return false;
    }
}
