package images;

/**
 * One image background (or key preview) of the keyboard.
 */
public class ImageBackground {
    private final int resId;

    public ImageBackground(int resId) {
        this.resId = resId;
    }

    /** The drawable resource id of the image. */
    public int getResId() {
        return resId;
    }
}
