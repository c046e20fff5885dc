package utils;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/**
 * Reads the text of a bitmap with the on-device text recognizer. The text (trimmed; empty when
 * the image holds none) or the recognizer's error is handed to the callback on the main thread.
 */
public class ImageTextExtractor {

    private final Bitmap bitmap;

    public ImageTextExtractor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void extract(ImageTextCallback callback) {
        TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        recognizer.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(result -> callback.onTextExtracted(result.getText().trim()))
                .addOnFailureListener(e -> callback.onExtractionError(
                        e.getMessage() != null ? e.getMessage() : e.toString()));
    }
}
