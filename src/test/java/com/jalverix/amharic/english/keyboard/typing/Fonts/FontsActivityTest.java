/*
 * Checks the font screen the same way: picking a recycler row and pressing apply saves the font
 * index through PreferencesUtils and shows its preview, then an applied dialog, then a sheet with
 * the same preview whose type-something button opens TypingActivityCB. Applying with nothing
 * picked, while the stored font 0 is the current one, only shows a toast. AppState.backPressCount
 * is static and is zeroed after each test.
 */
package com.jalverix.amharic.english.keyboard.typing.Fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.ThemeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.PreferencesUtils;
import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class FontsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        AppState.backPressCount = 0;
    }

    private static void pickAndApply(FontsActivity activity, int position) {
        ThemeTestSupport.clickItem(activity.findViewById(R.id.rv), position);
        activity.findViewById(R.id.apply_font_btn).performClick();
        ThemeTestSupport.idle();
    }

    @Test
    public void pickAndApplySavesTheFontAndTheSheetOpensTestTyping() {
        try (ActivityController<FontsActivity> c = Robolectric.buildActivity(FontsActivity.class).setup()) {
            FontsActivity activity = c.get();
            // The last index is picked so the choice differs from the stored default of 0.
            int last = AppState.getFonts().size() - 1;
            pickAndApply(activity, last);

            assertEquals(last, new PreferencesUtils(context).getFontPosition());
            // The applied entry must have a loaded typeface.
            assertNotNull(AppState.getFonts().get(last).getTypeface());
            int preview = AppState.getFonts().get(last).getImageResource();
            // The preview is compared by the source resource id of the ImageView's drawable.
            assertEquals(preview, shadowOf(((ImageView) activity.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());

            Dialog applied = ThemeTestSupport.shownDialog();
            ThemeTestSupport.click(applied, R.id.ok_btn);
            assertFalse(applied.isShowing());
            // The sheet becomes the shown dialog only after the applied dialog is closed.
            Dialog sheet = ThemeTestSupport.shownDialog();
            assertTrue(sheet.isShowing());
            ImageView sheetImage = sheet.findViewById(R.id.bottomsheetDialogImageView);
            assertEquals(preview, shadowOf(sheetImage.getDrawable()).getCreatedFromResId());
            ThemeTestSupport.click(sheet, R.id.typeSomethingIvId);
            assertFalse(sheet.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TypingActivityCB.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void applyingTheCurrentFontOnlyToasts() {
        try (ActivityController<FontsActivity> c = Robolectric.buildActivity(FontsActivity.class).setup()) {
            // nothing picked: the stored font (0) is the current one
            c.get().findViewById(R.id.apply_font_btn).performClick();
            assertEquals(c.get().getString(R.string.font_already_applied), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            // The stored position is still 0, so nothing was written over it.
            assertEquals(0, new PreferencesUtils(context).getFontPosition());
        }
    }
}
