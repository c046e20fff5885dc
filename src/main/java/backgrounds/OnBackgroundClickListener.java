package backgrounds;

/**
 * Told which background was tapped. Implementers that ignore taps need not override it.
 */
public interface OnBackgroundClickListener {
    default void onBackgroundClick(int position) {
    }
}
