package databinding;

import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jalverix.amharic.english.keyboard.typing.R;

/**
 * View binding of layout activity_camera, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class ActivityCameraBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    private ActivityCameraBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityCameraBinding((ConstraintLayout) inflater.inflate(R.layout.activity_camera, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
