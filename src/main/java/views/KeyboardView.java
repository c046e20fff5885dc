/*
 * Renders a keyboard layout as rounded keys and turns touches into listener calls.
 * setInputKeyboard stores the layout, and layoutKeys splits each 52dp row's width by key weight,
 * adding one row on top for the strip when the layout is the secondary one; onMeasure reports the
 * same height. refreshKeys reads the key styles and the saved theme, roundness and font, and Glide
 * later fills the three key images through KeyTarget. A press is recorded on down and acted on at
 * up only if the finger is still on the same key or strip cell, while delete fires at once and
 * repeats as long as it is held.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalverix.amharic.english.keyboard.typing.customkeys.PopularKeyOne;
import com.jalverix.amharic.english.keyboard.typing.customkeys.Popularkey;

import java.util.ArrayList;
import java.util.List;

import layouts.KeyboardLayout;
import layouts.SecondaryKeyboardLayout;
import listeners.KeyboardActionListener;
import prefs.PreferencesUtils;
import utils.AdPolicy;
import utils.KeyboardModeFlags;
import utils.UrlProvider;

/**
 * Draws the keys of a layouts.KeyboardLayout and sends listeners.KeyboardActionListener events.
 * On the Amharic page a strip above the keys offers the seven orders of the consonant just typed;
 * tapping one replaces that character.
 */
public class KeyboardView extends View {
    /** Key styles of the remote config's "popularkeys" (empty when none could be read). */
    public static List<PopularKeyOne> keyThemes = new ArrayList<>();

