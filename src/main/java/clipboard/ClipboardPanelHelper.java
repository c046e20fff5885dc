/*
 * Builds the popup in steps: prepare inflates the layout and wires both buttons, setSize fixes its
 * dimensions, then show places it. prepare must run before show, or the popup has no content.
 */
package clipboard;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService;

/**
 * The "clear all" confirmation over the clipboard panel: Yes empties the history, No closes it.
 * Layout popup_clear_clipboard.
 */
public class ClipboardPanelHelper extends PopupWindow {
    private final View root;
    private final Context context;

    public ClipboardPanelHelper(View root, Context context) {
        super(context);
        this.root = root;
        this.context = context;
    }

    public void prepare() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_clear_clipboard, null);
        setContentView(view);
        view.findViewById(R.id.clearYes).setOnClickListener(v -> {
            // Clears the history through the keyboard service's static method, then closes the
            // popup.
            AmharicKeyboardService.clearClipboardHistory();
            dismiss();
        });
        view.findViewById(R.id.clearNo).setOnClickListener(v -> dismiss());
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void show() {
        // Anchored at the bottom of the root's window with no offset; the root only supplies the
        // window.
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
