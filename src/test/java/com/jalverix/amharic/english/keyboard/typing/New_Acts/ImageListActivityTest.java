/*
 * Tests the device picture list against a MediaStore provider registered in setUp that holds two
 * images. The first argument to add orders them, and the RED image becomes the older one. The
 * tests check three things: the grid lists the images newest first and a tap starts
 * CropImageActivity with the image's URI; without the storage permission the grid is empty; and
 * the shared AppFlowState finishing flag closes the list on one resume only. tearDown clears that
 * flag and Glide so no state leaks into the next test.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.PhotoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import helpers.AppFlowState;

@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Uri older;
    private Uri newer;

    @Before
    public void setUp() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the activity's image queries reach this
        // provider instead of the real store.
        PhotoTestSupport.MediaStoreProvider media =
                Robolectric.setupContentProvider(PhotoTestSupport.MediaStoreProvider.class, MediaStore.AUTHORITY);
        older = media.add(1_000L, PhotoTestSupport.RED);
        newer = media.add(2_000L, PhotoTestSupport.BLUE);
    }

    @After
    public void tearDown() {
        // AppFlowState.INSTANCE outlives a single test, so the flag is reset here.
        AppFlowState.INSTANCE.setImageListFinishing(false);
        Glide.tearDown();
    }

    private ImageListActivity start() {
        ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // Runs the work queued on the main looper, so the grid is populated before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void devicePicturesShowNewestFirstAndOneOpensTheCropScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImageListActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.gridImage);
            // Waits until both thumbnails have decoded into bitmaps before clicking.
            waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
        }

        // Child 0 is the newer image, because the grid is ordered newest first.
        grid.getChildAt(0).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("gallery", crop.getStringExtra("navigateFrom"));
        assertEquals(newer.toString(), crop.getStringExtra("imagePath"));
        grid.getChildAt(1).performClick();
        assertEquals(older.toString(), shadowOf(activity).getNextStartedActivity().getStringExtra("imagePath"));
    }

    @Test
    public void withoutStoragePermissionTheGridIsEmpty() {
        ImageListActivity activity = start();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anAppliedCropClosesTheListOnceOnResume() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<ImageListActivity> controller = Robolectric.buildActivity(ImageListActivity.class).setup();
        // Pauses and stops the activity so that the later restart runs onResume again.
        controller.pause().stop();

        // Set as if a crop had just been applied.
        AppFlowState.INSTANCE.setImageListFinishing(true);
        controller.restart().start().resume();

        assertTrue(controller.get().isFinishing());
        // The resume also clears the flag, so a second, fresh list does not finish.
        assertFalse(AppFlowState.INSTANCE.isImageListFinishing());
        assertFalse(start().isFinishing());
    }
}
