package utils;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.setTranslationUrl;
import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What the task handed back. */
    private static final class Outcome implements TranslationCallback {
        /**
         * Both fields stay null until their callback fires; the wait ends as soon as either one is
         * set.
         */
        String result;
        String error;

        @Override
        public void onTranslationResult(String translatedText) {
            result = translatedText;
        }

        @Override
        public void onTranslationError(String message) {
            error = message;
        }
    }

    private Outcome translate(String text, String source, String target) throws Exception {
        Outcome outcome = new Outcome();
        new TranslateTask(outcome).execute(text, source, target);
        waitUntil(() -> outcome.result != null || outcome.error != null);
        return outcome;
    }

    @Before
    public void setUp() throws Exception {
        TranslatorTesting.useStandInTranslator(context);
    }

    @Test
    public void languagesOfTheRequestDecideTheTranslation() throws Exception {
        assertEquals("hello world", translate("ሰላም ዓለም", "am", "en").result);
        assertEquals("ሰላም ዓለም", translate("ሰላም ዓለም", "am", "fr").result);
    }

    @Test
    public void httpErrorsBadRepliesAndUnreachableServersGoToTheErrorCallback() throws Exception {
        setTranslationUrl(context, StandInServer.BASE + "no-such-route");
        Outcome notFound = translate("water", "en", "am");
        assertEquals("HTTP 404", notFound.error);
        assertNull(notFound.result);

        // A PNG file makes the reply body unparseable, and this is reported through the error
        // callback rather than as a result.
        setTranslationUrl(context, StandInServer.BASE + "files/not-json.png");
        assertNotNull(translate("water", "en", "am").error);

        // Port 1 on the loopback address is expected to refuse the connection, so a failure to
        // connect also reaches the error callback.
        setTranslationUrl(context, "http://127.0.0.1:1/translate_a/single");
        assertNotNull(translate("water", "en", "am").error);
    }
}
