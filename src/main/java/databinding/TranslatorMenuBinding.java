/*
 * Binds a menu screen on a ConstraintLayout root with four plain View buttons, found under the ids
 * textTranslatorButton, voiceTranslatorButton, imageTranslatorButton and backButton. inflate
 * builds the tree without a parent, the private constructor finds the four children once, and
 * getRoot returns the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jalverix.amharic.english.keyboard.typing.R;

/**
 * View binding of layout translator_menu, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class TranslatorMenuBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View textTranslatorButton;
    @NonNull
    public final View voiceTranslatorButton;
    @NonNull
    public final View imageTranslatorButton;
    @NonNull
    public final View backButton;

    private TranslatorMenuBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        textTranslatorButton = rootView.findViewById(R.id.textTranslatorButton);
        voiceTranslatorButton = rootView.findViewById(R.id.voiceTranslatorButton);
        imageTranslatorButton = rootView.findViewById(R.id.imageTranslatorButton);
        backButton = rootView.findViewById(R.id.backButton);
    }

    /**
     * The layout's root must be a ConstraintLayout for this cast. With no parent, its layout_
     * attributes are not turned into layout params here.
     */
    @NonNull
    public static TranslatorMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return new TranslatorMenuBinding((ConstraintLayout) inflater.inflate(R.layout.translator_menu, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
