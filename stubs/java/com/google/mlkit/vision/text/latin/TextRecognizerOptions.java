/*
 * Stand-in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions (not part of
 * this build). Written for this project: only the members the app calls, under their published
 * names.
 */
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
