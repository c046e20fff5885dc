/*
 * Exercises the gradient background screen under Robolectric. Each test builds the activity and
 * opens one of its two gradient pickers by clicking a container. It then checks what a pick or a
 * reset writes to the theme preferences and to the background-type setting, and which gradient the
 * preview views show. The keyboard background index is stored under KEYBOARD and the pressed-key
 * index under PRESSED, both in the PREFS file. The CHANGED flag is read only after the activity is
 * paused and stopped. A reset stores 36 for the keyboard and 26 for the pressed key.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.ThemeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gradients.GradientProvider;
import gradients.ThemeItem;
import prefs.PreferencesUtils;
import themes.ThemePrefs;

@RunWith(RobolectricTestRunner.class)
public class GradientBackgroundActivityTest {
    /**
     * These names must match the preference file and keys the activity uses, because the tests
     * read the stored values back straight from them.
     */
    private static final String PREFS = "com.jalverix.amharic.english.keyboard.typing:storage_preference";
    private static final String KEYBOARD = "com.jalverix.amharic.english.keyboard.typing:unselected_theme";
    private static final String PRESSED = "com.jalverix.amharic.english.keyboard.typing:selected_theme";
    private static final String CHANGED = "com.jalverix.amharic.english.keyboard.typing:theme_changed";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes a new ThemePrefs wrapper on each call over the same PREFS file, so each read sees what
     * has been stored by then.
     */
    private ThemePrefs themePrefs() {
        return new ThemePrefs(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    /**
     * Clicks the container, runs ThemeTestSupport.idle, then takes the dialog that
     * ThemeTestSupport reports as shown. The test fails here if that dialog is not showing.
     */
    private static Dialog openPicker(GradientBackgroundActivity activity, int container) {
        activity.findViewById(container).performClick();
        ThemeTestSupport.idle();
        Dialog dialog = ThemeTestSupport.shownDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Compares the view's two background colours with the start and end colours of the provider's
     * gradient at index. The cast fails if the background is not a GradientDrawable.
     */
    private static void assertShowsGradient(View view, int index) {
        ThemeItem item = new GradientProvider().gradients().get(index);
        assertArrayEquals(new int[]{item.getStartColor(), item.getEndColor()},
                ((GradientDrawable) view.getBackground()).getColors());
    }

    /** A pick reaches the keyboard even after a colour background had been applied (GB slip). */
    @Test
    public void pickedGradientIsSavedAndBecomesTheKeyboardBackground() {
        PreferencesUtils settings = new PreferencesUtils(context);
        // Seeds a colour background (position 1), so the test shows that a gradient pick still
        // switches the background type.
        settings.setColorPosition(1);
        settings.setBackgroundType("colorBackground");
        try (ActivityController<GradientBackgroundActivity> c = Robolectric.buildActivity(GradientBackgroundActivity.class).setup()) {
            GradientBackgroundActivity activity = c.get();
            // With no index stored, side B shows gradient 36.
            assertShowsGradient(activity.findViewById(R.id.sideB), 36);
            Dialog picker = openPicker(activity, R.id.unselectedContainer);
            ThemeTestSupport.clickItem(picker.findViewById(R.id.gradientGrid), 5);

            assertFalse(picker.isShowing());
            // The fallback 36 differs from the picked 5, so a missing write would fail this check.
            assertEquals(5, themePrefs().getInt(KEYBOARD, 36));
            assertEquals("gradientBackground", settings.backgroundType());
            assertShowsGradient(activity.findViewById(R.id.sideB), 5);
            // The flag is checked only after pause and stop, so the write is expected to happen by
            // then.
            c.pause().stop();
            assertTrue(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CHANGED, false));
        }
    }

    @Test
    public void resetRestoresTheDefaultsAndThePressedKeyPickerKeepsTheBackgroundKind() {
        // Seeds non-default indices, 3 for the keyboard and 4 for the pressed key, plus an image
        // background. This makes it visible when a reset or a pick changes them.
        themePrefs().putInt(KEYBOARD, 3);
        themePrefs().putInt(PRESSED, 4);
        PreferencesUtils settings = new PreferencesUtils(context);
        settings.setBackgroundType("imageBackground");
        try (ActivityController<GradientBackgroundActivity> c = Robolectric.buildActivity(GradientBackgroundActivity.class).setup()) {
            GradientBackgroundActivity activity = c.get();
            // Side B shows the keyboard index and side A shows the pressed-key index.
            assertShowsGradient(activity.findViewById(R.id.sideB), 3);
            assertShowsGradient(activity.findViewById(R.id.sideA), 4);

            ThemeTestSupport.click(openPicker(activity, R.id.unselectedContainer), R.id.gradientReset);
            // Reset stores the keyboard default 36 and also switches the type to gradient.
            assertEquals(36, themePrefs().getInt(KEYBOARD, -1));
            assertEquals("gradientBackground", settings.backgroundType());

            // Sets the image type again, so the check below can tell whether the pressed-key
            // picker touches it.
            settings.setBackgroundType("imageBackground");
            Dialog pressed = openPicker(activity, R.id.selectedContainer);
            RecyclerView grid = pressed.findViewById(R.id.gradientGrid);
            // The pressed-key grid lists every gradient the provider has.
            assertEquals(new GradientProvider().gradients().size(), grid.getAdapter().getItemCount());
            ThemeTestSupport.clickItem(grid, 10);
            assertEquals(10, themePrefs().getInt(PRESSED, -1));
            assertShowsGradient(activity.findViewById(R.id.sideA), 10);
            // only the keyboard-background picker changes the background kind
            assertEquals("imageBackground", settings.backgroundType());

            ThemeTestSupport.click(openPicker(activity, R.id.selectedContainer), R.id.gradientReset);
            // The pressed-key reset stores 26, not the keyboard's 36.
            assertEquals(26, themePrefs().getInt(PRESSED, -1));
        }
    }

    @Test
    public void unchangedPicksDoNotRaiseTheChangedFlag() {
        try (ActivityController<GradientBackgroundActivity> c = Robolectric.buildActivity(GradientBackgroundActivity.class).setup()) {
            // On a fresh start the keyboard index is already at its default, so this reset stores
            // nothing new and the flag must stay false.
            ThemeTestSupport.click(openPicker(c.get(), R.id.unselectedContainer), R.id.gradientReset);
            c.pause().stop();
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            assertFalse(prefs.getBoolean(CHANGED, false));
        }
    }
}
