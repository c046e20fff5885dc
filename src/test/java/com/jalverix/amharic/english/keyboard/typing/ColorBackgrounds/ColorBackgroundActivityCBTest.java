/*
 * Checks the colour background screen: picking a recycler row and pressing apply saves the choice
 * through PreferencesUtils as a colour position and the "colorBackground" type, shows it on the
 * background view, and opens an applied dialog. Closing that dialog shows a sheet previewing the
 * colour, whose type-something button opens TypingActivityCB. Applying the already saved colour
 * and type only shows a toast; applying with nothing picked asks for a pick and saves nothing.
 * Each activity is opened in try-with-resources so its controller is closed when the test ends.
 */
package com.jalverix.amharic.english.keyboard.typing.ColorBackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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
public class ColorBackgroundActivityCBTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void pickAndApply(ColorBackgroundActivityCB activity, int position) {
        ThemeTestSupport.clickItem(activity.findViewById(R.id.colorbackgrounds_recycler_view), position);
        activity.findViewById(R.id.apply_btn).performClick();
        // Idling lets the dialogs and any posted work appear before anything is asserted.
        ThemeTestSupport.idle();
    }

    @Test
    public void pickAndApplySavesTheColourAndTheSheetOpensTestTyping() {
        try (ActivityController<ColorBackgroundActivityCB> c = Robolectric.buildActivity(ColorBackgroundActivityCB.class).setup()) {
            ColorBackgroundActivityCB activity = c.get();
            pickAndApply(activity, 2);

            PreferencesUtils settings = new PreferencesUtils(context);
            assertEquals(2, settings.colorPosition());
            assertEquals("colorBackground", settings.backgroundType());
            // The expected resource is read from entry 2 of AppState's colour list and compared by
            // the drawable's source resource id.
            int colour = AppState.getColorBackgrounds().get(2).colorRes();
            assertEquals(colour, shadowOf(activity.findViewById(R.id.background).getBackground()).getCreatedFromResId());

            // The applied dialog comes first; only after its OK is clicked does the sheet become
            // the shown dialog.
            Dialog applied = ThemeTestSupport.shownDialog();
            assertEquals(context.getString(R.string.applied), ((TextView) applied.findViewById(R.id.appliedTv)).getText().toString());
            ThemeTestSupport.click(applied, R.id.ok_btn);
            assertFalse(applied.isShowing());

            Dialog sheet = ThemeTestSupport.shownDialog();
            assertTrue(sheet.isShowing());
            assertEquals(colour, shadowOf(sheet.findViewById(R.id.appliedColoredImageView).getBackground()).getCreatedFromResId());
            ThemeTestSupport.click(sheet, R.id.typeSomethingIvId);
            assertFalse(sheet.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TypingActivityCB.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void applyingTheSameColourAgainOnlyToasts() {
        try (ActivityController<ColorBackgroundActivityCB> c = Robolectric.buildActivity(ColorBackgroundActivityCB.class).setup()) {
            pickAndApply(c.get(), 1);
            // Clearing the first apply's dialogs lets getLatestDialog prove the second apply shows
            // none.
            ShadowDialog.reset();
            pickAndApply(c.get(), 1);
            assertEquals(c.get().getString(R.string.already_applied), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void applyWithoutAPickAsksForOne() {
        try (ActivityController<ColorBackgroundActivityCB> c = Robolectric.buildActivity(ColorBackgroundActivityCB.class).setup()) {
            c.get().findViewById(R.id.apply_btn).performClick();
            assertEquals(c.get().getString(R.string.please_select_a_background), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            // -1 is what colorPosition returns while nothing has been saved.
            assertEquals(-1, new PreferencesUtils(context).colorPosition());
        }
    }

    /** The same colour index after an image background was applied is applied again (CB slip). */
    @Test
    public void sameColourAfterAnotherKindIsAppliedAgain() {
        PreferencesUtils settings = new PreferencesUtils(context);
        // Position 1 is stored with the image type, so apply with no pick still applies: a match
        // needs both the index and the colour type.
        settings.setColorPosition(1);
        settings.setBackgroundType("imageBackground");
        try (ActivityController<ColorBackgroundActivityCB> c = Robolectric.buildActivity(ColorBackgroundActivityCB.class).setup()) {
            c.get().findViewById(R.id.apply_btn).performClick();
            ThemeTestSupport.idle();
            assertEquals("colorBackground", settings.backgroundType());
            assertTrue(ThemeTestSupport.shownDialog().isShowing());
        }
    }
}
