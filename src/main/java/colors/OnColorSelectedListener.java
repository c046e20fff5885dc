package colors;

/**
 * Told which cell of the colour grid was tapped.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int position);
}
