/*
 * Shows a PopupWindow of emojis pinned to the bottom of a root view, and builds the emojis from
 * code-point tables. prepare must run before show: it inflates the layout, adds one tab per
 * category, wires the grid, delete and ABC buttons, and fills the grid with the first page.
 * showPage rebuilds the grid adapter from one category's code points and marks the matching tab
 * selected. Listeners may be set before or after prepare, because each click handler reads the
 * listener field at click time.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.ArrayList;
import java.util.List;

import speech.SpeechResult;

/**
 * The emoji panel shown over the keyboard: category tabs, a grid of emojis, delete and ABC
 * (which closes the panel). Layout popup_emoji.
 */
public class SuggestionPopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(SpeechResult item);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View v);
    }

    /**
     * onPageChanged gets the tapped tab's index 0..4; onPageReset fires when ABC is tapped, just
     * before the panel dismisses itself.
     */
    public interface PageListener {
        void onPageChanged(int page);

        void onPageReset();
    }

    /** Tab label and the emoji code points of each category. */
    private static final String[] TABS = {"😀", "🐶", "🍎", "⚽", "❤"};
    /**
     * Row i holds the emojis of tab TABS[i], so both arrays must keep the same length; a tab
     * without a row would throw in showPage.
     */
    private static final int[][] PAGES = {
            {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
                    0x1F60D, 0x1F60E, 0x1F618, 0x1F642, 0x1F914, 0x1F622, 0x1F62D, 0x1F621, 0x1F631, 0x1F44D,
                    0x1F44E, 0x1F44F, 0x1F64F, 0x1F44B},
            {0x1F436, 0x1F431, 0x1F42D, 0x1F430, 0x1F98A, 0x1F43B, 0x1F43C, 0x1F428, 0x1F42F, 0x1F981,
                    0x1F42E, 0x1F437, 0x1F438, 0x1F435, 0x1F414, 0x1F427, 0x1F426, 0x1F41D, 0x1F98B, 0x1F40C},
            {0x1F34E, 0x1F34A, 0x1F34C, 0x1F349, 0x1F347, 0x1F353, 0x1F352, 0x1F351, 0x1F34D, 0x1F345,
                    0x1F35E, 0x1F9C0, 0x1F355, 0x1F354, 0x1F35F, 0x1F35D, 0x1F370, 0x2615, 0x1F375, 0x1F37A},
            {0x26BD, 0x1F3C0, 0x1F3C8, 0x26BE, 0x1F3BE, 0x1F3D0, 0x1F3B1, 0x1F3D3, 0x1F3C6, 0x1F3B5,
                    0x1F3AE, 0x1F3A8, 0x1F697, 0x2708, 0x1F6B2, 0x1F4F1, 0x1F4BB, 0x1F4F7, 0x1F4DA, 0x1F381},
            {0x2764, 0x1F49B, 0x1F49A, 0x1F499, 0x1F49C, 0x1F494, 0x2B50, 0x1F31F, 0x1F525, 0x1F4AF,
                    0x2705, 0x274C, 0x2757, 0x2753, 0x1F4A4, 0x1F389, 0x1F308, 0x2600, 0x1F319, 0x26A1},
    };

    private final View root;
    private final Context context;
    private GridView grid;
    private LinearLayout tabs;
    private OnItemClickListener itemClickListener;
    private OnDeleteClickListener deleteClickListener;
    private PageListener pageListener;

    public SuggestionPopup(View root, Context context) {
        super(context);
        this.root = root;
        this.context = context;
    }

    /** Builds the panel's views; the first category is shown. */
    public void prepare() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_emoji, null);
        setContentView(view);
        tabs = view.findViewById(R.id.emojiTabs);
        grid = view.findViewById(R.id.emojiGrid);
        tabs.removeAllViews();
        for (int i = 0; i < TABS.length; i++) {
            // The tabs parent with attachToRoot false gives the tab the container's layout params
            // without attaching it; addView below attaches it.
            TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.item_emoji_tab, tabs, false);
            tab.setText(TABS[i]);
            // A copy of i for the lambda, which can only capture effectively final locals.
            int page = i;
            tab.setOnClickListener(v -> {
                showPage(page);
                if (pageListener != null) {
                    pageListener.onPageChanged(page);
                }
            });
            tabs.addView(tab);
        }
        // The adapter holds plain Strings, so getItemAtPosition casts back to the emoji text.
        grid.setOnItemClickListener((parent, v, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(new SpeechResult((String) parent.getItemAtPosition(position)));
            }
        });
        view.findViewById(R.id.emojiDelete).setOnClickListener(v -> {
            if (deleteClickListener != null) {
                deleteClickListener.onDeleteClick(v);
            }
        });
        view.findViewById(R.id.emojiAbc).setOnClickListener(v -> {
            if (pageListener != null) {
                pageListener.onPageReset();
            }
            dismiss();
        });
        showPage(0);
    }

    private void showPage(int page) {
        List<String> emojis = new ArrayList<>();
        // Character.toChars yields a surrogate pair above 0xFFFF, so 0x1F600 becomes two chars
        // while 0x2615 stays one.
        for (int codePoint : PAGES[page]) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_emoji, emojis));
        // Clears the selected state on every other tab, so only the current category shows as
        // selected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == page);
        }
    }

    /** -1 (MATCH_PARENT) is accepted for either size. */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void show() {
        // Gravity.BOTTOM with zero offsets pins the panel to the bottom edge of the window that
        // holds root; root supplies only that window.
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void setOnPageListener(PageListener listener) {
        pageListener = listener;
    }
}
