/*
 * Builds a fixed list of 40 two-colour gradients from a table of hex strings and turns any entry
 * into a drawable. The constructor parses every pair once into a top-to-bottom ThemeItem.
 * gradients returns that same list object, so all readers of one provider share it. createDrawable
 * builds a new rectangle GradientDrawable on each call.
 */
package gradients;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of keyboard gradients. Stored theme indexes point into this list, so its order is
 * fixed; index 26 is the default key (selected) gradient and 36 the default keyboard background.
 */
public class GradientProvider {

    /**
     * Each row is a start colour then an end colour, read by Color.parseColor. Appending rows
     * keeps existing indexes; inserting or reordering shifts every index after the change.
     */
    private static final String[][] COLORS = {
            {"#FF512F", "#DD2476"}, {"#1A2980", "#26D0CE"}, {"#FF5F6D", "#FFC371"}, {"#11998E", "#38EF7D"},
            {"#8E2DE2", "#4A00E0"}, {"#F7971E", "#FFD200"}, {"#00B4DB", "#0083B0"}, {"#C94B4B", "#4B134F"},
            {"#FC466B", "#3F5EFB"}, {"#3A1C71", "#D76D77"}, {"#00C9FF", "#92FE9D"}, {"#F953C6", "#B91D73"},
            {"#1D976C", "#93F9B9"}, {"#EB3349", "#F45C43"}, {"#DA22FF", "#9733EE"}, {"#02AAB0", "#00CDAC"},
            {"#348F50", "#56B4D3"}, {"#FF4E50", "#F9D423"}, {"#614385", "#516395"}, {"#E55D87", "#5FC3E4"},
            {"#403B4A", "#E7E9BB"}, {"#F09819", "#EDDE5D"}, {"#FF0099", "#493240"}, {"#4568DC", "#B06AB3"},
            {"#0F2027", "#2C5364"}, {"#DE6262", "#FFB88C"}, {"#2193B0", "#6DD5ED"}, {"#CC2B5E", "#753A88"},
            {"#42275A", "#734B6D"}, {"#BDC3C7", "#2C3E50"}, {"#DE6161", "#2657EB"}, {"#ED4264", "#FFEDBC"},
            {"#2B5876", "#4E4376"}, {"#FFAFBD", "#FFC3A0"}, {"#AA076B", "#61045F"}, {"#00467F", "#A5CC82"},
            {"#232526", "#414345"}, {"#B24592", "#F15F79"}, {"#457FCA", "#5691C8"}, {"#6A3093", "#A044FF"},
    };

    private final List<ThemeItem> items = new ArrayList<>();

    public GradientProvider() {
        for (String[] pair : COLORS) {
            items.add(new ThemeItem(Color.parseColor(pair[0]), Color.parseColor(pair[1]),
                    GradientDrawable.Orientation.TOP_BOTTOM));
        }
    }

    public List<ThemeItem> gradients() {
        return items;
    }

    /**
     * A new drawable on every call, so a caller can add a stroke or change bounds without touching
     * others. The declared type is Drawable, but the object is always a GradientDrawable, which
     * callers may cast to.
     */
    public Drawable createDrawable(ThemeItem item) {
        GradientDrawable drawable = new GradientDrawable(item.getOrientation(),
                new int[]{item.getStartColor(), item.getEndColor()});
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }
}
