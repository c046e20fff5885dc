package utils;

import android.app.Activity;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

/**
 * Colours the status bar of an activity and picks its icon shade: light icons for a dark bar,
 * dark icons otherwise.
 */
public class ActivityHelper {

    public ActivityHelper(Activity activity, @ColorRes int statusBarColor, boolean lightIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(!lightIcons);
    }
}
