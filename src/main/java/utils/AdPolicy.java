/*
 * Wraps one private SharedPreferences file that holds ad on/off flags, a few remote-config strings
 * and an int, and rate-us markers. Flags are generic: isEnabled and setEnabled take any key, and
 * the many key getters only supply fixed strings so that writer and reader agree on one key. The
 * other setters and getters each use one private key constant. Every write uses apply, so reads in
 * this process see the value at once while the disk write happens in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad switches and a few remote-config values, kept in the SharedPreferences file "ad_policy".
 * Splaish_Act stores each remote flag with setEnabled(getX(), value); a screen asks
 * isEnabled(getX()) with the same getter. Every key getter returns its own constant key (the
 * name of the remote-config value it holds). A flag never stored reads false.
 */
public class AdPolicy {
    /**
     * Android keeps one SharedPreferences object per file name in a process, so every AdPolicy
     * instance shares the same stored values.
     */
    private static final String FILE = "ad_policy";
    /**
     * These typed keys share the file with the flag keys, so a flag key equal to one of them would
     * read or overwrite that value.
     */
    private static final String KEY_NATIVE_AD_BUTTON_COLOR = "native_ad_button_color";
    private static final String KEY_INTERSTITIAL_COUNTER = "interstitial_counter";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_THEMES_JSON = "background_wallpapers";
    private static final String KEY_POPULAR_KEYS_JSON = "popular_keys";
    private static final String KEY_MAIN_RATE_US_DONE = "main_rate_us_done";
    private static final String KEY_RATE_US_DIALOG_DONE = "rate_us_dialog_done";
    private static final String KEY_CUSTOM_BACKGROUND = "custom_background";

    private final SharedPreferences prefs;

