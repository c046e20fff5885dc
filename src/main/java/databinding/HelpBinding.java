/*
 * Inflates a help or guide page with a heading, a description, two images, a next control and a
 * swapLeftRight view, looking each one up once in the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jalverix.amharic.english.keyboard.typing.R;

/**
 * View binding of layout help, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class HelpBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView headingText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView guideImageView;
    @NonNull
    public final ImageView guideBackgroundImageView;
    @NonNull
    public final TextView nextButton;
    @NonNull
    public final View swapLeftRight;

    private HelpBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // A missing id in layout help leaves its field null despite the @NonNull mark.
        headingText = rootView.findViewById(R.id.headingText);
        descriptionText = rootView.findViewById(R.id.descriptionText);
        guideImageView = rootView.findViewById(R.id.guideImageView);
        guideBackgroundImageView = rootView.findViewById(R.id.guideBackgroundImageView);
        // nextButton is a TextView, so its label can be set directly; swapLeftRight is only a
        // View.
        nextButton = rootView.findViewById(R.id.nextButton);
        swapLeftRight = rootView.findViewById(R.id.swapLeftRight);
    }

    @NonNull
    public static HelpBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast needs a ConstraintLayout root. A null parent leaves the root's layout_
        // attributes unused until the caller attaches it.
        return new HelpBinding((ConstraintLayout) inflater.inflate(R.layout.help, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
