/*
 * Inflates background_image_list without a parent and looks up its five named views once, exposing
 * them as fields for the list screen.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

/** View binding for res/layout/background_image_list.xml (written by hand; field names are the view ids). */
public final class BackgroundImageListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TemplateView nativeAdView;
    @NonNull
    public final View adPlaceholder;
    @NonNull
    public final TextView categoryTitle;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView backButton;

    private BackgroundImageListBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout lacks an id, despite the @NonNull marks, so
        // each id here must exist in the layout.
        nativeAdView = rootView.findViewById(R.id.nativeAdView);
        adPlaceholder = rootView.findViewById(R.id.adPlaceholder);
        categoryTitle = rootView.findViewById(R.id.categoryTitle);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        backButton = rootView.findViewById(R.id.backButton);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BackgroundImageListBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast requires the layout's root element to be a ConstraintLayout. Because the parent
        // is null, the root's own layout_ attributes are not applied.
        return new BackgroundImageListBinding(
                (ConstraintLayout) inflater.inflate(R.layout.background_image_list, null, false));
    }
}
