package utils;

import android.app.Activity;

/**
 * Helper created by the home screen; it holds nothing the app uses today.
 */
public class AppHelper {

    public AppHelper(Activity activity) {
    }
}
