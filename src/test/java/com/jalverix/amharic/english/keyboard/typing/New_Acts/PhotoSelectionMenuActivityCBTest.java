/*
 * Tests the photo menu with its gallery, backgrounds, camera and back buttons. Gallery needs
 * READ_MEDIA_IMAGES and camera needs CAMERA; the tests grant them through the application shadow
 * or answer the request by hand. The shared AppFlowState singleton records the crop source, so it
 * is set back to "gallery" after each test. On the camera path the returned bitmap is written to a
 * file and its path is handed to CropImageActivity. The test decodes that file to check its size
 * and colour.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import helpers.AppFlowState;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionMenuActivityCBTest {

    /**
     * Action of the intent the platform starts when runtime permissions are requested; used to
     * check that the request went out.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // AppFlowState is a single shared instance, so a source set by one test would leak into
        // the next.
        AppFlowState.INSTANCE.setCropSource("gallery");
    }

    private PhotoSelectionMenuActivityCB menu() {
        return Robolectric.buildActivity(PhotoSelectionMenuActivityCB.class).setup().get();
    }

    @Test
    public void galleryWithStoragePermissionOpensImageList() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Starting from "camera" proves that the gallery tap writes "gallery".
        AppFlowState.INSTANCE.setCropSource("camera");
        PhotoSelectionMenuActivityCB activity = menu();

        activity.findViewById(R.id.galleryButton).performClick();

        assertEquals(ImageListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("gallery", AppFlowState.INSTANCE.getCropSource());
    }

    @Test
    public void galleryAsksForThePermissionAndOpensOnlyWhenGranted() {
        PhotoSelectionMenuActivityCB activity = menu();
        activity.findViewById(R.id.galleryButton).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        // Requesting also shows up as a started activity with this action; popping it here keeps
        // the later launch checks clean.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and shows a toast explaining the need.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.gallery_permission_needed), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The same request code answered as granted now opens the image list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ImageListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundsOpensTheCategories() {
        PhotoSelectionMenuActivityCB activity = menu();

        activity.findViewById(R.id.backgroundsButton).performClick();

        assertEquals(KeyBoardBgCategoriesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraPictureGoesToTheCropScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PhotoSelectionMenuActivityCB activity = menu();

        activity.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // A 40x30 bitmap filled with GREEN, returned under the "data" extra as the camera result.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PhotoTestSupport.GREEN);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("camera", crop.getStringExtra("navigateFrom"));
        // The bitmap is saved to a file whose path travels as imagePath; decoding it shows width
        // 40 and a green centre.
        Bitmap kept = BitmapFactory.decodeFile(crop.getStringExtra("imagePath"));
        assertEquals(40, kept.getWidth());
        assertEquals(PhotoTestSupport.GREEN, PhotoTestSupport.centre(kept));
    }

    @Test
    public void cancelledCameraStartsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PhotoSelectionMenuActivityCB activity = menu();
        activity.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();

        // A cancelled capture must not start the crop screen.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);

        // the camera is still the last screen started
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        // The capture intent was the only launch, and nothing follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAndTheCloseBroadcastCloseTheMenu() {
        PhotoSelectionMenuActivityCB activity = menu();
        // The back button finishes the menu.
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());

        PhotoSelectionMenuActivityCB other = menu();
        // A local broadcast with this action closes an open menu once the looper delivers it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("closeAppFromBackground"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
