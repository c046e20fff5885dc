/*
 * Binds a list item whose FrameLayout root holds a MaterialCardView, an ImageView and a
 * ProgressBar, found under the ids card, image and progress. inflate builds the tree, the private
 * constructor resolves the three children once, and getRoot returns the same root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.jalverix.amharic.english.keyboard.typing.R;

/** View binding for res/layout/popular_key_item.xml (written by hand; field names are the view ids). */
public final class PopularKeyItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final MaterialCardView card;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ProgressBar progress;

    private PopularKeyItemBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        card = rootView.findViewById(R.id.card);
        image = rootView.findViewById(R.id.image);
        progress = rootView.findViewById(R.id.progress);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates without attaching, so the parent only supplies layout params from the root
     * tag, then adds the root with addView if asked. A true attachToParent needs a non-null
     * parent, since parent.addView is called on it.
     */
    @NonNull
    public static PopularKeyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.popular_key_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PopularKeyItemBinding((FrameLayout) root);
    }
}
