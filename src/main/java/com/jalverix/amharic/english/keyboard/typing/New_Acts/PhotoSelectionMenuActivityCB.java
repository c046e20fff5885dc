/*
 * Routes the three choices through startGated, which asks AdPolicy whether that button's
 * interstitial flag is on and, if so, starts the screen from AdDisplayManager's completion
 * callback. Gallery and camera first need a runtime permission; a missing one is requested, and
 * onRequestPermissionsResult reruns the action on grant. The camera hands its picture to
 * onActivityResult, which saves it to the cache and passes the file path to CropImageActivity. A
 * local finishAction broadcast closes this menu.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ads.AdDisplayManager;
import analytics.AnalyticsLogger;
import helpers.AppFlowState;
import utils.AdPolicy;

/**
 * Photo keyboard menu, opened from the home screen's "photos" tile: a picture from the gallery,
 * one of the background categories, or a new photo from the camera. Gallery and camera pictures
 * go on to the crop screen.
 */
public class PhotoSelectionMenuActivityCB extends AppCompatActivity {

    /**
     * Three distinct request codes let the permission and activity results tell the
     * gallery-permission, camera-permission and capture replies apart.
     */
    static final int REQUEST_GALLERY_PERMISSION = 75;
    static final int REQUEST_CAMERA_PERMISSION = 76;
    static final int REQUEST_IMAGE_CAPTURE = 77;

    private AdPolicy adPolicy;
    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selection_menu);
        adPolicy = new AdPolicy(this);
        registerCloseReceiver();
        AnalyticsLogger.logEvent(this, "Photo_Keyboard_Menu");

        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        findViewById(R.id.galleryButton).setOnClickListener(v -> {
            // If the permission is already held, the gallery opens at once; otherwise the answer
            // to the request continues in onRequestPermissionsResult.
            if (hasPermission(galleryPermission())) {
                openGallery();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{galleryPermission()}, REQUEST_GALLERY_PERMISSION);
            }
        });
        findViewById(R.id.backgroundsButton).setOnClickListener(v ->
                startGated(adPolicy.getBackgroundsButtonInterstitialKey(),
                        new Intent(this, KeyBoardBgCategoriesActivity.class)));
        findViewById(R.id.cameraButton).setOnClickListener(v -> {
            if (hasPermission(Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        });
    }

    /**
     * Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; older versions ask for
     * READ_EXTERNAL_STORAGE.
     */
    private static String galleryPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void openGallery() {
        // The crop source is recorded before the image list opens.
        AppFlowState.INSTANCE.setCropSource("gallery");
        startGated(adPolicy.getGalleryButtonInterstitialKey(), new Intent(this, ImageListActivity.class));
    }

    private void openCamera() {
        try {
            // No output Uri is given, so the camera app returns only a small thumbnail in the
            // "data" extra. With no camera app installed, the toast shows instead.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_camera_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** Starts the screen, behind an interstitial when its remote flag is on. */
    private void startGated(String adKey, Intent intent) {
        if (adPolicy.isEnabled(adKey)) {
            // AdDisplayManager.showAd runs the callback at once, so the screen starts without
            // delay either way.
            AdDisplayManager.getInstance().showAd(this, () -> startActivity(intent));
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            if (granted) {
                openGallery();
            } else {
                Toast.makeText(this, R.string.gallery_permission_needed, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, R.string.camera_permission_needed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The camera's picture (its "data" extra) is kept in cacheDir/camera.png and goes to the crop screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and results without extras end here without any
        // message.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        if (photo == null) {
            return;
        }
        // The file name is fixed, so each capture overwrites the previous one in the cache
        // directory.
        File file = new File(getCacheDir(), "camera.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value 100, and the picture is stored without loss.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("PhotoSelectionMenu", "cannot keep the camera picture", e);
            return;
        }
        Intent crop = new Intent(this, CropImageActivity.class);
        crop.putExtra("navigateFrom", "camera");
        crop.putExtra("imagePath", file.getAbsolutePath());
        // The crop screen reads the absolute path back from "imagePath" and loads it with Glide.
        startGated(adPolicy.getCameraBackgroundInterstitialKey(), crop);
    }

    private void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Registered on the local bus only, so only broadcasts sent through LocalBroadcastManager
        // in this process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(AppFlowState.finishAction));
    }

    @Override
    protected void onDestroy() {
        // Paired with registerCloseReceiver in onCreate; without it the manager would keep a
        // reference to the destroyed menu.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
