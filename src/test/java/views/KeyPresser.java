package views;

import android.graphics.RectF;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import layouts.KeyboardLayout;

/**
 * Test helper: presses keys of a KeyboardView by their label, the way a finger would (down, up at
 * the key's centre), and reads back what the view shows.
 */
public final class KeyPresser {

    private KeyPresser() {
    }

    /** Taps the key labelled label, or the vowel-order strip cell showing it. */
    public static void press(KeyboardView view, String label) {
        RectF bounds = boundsOf(view, label);
        touch(view, MotionEvent.ACTION_DOWN, bounds);
        touch(view, MotionEvent.ACTION_UP, bounds);
        // let the editor take the key events before the next key, as it does between real taps
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps each letter of word, then space. */
    public static void typeWord(KeyboardView view, String word) {
        for (char c : word.toCharArray()) {
            press(view, String.valueOf(c));
        }
        press(view, "space");
    }

    /** Puts a finger down on a key; release with {@link #release}. */
    public static void hold(KeyboardView view, String label) {
        touch(view, MotionEvent.ACTION_DOWN, boundsOf(view, label));
    }

    public static void release(KeyboardView view, String label) {
        touch(view, MotionEvent.ACTION_UP, boundsOf(view, label));
    }

    /** The label in the key preview bubble, or null when none shows. */
    public static String preview(KeyboardView view) {
        KeyboardLayout.Key key = view.previewKey();
        return key == null ? null : key.label;
    }

    public static KeyboardLayout layout(KeyboardView view) {
        return view.keyboard;
    }

    public static float radius(KeyboardView view) {
        return view.keyRadius;
    }

    public static int labelColor(KeyboardView view) {
        return view.labelColor;
    }

    public static android.graphics.Typeface typeface(KeyboardView view) {
        return view.typeface;
    }

    public static android.graphics.drawable.Drawable keyImage(KeyboardView view) {
        return view.keyDrawable;
    }

    private static RectF boundsOf(KeyboardView view, String label) {
        if (view.stripOrders != null) {
            for (int i = 0; i < view.stripOrders.length; i++) {
                if (view.stripOrders[i].equals(label) && !view.stripBounds[i].isEmpty()) {
                    return view.stripBounds[i];
                }
            }
        }
        for (List<KeyboardLayout.Key> row : view.keyboard.getRows()) {
            for (KeyboardLayout.Key key : row) {
                if (key.label.equals(label)) {
                    if (key.bounds.isEmpty()) {
                        throw new AssertionError("key " + label + " was never laid out");
                    }
                    return key.bounds;
                }
            }
        }
        throw new AssertionError("no key " + label + " on " + view.keyboard.getClass().getSimpleName());
    }

    private static void touch(KeyboardView view, int action, RectF bounds) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, bounds.centerX(), bounds.centerY(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
