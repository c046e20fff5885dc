package utils;

/**
 * Receives the text read from an image by {@link ImageTextExtractor}, on the main thread.
 */
public interface ImageTextCallback {

    void onTextExtracted(String text);

    void onExtractionError(String message);
}
