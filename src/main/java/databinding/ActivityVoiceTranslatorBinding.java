/*
 * Inflates the voice-translator screen and exposes its twenty-one views as final fields, all found
 * by id once in the private constructor. Input and output each have speak, copy and share
 * controls. Source and target languages each have a button and a TextView, with a swap control
 * between them. There is also an ad slot and a placeholder view. Callers create the binding
 * through inflate and attach getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

/**
 * View binding of layout activity_voice_translator, written by hand (the data-binding compiler is not part of this
 * build).
 */
public final class ActivityVoiceTranslatorBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    /**
     * TemplateView is a plain FrameLayout subclass with the (Context) and (Context, AttributeSet)
     * constructors, so the XML can name it like any container and inflation can build it.
     */
    @NonNull
    public final TemplateView nativeAdView;
    @NonNull
    public final View adPlaceholder;
    @NonNull
    public final View voiceButton;
    @NonNull
    public final View clearButton;
    @NonNull
    public final View outputContainer;
    @NonNull
    public final View loadingView;
    @NonNull
    public final ImageView micButton;
    @NonNull
    public final EditText inputText;
    @NonNull
    public final TextView outputText;
    @NonNull
    public final TextView sourceLangText;
    @NonNull
    public final TextView targetLangText;
    @NonNull
    public final View speakInputButton;
    @NonNull
    public final View speakOutputButton;
    @NonNull
    public final View copyOutputButton;
    @NonNull
    public final View shareOutputButton;
    @NonNull
    public final View copyInputButton;
    @NonNull
    public final View shareInputButton;
    @NonNull
    public final View targetLangButton;
    @NonNull
    public final View swapButton;
    @NonNull
    public final View sourceLangButton;
    @NonNull
    public final View backButton;

    private ActivityVoiceTranslatorBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // Every lookup searches the whole inflated tree. An id missing from
        // activity_voice_translator leaves that field null despite its @NonNull mark.
        nativeAdView = rootView.findViewById(R.id.nativeAdView);
        adPlaceholder = rootView.findViewById(R.id.adPlaceholder);
        voiceButton = rootView.findViewById(R.id.voiceButton);
        clearButton = rootView.findViewById(R.id.clearButton);
        outputContainer = rootView.findViewById(R.id.outputContainer);
        loadingView = rootView.findViewById(R.id.loadingView);
        // micButton and inputText are typed ImageView and EditText, so a view of another class
        // under these ids throws ClassCastException on assignment.
        micButton = rootView.findViewById(R.id.micButton);
        inputText = rootView.findViewById(R.id.inputText);
        outputText = rootView.findViewById(R.id.outputText);
        sourceLangText = rootView.findViewById(R.id.sourceLangText);
        targetLangText = rootView.findViewById(R.id.targetLangText);
        // Views typed as plain View expose only View methods, such as click listeners and
        // visibility; anything widget-specific needs a cast.
        speakInputButton = rootView.findViewById(R.id.speakInputButton);
        speakOutputButton = rootView.findViewById(R.id.speakOutputButton);
        copyOutputButton = rootView.findViewById(R.id.copyOutputButton);
        shareOutputButton = rootView.findViewById(R.id.shareOutputButton);
        copyInputButton = rootView.findViewById(R.id.copyInputButton);
        shareInputButton = rootView.findViewById(R.id.shareInputButton);
        targetLangButton = rootView.findViewById(R.id.targetLangButton);
        swapButton = rootView.findViewById(R.id.swapButton);
        sourceLangButton = rootView.findViewById(R.id.sourceLangButton);
        backButton = rootView.findViewById(R.id.backButton);
    }

    @NonNull
    public static ActivityVoiceTranslatorBinding inflate(@NonNull LayoutInflater inflater) {
        // The root must be a ConstraintLayout for this cast. Without a parent, the root's layout_
        // attributes take effect only once the caller attaches it.
        return new ActivityVoiceTranslatorBinding((ConstraintLayout) inflater.inflate(R.layout.activity_voice_translator, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
