/*
 * Inflates the preview screen for translated text and keeps five views: four controls typed as
 * plain View and the TextView that shows the translation. inflate builds the tree, the private
 * constructor looks each id up once, and getRoot returns the ConstraintLayout to pass to
 * setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jalverix.amharic.english.keyboard.typing.R;

/**
 * View binding of layout activity_image_translation_perview_text, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class ActivityImageTranslationPerviewTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View backButton;
    @NonNull
    public final View speakButton;
    @NonNull
    public final View copyButton;
    @NonNull
    public final View shareButton;
    @NonNull
    public final TextView translatedTextView;

    private ActivityImageTranslationPerviewTextBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // Lookups search the whole tree, so these ids must be unique within the layout; if an id
        // is repeated, the first match in traversal order is the one found.
        backButton = rootView.findViewById(R.id.backButton);
        speakButton = rootView.findViewById(R.id.speakButton);
        copyButton = rootView.findViewById(R.id.copyButton);
        shareButton = rootView.findViewById(R.id.shareButton);
        translatedTextView = rootView.findViewById(R.id.translatedTextView);
    }

    @NonNull
    public static ActivityImageTranslationPerviewTextBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast fails unless the layout root is a ConstraintLayout.
        return new ActivityImageTranslationPerviewTextBinding((ConstraintLayout) inflater.inflate(R.layout.activity_image_translation_perview_text, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
