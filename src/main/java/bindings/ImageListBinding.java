/*
 * Follows the same pattern as BackgroundImageListBinding for image_list: it inflates with no
 * parent, then finds the list and the back button once and keeps them as fields.
 */
package bindings;

import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalverix.amharic.english.keyboard.typing.R;

/** View binding for res/layout/image_list.xml (written by hand; field names are the view ids). */
public final class ImageListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView backButton;

    private ImageListBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        backButton = rootView.findViewById(R.id.backButton);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageListBinding inflate(@NonNull LayoutInflater inflater) {
        // Throws ClassCastException unless the root element of image_list is a ConstraintLayout;
        // the returned root is not yet attached to any window.
        return new ImageListBinding((ConstraintLayout) inflater.inflate(R.layout.image_list, null, false));
    }
}
