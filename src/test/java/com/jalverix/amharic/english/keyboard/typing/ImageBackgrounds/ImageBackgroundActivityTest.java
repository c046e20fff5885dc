/*
 * Tests the image background picker. Picking a list row and tapping apply should store the index
 * and the "imageBackground" type in PreferencesUtils, show a confirm dialog, and then show a sheet
 * whose button opens TypingActivityCB. Other tests cover applying the same image again (a toast
 * only), applying with nothing picked (a toast, no dialog, index stays -1) and applying a saved
 * index after another background type was in use. Each test holds its activity in a
 * try-with-resources controller so it is torn down afterwards.
 */
package com.jalverix.amharic.english.keyboard.typing.ImageBackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.ThemeTestSupport;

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
public class ImageBackgroundActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the row at position in the background list, taps apply, then lets ThemeTestSupport
     * run pending work so dialogs and preference writes are in place before the caller asserts.
     */
    private static void pickAndApply(ImageBackgroundActivity activity, int position) {
        ThemeTestSupport.clickItem(activity.findViewById(R.id.backgroundList), position);
        activity.findViewById(R.id.applyButton).performClick();
        ThemeTestSupport.idle();
    }

    @Test
    public void pickAndApplySavesTheImageAndTheSheetOpensTestTyping() {
        PreferencesUtils settings = new PreferencesUtils(context);
        // Starting from a colour background makes the pick a change, so it is applied rather than
        // reported as already applied.
        settings.setBackgroundType("colorBackground");
        try (ActivityController<ImageBackgroundActivity> c = Robolectric.buildActivity(ImageBackgroundActivity.class).setup()) {
            ImageBackgroundActivity activity = c.get();
            pickAndApply(activity, 1);

            assertEquals(1, settings.getImageBackgroundIndex());
            assertEquals("imageBackground", settings.backgroundType());
            // The expected drawable for row 1 comes from the same AppState list the activity
            // shows. The preview, the confirm dialog and the sheet must each be built from it.
            int image = AppState.getImageBackgrounds().get(1).getResId();
            assertEquals(image, shadowOf(activity.findViewById(R.id.previewImage).getBackground()).getCreatedFromResId());

            Dialog confirm = ThemeTestSupport.shownDialog();
            assertEquals(image, shadowOf(confirm.findViewById(R.id.iconIV).getBackground()).getCreatedFromResId());
            // Confirming closes this dialog, and the sheet is the next dialog shown.
            ThemeTestSupport.click(confirm, R.id.btnApply);
            assertFalse(confirm.isShowing());

            Dialog sheet = ThemeTestSupport.shownDialog();
            assertTrue(sheet.isShowing());
            assertEquals(image, shadowOf(sheet.findViewById(R.id.selectedBackgroundPreview).getBackground()).getCreatedFromResId());
            ThemeTestSupport.click(sheet, R.id.tempTypeAnything);
            assertFalse(sheet.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TypingActivityCB.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void applyingTheSameImageAgainOnlyToasts() {
        try (ActivityController<ImageBackgroundActivity> c = Robolectric.buildActivity(ImageBackgroundActivity.class).setup()) {
            pickAndApply(c.get(), 0);
            // Clears the dialog record left by the first apply, so the null check below only sees
            // what the second apply shows.
            ShadowDialog.reset();
            pickAndApply(c.get(), 0);
            assertEquals(c.get().getString(R.string.tx_already_applied), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void applyWithoutAPickAsksForOne() {
        try (ActivityController<ImageBackgroundActivity> c = Robolectric.buildActivity(ImageBackgroundActivity.class).setup()) {
            c.get().findViewById(R.id.applyButton).performClick();
            assertEquals(c.get().getString(R.string.tx_please_select_background), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            // -1 is the index read back when no image has been saved.
            assertEquals(-1, new PreferencesUtils(context).getImageBackgroundIndex());
        }
    }

    /** The same image index after a gradient was picked is applied again (IB slip). */
    @Test
    public void sameImageAfterAnotherKindIsAppliedAgain() {
        PreferencesUtils settings = new PreferencesUtils(context);
        // Index 2 is saved with a gradient type, so tapping apply with no new pick uses the saved
        // index. Because the stored type differs, the image is applied and the sheet shown instead
        // of the already-applied toast.
        settings.setImageBackgroundIndex(2);
        settings.setBackgroundType("gradientBackground");
        try (ActivityController<ImageBackgroundActivity> c = Robolectric.buildActivity(ImageBackgroundActivity.class).setup()) {
            c.get().findViewById(R.id.applyButton).performClick();
            ThemeTestSupport.idle();
            assertEquals("imageBackground", settings.backgroundType());
            assertTrue(ThemeTestSupport.shownDialog().isShowing());
        }
    }
}
