package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and remote flags, kept in the SharedPreferences file "app_settings": the remote
 * banner/native switches Splaish_Act stores, and the keyboard look chosen on the theme screens
 * (background type and index, key theme, roundness, font).
 */
public class PreferencesUtils {
    private static final String FILE = "app_settings";
    private static final String KEY_KEYBOARD_NATIVE_AD = "keyboard_native_ad_enabled";
    private static final String KEY_CONTINUE_BUTTON_INTERSTITIAL = "continue_button_interstitial_enabled";
    private static final String KEY_SHOW_LANGUAGE_AFTER_CONTINUE = "show_language_after_continue";
    private static final String KEY_BACKGROUND_TYPE = "background_type";
    private static final String KEY_COLOR_POSITION = "color_position";
    private static final String KEY_IMAGE_BACKGROUND_INDEX = "image_background_index";
    private static final String KEY_THEME_INDEX = "theme_index";
    private static final String KEY_KEYS_POSITION = "keys_position";
    private static final String KEY_ROUNDNESS_POSITION = "roundness_position";
    private static final String KEY_FONT_POSITION = "font_position";

    /** The keyboard treats any unknown background type as a gradient too. */
    private static final String DEFAULT_BACKGROUND_TYPE = "gradientBackground";

    private final SharedPreferences prefs;

    public PreferencesUtils(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    // ---------- Named flags ----------

    /** A flag stored with putRemoteFlag; false when never stored. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putRemoteFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setKeyboardNativeAdEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_KEYBOARD_NATIVE_AD, enabled).apply();
    }

    /** Native ad in the keyboard (remote "remoteConfig_keyboardNativeAd"). */
    public boolean isAdEnabled() {
        return prefs.getBoolean(KEY_KEYBOARD_NATIVE_AD, false);
    }

    public void setContinueButtonInterstitialEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_CONTINUE_BUTTON_INTERSTITIAL, enabled).apply();
    }

    public boolean showContinueAd() {
        return prefs.getBoolean(KEY_CONTINUE_BUTTON_INTERSTITIAL, false);
    }

    public void setShowLanguageAfterContinue(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_LANGUAGE_AFTER_CONTINUE, show).apply();
    }

    public boolean isShowLanguageAfterContinue() {
        return prefs.getBoolean(KEY_SHOW_LANGUAGE_AFTER_CONTINUE, false);
    }

    // ---------- Keyboard look ----------

    /** "colorBackground", "imageBackground", "galleryImage" or "gradientBackground" (default). */
    public String backgroundType() {
        return prefs.getString(KEY_BACKGROUND_TYPE, DEFAULT_BACKGROUND_TYPE);
    }

    public void setBackgroundType(String type) {
        prefs.edit().putString(KEY_BACKGROUND_TYPE, type).apply();
    }

    /** Index into AppState.getColorBackgrounds(); -1 when none. */
    public int colorPosition() {
        return prefs.getInt(KEY_COLOR_POSITION, -1);
    }

    public void setColorPosition(int position) {
        prefs.edit().putInt(KEY_COLOR_POSITION, position).apply();
    }

    /** Index into AppState.getImageBackgrounds(); -1 when none. */
    public int getImageBackgroundIndex() {
        return prefs.getInt(KEY_IMAGE_BACKGROUND_INDEX, -1);
    }

    public void setImageBackgroundIndex(int index) {
        prefs.edit().putInt(KEY_IMAGE_BACKGROUND_INDEX, index).apply();
    }

    public void resetImageBackground() {
        setImageBackgroundIndex(-1);
    }

    public void setThemeIndex(int index) {
        prefs.edit().putInt(KEY_THEME_INDEX, index).apply();
    }

    /** Popular key theme; -1 when none (keys drawn by roundness). */
    public int getKeyThemeIndex() {
        return prefs.getInt(KEY_KEYS_POSITION, -1);
    }

    public void setKeysPosition(int position) {
        prefs.edit().putInt(KEY_KEYS_POSITION, position).apply();
    }

    /** Key corner roundness 0..4; 0 by default. */
    public int roundnessPosition() {
        return prefs.getInt(KEY_ROUNDNESS_POSITION, 0);
    }

    public void setRoundnessPosition(int position) {
        prefs.edit().putInt(KEY_ROUNDNESS_POSITION, position).apply();
    }

    /** Index into AppState.getFonts(); 0 by default. */
    public int getFontPosition() {
        return prefs.getInt(KEY_FONT_POSITION, 0);
    }

    public void setFontPosition(int position) {
        prefs.edit().putInt(KEY_FONT_POSITION, position).apply();
    }
}
