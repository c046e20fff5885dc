/*
 * Robolectric tests for the keyboard service's clipboard history. setUp selects
 * AmharicKeyboardService as the input method and gets the clipboard. copy() sets a primary clip,
 * waits for the static clipboardStore to grow, then idles past the list refresh and the cooldown.
 * KeyboardHarness supplies the service, its views and the edited text. Entries are listed newest
 * first. The tests cover pasting, deleting, the clear popup, and the skipping of duplicates and
 * sensitive clips. The cooldown flag and clipItems list are static, so tearDown resets them.
 */
package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import data.ClipItem;

@RunWith(RobolectricTestRunner.class)
public class KeyboardClipboardTest {
    private Context context;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the keyboard is the selected input method
        Settings.Secure.putString(context.getContentResolver(), "default_input_method",
                new ComponentName(context, AmharicKeyboardService.class).flattenToShortString());
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        AmharicKeyboardService.clipChangeCooldown = false;
        AmharicKeyboardService.clipItems.clear();
    }

    /** Another app copies text; the keyboard records it on its worker thread. */
    private void copy(String text) throws InterruptedException {
        // Counting before the copy means the wait only ends once this clip has been stored, not an
        // earlier one.
        int before = AmharicKeyboardService.clipboardStore.getCount();
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
        KeyboardHarness.waitFor(() -> AmharicKeyboardService.clipboardStore.getCount() > before);
        // the list refresh (1 s) and the end of the 2 s cooldown
        KeyboardHarness.idleFor(2100);
    }

    /**
     * Adapter items are ClipItem objects; the row text is read from the item, not from a row view.
     */
    private static String row(ListView list, int position) {
        return ((ClipItem) list.getAdapter().getItem(position)).getClipText();
    }

    @Test
    public void historyRecordsListsPastesDeletesAndClears() throws Exception {
        KeyboardHarness kb = new KeyboardHarness();
        // Opening the clipboard panel must add clipboardLayout as the root's last child, above the
        // keys, and show the empty-state text while no history exists.
        kb.view(R.id.btn_clip).performClick();
        ListView list = kb.service.clipboardLayout.findViewById(R.id.clipbord_grid);
        TextView empty = kb.service.clipboardLayout.findViewById(R.id.no_file_found);
        assertEquals(kb.service.clipboardLayout, kb.root.getChildAt(kb.root.getChildCount() - 1));
        assertEquals(View.VISIBLE, empty.getVisibility());

        copy("first");
        copy("second");
        assertEquals(View.GONE, empty.getVisibility());
        // Newest first: "second" is at row 0 and "first" at row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second", row(list, 0));
        assertEquals("first", row(list, 1));

        // Tapping a row pastes its text followed by a space into the field.
        list.performItemClick(null, 0, 0);
        assertEquals("second ", kb.text());

        // The delete button lives in a row view, so one row is inflated directly. The 1 s idle
        // covers the list refresh after the store shrinks.
        View rowView = list.getAdapter().getView(0, null, list);
        rowView.findViewById(R.id.delete).performClick();
        KeyboardHarness.idleFor(1000);
        assertEquals(1, AmharicKeyboardService.clipboardStore.getCount());
        assertEquals("first", row(list, 0));

        // The images button opens the clear-history popup. Pressing clearYes empties the store and
        // switches the panel to its empty state with the list hidden.
        kb.view(R.id.images).performClick();
        assertTrue(kb.service.clipboardPanelHelper.isShowing());
        kb.service.clipboardPanelHelper.getContentView().findViewById(R.id.clearYes).performClick();
        assertEquals(0, AmharicKeyboardService.clipboardStore.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        kb.destroy();
    }

    @Test
    public void duplicatesAndSensitiveClipsAreNotStoredAndNoKeepsTheHistory() throws Exception {
        KeyboardHarness kb = new KeyboardHarness();
        // The stored text keeps its surrounding spaces. Copying the trimmed "hello" still counts
        // as a duplicate and only shows the exists toast.
        copy("  hello ");
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "hello"));
        KeyboardHarness.waitFor(() -> "This text already exists in clipboard ".equals(ShadowToast.getTextOfLatestToast()));
        KeyboardHarness.idleFor(2100);
        // A clip whose description carries the IS_SENSITIVE extra must be skipped. There is no
        // count change to wait for, so the test idles past the cooldown and relies on the next
        // copy.
        ClipData secret = ClipData.newPlainText("label", "pin 1234");
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
        secret.getDescription().setExtras(extras);
        clipboard.setPrimaryClip(secret);
        KeyboardHarness.idleFor(2100);
        // clips are handled in order, so once this one is stored the secret one was skipped
        copy("third");
        // Only two entries remain, newest first: "third" and the spaced "hello". Neither the
        // duplicate nor the sensitive clip was stored.
        List<ClipItem> history = AmharicKeyboardService.clipboardStore.getAllHistory();
        assertEquals(2, history.size());
        assertEquals("third", history.get(0).getClipText());
        assertEquals("  hello ", history.get(1).getClipText());

        kb.view(R.id.btn_clip).performClick();
        kb.view(R.id.images).performClick();
        // clearNo must close the popup and keep both entries.
        kb.service.clipboardPanelHelper.getContentView().findViewById(R.id.clearNo).performClick();
        assertFalse(kb.service.clipboardPanelHelper.isShowing());
        assertEquals(2, AmharicKeyboardService.clipboardStore.getCount());
        kb.destroy();
    }
}
