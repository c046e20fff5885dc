/*
 * One Robolectric test of ThemeSelectionActivity: each of three tiles must start its own
 * background screen, and the back arrow must finish the screen and count one back press in
 * AppState. The static AppState.backPressCount is reset after the test, so the exact count of 1
 * holds in any run order.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalverix.amharic.english.keyboard.typing.ColorBackgrounds.ColorBackgroundActivityCB;
import com.jalverix.amharic.english.keyboard.typing.ImageBackgrounds.ImageBackgroundActivity;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.ThemeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectionActivityTest {

    @After
    public void resetStatics() {
        AppState.backPressCount = 0;
    }

    @Test
    public void tilesOpenTheBackgroundScreensAndBackCloses() {
        try (ActivityController<ThemeSelectionActivity> c = Robolectric.buildActivity(ThemeSelectionActivity.class).setup()) {
            ThemeSelectionActivity activity = c.get();
            // Parallel arrays: tiles[i] must open screens[i], so reordering one array means
            // reordering the other.
            int[] tiles = {R.id.gradient_themes, R.id.color_themes, R.id.live_themes};
            Class<?>[] screens = {GradientBackgroundActivity.class, ColorBackgroundActivityCB.class, ImageBackgroundActivity.class};
            for (int i = 0; i < tiles.length; i++) {
                activity.findViewById(tiles[i]).performClick();
                ThemeTestSupport.idle();
                // Each pass takes its own intent off the queue, so a tile that started nothing
                // fails on a null intent.
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
            activity.findViewById(R.id.theme_back_iv).performClick();
            ThemeTestSupport.idle();
            assertTrue(activity.isFinishing());
            // Exactly one: the back arrow adds one to the static count, which each test starts at
            // 0.
            assertEquals(1, AppState.backPressCount);
        }
    }
}
