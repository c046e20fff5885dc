/*
 * Runs the keyboard service end to end under Robolectric: an activity holds a focused multi-line
 * EditText, the service is created and its input is started on that editor's connection, and its
 * input view is measured and laid out 1080 px wide. Tests press keys by label through KeyPresser
 * on the KeyboardView found in that view and read the editor's text after draining the main
 * looper. They cover layout switching and editing, clipboard copies recorded into a history panel,
 * online transliteration sent to a URL held in preferences, and offline transliteration from a
 * local word store. Many service fields and AppState flags are static, so stop() clears them after
 * each test.
 */
package com.jalverix.Amharic_Keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.service.KeyboardHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import data.ClipboardStore;
import data.VolleyProvider;
import layouts.LettersKeyboardLayout;
import layouts.NumbersKeyboardLayout;
import layouts.SecondaryKeyboardLayout;
import standin.StandInServer;
import translit.TransliterationStore;
import utils.AppState;
import utils.KeyboardModeFlags;
import views.KeyPresser;
import views.KeyboardView;

/** The older keyboard service, started and bound to an editor the way the system does. */
@RunWith(RobolectricTestRunner.class)
public class AmharicKeyboardServiceTest {

    private ServiceController<AmharicKeyboardService> controller;
    private EditText editor;
    private LinearLayout root;

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editor = new EditText(activity);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        activity.setContentView(editor);
        editor.requestFocus();
        controller = Robolectric.buildService(AmharicKeyboardService.class).create();
        AmharicKeyboardService service = controller.get();
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.notes";
        // startInput hands the service the editor's own InputConnection, so each key's commit
        // lands in editor.getText().
        service.onCreateInputMethodInterface().startInput(editor.onCreateInputConnection(info), info);
        // The input view's root is cast to LinearLayout; any other root type fails here.
        root = (LinearLayout) service.onCreateInputView();
        layout();
    }

    @After
    public void stop() {
        // The service is destroyed first, then the static fields it shares are put back to their
        // defaults.
        controller.destroy();
        KeyboardModeFlags.secondaryActive = false;
        AmharicKeyboardService.clipEventsPaused = false;
        AmharicKeyboardService.clipItemList.clear();
        AmharicKeyboardService.enterActionEnabled = false;
        AppState.clipboardWatching = false;
        AppState.clipboardCleared = false;
    }

    private void layout() {
        // Width is fixed and height left unspecified so the view takes its natural height; the
        // view is then placed at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private KeyboardView keyboard() {
        // Only direct children of the root are searched; a keyboard nested deeper or absent ends
        // the test with an AssertionError.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof KeyboardView) {
                return (KeyboardView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no keyboard in the input view");
    }

    private String text() {
        // Edits may be posted to the main looper, so it is drained before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getText().toString();
    }

    @Test
    public void typesSwitchesLayoutsDeletesAndEnters() {
        KeyboardView keys = keyboard();
        assertTrue(KeyPresser.layout(keys) instanceof LettersKeyboardLayout);
        KeyPresser.press(keys, "h");
        KeyPresser.press(keys, "i");
        // Shift is pressed so the "A" label can be found on the letters layout.
        KeyPresser.press(keys, "⇧");
        KeyPresser.press(keys, "A");
        assertEquals("hiA", text());
        // One delete removes one character: "hiA" becomes "hi".
        KeyPresser.press(keys, "⌫");
        assertEquals("hi", text());

        // the toolbar's language button: the Amharic page, kept in the shared mode flag
        root.findViewById(R.id.btn_switch_language).performClick();
        assertTrue(KeyboardModeFlags.secondaryActive);
        assertTrue(KeyPresser.layout(keys) instanceof SecondaryKeyboardLayout);
        KeyPresser.press(keys, "ለ");
        // "123" opens numbers and "ABC" returns to the page it came from, here the secondary one
        // rather than letters.
        KeyPresser.press(keys, "123");
        assertTrue(KeyPresser.layout(keys) instanceof NumbersKeyboardLayout);
        KeyPresser.press(keys, "7");
        KeyPresser.press(keys, "ABC");
        assertTrue(KeyPresser.layout(keys) instanceof SecondaryKeyboardLayout);
        // In this multi-line editor enter commits a newline.
        KeyPresser.press(keys, "⏎");
        assertEquals("hiለ7\n", text());

        // A second tap clears the flag and brings back the letters layout.
        root.findViewById(R.id.btn_switch_language).performClick();
        assertFalse(KeyboardModeFlags.secondaryActive);
        assertTrue(KeyPresser.layout(keys) instanceof LettersKeyboardLayout);
    }

    @Test
    public void recordsClipboardCopiesOnceAndTypesOrDeletesThemFromThePanel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // clipStore is static on the service, so this is the same store its clipboard listener
        // writes to.
        ClipboardStore store = AmharicKeyboardService.clipStore;
        // the live keyboard is the system's one (a device always has a default)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", "hello"));
        // waitFor polls until the first copy has been stored, so the count check does not race the
        // listener.
        KeyboardHarness.waitFor(() -> store.getCount() == 1);
        assertTrue(AppState.clipboardWatching);

        // the same text again is not stored twice (after the 2 s pause between clipboard events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", "hello"));
        // Each copy is spaced by 2 s of looper time; the repeated "hello" leaves the count at 1,
        // and "world" brings it to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", "world"));
        KeyboardHarness.waitFor(() -> store.getCount() == 2);
        // History is newest first: index 0 holds "world".
        assertEquals("world", store.getAllHistory().get(0).getClipText());

        root.findViewById(R.id.btn_clip).performClick();
        // Laid out again after the panel opens so the ListView builds its row views.
        layout();
        ListView list = root.findViewById(R.id.clipbord_grid);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the older "hello", following the newest-first order.
        View hello = list.getChildAt(1);
        assertEquals("hello", ((TextView) hello.findViewById(R.id.words)).getText().toString());
        list.performItemClick(hello, 1, 1);
        // Tapping a row commits its text followed by a space.
        assertEquals("hello ", text());

        // the row's delete icon removes the entry from the store and, a second later, the list
        ((ViewGroup) list.getChildAt(0)).findViewById(R.id.delete).performClick();
        // The store drops the row at once, while the list keeps 2 rows until 1000 ms of looper
        // time have passed.
        assertEquals(1, store.getCount());
        assertEquals("hello", store.getAllHistory().get(0).getClipText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void transliterationGoesToTheAddressInTheSetting() throws Exception {
        StandInServer.start();
        // The url_transliteration preference is StandInServer.BASE plus a request path ending in
        // text=, so the lookup goes to the server started above.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("url_transliteration", StandInServer.BASE + "inputtools/request?ime=transliteration_en_am&text=")
                .commit();
        // The translate button turns transliteration on; the typed word then comes back as "ሰላም "
        // with a trailing space.
        root.findViewById(R.id.translate).performClick();
        KeyPresser.typeWord(keyboard(), "selam");
        KeyboardHarness.waitFor(() -> text().equals("ሰላም "));

        // a key typed before the reply arrives stays after the replaced word
        RequestQueue queue = VolleyProvider.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        // Stopping the Volley queue holds the request, so "a" is typed while "selam" still waits
        // for its reply.
        queue.stop();
        KeyPresser.typeWord(keyboard(), "selam");
        KeyPresser.press(keyboard(), "a");
        queue.start();
        KeyboardHarness.waitFor(() -> !text().contains("selam"));
        // Only the pending word was replaced; the "a" typed meanwhile stays after it.
        assertEquals("ሰላም ሰላም a", text());
    }

    @Test
    public void offlineTransliterationReplacesJustTheTypedWord() {
        Context app = RuntimeEnvironment.getApplication();
        // The word pair is saved locally first, so the lookup needs no network.
        new TransliterationStore(app).save("selam", "ሰላም");
        root.findViewById(R.id.translate).performClick();
        // A null active network makes the keyboard take the offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // the word alone in the field, its last letter deleted before the space
        for (String key : new String[] {"s", "e", "l", "a", "m", "x", "⌫", "space"}) {
            // "x" then delete leave "selam"; space triggers the lookup, which swaps those five
            // letters for the saved word.
            KeyPresser.press(keyboard(), key);
        }
        assertEquals("ሰላም ", text());

        // a word typed in front of other text leaves that text alone
        InputConnection connection = controller.get().getCurrentInputConnection();
        // "!" goes at the end, then the cursor moves to 4, just after "ሰላም " (three letters and a
        // space), so the next word is typed in front of "!".
        connection.commitText("!", 1);
        connection.setSelection(4, 4);
        KeyPresser.typeWord(keyboard(), "selam");
        assertEquals("ሰላም ሰላም !", text());
    }
}
