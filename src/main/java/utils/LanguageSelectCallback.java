package utils;

/**
 * Called by the language list when a row is tapped.
 */
public interface LanguageSelectCallback {

    void onLanguageSelected(String code, String languageName);
}
