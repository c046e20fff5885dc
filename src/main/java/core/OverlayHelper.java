/*
 * Adds a brief hint window at the bottom of the screen and takes it away after a fixed delay.
 * start builds and attaches the view, then schedules stop on the main thread. hintView is the only
 * shared state and is non-null exactly while the hint is attached. The app must hold the
 * draw-over-other-apps permission for addView to succeed.
 */
package core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalverix.amharic.english.keyboard.typing.R;

/**
 * Shows a short hint over the system input-method settings (an application overlay window) that
 * tells which switch to turn on. The hint removes itself after five seconds.
 */
public class OverlayHelper {

    private static final long SHOW_MS = 5000;

    private final Context context;
    private final WindowManager windowManager;
    private View hintView;

    public OverlayHelper(Context context) {
        // The application context keeps the helper from holding on to a short-lived activity,
        // since the overlay window is not tied to any activity.
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void start() {
        // TYPE_APPLICATION_OVERLAY exists only from API 26. A non-null hintView means a hint is
        // already showing, so a second call within the five seconds adds nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || hintView != null) {
            return;
        }
        hintView = LayoutInflater.from(context).inflate(R.layout.overlay_enable_hint, null);
        // Not focusable and not touchable, so key presses and taps still reach the screen beneath
        // the hint.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(hintView, params);
        new Handler(Looper.getMainLooper()).postDelayed(this::stop, SHOW_MS);
    }

    private void stop() {
        if (hintView != null) {
            windowManager.removeView(hintView);
            hintView = null;
        }
    }
}
