package layouts;

import java.util.List;

/**
 * Digits and the common punctuation; #+= leads to the symbols page.
 */
public class NumbersKeyboardLayout extends KeyboardLayout {

    public NumbersKeyboardLayout() {
        addRow(charRow("1234567890"));
        addRow(charRow("-/:;()$&@\""));
        List<Key> row = charRow(".,?!'");
        row.add(0, special("#+=", CODE_SYMBOLS, 1.5f));
        row.add(special("⌫", CODE_DELETE, 1.5f));
        addRow(row);
        addRow(abcRow());
    }
}
