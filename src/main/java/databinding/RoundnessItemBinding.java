/*
 * Binds a list item whose FrameLayout root holds a MaterialCardView, an ImageView and a plain
 * placeholder View, found under the ids card, image and placeholder. inflate creates the tree, the
 * private constructor resolves the three children once, and getRoot returns that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.jalverix.amharic.english.keyboard.typing.R;

/** View binding for res/layout/roundness_item.xml (written by hand; field names are the view ids). */
public final class RoundnessItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final MaterialCardView card;
    @NonNull
    public final ImageView image;
    @NonNull
    public final View placeholder;

    private RoundnessItemBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        card = rootView.findViewById(R.id.card);
        image = rootView.findViewById(R.id.image);
        placeholder = rootView.findViewById(R.id.placeholder);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached, letting parent only supply layout params, then calls addView when
     * attachToParent is true; in that case parent must not be null.
     */
    @NonNull
    public static RoundnessItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.roundness_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RoundnessItemBinding((FrameLayout) root);
    }
}
