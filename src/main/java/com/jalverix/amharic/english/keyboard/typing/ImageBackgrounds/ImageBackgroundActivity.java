/*
 * Lets the user pick an image keyboard background from a two-column grid, preview it and apply it.
 * Tapping a grid cell updates currentPosition, selectedPosition and the large preview. The apply
 * button then runs applyBackground, which saves the choice to preferences and opens a confirm
 * dialog. That dialog's button shows an ad, and on completion ApplyAndDismissListener opens a
 * bottom sheet whose continue button may show another ad before starting the typing screen. A
 * local closeAppFromBackground broadcast finishes the screen.
 */
package com.jalverix.amharic.english.keyboard.typing.ImageBackgrounds;

import utils.AdPolicy;
import utils.AppState;
import base.BaseActivity;
import ads.BannerAdLoader;
import ads.AdDisplayManager;
import analytics.AnalyticsLogger;
import prefs.PreferencesUtils;
import backgrounds.OnBackgroundClickListener;
import backgrounds.ImageBackgroundAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

public class ImageBackgroundActivity extends BaseActivity {
    PreferencesUtils settings;
    RecyclerView backgroundList;
    /**
     * Index into AppState.getImageBackgrounds() of the item being previewed; this is the value
     * handed to applyBackground.
     */
    int currentPosition;
    /**
     * Starts from the stored index and is set on each grid tap; while it is -1 the apply button
     * only shows a toast.
     */
    int selectedPosition;
    ImageView backButton;
    /**
     * Ad switches, read through isEnabled with the key getters; used both for loading the ad views
     * and for deciding whether interstitials run.
     */
    private AdPolicy preferences;

