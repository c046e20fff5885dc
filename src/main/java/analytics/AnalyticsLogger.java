package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records a named user action. Events only go to the log; nothing is sent anywhere.
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    private AnalyticsLogger() {
    }

    public static void logEvent(Context context, String event) {
        Log.d(TAG, event);
    }
}
