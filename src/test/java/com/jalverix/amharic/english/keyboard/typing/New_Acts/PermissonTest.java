/*
 * Covers the microphone permission screen Permisson. When RECORD_AUDIO is already granted it
 * finishes at once; otherwise it asks the system with request code 100 and reacts to the answer. A
 * denial shows an AlertDialog whose buttons record the refusal, ask again, or open the app's
 * system settings. Which of the last two happens depends on whether the system would still show
 * the rationale. Results surface through the static AppState audio flags, which are reset after
 * each test.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class PermissonTest {

    /**
     * The only permission the screen asks for, as the array the request and the callback both use.
     */
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};

    @After
    public void resetFlags() {
        AppState.audioPermissionGranted = false;
        AppState.audioPermissionDenied = false;
    }

    @Test
    public void grantedPermissionSetsTheKeyboardFlagAndFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Set to denied first, to prove that a grant clears it.
        AppState.audioPermissionDenied = true;
        Permisson activity = Robolectric.buildActivity(Permisson.class).setup().get();
        assertTrue(AppState.audioPermissionGranted);
        assertFalse(AppState.audioPermissionDenied);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantAfterTheSystemRequestSetsTheFlagAndFinishes() {
        Permisson activity = Robolectric.buildActivity(Permisson.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test later feeds code 100 back to onRequestPermissionsResult, matching this request.
        assertEquals(100, request.requestCode);
        assertArrayEquals(AUDIO, request.requestedPermissions);

        // The permission is granted in the shadow too, so any recheck of the permission agrees
        // with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(100, AUDIO, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppState.audioPermissionGranted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialShowsTheDialogAndDontAllowRecordsIt() {
        Permisson activity = Robolectric.buildActivity(Permisson.class).setup().get();
        // A denial shows the explanation dialog and leaves the granted flag false.
        activity.onRequestPermissionsResult(100, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(AppState.audioPermissionGranted);

        // The negative button records the denial and finishes; idling lets posted work run first.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppState.audioPermissionDenied);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowInTheDialogAsksTheSystemAgain() {
        // after a first denial the system still asks
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // With the rationale flag true, the system would still prompt.
        Permisson activity = Robolectric.buildActivity(Permisson.class).setup().get();
        activity.onRequestPermissionsResult(100, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object shows that the positive button asked again with the same code, and
        // the screen stays open for the answer.
        assertNotSame(first, again);
        assertEquals(100, again.requestCode);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void allowAfterDontAskAgainOpensTheAppSettings() {
        // The rationale flag keeps its false default here, so allow opens this app's details
        // settings and the screen finishes.
        Permisson activity = Robolectric.buildActivity(Permisson.class).setup().get();
        activity.onRequestPermissionsResult(100, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
