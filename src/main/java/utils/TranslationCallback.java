package utils;

/**
 * Receives the outcome of a {@link TranslateTask}, on the main thread.
 */
public interface TranslationCallback {

    void onTranslationResult(String translatedText);

    void onTranslationError(String message);
}
