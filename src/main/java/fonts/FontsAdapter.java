package fonts;

import android.content.Context;
import android.widget.ImageView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;

import adapters.ImageCellAdapter;

/**
 * List of fonts, each shown by its preview image; a tap reports the row's position.
 */
public class FontsAdapter extends ImageCellAdapter<FontItem> {

    public FontsAdapter(List<FontItem> items, Context context, OnFontSelectedListener listener) {
        super(items, context, R.layout.item_font, R.id.fontPreview, listener::onFontSelected);
    }

    @Override
    protected void show(ImageView image, FontItem item) {
        image.setImageResource(item.getImageResource());
    }
}
