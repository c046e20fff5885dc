package layouts;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard page: rows of keys that views.KeyboardView draws and turns into key events.
 */
public abstract class KeyboardLayout {
    public static final int CODE_CHAR = 0;
    public static final int CODE_SHIFT = -1;
    public static final int CODE_NUMBERS = -2;
    public static final int CODE_SYMBOLS = -3;
    public static final int CODE_ABC = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_THEME = -6;
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;

    /** One key: what it shows, what it types, its code and, for Amharic consonants, its 7 orders. */
    public static class Key {
        public final String label;
        public final String output;
        public final int code;
        public final String[] orders;
        public final float weight;
        /** Where KeyboardView drew the key last. */
        public final RectF bounds = new RectF();

        public Key(String label, String output, int code, String[] orders, float weight) {
            this.label = label;
            this.output = output;
            this.code = code;
            this.orders = orders;
            this.weight = weight;
        }

        public boolean isSpecial() {
            return code != CODE_CHAR && code != CODE_SPACE;
        }
    }

    private final List<List<Key>> rows = new ArrayList<>();

    public List<List<Key>> getRows() {
        return rows;
    }

    public void release() {
        rows.clear();
    }

    protected void addRow(List<Key> row) {
        rows.add(row);
    }

    protected static List<Key> charRow(String chars) {
        List<Key> row = new ArrayList<>();
        chars.codePoints().forEach(cp -> row.add(charKey(new String(Character.toChars(cp)))));
        return row;
    }

    protected static Key charKey(String text) {
        return new Key(text, text, CODE_CHAR, null, 1f);
    }

    protected static Key special(String label, int code, float weight) {
        return new Key(label, null, code, null, weight);
    }

    /** Bottom row shared by the letter pages: 123, theme, comma, space, full stop, enter. */
    protected static List<Key> bottomRow(String comma, String stop) {
        List<Key> row = new ArrayList<>();
        row.add(special("123", CODE_NUMBERS, 1.5f));
        row.add(special("Theme", CODE_THEME, 1.5f));
        row.add(charKey(comma));
        row.add(new Key("space", " ", CODE_SPACE, null, 4f));
        row.add(charKey(stop));
        row.add(special("⏎", CODE_ENTER, 1.5f));
        return row;
    }

    /** Bottom row of the number and symbol pages: back to the letters. */
    protected static List<Key> abcRow() {
        List<Key> row = new ArrayList<>();
        row.add(special("ABC", CODE_ABC, 1.5f));
        row.add(charKey(","));
        row.add(new Key("space", " ", CODE_SPACE, null, 5f));
        row.add(charKey("."));
        row.add(special("⏎", CODE_ENTER, 1.5f));
        return row;
    }
}
