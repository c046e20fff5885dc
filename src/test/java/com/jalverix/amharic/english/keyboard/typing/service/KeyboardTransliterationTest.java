package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static views.KeyPresser.press;
import static views.KeyPresser.typeWord;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import com.android.volley.RequestQueue;
import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import data.VolleyProvider;
import standin.StandInServer;
import translit.TransliterationStore;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTransliterationTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        KeyboardHarness.startServer();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("url_transliteration", StandInServer.BASE + "inputtools/request?ime=transliteration_en_am&text=")
                .putBoolean("prefTranslate", true)
                .commit();
    }

    private void goOffline() {
        // A null active network is what the service is expected to treat as offline in every test
        // below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void latinWordBecomesEthiopicOnlineAndIsReusedOffline() throws Exception {
        KeyboardHarness kb = new KeyboardHarness();
        typeWord(kb.keyboardView(), "selam");
        // The reply is asynchronous, so the test polls until the Latin word has been replaced and
        // its trailing space kept.
        KeyboardHarness.waitFor(() -> kb.editor.getText().toString().equals("ሰላም "));
        // An online result is also saved in the store under the Latin word, and the offline part
        // relies on that entry.
        assertEquals("ሰላም", new TransliterationStore(context).lookup("selam"));

        goOffline();
        typeWord(kb.keyboardView(), "selam");
        // Offline, selam is found in the store and replaced, while zebra has no entry and stays as
        // typed.
        assertEquals("ሰላም ሰላም ", kb.text());
        typeWord(kb.keyboardView(), "zebra");
        assertEquals("ሰላም ሰላም zebra ", kb.text());
        kb.destroy();
    }

    @Test
    public void keysTypedBeforeTheReplyStayAndTheWordAsEditedIsReplaced() throws Exception {
        KeyboardHarness kb = new KeyboardHarness();
        RequestQueue queue = VolleyProvider.getInstance(context).getRequestQueue();
        // Stopping the queue holds the request, so a is typed before the reply; after the restart
        // only the word is replaced and the later text stays, giving ሰላም a.
        queue.stop();
        typeWord(kb.keyboardView(), "selam");
        press(kb.keyboardView(), "a");
        queue.start();
        KeyboardHarness.waitFor(() -> !kb.editor.getText().toString().contains("selam"));
        assertEquals("ሰላም a", kb.text());
        kb.destroy();

        // offline, the word alone in the field, its last letter deleted before the space
        goOffline();
        KeyboardHarness alone = new KeyboardHarness();
        // The store still holds selam from the online part above; the word is taken as it stands
        // when space is pressed, so x then ⌫ leave selam, which is found.
        for (String key : new String[] {"s", "e", "l", "a", "m", "x", "⌫", "space"}) {
            press(alone.keyboardView(), key);
        }
        assertEquals("ሰላም ", alone.text());
        alone.destroy();
    }

    @Test
    public void offlineReplacementKeepsTheTextAfterTheCursor() {
        new TransliterationStore(context).save("bet", "ቤት");
        goOffline();
        KeyboardHarness kb = new KeyboardHarness();
        InputConnection connection = kb.service.getCurrentInputConnection();
        // The cursor is moved before the committed !, so bet and its space go in front of it, and
        // the replacement must keep it: ቤት !.
        connection.commitText("!", 1);
        connection.setSelection(0, 0);
        typeWord(kb.keyboardView(), "bet");
        assertEquals("ቤት !", kb.text());
        kb.destroy();
    }

    @Test
    public void emailFieldsAndTheSwitchOffAreNotTransliterated() {
        // With the switch off, a stored word stays in Latin even though the store has an entry for
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefTranslate", false).commit();
        new TransliterationStore(context).save("bet", "ቤት");
        goOffline();
        KeyboardHarness kb = new KeyboardHarness();
        typeWord(kb.keyboardView(), "bet");
        assertEquals("bet ", kb.text());
        kb.destroy();

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefTranslate", true).commit();
        // With the switch back on, an email address field is still left untransliterated.
        KeyboardHarness mail = new KeyboardHarness("com.example.mail",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        typeWord(mail.keyboardView(), "bet");
        assertEquals("bet ", mail.text());
        mail.destroy();
    }

    @Test
    public void toolbarToggleSwitchesThePrefAndIconAndNeedsNetwork() {
        KeyboardHarness kb = new KeyboardHarness();
        SwitchCompat toggle = kb.view(R.id.translate_checkbox);
        ImageView icon = kb.view(R.id.translate_iv);
        // The toggle starts checked because setUp turned prefTranslate on, and its icon is the
        // active drawable.
        assertTrue(toggle.isChecked());
        assertEquals(R.drawable.transliterate_active, shadowOf(icon.getDrawable()).getCreatedFromResId());

        kb.view(R.id.translate).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefTranslate", true));
        assertEquals(R.drawable.transliterate_inactive, shadowOf(icon.getDrawable()).getCreatedFromResId());

        goOffline();
        // Turning it back on while offline is refused: the switch stays unchecked and the
        // not-connected toast is shown.
        kb.view(R.id.translate).performClick();
        assertFalse(toggle.isChecked());
        assertEquals(context.getString(R.string.Not_Connected_to_Internet), ShadowToast.getTextOfLatestToast());
        kb.destroy();
    }
}
