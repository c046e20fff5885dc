package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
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

    private static String next(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void textAndVoiceButtonsOpenTheirTranslators() {
        TranslatorMenuActivity menu = Robolectric.buildActivity(TranslatorMenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.textTranslatorButton).performClick();
        assertEquals(TranslatorActivity.class.getName(), next(shadow));
        menu.findViewById(R.id.voiceTranslatorButton).performClick();
        assertEquals(VoiceTranslatorActivity.class.getName(), next(shadow));
    }

    @Test
    public void imageButtonAsksForTheCameraAndOpensOnlyOnceGranted() {
        TranslatorMenuActivity menu = Robolectric.buildActivity(TranslatorMenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.imageTranslatorButton).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(shadow.getNextStartedActivity());

        // refused: the settings dialog, no screen
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadow.getNextStartedActivity());

        // granted: the image translator
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu.findViewById(R.id.imageTranslatorButton).performClick();
        assertEquals(ImageTranslationActivity.class.getName(), next(shadow));
    }
}
