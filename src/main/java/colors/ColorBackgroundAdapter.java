/*
 * Binds each ColorBackground into the colorSwatch view of item_color_background and forwards a tap
 * to OnColorSelectedListener as the cell position.
 */
package colors;

import android.content.Context;
import android.widget.ImageView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;

import adapters.ImageCellAdapter;

/**
 * Grid of colour backgrounds; a tap reports the cell's position.
 */
public class ColorBackgroundAdapter extends ImageCellAdapter<ColorBackground> {

    public ColorBackgroundAdapter(List<ColorBackground> items, Context context, OnColorSelectedListener listener) {
        super(items, context, R.layout.item_color_background, R.id.colorSwatch, listener::onColorSelected);
    }

    @Override
    protected void show(ImageView image, ColorBackground item) {
        // The resource is set as the view's background, not its image content.
        image.setBackgroundResource(item.colorRes());
    }
}
