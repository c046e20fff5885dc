package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

/**
 * Banner (and native) ad slots. No ad is ever loaded: the shimmers stop and every slot is hidden,
 * so no empty space stays on screen.
 */
public class BannerAdLoader {

    public BannerAdLoader(Activity activity) {
    }

    /**
     * Does its work at once: whatever showTop/showBottom ask for, the container, the template and
     * both shimmers are hidden.
     */
    public BannerAdLoader(Activity activity, boolean showTop, boolean showBottom, ViewGroup container,
                          ShimmerFrameLayout bannerShimmer, TemplateView template,
                          ShimmerFrameLayout nativeShimmer) {
        hideShimmer(bannerShimmer);
        hideShimmer(nativeShimmer);
        hide(template);
        hide(container);
    }

    public void load(FrameLayout frame, ShimmerFrameLayout shimmer) {
        hideShimmer(shimmer);
        hide(frame);
    }

    private static void hideShimmer(ShimmerFrameLayout shimmer) {
        if (shimmer != null) {
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
