/*
 * Drives the Help_UZ guide activity under Robolectric. It checks that the next button steps
 * through the pages, changes its label on the last page and then closes the guide, and that the
 * back button closes the guide at once.
 */
package com.jalverix.amharic.english.keyboard.typing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpUZTest {

    /**
     * Used only to resolve the expected string resources, so the assertions compare against
     * whatever text the current resources hold.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nextWalksTheGuidePagesToTheEnd() {
        Help_UZ help = Robolectric.buildActivity(Help_UZ.class).setup().get();
        TextView heading = help.findViewById(R.id.headingText);
        TextView next = help.findViewById(R.id.nextButton);
        assertEquals(context.getString(R.string.intro_heading), heading.getText().toString());
        assertEquals(context.getString(R.string.next), next.getText().toString());

        // Starting on page 1, five clicks (pages 1 to 5) land on page 6, where the heading is the
        // voice page and the button reads done.
        for (int page = 1; page < 6; page++) {
            next.performClick();
        }
        assertEquals(context.getString(R.string.voice_heading), heading.getText().toString());
        assertEquals(context.getString(R.string.done), next.getText().toString());
        assertFalse(help.isFinishing());

        // Only this extra click on the last page finishes the activity; the assertion above shows
        // that reaching the page does not.
        next.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void backClosesTheGuide() {
        Help_UZ help = Robolectric.buildActivity(Help_UZ.class).setup().get();
        help.findViewById(R.id.back_btn).performClick();
        assertTrue(help.isFinishing());
    }
}
