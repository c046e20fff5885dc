/*
 * Builds the English QWERTY letter page once, in its constructor: three letter rows, with shift
 * and delete around the third, then the shared bottom row.
 */
package layouts;

import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * English QWERTY letters; lowerCase false gives the shifted (capital) page.
 */
public class LettersKeyboardLayout extends KeyboardLayout {

    public LettersKeyboardLayout(boolean lowerCase, Context context) {
        String[] letters = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
        for (int i = 0; i < letters.length; i++) {
            String chars = lowerCase ? letters[i] : letters[i].toUpperCase(Locale.ROOT);
            List<Key> row = charRow(chars);
            if (i == 2) {
                row.add(0, special(lowerCase ? "⇧" : "⬆", CODE_SHIFT, 1.5f));
                row.add(special("⌫", CODE_DELETE, 1.5f));
            }
            addRow(row);
        }
        addRow(bottomRow(",", "."));
    }
}
