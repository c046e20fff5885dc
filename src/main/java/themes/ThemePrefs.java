package themes;

import android.content.SharedPreferences;

/**
 * Thin wrapper over the theme preferences file (storage_preference): the gradient indexes and
 * the theme-changed flag.
 */
public class ThemePrefs {
    private final SharedPreferences preferences;

    public ThemePrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
