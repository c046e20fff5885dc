package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Input Tools' transliteration request (ime=transliteration_en_am), written
 * for this project. Route /inputtools/request?text=WORD answers in the reply shape the keyboard
 * parses, ["SUCCESS",[[WORD,[CANDIDATE],[],{}]]], where CANDIDATE is WORD written in Ethiopic
 * script: Latin typed SERA-style is cut into syllables, each a consonant base (h l H m ... sh ch
 * ny zh ts) followed by an optional vowel that picks the order (e=1st, u=2nd, i=3rd, a=4th,
 * E/ie=5th, none/I=6th, o=7th). A vowel with no consonant before it takes the glottal series
 * አ (a → አ, e → እ, u → ኡ ...). Characters that are not Latin letters pass through unchanged.
 */
final class TransliterationHandler implements HttpHandler {

    private static final Map<String, Integer> CONSONANTS = new HashMap<>();

    static {
        String[][] table = {
                {"h", "1200"}, {"l", "1208"}, {"H", "1210"}, {"m", "1218"}, {"L", "1220"}, {"r", "1228"},
                {"s", "1230"}, {"x", "1238"}, {"sh", "1238"}, {"q", "1240"}, {"b", "1260"}, {"v", "1268"},
                {"t", "1270"}, {"c", "1278"}, {"ch", "1278"}, {"n", "1290"}, {"N", "1298"}, {"ny", "1298"},
                {"k", "12A8"}, {"K", "12B8"}, {"w", "12C8"}, {"z", "12D8"}, {"Z", "12E0"}, {"zh", "12E0"},
                {"y", "12E8"}, {"d", "12F0"}, {"j", "1300"}, {"g", "1308"}, {"T", "1320"}, {"C", "1328"},
                {"P", "1330"}, {"S", "1338"}, {"ts", "1338"}, {"f", "1348"}, {"p", "1350"},
        };
        for (String[] row : table) {
            CONSONANTS.put(row[0], Integer.parseInt(row[1], 16));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String word = queryParam(exchange.getRequestURI().getRawQuery(), "text");
        if (word == null || word.isEmpty()) {
            StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                    "[\"FAILED_TO_PROCESS_REQUEST\"]".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String reply = "[\"SUCCESS\",[[" + quote(word) + ",[" + quote(toEthiopic(word)) + "],[],{}]]]";
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    static String toEthiopic(String latin) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < latin.length()) {
            char ch = latin.charAt(i);
            if (!isLatinLetter(ch)) {
                out.append(ch);
                i++;
                continue;
            }
            Integer base = null;
            int length = 0;
            for (int n = 2; n >= 1 && base == null; n--) {
                if (i + n <= latin.length()) {
                    String part = latin.substring(i, i + n);
                    base = CONSONANTS.get(part);
                    if (base == null) {
                        base = CONSONANTS.get(part.toLowerCase());
                    }
                    length = n;
                }
            }
            if (base != null) {
                i += length;
                int[] vowel = vowelAt(latin, i);
                out.appendCodePoint(base + (vowel[0] < 0 ? 5 : vowel[0]));
                i += vowel[1];
            } else {
                int[] vowel = vowelAt(latin, i);
                if (vowel[0] < 0) {
                    out.append(ch);
                    i++;
                } else {
                    // A vowel without a consonant: the glottal series, where "a" is አ and "e" is እ.
                    int order = ch == 'a' ? 0 : ch == 'e' ? 5 : vowel[0];
                    out.appendCodePoint(0x12A0 + order);
                    i += vowel[1];
                }
            }
        }
        return out.toString();
    }

    /** {order 0..6 or -1 for none, characters used} for the vowel at index i. */
    private static int[] vowelAt(String s, int i) {
        if (i >= s.length()) {
            return new int[]{-1, 0};
        }
        if (s.startsWith("ie", i)) {
            return new int[]{4, 2};
        }
        switch (s.charAt(i)) {
            case 'e':
                return new int[]{0, 1};
            case 'u':
            case 'U':
                return new int[]{1, 1};
            case 'i':
                return new int[]{2, 1};
            case 'a':
            case 'A':
                return new int[]{3, 1};
            case 'E':
                return new int[]{4, 1};
            case 'I':
                return new int[]{5, 1};
            case 'o':
            case 'O':
                return new int[]{6, 1};
            default:
                return new int[]{-1, 0};
        }
    }

    private static boolean isLatinLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }
}
