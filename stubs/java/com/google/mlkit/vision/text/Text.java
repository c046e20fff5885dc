/*
 * Stand-in for ML Kit's com.google.mlkit.vision.text.Text (not part of this build). Written for
 * this project: only the members the app calls, under their published names.
 */
package com.google.mlkit.vision.text;

public class Text {

    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
