/*
 * Inflates the keyboard-background categories screen and holds its twelve views for direct use.
 * The layout has an empty view, a content view, and three category buttons, each paired with a
 * TextView tab. It also has a RecyclerView list, a progress bar, and back and premium controls.
 * All lookups happen once in the private constructor, which is reached only through inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalverix.amharic.english.keyboard.typing.R;

/** View binding for res/layout/activity_key_board_bg_categories.xml (written by hand; field names are the view ids). */
public final class ActivityKeyBoardBgCategoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final View contentView;
    @NonNull
    public final View premiumButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View allCategoriesButton;
    @NonNull
    public final View newCategoriesButton;
    @NonNull
    public final View trendyCategoriesButton;
    @NonNull
    public final TextView allCategoriesTab;
    @NonNull
    public final TextView newCategoriesTab;
    @NonNull
    public final TextView trendyCategoriesTab;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ProgressBar progressBar;

    private ActivityKeyBoardBgCategoriesBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // Each id must be present in activity_key_board_bg_categories; a missing one leaves its
        // field null even though it is marked @NonNull.
        emptyView = rootView.findViewById(R.id.emptyView);
        contentView = rootView.findViewById(R.id.contentView);
        premiumButton = rootView.findViewById(R.id.premiumButton);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        allCategoriesButton = rootView.findViewById(R.id.allCategoriesButton);
        newCategoriesButton = rootView.findViewById(R.id.newCategoriesButton);
        trendyCategoriesButton = rootView.findViewById(R.id.trendyCategoriesButton);
        // The tabs are typed TextView, so callers can change their text or color directly, while
        // the matching buttons are plain View.
        allCategoriesTab = rootView.findViewById(R.id.allCategoriesTab);
        newCategoriesTab = rootView.findViewById(R.id.newCategoriesTab);
        trendyCategoriesTab = rootView.findViewById(R.id.trendyCategoriesTab);
        backButton = rootView.findViewById(R.id.backButton);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityKeyBoardBgCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the caller must add getRoot to a window or view
        // itself. The cast requires a ConstraintLayout root.
        return new ActivityKeyBoardBgCategoriesBinding(
                (ConstraintLayout) inflater.inflate(R.layout.activity_key_board_bg_categories, null, false));
    }
}
