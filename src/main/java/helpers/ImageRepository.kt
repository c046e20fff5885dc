/*
 * Lists the device's gallery pictures, newest first, as content Uri strings, and runs a fresh
 * MediaStore query on every read of images because nothing is cached. The getter picks the
 * permission for the running Android version and queries only each row's id. It then appends that
 * id to the external images collection Uri.
 */
package helpers

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import models.ImageItem

/**
 * The device's pictures from MediaStore, newest first. Without the storage permission the list
 * is empty.
 */
class ImageRepository(private val context: Context) {

    val images: List<ImageItem>
        get() {
            // Android 13 (TIRAMISU) and later check READ_MEDIA_IMAGES, and older versions check
            // READ_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return emptyList()
            }
            val list = ArrayList<ImageItem>()
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // query may return null, and then the loop is skipped and the list stays empty; use
            // closes the cursor even if reading a row throws.
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.Media._ID),
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                while (cursor.moveToNext()) {
                    list.add(ImageItem(ContentUris.withAppendedId(uri, cursor.getLong(idColumn)).toString()))
                }
            }
            return list
        }
}
