package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check goes through the served Play app-update library. Without a Play Store on the
 * host the library reports no update, so no update flow starts. (The library keeps one manager
 * per process, bound to the first test's application, so its install-state broadcasts can't be
 * driven from here.)
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    static void checkScreen(Class<? extends Activity> cls) throws Exception {
        KeyboardSetup.set(true, true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        // no update available: nothing happens
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowToast.getLatestToast());

        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 222, Activity.RESULT_OK, null);
        assertNull(ShadowToast.getLatestToast());
        result.invoke(activity, 7, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        result.invoke(activity, 222, Activity.RESULT_CANCELED, null);
        assertEquals("Update failed!", ShadowToast.getTextOfLatestToast());

        // the install-state listener is let go with the screen
        controller.pause().stop().destroy();
    }

    @Test
    public void updateScreenChecksQuietlyAndReportsAFailedUpdate() throws Exception {
        checkScreen(UpdateAppActivity.class);
    }
}
