/*
 * The single test walks a chain of intents: each screen is built from the intent the previous
 * screen started, captured and printed, then idled so its own timers can start the next one.
 * Before the first screen, the URL preferences are pointed at StandInServer.BASE, so the app's
 * requests to those services go to that local server. main wraps the test in JUnitCore so it can
 * also run as a plain program with an exit status.
 */
package com.jalverix.amharic.english.keyboard.typing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the app the way a launcher would, with Robolectric as the Android host: resolves the
 * manifest's MAIN/LAUNCHER activity, runs it, lets the main looper and clock run, follows each
 * activity the app starts, and for every screen reached writes target/screenshots/NN-Name.png and
 * prints the texts that are on screen. Not picked up by a plain "mvn test" (the name matches no
 * Surefire pattern): run it with "mvn -q test -Dtest=LaunchApp".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Upper bound on screens followed, so a chain of activities that keep starting one another
     * still ends.
     */
    private static final int MAX_SCREENS = 10;

    /**
     * Runs the test through JUnitCore, prints each failure's stack trace to stderr, and exits with
     * 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // Overrides the three URL preferences, each built on StandInServer.BASE. apply writes to
        // disk asynchronously, but the in-memory values are already visible to the activities
        // started below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("url_transliteration", StandInServer.BASE + "inputtools/request?ime=transliteration_en_am&text=")
                .putString("url_themes_host", StandInServer.BASE + "files/")
                .putString("url_translation", StandInServer.BASE + "translate_a/single")
                .apply();
        // The same lookup a launcher uses; null means no activity in the manifest has both MAIN
        // and LAUNCHER.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        // Ends when a screen starts nothing (intent is null) or after MAX_SCREENS screens.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            // Loads the class named in the intent's component and checks that it is an Activity,
            // so a non-activity component fails here with a ClassCastException.
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            View decor = activity.getWindow().getDecorView();
            // %02d gives two-digit numbers, so screen 3 showing Splaish_Act2 becomes
            // target/screenshots/03-Splaish_Act2.png and the files sort in visit order.
            File png = new File(String.format("target/screenshots/%02d-%s.png", screen, cls.getSimpleName()));
            writePng(decor, png);
            System.out.println("Screen " + screen + ": " + cls.getName() + " -> " + png.getPath());
            System.out.println("Visible texts:");
            printTexts(decor);
            // let the screen's timers and posted work run, then follow the activity it starts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = nextActivity(activity);
            // A screen that started nothing may be waiting for input. Only then is the scripted
            // action tried, followed by another 5 seconds of idling and a second look for a
            // started activity.
            if (intent == null && actAsPerson(activity)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                intent = nextActivity(activity);
            }
        }
    }

    /** What a person does on a screen that waits for them; false where the launcher stops. */
    private static boolean actAsPerson(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // Matched by simple class name, so only this screen gets scripted taps; any other waiting
        // screen ends the walk.
        if (name.equals("Splaish_Act2")) {
            System.out.println("(ticks \"I have read\" and taps Start)");
            // The box is ticked before Start is tapped, in that order.
            activity.findViewById(R.id.iHaveRead_imgBtn).performClick();
            activity.findViewById(R.id.startButton).performClick();
            return true;
        }
        return false;
    }

    /**
     * Returns the next started intent that names a component. Implicit intents, whose component is
     * null, are printed and skipped. Returns null when nothing else was started.
     */
    private static Intent nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("(started outside the app: " + next + ")");
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its laid-out size and saves it as PNG; the
     * quality 100 has no effect because PNG is lossless. A view with zero width or height makes
     * createBitmap throw.
     */
    static void writePng(View view, File out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/screenshots on the first write; the result is ignored because the
        // directory may already exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * Depth-first walk of the view tree that prints the non-empty text of every TextView,
     * including subclasses such as buttons, with its class name in brackets.
     */
    private static void printTexts(View v) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden subtree
        // is skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println("  [" + v.getClass().getSimpleName() + "] " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