    ImageView previewImage;
    TextView applyButton;
    BroadcastReceiver closeReceiver;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_background_activity);
        // Paired with the unregister in onDestroy; the two must stay together so the receiver is
        // not left registered after the activity is gone.
        registerCloseReceiver();
        // Must be created before loadNativeAds, which reads its ad keys.
        preferences = new AdPolicy(this);

        loadNativeAds();

        settings = new PreferencesUtils(this);

        backgroundList = findViewById(R.id.backgroundList);
        backButton = findViewById(R.id.backButton);
        previewImage = findViewById(R.id.previewImage);
        applyButton = findViewById(R.id.applyButton);
        selectedPosition = settings.getImageBackgroundIndex();
        // A non-negative stored index means a background was saved before, so the preview shows it
        // and apply works without a new tap; otherwise the stored image background is reset.
        if (selectedPosition >= 0) {
            currentPosition = selectedPosition;
            previewImage.setBackgroundResource(AppState.getImageBackgrounds().get(settings.getImageBackgroundIndex()).getResId());
        } else {
            settings.resetImageBackground();
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == -1) {
                    Toast.makeText(ImageBackgroundActivity.this, getString(R.string.tx_please_select_background), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Uses currentPosition, not selectedPosition; any exception is printed and
                        // swallowed so a failed apply does not crash the click.
                        applyBackground(currentPosition);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backgroundList.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter reports the tapped adapter position, which is used directly as an index into
        // the same list it was given.
        ImageBackgroundAdapter adapter = new ImageBackgroundAdapter(AppState.getImageBackgrounds(), this, new OnBackgroundClickListener() {
            @Override
            public void onBackgroundClick(int position) {
                // On every tap the apply button fades in, then both position fields take the
                // tapped index so the apply button acts on it.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                applyButton.startAnimation(animation);
                selectedPosition = position;
                currentPosition = position;
                previewImage.setBackgroundResource(AppState.getImageBackgrounds().get(position).getResId());
            }
        });

        backgroundList.setAdapter(adapter);
    }

    private void loadNativeAds(){
        RelativeLayout native_layout;
        TemplateView template_view;
        ShimmerFrameLayout native_shimmer_layout,adLayoutShimmer;
        native_layout = findViewById(R.id.native_layout);
        native_shimmer_layout = findViewById(R.id.native_shimmer_layout);
        adLayoutShimmer = findViewById(R.id.adLayoutShimmer);
        template_view = findViewById(R.id.template_view);
         // The loader object is not kept; only its constructor is called, with the native and
         // collapsible-banner switches and the four ad views.
         new BannerAdLoader(ImageBackgroundActivity.this, preferences.isEnabled(preferences.getLiveThemeNativeKey()), preferences.isEnabled(preferences.getLiveThemeCollapsibleBannerKey()), native_layout,adLayoutShimmer, template_view, native_shimmer_layout);
    }

    // Lets the ad callback open the bottom sheet.
    static void openBottomSheet(ImageBackgroundActivity activity, int backgroundImage, int backgroundResource) {
        activity.showBottomSheet(backgroundImage, backgroundResource);
    }

    /**
     * The first argument becomes the image of the sheet's previewImage and the second the
     * background of selectedBackgroundPreview, matching the pair built in showConfirmDialog.
     */
    private void showBottomSheet(int backgroundImage, int backgroundResource) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = this.getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
        sheet.setContentView(view);

        // Try to set the bottom sheet to full width and adjust behavior
        if (sheet.getWindow() != null) {
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent only exists after setContentView, so this block must stay after it.
        View parent = (View) view.getParent();
        if (parent != null) {
            parent.setBackgroundColor(Color.TRANSPARENT); // remove default background
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.getBehavior();
        }
        // Back and outside taps do not close the sheet; it closes only through the close button or
        // the continue path.
        sheet.setCancelable(false);
        // Close button
        ImageView closeBtn = sheet.findViewById(R.id.customCloseButton);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> dismissSheet(sheet, v));
        }

        // Background preview
        ImageView preview = sheet.findViewById(R.id.selectedBackgroundPreview);
        ImageView bottomSheetBackground = sheet.findViewById(R.id.previewImage);
        // Both views are set only when selectedBackgroundPreview is found; bottomSheetBackground
        // receives the image and preview receives the background.
        if (preview != null) {
            bottomSheetBackground.setImageResource(backgroundImage);
            preview.setBackgroundResource(backgroundResource);
        }

        // "Type Something" button
        RelativeLayout continueBtn = sheet.findViewById(R.id.tempTypeAnything);
        if (continueBtn != null) {
            continueBtn.setOnClickListener(v -> onSheetContinueClicked(sheet, v));

        }
        Log.d("tracingBottomSheetOpen", " 4 ");

        sheet.show();
    }

    private static void dismissSheet(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
    }


    /**
     * Logs the event, then either shows the interstitial and defers dismissal and navigation to
     * its completion, or does both at once.
     */
    private void onSheetContinueClicked(BottomSheetDialog sheet, View v) {
        AnalyticsLogger.logEvent(this, "LiveThemes_Applied_TypeSomething");
        if (this.preferences.isEnabled(this.preferences.typeSomethingInterstitialKey())) {
            // The lambda is the ad's completion callback, so the sheet stays open until the ad
            // flow finishes.
            AdDisplayManager.getInstance().showAd(this, () -> this.dismissAndOpenTyping(sheet));
        } else {
            sheet.dismiss();
            startActivity(new Intent(this, TypingActivityCB.class));
        }
    }

    /**
     * Same two steps as the non-ad branch of onSheetContinueClicked, run after the ad.
     */
    private void dismissAndOpenTyping(BottomSheetDialog sheet) {
        sheet.dismiss();
        startActivity(new Intent(this, TypingActivityCB.class));
    }

    @SuppressLint("SetTextI18n")
    private void showConfirmDialog(int position) {
        final Dialog confirmDialog = new Dialog(this);
        try {
            // A failure here is only printed; the dialog still shows, with the default window
            // background.
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not cancelable, so the only way out is btnApply, whose ad callback dismisses it.
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(R.layout.dialog_apply_theme_arrangement);

        Button btnApply = confirmDialog.findViewById(R.id.btnApply);
        ImageView iconIV = confirmDialog.findViewById(R.id.iconIV);
        TextView headingTV = confirmDialog.findViewById(R.id.headingTV);
        headingTV.setText(getString(R.string.arrangement_dialog_heading));
        // The icon pairs the first key preview image with the chosen background; for position 3
        // the background is getImageBackgrounds().get(3).getResId(). The same pair travels on to
        // the bottom sheet.
        int backgroundImage = AppState.getKeyPreviews().get(0).getResId();
        int backgroundResource = AppState.getImageBackgrounds().get(position).getResId();
        iconIV.setImageResource(backgroundImage);
        iconIV.setBackgroundResource(backgroundResource);

        btnApply.setOnClickListener(v -> onApplyClicked(backgroundImage, backgroundResource, confirmDialog, v));


        confirmDialog.show(); // Make sure to show the dialog
    }

    private void onApplyClicked(int backgroundImage, int backgroundResource, Dialog confirmDialog, View v) {
        // On ad completion the listener opens the bottom sheet and then dismisses this dialog.
        AdDisplayManager.getInstance().showAd(this, new ApplyAndDismissListener(this, backgroundImage, backgroundResource, confirmDialog));
    }


    /**
     * Clears the custom background on every call, even when the already-applied toast is shown,
     * then logs an event such as button_ApplyNow_3_ImageBackgroundActivity for position 3.
     */
    private void applyBackground(int position) {
        new AdPolicy(this).setCustomBackground(null);
        AnalyticsLogger.logEvent(this, "button_ApplyNow_" + position + "_ImageBackgroundActivity");
        // Both checks are needed: the index alone can still match after another background type
        // was chosen, in which case the image must be applied again.
        if (position == settings.getImageBackgroundIndex() && "imageBackground".equals(settings.backgroundType())) {
            Toast.makeText(this, getString(R.string.tx_already_applied), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog opens first, but the writes below run in the same call, so the choice is
            // saved whether or not the user goes on to watch the ad.
            showConfirmDialog(position);
            settings.setImageBackgroundIndex(position);
            // Theme index -1 and type imageBackground mark the image background as the active kind
            // instead of a theme.
            settings.setThemeIndex(-1);
            settings.setBackgroundType("imageBackground");
        }
    }

    public void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any closeAppFromBackground broadcast closes this screen.
                finish();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("closeAppFromBackground"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

}
