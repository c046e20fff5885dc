package fonts;

import android.graphics.Typeface;

/**
 * One keyboard font: its preview image and the typeface the keyboard draws keys with.
 */
public class FontItem {
    private final int imageResource;
    private final Typeface typeface;

    public FontItem(int imageResource, Typeface typeface) {
        this.imageResource = imageResource;
        this.typeface = typeface;
    }

    public int getImageResource() {
        return imageResource;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
