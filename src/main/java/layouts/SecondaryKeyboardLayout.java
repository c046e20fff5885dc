package layouts;

import java.util.ArrayList;
import java.util.List;

/**
 * The Amharic page: each consonant key types the first order (e.g. ለ); its seven orders
 * (ለ ሉ ሊ ላ ሌ ል ሎ) are offered by KeyboardView to replace the character just typed.
 */
public class SecondaryKeyboardLayout extends KeyboardLayout {

    /** First-order code points of the consonant series, in Ethiopic (Unicode) order. */
    private static final int[][] ROWS = {
            {0x1200, 0x1208, 0x1210, 0x1218, 0x1220, 0x1228, 0x1230, 0x1238, 0x1240},
            {0x1260, 0x1268, 0x1270, 0x1278, 0x1280, 0x1290, 0x1298, 0x12A0, 0x12A8},
            {0x12B8, 0x12C8, 0x12D0, 0x12D8, 0x12E0, 0x12E8, 0x12F0, 0x1300, 0x1308},
            {0x1320, 0x1328, 0x1330, 0x1338, 0x1340, 0x1348, 0x1350},
    };

    public SecondaryKeyboardLayout() {
        for (int r = 0; r < ROWS.length; r++) {
            List<Key> row = new ArrayList<>();
            for (int base : ROWS[r]) {
                String[] orders = new String[7];
                for (int order = 0; order < 7; order++) {
                    orders[order] = new String(Character.toChars(base + order));
                }
                row.add(new Key(orders[0], orders[0], CODE_CHAR, orders, 1f));
            }
            if (r == ROWS.length - 1) {
                row.add(special("⌫", CODE_DELETE, 2f));
            }
            addRow(row);
        }
        addRow(bottomRow("፣", "።"));
    }
}
