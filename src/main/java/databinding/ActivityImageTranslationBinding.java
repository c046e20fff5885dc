/*
 * Inflates the image-translation screen and keeps its thirteen child views as public fields, each
 * found by id once in the private constructor. Callers call inflate, attach getRoot, then work
 * through the fields. Views declared as plain View expose only View methods, so widget-specific
 * calls on them need a cast. cropImageView is the third-party CropImageView widget.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.canhub.cropper.CropImageView;
import com.jalverix.amharic.english.keyboard.typing.R;

/**
 * View binding of layout activity_image_translation, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class ActivityImageTranslationBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View imageLayout;
    @NonNull
    public final View translateButton;
    @NonNull
    public final View progressBar;
    @NonNull
    public final View fromLanguageLayout;
    @NonNull
    public final View toLanguageLayout;
    @NonNull
    public final View swapButton;
    @NonNull
    public final View backButton;
    @NonNull
    public final View resultLayout;
    @NonNull
    public final View previewButton;
    @NonNull
    public final CropImageView cropImageView;
    @NonNull
    public final TextView fromLanguageText;
    @NonNull
    public final TextView toLanguageText;
    @NonNull
    public final TextView resultText;

    private ActivityImageTranslationBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // Each lookup walks the whole inflated tree. An id absent from activity_image_translation
        // leaves its field null despite the @NonNull mark.
        imageLayout = rootView.findViewById(R.id.imageLayout);
        translateButton = rootView.findViewById(R.id.translateButton);
        progressBar = rootView.findViewById(R.id.progressBar);
        fromLanguageLayout = rootView.findViewById(R.id.fromLanguageLayout);
        toLanguageLayout = rootView.findViewById(R.id.toLanguageLayout);
        swapButton = rootView.findViewById(R.id.swapButton);
        backButton = rootView.findViewById(R.id.backButton);
        resultLayout = rootView.findViewById(R.id.resultLayout);
        previewButton = rootView.findViewById(R.id.previewButton);
        // findViewById infers its return type from the assignment, so a view of another class
        // under this id throws ClassCastException right here.
        cropImageView = rootView.findViewById(R.id.cropImageView);
        fromLanguageText = rootView.findViewById(R.id.fromLanguageText);
        toLanguageText = rootView.findViewById(R.id.toLanguageText);
        resultText = rootView.findViewById(R.id.resultText);
    }

    @NonNull
    public static ActivityImageTranslationBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout root must be a ConstraintLayout for this cast. Inflating without a parent
        // leaves the root's layout_ attributes unused until the root is attached.
        return new ActivityImageTranslationBinding((ConstraintLayout) inflater.inflate(R.layout.activity_image_translation, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
