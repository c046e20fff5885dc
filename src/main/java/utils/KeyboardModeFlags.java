package utils;

/**
 * Keyboard mode shared across rebuilds of the input view: true while the Amharic (secondary)
 * layout is the chosen letters layout.
 */
public class KeyboardModeFlags {
    public static boolean secondaryActive = false;
}
