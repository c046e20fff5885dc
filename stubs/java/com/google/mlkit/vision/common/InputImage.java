/*
 * Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (the ML Kit text-recognition
 * library is not part of this build). Written for this project, not ML Kit's code: only the
 * members the app calls, under their published names.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The stand-in reads upright images only: the rotation is not applied. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
