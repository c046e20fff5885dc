/*
 * Binds a translation screen on a ConstraintLayout root. It holds text views for the source and
 * target language names and the output, an EditText for input, an output layout, a progress bar, a
 * mic image, a native ad view with its container, and ten buttons. inflate builds the tree with no
 * parent and passes the cast root to the private constructor. That constructor looks up all
 * nineteen children once by id. getRoot returns the same root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

/**
 * View binding of layout translator, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class TranslatorBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView sourceLangText;
    @NonNull
    public final TextView targetLangText;
    @NonNull
    public final TextView outputText;
    /**
     * The only editable field in this binding; the other text fields are plain TextViews.
     */
    @NonNull
    public final EditText inputText;
    @NonNull
    public final LinearLayout outputLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView micButton;
    @NonNull
    public final TemplateView nativeAdView;
    @NonNull
    public final FrameLayout adContainer;
    /**
     * The ten button fields from translateButton to backButton are typed as plain View. Any widget
     * may sit under those ids, but only View methods such as setOnClickListener work on them
     * without a cast.
     */
    @NonNull
    public final View translateButton;
    @NonNull
    public final View clearButton;
    @NonNull
    public final View speakInputButton;
    @NonNull
    public final View speakOutputButton;
    @NonNull
    public final View copyButton;
    @NonNull
    public final View shareButton;
    @NonNull
    public final View sourceLangButton;
    @NonNull
    public final View swapButton;
    @NonNull
    public final View targetLangButton;
    @NonNull
    public final View backButton;

    /**
     * Each lookup casts through the generic findViewById, so a view of another type under one of
     * these ids throws ClassCastException here. Because the fields are final and filled only here,
     * later changes to the tree are not reflected.
     */
    private TranslatorBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        sourceLangText = rootView.findViewById(R.id.sourceLangText);
        targetLangText = rootView.findViewById(R.id.targetLangText);
        outputText = rootView.findViewById(R.id.outputText);
        inputText = rootView.findViewById(R.id.inputText);
        outputLayout = rootView.findViewById(R.id.outputLayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        micButton = rootView.findViewById(R.id.micButton);
        nativeAdView = rootView.findViewById(R.id.nativeAdView);
        adContainer = rootView.findViewById(R.id.adContainer);
        translateButton = rootView.findViewById(R.id.translateButton);
        clearButton = rootView.findViewById(R.id.clearButton);
        speakInputButton = rootView.findViewById(R.id.speakInputButton);
        speakOutputButton = rootView.findViewById(R.id.speakOutputButton);
        copyButton = rootView.findViewById(R.id.copyButton);
        shareButton = rootView.findViewById(R.id.shareButton);
        sourceLangButton = rootView.findViewById(R.id.sourceLangButton);
        swapButton = rootView.findViewById(R.id.swapButton);
        targetLangButton = rootView.findViewById(R.id.targetLangButton);
        backButton = rootView.findViewById(R.id.backButton);
    }

    /**
     * Inflates with a null parent, so the root tag's layout_ attributes don't become layout params
     * at this point. The cast requires the layout's root to be a ConstraintLayout.
     */
    @NonNull
    public static TranslatorBinding inflate(@NonNull LayoutInflater inflater) {
        return new TranslatorBinding((ConstraintLayout) inflater.inflate(R.layout.translator, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
