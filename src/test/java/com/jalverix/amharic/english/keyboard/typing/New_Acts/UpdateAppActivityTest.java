package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check goes through the served Play app-update library. Without a Play Store on the
 * host the library reports no update, so no update flow starts; the install-state listener is
 * held only while the screen lives.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    private static final String INSTALL_STATUS = "com.google.android.play.core.install.ACTION_INSTALL_STATUS";

    private static int installStateReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(INSTALL_STATUS)) {
                n++;
            }
        }
        return n;
    }

    private static void sendDownloaded() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(INSTALL_STATUS)
                .putExtra("package.name", app.getPackageName())
                .putExtra("install.status", 11));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void checkScreen(Class<? extends Activity> cls) throws Exception {
        KeyboardSetup.set(true, true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        // no update available: nothing happens
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, installStateReceivers());
        // a downloaded state asks the library to complete the update (no Play Store: nothing more)
        sendDownloaded();

        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 222, Activity.RESULT_OK, null);
        assertNull(ShadowToast.getLatestToast());
        result.invoke(activity, 7, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        result.invoke(activity, 222, Activity.RESULT_CANCELED, null);
        assertEquals("Update failed!", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        assertEquals(0, installStateReceivers());
    }

    @Test
    public void updateScreenChecksQuietlyAndReportsAFailedUpdate() throws Exception {
        checkScreen(UpdateAppActivity.class);
    }
}
