package translit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Latin words and the Ethiopic words the transliteration server gave for them, kept for
 * offline use (SharedPreferences file "transliterations").
 */
public class TransliterationStore {
    private final SharedPreferences prefs;

    public TransliterationStore(Context context) {
        prefs = context.getSharedPreferences("transliterations", Context.MODE_PRIVATE);
    }

    public void save(String latinLower, String amharic) {
        prefs.edit().putString(latinLower, amharic).apply();
    }

    /** The stored word, or the key itself when nothing is stored for it. */
    public String lookup(String latinLower) {
        return prefs.getString(latinLower, latinLower);
    }
}
