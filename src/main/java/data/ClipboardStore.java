/*
 * Saves clipboard history in one SQLite table and returns it as ClipItem lists.
 * getReadableDatabase and getWritableDatabase open the file lazily and run onCreate on first use.
 * Each public method locks the same instance, so calls made through one shared store run one at a
 * time.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Clipboard history in SQLite (table clips). The keyboard writes it from a worker thread, so
 * every method is synchronized.
 */
public class ClipboardStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "clips.db";
    private static final int DATABASE_VERSION = 1;

    public ClipboardStore(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes, so a ClipItem's id cannot come
        // to point at a newer row. ts holds the insert time in milliseconds.
        db.execSQL("CREATE TABLE clips (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL, ts INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table throws away all saved history whenever the version number rises.
        db.execSQL("DROP TABLE IF EXISTS clips");
        onCreate(db);
    }

    /** All entries, newest first. */
    public synchronized List<ClipItem> getAllHistory() {
        List<ClipItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("clips", new String[]{"id", "text"},
                null, null, null, null, "ts DESC, id DESC")) {
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the order of the projection array, id then text.
                items.add(new ClipItem(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return items;
    }

    public synchronized void insert(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("ts", System.currentTimeMillis());
        getWritableDatabase().insert("clips", null, values);
    }

    public synchronized int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "clips");
    }

    public synchronized void delete(ClipItem item) {
        // Matches on id alone, so an id no longer present deletes nothing and leaves other rows
        // untouched.
        getWritableDatabase().delete("clips", "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public synchronized void clear() {
        getWritableDatabase().delete("clips", null, null);
    }
}
