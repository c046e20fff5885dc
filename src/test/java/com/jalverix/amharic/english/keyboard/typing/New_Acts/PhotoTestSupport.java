/*
 * Helpers for Robolectric photo tests: a loop that drives the main looper until a condition holds,
 * a writer of single-colour PNG files, and an in-memory image provider that answers like
 * MediaStore. MediaStoreProvider.add uses solidPng to write each row's file. openFile later reads
 * that same file back by the row id at the end of the Uri, so rows and files share one naming
 * rule: <id>.png under the cache's media folder. centre() and the colour constants let a test tell
 * such pictures apart by one pixel.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test support for the photo-keyboard tests: waiting for Glide, solid pictures, a MediaStore. */
final class PhotoTestSupport {

    /**
     * No instances; every helper is static.
     */
    private PhotoTestSupport() {
    }

    /** Runs the main looper until the condition holds (Glide decodes on its own threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 15 s; past it the loop fails the test instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping gives the other threads real time to progress; idling then runs whatever
            // they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A PNG of one colour. */
    static File solidPng(File file, int color) throws IOException {
        // The picture is 64×48 pixels. eraseColor fills every pixel, and PNG is lossless, so the
        // colour comes back exactly; PNG ignores the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates the parent folder (cache/media on the first add) so the output stream can open
        // the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The device's image collection (authority "media"): rows in SQLite, each row's picture a
     * file. Register with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Made in onCreate; holds the images table that add writes and query reads.
         */
        private SQLiteDatabase db;
        /**
         * Folder of the row files; add and openFile both resolve names against it.
         */
        private File dir;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so each provider instance starts with no
            // rows.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, date_added INTEGER, _data TEXT)");
            dir = new File(getContext().getCacheDir(), "media");
            return true;
        }

        /** Adds a picture of one colour taken at the given time; returns its content Uri. */
        Uri add(long dateAdded, int color) throws IOException {
            // Requires onCreate to have run. The row goes in first so SQLite assigns the _id
            // (INTEGER PRIMARY KEY) that names the file; _data is then filled in with that file's
            // absolute path.
            ContentValues values = new ContentValues();
            values.put("date_added", dateAdded);
            long id = db.insert("images", null, values);
            File file = solidPng(new File(dir, id + ".png"), color);
            values.put("_data", file.getAbsolutePath());
            db.update("images", values, "_id = " + id, null);
            // The Uri ends in the id: row 5 gives .../images/media/5, and openFile maps the last
            // segment "5" back to media/5.png.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any Uri whose path contains /thumbnails gets an empty cursor with the requested
            // columns. Every other query goes to the images table with the caller's selection,
            // arguments and sort order.
            if (uri.getPath().contains("/thumbnails")) {
                return new MatrixCursor(projection); // no thumbnails made yet
            }
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode is ignored and the file is always opened read-only; an id with no file
            // throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment() + ".png"),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports PNG, since add writes only PNG files.
            return "image/png";
        }

        /**
         * Writes through a ContentResolver are refused; rows come only from add.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    static int centre(Bitmap bitmap) {
        // Reads the pixel at (width/2, height/2), e.g. (32, 24) for a 64×48 picture from solidPng.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * The three colours sit far apart in every channel, so centre() on a decoded picture can tell
     * them apart.
     */
    static final int RED = Color.rgb(200, 30, 30);
    static final int GREEN = Color.rgb(30, 160, 60);
    static final int BLUE = Color.rgb(30, 60, 200);
}
