/*
 * Tests the crop screen, which takes an image path or URI and a "navigateFrom" source as intent
 * extras, loads the picture and hides its progress view once loading ends. Apply should save the
 * crop through BackgroundImageLoader and set the "galleryImage" background type. It should then
 * start TypingActivityCB, set the AppFlowState finishing flag and finish. A picture that cannot be
 * read should raise a toast and leave apply without effect. The sources exercised are a file, a
 * StandInServer URL and a MediaStore content URI.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.PhotoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageView;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import helpers.AppFlowState;
import prefs.PreferencesUtils;
import standin.StandInServer;
import utils.BackgroundImageLoader;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Resets the singleton flag that the apply path sets and tears Glide down, so neither
        // carries into the next test.
        AppFlowState.INSTANCE.setImageListFinishing(false);
        Glide.tearDown();
    }

    /**
     * Builds the activity from the two extras, then waits with PhotoTestSupport.waitUntil until
     * the progress view is GONE. That state is taken as the end of loading, whether the load
     * worked or not.
     */
    private CropImageActivity crop(String from, String imagePath) throws Exception {
        Intent intent = new Intent(app, CropImageActivity.class)
                .putExtra("navigateFrom", from)
                .putExtra("imagePath", imagePath);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.cropProgress);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void applySavesTheCroppedPictureAsTheKeyboardBackground() throws Exception {
        // A solid green PNG in the cache directory, so the centre pixel of the saved background
        // can be compared with one known colour.
        File photo = PhotoTestSupport.solidPng(new File(app.getCacheDir(), "camera.png"), PhotoTestSupport.GREEN);
        CropImageActivity activity = crop("camera", photo.getAbsolutePath());
        assertNotNull(((CropImageView) activity.findViewById(R.id.cropImageView)).getCroppedImage());

        activity.findViewById(R.id.applyButton).performClick();

        // Reads back what apply stored, independently of the activity.
        Bitmap background = new BackgroundImageLoader().loadBitmap(app);
        assertEquals(PhotoTestSupport.GREEN, PhotoTestSupport.centre(background));
        assertEquals("galleryImage", new PreferencesUtils(app).backgroundType());
        assertEquals(app.getString(R.string.applied), ShadowToast.getTextOfLatestToast());
        assertEquals(TypingActivityCB.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppFlowState.INSTANCE.isImageListFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsBackgroundUrlsAndGalleryUris() throws Exception {
        StandInServer.start();
        CropImageActivity fromUrl = crop("backgrounds", StandInServer.BASE + "files/Nature/1.png");
        assertNotNull(((CropImageView) fromUrl.findViewById(R.id.cropImageView)).getCroppedImage());

        // Registers PhotoTestSupport's provider under the MediaStore authority, so the content URI
        // added with id 1 resolves to a blue image.
        PhotoTestSupport.MediaStoreProvider media =
                Robolectric.setupContentProvider(PhotoTestSupport.MediaStoreProvider.class, MediaStore.AUTHORITY);
        String uri = media.add(1L, PhotoTestSupport.BLUE).toString();
        android.database.Cursor c = app.getContentResolver().query(android.net.Uri.parse(uri), new String[]{"_data"}, null, null, null);
        Bitmap shown = ((CropImageView) crop("gallery", uri).findViewById(R.id.cropImageView)).getCroppedImage();
        assertEquals(PhotoTestSupport.BLUE, PhotoTestSupport.centre(shown));
    }

    @Test
    public void unreadablePictureToastsAndApplyChangesNothing() throws Exception {
        // This file is never created, so loading fails.
        CropImageActivity activity = crop("gallery", new File(app.getCacheDir(), "missing.png").getAbsolutePath());
        assertEquals(app.getString(R.string.image_not_loaded), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.applyButton).performClick();

        // Null means no background was saved.
        assertNull(new BackgroundImageLoader().loadBitmap(app));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
