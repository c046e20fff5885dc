package layouts;

import java.util.List;

/**
 * Less common symbols; 123 leads back to the numbers page.
 */
public class SymbolsKeyboardLayout extends KeyboardLayout {

    public SymbolsKeyboardLayout() {
        addRow(charRow("[]{}#%^*+="));
        addRow(charRow("_\\|~<>€£¥•"));
        List<Key> row = charRow(".,?!'");
        row.add(0, special("123", CODE_NUMBERS, 1.5f));
        row.add(special("⌫", CODE_DELETE, 1.5f));
        addRow(row);
        addRow(abcRow());
    }
}
