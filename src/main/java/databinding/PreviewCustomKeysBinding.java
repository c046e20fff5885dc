/*
 * Binds a screen on a ConstraintLayout root: two preview images, blur and brightness seek bars
 * with their layouts, an ad container with shimmer views and a native ad view, and apply and back
 * buttons. inflate is the only entry point. It inflates with no parent and passes the cast root to
 * the private constructor, which finds each child by id once. getRoot returns that root; no other
 * state is kept.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

/** View binding for res/layout/preview_custom_keys.xml (written by hand; field names are the view ids). */
public final class PreviewCustomKeysBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView keyboardImage;
    @NonNull
    public final SeekBar blurSeekBar;
    @NonNull
    public final SeekBar brightnessSeekBar;
    @NonNull
    public final LinearLayout blurLayout;
    @NonNull
    public final LinearLayout brightnessLayout;
    @NonNull
    public final RelativeLayout adsContainer;
    @NonNull
    public final ShimmerFrameLayout bannerAdShimmer;
    @NonNull
    public final ShimmerFrameLayout nativeAdShimmer;
    @NonNull
    public final TemplateView nativeAdView;
    /**
     * Typed only as View, so any widget can sit under this id, but only View methods such as
     * setOnClickListener are available without a cast.
     */
    @NonNull
    public final View applyButton;
    @NonNull
    public final ImageView backButton;

    /**
     * Each generic findViewById assignment casts to the field's type, so a wrong view type under
     * an id fails here with ClassCastException rather than on first use.
     */
    private PreviewCustomKeysBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        backgroundImage = rootView.findViewById(R.id.backgroundImage);
        keyboardImage = rootView.findViewById(R.id.keyboardImage);
        blurSeekBar = rootView.findViewById(R.id.blurSeekBar);
        brightnessSeekBar = rootView.findViewById(R.id.brightnessSeekBar);
        blurLayout = rootView.findViewById(R.id.blurLayout);
        brightnessLayout = rootView.findViewById(R.id.brightnessLayout);
        adsContainer = rootView.findViewById(R.id.adsContainer);
        bannerAdShimmer = rootView.findViewById(R.id.bannerAdShimmer);
        nativeAdShimmer = rootView.findViewById(R.id.nativeAdShimmer);
        nativeAdView = rootView.findViewById(R.id.nativeAdView);
        applyButton = rootView.findViewById(R.id.applyButton);
        backButton = rootView.findViewById(R.id.backButton);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the root tag's layout_ attributes are not turned into layout params here;
     * the container it is later added to decides them. The layout's root must be a
     * ConstraintLayout for the cast.
     */
    @NonNull
    public static PreviewCustomKeysBinding inflate(@NonNull LayoutInflater inflater) {
        return new PreviewCustomKeysBinding(
                (ConstraintLayout) inflater.inflate(R.layout.preview_custom_keys, null, false));
    }
}