    public AdPolicy(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Any key never written reads false, so an unknown or mistyped key means disabled; a key
     * already holding a non-boolean value throws ClassCastException.
     */
    public boolean isEnabled(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * For example, setEnabled(getGalleryButtonInterstitialKey(), true) makes
     * isEnabled("interstitial_ad_gallery_button") return true.
     */
    public void setEnabled(String key, boolean enabled) {
        prefs.edit().putBoolean(key, enabled).apply();
    }

    /**
     * Kept exactly as given; no format check is made here.
     */
    public void setNativeAdButtonColor(String color) {
        prefs.edit().putString(KEY_NATIVE_AD_BUTTON_COLOR, color).apply();
    }

    /**
     * Stored as an int, so isEnabled("interstitial_counter") would throw ClassCastException rather
     * than read it.
     */
    public void setInterstitialCounter(int counter) {
        prefs.edit().putInt(KEY_INTERSTITIAL_COUNTER, counter).apply();
    }

    public void setBaseUrl(String baseUrl) {
        prefs.edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    /** Base URL of the key and background images (remote "baseurl"); "" when never set. */
    public String baseUrl() {
        return prefs.getString(KEY_BASE_URL, "");
    }

    /** Stores the themes JSON (remote "background_wallpapers"). */
    public void setBackgroundWallpapers(String json) {
        // Stored without parsing, so invalid JSON only shows up when the text read back by
        // getThemesJson is parsed.
        prefs.edit().putString(KEY_THEMES_JSON, json).apply();
    }

    /** The themes JSON stored by setBackgroundWallpapers; "" when never set. */
    public String getThemesJson() {
        return prefs.getString(KEY_THEMES_JSON, "");
    }

    /** The popular-keys JSON (remote "popularkeys"); "" when never set. */
    public String getPopularKeysJson() {
        return prefs.getString(KEY_POPULAR_KEYS_JSON, "");
    }

    /**
     * Raw text like the themes JSON, parsed only by whoever reads it back.
     */
    public void setPopularKeysJson(String json) {
        prefs.edit().putString(KEY_POPULAR_KEYS_JSON, json).apply();
    }

    /**
     * setRateUsDialogDone writes a different key, so setting one marker leaves the other
     * unchanged.
     */
    public void setMainRateUsDone(boolean done) {
        prefs.edit().putBoolean(KEY_MAIN_RATE_US_DONE, done).apply();
    }

    public boolean isMainRateUsDone() {
        return prefs.getBoolean(KEY_MAIN_RATE_US_DONE, false);
    }

    public void setRateUsDialogDone(boolean done) {
        prefs.edit().putBoolean(KEY_RATE_US_DIALOG_DONE, done).apply();
    }

    public void setCustomBackground(String background) {
        prefs.edit().putString(KEY_CUSTOM_BACKGROUND, background).apply();
    }

    // ---------- Keys of the ad flags ----------

    public String getSplashSeparateIdInterstitialKey() {
        return "splash_interstitialAd_with_separate_id";
    }

    public String getSplashInterstitialKey() {
        return "remoteConfig_splashIntertialAd";
    }

    public String getApplyNowThemeInterstitialKey() {
        return "interstitial_ad_apply_now_theme_button";
    }

    public String getPreviewTranslationInterstitialKey() {
        return "interstitial_ad_preview_translation_button";
    }

    public String getBackgroundCategoriesNativeKey() {
        return "native_ad_in_background_theme_categories_list";
    }

    public String getSeeAllSmallNativeKey() {
        return "small_native_at_see_all_activity";
    }

    public String getTextTranslateSmallNativeKey() {
        return "small_native_at_text_translate_activity";
    }

    public String getVoiceTranslateSmallNativeKey() {
        return "small_native_at_voice_translate_activity";
    }

    public String getThemeClickCounterInterstitialKey() {
        return "interstitial_counter_ad_on_theme_click";
    }

    /**
     * Supplies a flag key just like the get...Key methods, despite the different name.
     */
    public String typeSomethingInterstitialKey() {
        return "interstitialAdTypeSomeThinkBtn";
    }

    public String getPhotoTranslateInterstitialKey() {
        return "interstitial_ad_Photo_translate";
    }

    public String getCameraBackgroundInterstitialKey() {
        return "interstitial_camera_background";
    }

    public String getPhotoKeyboardMainInterstitialKey() {
        return "photo_keyboard_main_screen_interstitial";
    }

    public String getTestKeyboardBackPressInterstitialKey() {
        return "test_keyboard_back_press_interstitial";
    }

    public String getThemesMainInterstitialKey() {
        return "themes_main_screen_interstitial";
    }

    public String getFontsMainInterstitialKey() {
        return "fonts_main_screen_interstitial";
    }

    public String getSettingsMainInterstitialKey() {
        return "settings_main_screen_interstitial";
    }

    public String getCustomKeysMainInterstitialKey() {
        return "customkeys_main_screen_interstitial";
    }

    public String getCustomKeysApplyInterstitialKey() {
        return "customkeys_apply_interstitial";
    }

    /**
     * Key lookups are case-sensitive, so this key and "customkeys_apply_interstitial" are
     * unrelated flags; always pass keys through the same getter.
     */
    public String getCustomKeysApplyCollapsibleBannerKey() {
        return "Customkeys_apply_collapsiblebanner";
    }

    public String getTranslatorMainInterstitialKey() {
        return "translator_main_screen_interstitial";
    }

    public String getPhotoTranslatorCameraOpenAdKey() {
        return "photo_translator_Camera_open_ad";
    }

    public String getPhotoKeyboardCameraOpenAdKey() {
        return "photo_keyboard_Camera_open_ad";
    }

    /**
     * Supplies a flag key just like the get...Key methods, despite the different name.
     */
    public String openAdSetting() {
        return "enable_keyboard_open_ad";
    }

    public String getEnableSelectKeyboardSmallNativeKey() {
        return "small_native_at_Enable_and_Select_keyboard_activity";
    }

    public String getFontScreenNativeKey() {
        return "you_want_to_show_native_ad_at_font_screen";
    }

    public String getFontsSmallNativeKey() {
        return "small_native_at_fonts_activity";
    }

    public String getFontsCollapsibleBannerKey() {
        return "collapsible_banner_at_fonts_activity";
    }

    /**
     * The native and small-native keys of a screen are separate flags, so getThemesNativeKey and
     * getThemesSmallNativeKey can be switched independently.
     */
    public String getThemesNativeKey() {
        return "you_want_to_show_native_ad_at_themes_activity";
    }

    public String getThemesSmallNativeKey() {
        return "small_native_at_themes_activity";
    }

    public String getThemesCollapsibleBannerKey() {
        return "collapsible_banner_at_themes_activity";
    }

    public String getColorNativeKey() {
        return "you_want_to_show_native_ad_at_color_activity";
    }

    public String getColorSmallNativeKey() {
        return "small_native_at_color_activity";
    }

    public String getColorCollapsibleBannerKey() {
        return "collapsible_banner_at_color_activity";
    }

    public String getLiveThemeNativeKey() {
        return "you_want_to_show_native_ad_at_live_theme_activity";
    }

    public String getLiveThemeSmallNativeKey() {
        return "small_native_at_live_theme_activity";
    }

    public String getLiveThemeCollapsibleBannerKey() {
        return "collapsible_banner_at_live_theme_activity";
    }

    public String getVoiceTranslatorBackPressInterstitialKey() {
        return "interstitial_ad_at_voice_translator_back_press";
    }

    public String getTextTranslatorBackPressInterstitialKey() {
        return "interstitial_ad_text_translator_back_press";
    }

    public String getTextTranslateButtonInterstitialKey() {
        return "interstitial_ad_text_translate_button";
    }

    public String getVoiceTranslateButtonInterstitialKey() {
        return "interstitial_ad_voice_translate_button";
    }

    public String getGalleryButtonInterstitialKey() {
        return "interstitial_ad_gallery_button";
    }

    public String getBackgroundsButtonInterstitialKey() {
        return "interstitial_ad_backgrounds_button";
    }

    /**
     * Only names the key; the flag's value comes from isEnabled.
     */
    public String getChangeLanguageButtonInterstitialKey() {
        return "interstitial_ad_change_language_button";
    }
}
