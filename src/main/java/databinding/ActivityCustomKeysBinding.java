/*
 * Inflates the custom-keys screen and looks up its views once, so callers reach them as typed
 * fields. The constructor searches the whole inflated tree. Each id must exist in
 * activity_custom_keys for its field to live up to its @NonNull mark.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalverix.amharic.english.keyboard.typing.R;

/** View binding for res/layout/activity_custom_keys.xml (written by hand; field names are the view ids). */
public final class ActivityCustomKeysBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final View retryButton;
    @NonNull
    public final View nextButton;
    @NonNull
    public final View overlay;
    @NonNull
    public final RecyclerView roundnessRecycler;
    @NonNull
    public final RecyclerView popularRecycler;
    @NonNull
    public final KeyboardCustomBinding keyboardcustom;

    private ActivityCustomKeysBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        backButton = rootView.findViewById(R.id.backButton);
        retryButton = rootView.findViewById(R.id.retryButton);
        nextButton = rootView.findViewById(R.id.nextButton);
        overlay = rootView.findViewById(R.id.overlay);
        roundnessRecycler = rootView.findViewById(R.id.roundnessRecycler);
        popularRecycler = rootView.findViewById(R.id.popularRecycler);
        // The keyboardcustom view is handed to KeyboardCustomBinding.bind, so the included
        // keyboard's own views come through a nested binding rather than through fields here.
        keyboardcustom = KeyboardCustomBinding.bind(rootView.findViewById(R.id.keyboardcustom));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCustomKeysBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout root must be a ConstraintLayout or this cast fails. With a null parent, the
        // root's layout_ attributes are not applied until the caller attaches getRoot, for example
        // with setContentView.
        return new ActivityCustomKeysBinding(
                (ConstraintLayout) inflater.inflate(R.layout.activity_custom_keys, null, false));
    }
}
