/*
 * Binds each ImageBackground's drawable resource into the imageThumb view of
 * item_image_background. Taps reach the listener's onBackgroundClick, which does nothing unless
 * the listener overrides that default method.
 */
package backgrounds;

import android.content.Context;
import android.widget.ImageView;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;

import adapters.ImageCellAdapter;
import images.ImageBackground;

/**
 * Grid of image backgrounds; a tap reports the cell's position.
 */
public class ImageBackgroundAdapter extends ImageCellAdapter<ImageBackground> {

    public ImageBackgroundAdapter(List<ImageBackground> items, Context context, OnBackgroundClickListener listener) {
        super(items, context, R.layout.item_image_background, R.id.imageThumb, listener::onBackgroundClick);
    }

    @Override
    protected void show(ImageView image, ImageBackground item) {
        image.setImageResource(item.getResId());
    }
}
