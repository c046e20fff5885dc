package gradients;

import android.graphics.drawable.GradientDrawable;

/**
 * One keyboard gradient: a start colour, an end colour and the direction between them.
 */
public class ThemeItem {
    private final int startColor;
    private final int endColor;
    private final GradientDrawable.Orientation orientation;

    public ThemeItem(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.orientation = orientation;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }
}
