package com.jalverix.amharic.english.keyboard.typing.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import views.KeyboardView;

/**
 * Test helper: an editor in an activity of another app, and the keyboard service started and bound
 * to it the way the system does (startInput with the editor's InputConnection and EditorInfo, then
 * the input view is created and shown in the keyboard's window).
 */
public final class KeyboardHarness {
    final Activity activity;
    final EditText editor;
    final ServiceController<AmharicKeyboardService> controller;
    final AmharicKeyboardService service;
    LinearLayout root;

    KeyboardHarness() {
        this("com.example.notes");
    }

    KeyboardHarness(String editorPackage) {
        this(editorPackage, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    KeyboardHarness(String editorPackage, int inputType) {
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editor = new EditText(activity);
        editor.setInputType(inputType);
        activity.setContentView(editor);
        editor.requestFocus();
        controller = Robolectric.buildService(AmharicKeyboardService.class).create();
        service = controller.get();
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        info.packageName = editorPackage;
        service.onCreateInputMethodInterface().startInput(connection, info);
        showInputView();
    }

    /** Builds the input view (as the system does on show and on every rebuild) and lays it out. */
    LinearLayout showInputView() {
        root = (LinearLayout) service.onCreateInputView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    KeyboardView keyboardView() {
        return find(root);
    }

    private static KeyboardView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof KeyboardView) {
                return (KeyboardView) child;
            }
        }
        return null;
    }

    String text() {
        idle();
        return editor.getText().toString();
    }

    <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Starts the stand-in server; another test JVM on this machine may hold the port for a while. */
    static void startServer() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                StandInServer.start();
                return;
            } catch (java.net.BindException e) {
                if (attempt == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    void destroy() {
        controller.destroy();
    }
}