    /** Corner radius (dp) per saved roundness position, as in the custom-keys editor. */
    private static final int[] RADII_DP = {5, 10, 20, 30, 100};
    /**
     * Picked by saved font position modulo six, so position 7 gives index 1, SERIF.
     */
    private static final Typeface[] TYPEFACES = {
            Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD,
            Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC), Typeface.create(Typeface.SERIF, Typeface.BOLD)};
    /**
     * ARGB values: the 0xF0 alpha of plain and special keys lets the keyboard background show
     * through faintly.
     */
    private static final int KEY_COLOR = 0xF0FFFFFF;
    private static final int SPECIAL_KEY_COLOR = 0xF0B0BEC5;
    private static final int PRESSED_KEY_COLOR = 0xFF78909C;
    private static final int STRIP_COLOR = 0xFFFFE082;
    private static final int LABEL_COLOR = 0xFF212121;
    private static final int PREVIEW_COLOR = 0xFFBBDEFB;

    private KeyboardActionListener listener;
    KeyboardLayout keyboard;
    /** The seven orders of the consonant just typed on the Amharic page (null: none). */
    String[] stripOrders;
    /**
     * One cell per order; the rectangles are made once in the constructor and only reset in
     * layoutKeys.
     */
    final RectF[] stripBounds = new RectF[7];
    private KeyboardLayout.Key pressedKey;
    /**
     * -1 means no strip cell is held.
     */
    private int pressedStrip = -1;
    private boolean previewEnabled = true;
    private final RectF previewBounds = new RectF();

    /**
     * In pixels, converted from dp when the roundness changes.
     */
    float keyRadius;
    Typeface typeface = Typeface.DEFAULT;
    int labelColor = LABEL_COLOR;
    /**
     * A null image means its keys are drawn as plain filled rounded rectangles.
     */
    Drawable keyDrawable;
    Drawable specialKeyDrawable;
    Drawable spaceKeyDrawable;

    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Deletes once every 50 ms until ACTION_UP or ACTION_CANCEL removes it; ACTION_DOWN first
     * schedules it 400 ms after the initial delete.
     */
    private final Runnable repeatDelete = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onDelete();
            }
            handler.postDelayed(this, 50L);
        }
    };

    public KeyboardView(Context context) {
        super(context);
        for (int i = 0; i < stripBounds.length; i++) {
            stripBounds[i] = new RectF();
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Until refreshKeys runs, keys use the smallest radius, 5dp.
        keyRadius = dp(RADII_DP[0]);
    }

    public void setOnInputKeyListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    /** The "Key preview" setting: a held character key shows its label, larger, above it. */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    /** The key whose preview bubble shows now (null: none). */
    KeyboardLayout.Key previewKey() {
        // Only character keys get a bubble, and never while a strip cell is held, because
        // pressedKey is then null.
        return previewEnabled && pressedKey != null && pressedKey.code == KeyboardLayout.CODE_CHAR ? pressedKey : null;
    }

    public void setInputKeyboard(KeyboardLayout layout) {
        // Passing the same layout again keeps the pending orders; any other layout drops them.
        if (keyboard != layout) {
            stripOrders = null;
        }
        keyboard = layout;
        // Before the first layout the width is 0 and layoutKeys returns early; onSizeChanged lays
        // the keys out later.
        layoutKeys(getWidth());
        // The new layout may have a different row count or lose the strip row, so the measured
        // height must change.
        requestLayout();
        invalidate();
    }

    /** Re-reads the key styles and the saved key theme, roundness and font. */
    public void refreshKeys() {
        Context context = getContext();
        List<PopularKeyOne> themes = new ArrayList<>();
        try {
            // Gson syntax errors are RuntimeExceptions and end up as an empty style list, and a
            // reply that parses to nothing is skipped by the null checks.
            Popularkey popular = new Gson().fromJson(new AdPolicy(context).getPopularKeysJson(), Popularkey.class);
            if (popular != null && popular.getCustomkeys() != null) {
                themes.addAll(popular.getCustomkeys());
            }
        } catch (RuntimeException e) {
            themes.clear();
        }
        // Static, so every KeyboardView sees the list from the latest refresh.
        keyThemes = themes;
        PreferencesUtils settings = new PreferencesUtils(context);
        // Earlier images are dropped first, so a missing or out-of-range theme index draws plain
        // keys rather than the old theme.
        keyDrawable = null;
        specialKeyDrawable = null;
        spaceKeyDrawable = null;
        labelColor = LABEL_COLOR;
        int index = settings.getKeyThemeIndex();
        // The saved index must point into the list just read; -1 or a stale index after the list
        // shrinks leaves plain keys.
        if (index > -1 && index < keyThemes.size()) {
            PopularKeyOne theme = keyThemes.get(index);
            try {
                // parseColor throws on an unknown colour string, and that case falls back to the
                // default label colour.
                labelColor = Color.parseColor(theme.getTextcolor());
            } catch (RuntimeException e) {
                labelColor = LABEL_COLOR;
            }
            String baseUrl = new UrlProvider(context).getBaseUrl();
            // Each URL is the base URL with the theme's path appended, with no separator added;
            // kinds 0, 1 and 2 fill the normal, special and space key images as they arrive.
            Glide.with(context).load(baseUrl + theme.is_url_key()).into(new KeyTarget(0));
            Glide.with(context).load(baseUrl + theme.is_url_speicalkey()).into(new KeyTarget(1));
            Glide.with(context).load(baseUrl + theme.is_url_space()).into(new KeyTarget(2));
        }
        // Clamped to 0..4, so a saved 7 gives 100dp and a saved -2 gives 5dp.
        int roundness = Math.max(0, Math.min(RADII_DP.length - 1, settings.roundnessPosition()));
        keyRadius = dp(RADII_DP[roundness]);
        // A negative position counts as 0; otherwise 8 % 6 = 2 picks MONOSPACE.
        typeface = TYPEFACES[Math.max(0, settings.getFontPosition()) % TYPEFACES.length];
        invalidate();
    }

    /** Receives one key image of the saved key theme. */
    private class KeyTarget extends CustomTarget<Drawable> {
        /**
         * 0 for character keys, 1 for special keys, any other value for the space key.
         */
        private final int kind;

        KeyTarget(int kind) {
            this.kind = kind;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (kind == 0) {
                keyDrawable = resource;
            } else if (kind == 1) {
                specialKeyDrawable = resource;
            } else {
                spaceKeyDrawable = resource;
            }
            invalidate();
        }

        /**
         * The last image stays in use when Glide clears the request.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Only the secondary (Amharic) layout gets the order strip and its extra row.
     */
    private boolean hasStrip() {
        return keyboard instanceof SecondaryKeyboardLayout;
    }

    private int rowCount() {
        int rows = keyboard == null ? 0 : keyboard.getRows().size();
        return hasStrip() ? rows + 1 : rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified or zero width falls back to the screen width, so the height below never
        // depends on an unknown width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Example: four key rows on the secondary layout give 5 × 52 = 260dp.
        setMeasuredDimension(width, Math.round(rowCount() * dp(52)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutKeys(w);
    }

    private void layoutKeys(int width) {
        if (keyboard == null || width <= 0) {
            return;
        }
        float rowHeight = dp(52);
        float gap = dp(3);
        float top = 0;
        if (hasStrip()) {
            // Seven equal cells, so a width of 1080 px gives cells of about 154.3 px, each inset
            // by the gap.
            float cell = width / 7f;
            for (int i = 0; i < 7; i++) {
                stripBounds[i].set(i * cell + gap, gap, (i + 1) * cell - gap, rowHeight - gap);
            }
            top = rowHeight;
        }
        for (List<KeyboardLayout.Key> row : keyboard.getRows()) {
            float total = 0;
            for (KeyboardLayout.Key key : row) {
                // Each key gets width × weight / total, so weights 1, 1 and 3 on 1000 px give 200,
                // 200 and 600 px.
                total += key.weight;
            }
            float x = 0;
            for (KeyboardLayout.Key key : row) {
                float w = width * key.weight / total;
                // Each key is inset by the gap on all sides, so neighbouring keys sit 6dp apart.
                key.bounds.set(x + gap, top + gap, x + w - gap, top + rowHeight - gap);
                x += w;
            }
            top += rowHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }
        labelPaint.setTypeface(typeface);
        // The strip row stays empty until a key with orders has been typed.
        if (hasStrip() && stripOrders != null) {
            for (int i = 0; i < 7; i++) {
                keyPaint.setColor(i == pressedStrip ? PRESSED_KEY_COLOR : STRIP_COLOR);
                canvas.drawRoundRect(stripBounds[i], keyRadius, keyRadius, keyPaint);
                // Strip labels always use the default label colour, whatever the key theme.
                drawLabel(canvas, stripOrders[i], stripBounds[i], 22, LABEL_COLOR);
            }
        }
        for (List<KeyboardLayout.Key> row : keyboard.getRows()) {
            for (KeyboardLayout.Key key : row) {
                Drawable image = key.code == KeyboardLayout.CODE_SPACE ? spaceKeyDrawable
                        : key.isSpecial() ? specialKeyDrawable : keyDrawable;
                // A held key is always drawn as a filled rectangle in the pressed colour, so the
                // press shows even over theme images.
                if (image != null && key != pressedKey) {
                    image.setBounds(Math.round(key.bounds.left), Math.round(key.bounds.top),
                            Math.round(key.bounds.right), Math.round(key.bounds.bottom));
                    image.draw(canvas);
                } else {
                    keyPaint.setColor(key == pressedKey ? PRESSED_KEY_COLOR : key.isSpecial() ? SPECIAL_KEY_COLOR : KEY_COLOR);
                    canvas.drawRoundRect(key.bounds, keyRadius, keyRadius, keyPaint);
                }
                // Labels longer than one character get 15sp, so words such as key names fit.
                drawLabel(canvas, key.label, key.bounds, key.label.length() > 1 ? 15 : 22, labelColor);
            }
        }
        KeyboardLayout.Key preview = previewKey();
        if (preview != null) {
            // a bubble over the key and the row above it, kept inside the view
            float top = Math.max(0, preview.bounds.top - preview.bounds.height());
            // 4dp wider than the key on each side, and it reaches down to the key's bottom,
            // covering the key itself.
            previewBounds.set(preview.bounds.left - dp(4), top, preview.bounds.right + dp(4), preview.bounds.bottom);
            keyPaint.setColor(PREVIEW_COLOR);
            canvas.drawRoundRect(previewBounds, keyRadius, keyRadius, keyPaint);
            drawLabel(canvas, preview.label, previewBounds, 34, LABEL_COLOR);
        }
    }

    private void drawLabel(Canvas canvas, String label, RectF bounds, int sizeSp, int color) {
        labelPaint.setColor(color);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        // ascent is negative, so this moves the baseline to put the text's visual middle on the
        // rectangle's centre.
        float y = bounds.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2;
        canvas.drawText(label, bounds.centerX(), y, labelPaint);
    }

    /**
     * Returns the first key whose bounds hold the point; the gaps between keys and the strip row
     * give null.
     */
    private KeyboardLayout.Key keyAt(float x, float y) {
        for (List<KeyboardLayout.Key> row : keyboard.getRows()) {
            for (KeyboardLayout.Key key : row) {
                if (key.bounds.contains(x, y)) {
                    return key;
                }
            }
        }
        return null;
    }

    private int stripAt(float x, float y) {
        if (hasStrip() && stripOrders != null) {
            for (int i = 0; i < 7; i++) {
                if (stripBounds[i].contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed until both a layout and a listener are set.
        if (keyboard == null || listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedStrip = stripAt(event.getX(), event.getY());
                // A hit on a strip cell takes priority, and no key is pressed then.
                pressedKey = pressedStrip >= 0 ? null : keyAt(event.getX(), event.getY());
                if (pressedKey != null && pressedKey.code == KeyboardLayout.CODE_DELETE) {
                    // Delete acts on down rather than up, and onKey ignores it on up, so one tap
                    // deletes exactly once.
                    listener.onDelete();
                    handler.postDelayed(repeatDelete, 400L);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeatDelete);
                // An action fires only if the finger lifts on the target it went down on; sliding
                // off drops the press.
                if (pressedStrip >= 0 && pressedStrip == stripAt(event.getX(), event.getY())) {
                    listener.onReplaceLastChar(stripOrders[pressedStrip]);
                } else if (pressedKey != null && pressedKey == keyAt(event.getX(), event.getY())) {
                    onKey(pressedKey);
                }
                pressedKey = null;
                pressedStrip = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatDelete);
                pressedKey = null;
                pressedStrip = -1;
                invalidate();
                return true;
            default:
                // Moves are consumed but change nothing, so the press stays on the key first
                // touched.
                return true;
        }
    }

    private void onKey(KeyboardLayout.Key key) {
        switch (key.code) {
            case KeyboardLayout.CODE_SHIFT:
                listener.onShift();
                break;
            case KeyboardLayout.CODE_DELETE:
                break;
            case KeyboardLayout.CODE_ENTER:
                listener.onEnter();
                break;
            case KeyboardLayout.CODE_SPACE:
                listener.onSpace();
                break;
            case KeyboardLayout.CODE_NUMBERS:
                listener.onNumbers();
                break;
            case KeyboardLayout.CODE_SYMBOLS:
                listener.onSymbols();
                break;
            case KeyboardLayout.CODE_THEME:
                listener.onThemes();
                break;
            case KeyboardLayout.CODE_ABC:
                // ABC returns to the Amharic letters when that layout was the chosen one,
                // otherwise to the Latin letters.
                if (KeyboardModeFlags.secondaryActive) {
                    listener.switchToSecondary();
                } else {
                    listener.switchToLetters();
                }
                break;
            default:
                listener.onText(key.output);
                // Keys without orders leave the strip as it is, so it keeps the last consonant's
                // orders until another key with orders is typed or the layout changes.
                if (key.orders != null) {
                    stripOrders = key.orders;
                }
                break;
        }
    }
}
