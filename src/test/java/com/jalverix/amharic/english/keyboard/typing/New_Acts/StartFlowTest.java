/*
 * Robolectric tests of the program's first screens, with the main looper's clock driven by hand.
 * launch resolves the package's launcher intent, checks that it names Splaish_Act and builds that
 * activity with it. assertHandsOnOnceToTerms then requires that Splaish_Act2 starts within 3 s of
 * looper time, not before and never a second time, and that the splash finishes. The other tests
 * press buttons on Splaish_Act2 directly. Each start is read from the activity shadow's queue of
 * started intents.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: launcher → splash → terms → setup. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The test application; its package manager reads the launcher entry from the manifest.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry names any other activity.
        assertEquals(Splaish_Act.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Splaish_Act.class, launcher).setup().get();
    }

    private static void assertHandsOnOnceToTerms(Activity splash) {
        // peek leaves the queue unchanged. It runs right after setup with no looper time passed,
        // so the hand-off must be delayed rather than done during onCreate or onResume.
        assertNull("not before the delay", shadowOf(splash).peekNextStartedActivity());
        // Advances the main looper's clock by 3 s, running every post due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNext removes the intent from the queue, so the later null check sees only starts made
        // after it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Splaish_Act2.class.getName(), next.getComponent().getClassName());
        // Another 10 s of looper time; a repeated post or a second timer would start a second
        // screen here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("only once", shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherStartsSplashWhichHandsOnToTermsOnce() {
        assertHandsOnOnceToTerms(launch());
    }

    @Test
    public void offlineSplashStillHandsOnToTerms() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and the default network is reported inactive; the hand-off must not
        // wait on connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setDefaultNetworkActive(false);
        assertHandsOnOnceToTerms(launch());
    }

    @Test
    public void notificationExtrasRunTheStartFlowOnce() {
        // An intent carrying the "from" and "google.message_id" extras, as when the app is opened
        // from a notification.
        Intent intent = new Intent(app, Splaish_Act.class).putExtra("from", "fcm").putExtra("google.message_id", "1");
        Activity splash = Robolectric.buildActivity(Splaish_Act.class, intent).setup().get();
        // Exactly one log under the tag appopenfrom: the notification open must be recorded once
        // during setup.
        assertEquals(1, ShadowLog.getLogsForTag("appopenfrom").size());
        assertHandsOnOnceToTerms(splash);
    }

    @Test
    public void startWithoutTickingTheTermsShowsTheMessageAndStays() {
        // Built directly, without passing through the splash.
        Splaish_Act2 terms = Robolectric.buildActivity(Splaish_Act2.class).setup().get();
        terms.findViewById(R.id.startButton).performClick();
        // ShadowToast holds the most recent toast; the screen must show read_tc_msg and start
        // nothing.
        assertEquals(app.getString(R.string.read_tc_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertFalse(terms.isFinishing());
    }

    @Test
    public void tickThenStartOpensTheSetupScreenOnFirstRun() {
        Splaish_Act2 terms = Robolectric.buildActivity(Splaish_Act2.class).setup().get();
        terms.findViewById(R.id.iHaveRead_imgBtn).performClick();
        terms.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(OpenSettingActivity.class.getName(), next.getComponent().getClassName());
        // The setup screen must receive whichPermission set to "firstTime".
        assertEquals("firstTime", next.getStringExtra("whichPermission"));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void secondTickUnticksTheTerms() {
        Splaish_Act2 terms = Robolectric.buildActivity(Splaish_Act2.class).setup().get();
        terms.findViewById(R.id.iHaveRead_imgBtn).performClick();
        // The second tap turns the tick off again, so start behaves as if the terms were never
        // ticked.
        terms.findViewById(R.id.iHaveRead_imgBtn).performClick();
        terms.findViewById(R.id.startButton).performClick();
        assertEquals(app.getString(R.string.read_tc_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }
}
