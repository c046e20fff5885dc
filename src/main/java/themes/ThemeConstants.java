package themes;

/**
 * The gradient indexes in use, shared by the keyboard and the screens that preview it.
 */
public class ThemeConstants {
    public static int selectedTheme = 36;
    public static int unselectedTheme = 36;
}
