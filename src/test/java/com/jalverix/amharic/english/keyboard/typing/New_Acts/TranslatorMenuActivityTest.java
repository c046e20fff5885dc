/*
 * Robolectric tests of TranslatorMenuActivity. Its text and voice buttons must start their
 * translators straight away. The image button first asks for the camera permission and opens
 * ImageTranslationActivity only once that permission is held. opened() drains the activity
 * shadow's queue of started intents, so each call sees only what started since the previous call.
 * A refusal is delivered by calling onRequestPermissionsResult directly, and the test expects a
 * dialog rather than a screen.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslatorMenuActivityTest {

    /** Whether the screen was among the activities started since the last look. */
    private static boolean opened(ShadowActivity shadow, Class<?> screen) {
        boolean found = false;
        // Reads until the queue is empty and ORs the matches, so the screen may be one of several
        // starts; intents with no component are skipped.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            found |= started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName());
        }
        return found;
    }

    @Test
    public void textAndVoiceButtonsOpenTheirTranslators() {
        TranslatorMenuActivity menu = Robolectric.buildActivity(TranslatorMenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.textTranslatorButton).performClick();
        assertTrue(opened(shadow, TranslatorActivity.class));
        menu.findViewById(R.id.voiceTranslatorButton).performClick();
        assertTrue(opened(shadow, VoiceTranslatorActivity.class));
    }

    @Test
    public void imageButtonAsksForTheCameraAndOpensOnlyOnceGranted() {
        TranslatorMenuActivity menu = Robolectric.buildActivity(TranslatorMenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.imageTranslatorButton).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request must name CAMERA as its first permission.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Nothing may open before the permission is answered.
        assertFalse(opened(shadow, ImageTranslationActivity.class));

        // refused: the settings dialog, no screen
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idles so that any dialog the denial posts is shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(opened(shadow, ImageTranslationActivity.class));

        // granted: the image translator
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA now granted, the second tap must open the image translator.
        menu.findViewById(R.id.imageTranslatorButton).performClick();
        assertTrue(opened(shadow, ImageTranslationActivity.class));
    }
}
