/*
 * Stores one background picture in a fixed file under the app's files directory, and a source and
 * target language pair in a private preferences file. saveBitmap writes the picture and, only if
 * the write succeeded, switches the saved background type; loadBitmap reads the same file back.
 * The language getters and setters share one preferences file, and each getter falls back to
 * English/en or Amharic/am until a setter has run.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import prefs.PreferencesUtils;

/**
 * Keeps the keyboard's own background picture (filesDir/keyboard_bg.png) and the translator's
 * source and target languages (prefs "translator_langs").
 */
public class BackgroundImageLoader {
    private static final String FILE_NAME = "keyboard_bg.png";
    private static final String LANG_PREFS = "translator_langs";

    public BackgroundImageLoader() {
    }

    /** The saved background picture, or null if there is none. */
    public Bitmap loadBitmap(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file gives null at once, so no background has been saved yet.
        if (!file.exists()) {
            return null;
        }
        // BitmapFactory also returns null when the file exists but cannot be decoded, so callers
        // must handle null in either case.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Saves the picture and makes it the keyboard's background. */
    public void saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // FileOutputStream replaces any earlier picture, and try-with-resources closes the stream
        // even when compress fails; PNG is lossless, so the quality value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("BackgroundImageLoader", "saveBitmap", e);
            // Returning here keeps the old background type when the file could not be written.
            return;
        }
        new PreferencesUtils(context).setBackgroundType("galleryImage");
    }

    private SharedPreferences langs(Context context) {
        return context.getSharedPreferences(LANG_PREFS, Context.MODE_PRIVATE);
    }

    public String getSourceName(Context context) {
        return langs(context).getString("source_name", "English");
    }

    public String getSourceCode(Context context) {
        return langs(context).getString("source_code", "en");
    }

    public String getTargetName(Context context) {
        return langs(context).getString("target_name", "Amharic");
    }

    public String getTargetCode(Context context) {
        return langs(context).getString("target_code", "am");
    }

    public void setSourceLanguage(Context context, String code, String name) {
        // The code and the name go into one edit, so they are applied together and cannot be
        // stored out of step.
        langs(context).edit().putString("source_code", code).putString("source_name", name).apply();
    }

    public void setTargetLanguage(Context context, String code, String name) {
        langs(context).edit().putString("target_code", code).putString("target_name", name).apply();
    }
}
