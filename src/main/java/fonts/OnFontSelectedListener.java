package fonts;

/**
 * Told which row of the font list was tapped.
 */
public interface OnFontSelectedListener {
    void onFontSelected(int position);
}
