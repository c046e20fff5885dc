package colors;

/**
 * One colour background of the keyboard.
 */
public class ColorBackground {
    private final int colorRes;

    public ColorBackground(int colorRes) {
        this.colorRes = colorRes;
    }

    /** The drawable resource id of the background. */
    public int colorRes() {
        return colorRes;
    }
}
