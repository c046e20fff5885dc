/*
 * Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition (the ML Kit on-device text
 * recognizer is not part of this build). Written for this project, not ML Kit's code: only the
 * members the app calls, under their published names. The recognition itself is handed on to
 * Tesseract (Debian's tesseract-ocr with its English and Amharic data) through tess4j: the
 * bitmap's pixels, laid on white, become a java.awt BufferedImage. The task runs on a worker
 * thread; its listeners are called on the main thread, as ML Kit's are. The tessdata folder is
 * $TESSDATA_PREFIX, else Debian's /usr/share/tesseract-ocr/5/tessdata.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TextRecognition {

    private static final String DEFAULT_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    private static final String LANGUAGES = "eng+amh";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TextRecognition");
        thread.setDaemon(true);
        return thread;
    });

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return image -> Tasks.call(WORKER, () -> new Text(recognize(image)));
    }

    private static String recognize(InputImage image) throws TesseractException {
        Tesseract tesseract = new Tesseract();
        String tessdata = System.getenv("TESSDATA_PREFIX");
        tesseract.setDatapath(tessdata != null && !tessdata.isEmpty() ? tessdata : DEFAULT_TESSDATA);
        tesseract.setLanguage(LANGUAGES);
        return tesseract.doOCR(toBufferedImage(image.getBitmapInternal()));
    }

    private static BufferedImage toBufferedImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int alpha = argb >>> 24;
            int r = blendOnWhite((argb >> 16) & 0xff, alpha);
            int g = blendOnWhite((argb >> 8) & 0xff, alpha);
            int b = blendOnWhite(argb & 0xff, alpha);
            pixels[i] = (r << 16) | (g << 8) | b;
        }
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        result.setRGB(0, 0, width, height, pixels, 0, width);
        return result;
    }

    private static int blendOnWhite(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }
}
