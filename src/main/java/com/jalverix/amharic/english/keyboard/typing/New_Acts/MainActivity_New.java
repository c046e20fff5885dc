/*
 * Runs the keyboard app's home screen. It shows whether the app's input method is enabled and set
 * as the default, sends taps on feature tiles and drawer items to other screens, and fills a
 * bottom ad slot with a banner or a native ad according to remote flags. onCreate applies the
 * locale, starts the update check, consent request and ad loading, and binds every clickable view
 * to onClick. onResume then recomputes the enabled and selected flags and the status icons. A
 * feature tapped before the keyboard is ready is stored in pendingAction or openTypingOnFocus
 * while the system keyboard picker opens, and onWindowFocusChanged replays it once this app's
 * keyboard is the default.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AdPolicy;
import utils.AppHelper;
import utils.AppState;
import utils.ConsentManager;
import nativeads.NativeAdLoader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import interstitial.AdCallback;
import ads.AdDisplayManager;
import ads.BannerAdLoader;

import analytics.AnalyticsLogger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import prefs.PreferencesUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalverix.amharic.english.keyboard.typing.Fonts.FontsActivity;
import com.jalverix.amharic.english.keyboard.typing.Help_UZ;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Serves as the one click listener for every view wired in bindViews, so onClick tells the views
 * apart only by their id.
 */
public class MainActivity_New extends AppCompatActivity implements View.OnClickListener {
    /**
     * True when this app's keyboard service is the current default input method. It is set by
     * onResume and by the select tile, and together with isKeyboardEnabled it gates every feature
     * tile in onClick.
     */
    boolean isKeyboardSelected;
    /**
     * True when this package appears in the system's enabled input method list. onResume
     * recomputes it each time the screen returns, and the enable tile can also set it.
     */
    boolean isKeyboardEnabled;
    boolean isAmharicSelected;
    private AppHelper appHelper;
    /**
     * Bottom ad slot views. The native set and the banner set each have a container, a frame that
     * receives the ad view, and a shimmer placeholder that runs while the ad loads.
     */
    FrameLayout nativeAdFrame;
    FrameLayout bannerAdFrame;
    LinearLayout nativeAdContainer;
    LinearLayout bannerAdContainer;
    ShimmerFrameLayout nativeAdShimmer;
    ShimmerFrameLayout bannerAdShimmer;
    private NativeAdLoader adLoader;

    /**
     * Status icons for the enable and select steps. onResume shows or hides them from the live
     * input method state, so their state in the layout file is overwritten on every resume.
     */
    ImageView keyboardEnabledIcon;
    ImageView keyboardSelectedIcon;
    ImageView keyboardStatusIcon;
    ConstraintLayout enableKeyboardLayout;
    ConstraintLayout selectKeyboardLayout;
    ImageView menuButton;
    ImageView howToUseButton;
    ImageView languageButton;

    /**
     * Feature tiles. Each one opens its screen at once only when the keyboard is both enabled and
     * selected; otherwise onClick stores the request and opens the input method picker first.
     */
    ConstraintLayout fontsLayout;
    ConstraintLayout themesLayout;
    ConstraintLayout settingsLayout;
    ConstraintLayout testKeyboardLayout;
    ConstraintLayout photoLayout;
    ConstraintLayout translatorLayout;

    SharedPreferences preferences;
    /**
     * Finishes this activity when a local broadcast with the close action arrives. It is created
     * and registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver closeAppReceiver;
    DrawerLayout drawerLayout;
    private AdPolicy adPolicy;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Supplies the boolean flags that choose the bottom ad type and decide whether the exit dialog
     * loads an ad.
     */
    PreferencesUtils remoteConfig;
    ConsentManager consentManager;
    /**
     * Played on the enable or select tile in onResume to mark whichever step is still missing.
     * clearAnimation at the start of each resume stops an earlier blink.
     */
    Animation blinkAnimation;
    ConstraintLayout drawerLanguageLayout;
    ConstraintLayout drawerShareLayout;
    ConstraintLayout drawerHowToUseLayout;
    ConstraintLayout drawerFeedbackLayout;
    ConstraintLayout drawerRateUsLayout;
    ConstraintLayout drawerMoreAppsLayout;
    ConstraintLayout drawerPrivacyPolicyLayout;
    ConstraintLayout drawerExitLayout;
    ImageView drawerCloseButton;
    /**
     * Set when the test tile is tapped before the keyboard is ready. onWindowFocusChanged then
     * opens the typing screen once focus returns with this keyboard as the default, and clears the
     * flag. It is checked before pendingAction, so it wins when both are set.
     */
    private boolean openTypingOnFocus = false;

    /**
     * Names the screen to open after the picker closes: theme, font, custom, setting, photo or
     * trans, with empty meaning nothing is pending. Each branch in onWindowFocusChanged resets it
     * to empty before opening, so a request runs only once.
     */
    private String pendingAction = "";

    private String baseUrl = "https://assets.example/";

    /**
     * Opens the privacy policy page in a browser. Any exception, such as no app able to handle the
     * view intent, is only printed, so the drawer tap then has no visible effect.
     */
    private void openPrivacyPolicy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in setupInAppUpdate and shared with the install state listener and onDestroy, so
     * setupInAppUpdate must run before either of them.
     */
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateListener;

    /**
     * Asks the Play update service for update info asynchronously and registers a listener for
     * install progress. The listener is kept in a field so onDestroy can unregister the same
     * instance.
     */
    private void setupInAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // Only the success result is handled. It arrives later through handleUpdateInfo, so a
        // failed query produces no message.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
        installStateListener = this::onInstallStateChanged;
        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * Starts the immediate update flow when an update exists and that type is allowed. The
     * flexible case and the remaining cases are only logged, so no download is started for them
     * here.
     */
    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // The request code passed here is the one onActivityResult checks to report a
                    // cancelled or failed update.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity_New.this, 222);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    Log.d("tracingUpdateInapp", "SendIntentException" + e.getMessage());
                }
            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                Log.d("tracingUpdateInapp", "FLEXIBLE");
            } else {
                Log.d("tracingUpdateInapp", "else");
            }
        } else {
            Log.d("tracingUpdateInapp", "update not available");
        }
    }

    /**
     * Looks up every interactive view and points its click listener at this activity. It must run
     * after setContentView, and before onResume or any click handler touches these fields. The
     * drawer items are looked up inside drawerLayout.
     */
    private void bindViews() {
        menuButton = findViewById(R.id.Open_drawer);
        keyboardSelectedIcon = findViewById(R.id.keyboard_selected_icon);
        keyboardEnabledIcon = findViewById(R.id.keyboard_enabled_icon);
        keyboardStatusIcon = findViewById(R.id.Keyboard_Status_Icon);
        howToUseButton = findViewById(R.id.Help_button);
        languageButton = findViewById(R.id.Language_Button);
        fontsLayout = findViewById(R.id.fonts);
        enableKeyboardLayout = findViewById(R.id.enable_Keyboard);
        photoLayout = findViewById(R.id.photos);
        selectKeyboardLayout = findViewById(R.id.select_Keyboard);
        themesLayout = findViewById(R.id.themes);
        settingsLayout = findViewById(R.id.settings);
        testKeyboardLayout = findViewById(R.id.test_Keyboard);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLanguageLayout = drawerLayout.findViewById(R.id.languageLayout);
        drawerShareLayout = drawerLayout.findViewById(R.id.shareLayout);
        drawerHowToUseLayout = drawerLayout.findViewById(R.id.howToUseLayout);
        drawerFeedbackLayout = drawerLayout.findViewById(R.id.feedbackLayout);
        drawerRateUsLayout = drawerLayout.findViewById(R.id.rateUsLayout);
        drawerMoreAppsLayout = drawerLayout.findViewById(R.id.moreAppsLayout);
        drawerPrivacyPolicyLayout = drawerLayout.findViewById(R.id.privacyPolicyLayout);
        drawerExitLayout = drawerLayout.findViewById(R.id.exitLayout);
        drawerCloseButton = drawerLayout.findViewById(R.id.cancelIcon);
        translatorLayout = findViewById(R.id.translator);

        // Every listener goes to onClick, which switches on the view id. A view added here without
        // a matching case there does nothing when tapped.
        enableKeyboardLayout.setOnClickListener(this);
        selectKeyboardLayout.setOnClickListener(this);
        themesLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        howToUseButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        testKeyboardLayout.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        fontsLayout.setOnClickListener(this);
        drawerLanguageLayout.setOnClickListener(this);
        drawerShareLayout.setOnClickListener(this);
        drawerHowToUseLayout.setOnClickListener(this);
        drawerFeedbackLayout.setOnClickListener(this);
        drawerRateUsLayout.setOnClickListener(this);
        drawerMoreAppsLayout.setOnClickListener(this);
        drawerPrivacyPolicyLayout.setOnClickListener(this);
        drawerExitLayout.setOnClickListener(this);
        drawerCloseButton.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        translatorLayout.setOnClickListener(this);
        // This tile is not kept in a field; only its id reaches onClick.
        findViewById(R.id.customKeys).setOnClickListener(this);
    }

    /**
     * Installs the update once its download has finished; other install statuses are ignored.
     */
    private void onInstallStateChanged(InstallState installState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate();
        }
    }

    /**
     * Receives a freshly loaded native ad. It fills the view, swaps it into the bottom frame,
     * hides the placeholder and caches the ad in AppState, so later calls to loadMainNativeAd
     * reuse it instead of sending a new request.
     */
    private void showLoadedNativeAd(NativeAdView adView, NativeAd ad) {
        populateNativeAdView(ad, adView);
        nativeAdFrame.removeAllViews();
        nativeAdFrame.addView(adView);
        nativeAdShimmer.setVisibility(View.GONE);
        nativeAdShimmer.stopShimmer();
        AppState.mainNativeAd = ad;
    }

    /**
     * Does the same as showLoadedNativeAd, but for the frame and shimmer of the exit dialog passed
     * in. The ad is cached in the exit slot of AppState, so reopening the dialog reuses it.
     */
    private void showNativeAdInDialog(NativeAdView adView, FrameLayout frame, ShimmerFrameLayout shimmer, NativeAd ad) {
        populateNativeAdView(ad, adView);
        frame.removeAllViews();
        frame.addView(adView);
        shimmer.setVisibility(View.GONE);
        shimmer.stopShimmer();
        AppState.exitNativeAd = ad;
    }

    /**
     * Called when the themes interstitial completes, which happens only when the tile was tapped
     * with the keyboard already ready.
     */
    private void openThemeSelection() {
        Intent intent = new Intent(this, ThemeSelectionActivity.class);
        startActivity(intent);
    }

    /**
     * Opens settings in a new task with the from extra set to false. It runs as the completion
     * callback of the settings interstitial.
     */
    private void openSettings() {
        Intent intent = new Intent(this, Settings_Act.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(getResources().getString(R.string.from), false);
        startActivity(intent);

    }

    /**
     * Completion callback for a themes request that onWindowFocusChanged replays after the
     * keyboard picker closes.
     */
    private void openThemesAfterFocus() {
        Intent intent = new Intent(this, ThemeSelectionActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the custom keys screen with the same new-task flag and from extra as settings. It is
     * called directly and also used as the interstitial callback, both from onClick and from the
     * deferred path.
     */
    private void openCustomKeys() {
        Intent intent = new Intent(this, CustomKeys.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(getResources().getString(R.string.from), false);
        startActivity(intent);
    }

    /**
     * Completion callback for a settings request that onWindowFocusChanged replays.
     */
    private void openSettingsAfterFocus() {
        Intent intent = new Intent(this, Settings_Act.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(getResources().getString(R.string.from), false);
        startActivity(intent);

    }

    /**
     * Handles a star change in the bottom-sheet rating prompt. It first marks the main rate-us
     * prompt as done, so onResume stops offering it whatever happens next, and copies the rating
     * to the second bar. A rating of 3 or more sends the user to the store listing; anything lower
     * swaps the thank-you layout for the feedback form. Example: 4 stars with a network opens the
     * store and closes the sheet, while 2 stars keeps the sheet open with the feedback box
     * showing.
     */
    private void submitRating(RatingBar mirrorRatingBar, BottomSheetDialog dialog, ConstraintLayout goodReviewsLayout, ConstraintLayout badReviewLayout, RatingBar dialogRatingBar, float rating, boolean fromUser) {
        adPolicy.setMainRateUsDone(true);
        mirrorRatingBar.setRating(rating);
        if (rating >= 3) {
            if (AppState.isNetworkAvailable(MainActivity_New.this)) {
                String appPackageName = getPackageName();
                try {
                    // Tries the store app's own scheme first and falls back to the web listing
                    // when no activity can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            } else {
                // Without a network the sheet stays open and only a toast appears, so the user can
                // still choose another rating.
                Toast.makeText(this, getResources().getString(R.string.Not_Connected_to_Internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            goodReviewsLayout.setVisibility(View.GONE);
            badReviewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the typed text as the body of an email to the support address, with the app name in
     * the subject. The sheet is dismissed whether or not an email app was found.
     */
    private void sendFeedbackFromDialog(EditText feedbackEditText, BottomSheetDialog dialog, View view) {
        String Feedback_Text = feedbackEditText.getText().toString();
        Intent email = new Intent(Intent.ACTION_SEND);
        // The wildcard type alone would let many apps answer, so buildEmailChooser narrows the
        // list to apps that handle mailto links.
        email.setType("*/*");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " FeedBack");
        email.putExtra(Intent.EXTRA_TEXT, Feedback_Text);
        try {
            startActivity(buildEmailChooser(email, "Send via email"));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(MainActivity_New.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

    /**
     * Target of the sheet's close button lambda; it only dismisses the sheet.
     */
    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Handles the submit button of the centered rating dialog, marking that dialog as done first.
     * Below 3 stars it opens an email chooser with no body for feedback; at 3 or more it opens the
     * store listing, or shows a no-connection toast when offline. Every path dismisses the dialog.
     * Example: 2.5 stars goes to email, while exactly 3 goes to the store.
     */
    private void onRatingDialogSubmit(RatingBar MainScreenRateUsRatingBar, Dialog dialog, View v) {
        adPolicy.setRateUsDialogDone(true);
        if (MainScreenRateUsRatingBar.getRating() < 3) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("*/*");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_email)});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " FeedBack");
            try {
                startActivity(buildEmailChooser(email, "Send via email"));

            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(MainActivity_New.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        } else {
            if (AppState.isNetworkAvailable(MainActivity_New.this)) {
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            } else {
                Toast.makeText(this, getString(R.string.Not_Connected_to_Internet), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }

    /**
     * Fills the bottom native slot. The layout type in AppState picks the layout to inflate: 1 and
     * 2 use the first layout and any other value uses the second. With no cached main ad it sends
     * a request, and the shimmer is hidden whether the ad loads or fails. With a cached ad it is
     * shown at once without a network request.
     */
    private void loadMainNativeAd() {
        NativeAdView nativeAdView;
        if (AppState.nativeAdLayoutType == 1) {
            Log.d("loading_native", "loading_native_advance_ad: = 1 ");
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
        } else if (AppState.nativeAdLayoutType == 2) {
            Log.d("loading_native", "loading_native_advance_ad: = 2 ");
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
        } else {
            Log.d("loading_native", "loading_native_advance_ad: = 3 ");
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main2, null);
        }
        if (AppState.mainNativeAd == null) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ADMOB_rateUs_Native_Ad_id));
            // A loaded ad goes to showLoadedNativeAd, which also caches it; the listener's
            // onAdLoaded hides the shimmer as well, so both paths leave it hidden.
            builder.forNativeAd(ad -> showLoadedNativeAd(nativeAdView, ad));
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    nativeAdShimmer.setVisibility(View.GONE);
                    nativeAdShimmer.stopShimmer();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdShimmer.setVisibility(View.GONE);
                    nativeAdShimmer.stopShimmer();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            nativeAdShimmer.setVisibility(View.GONE);
            nativeAdShimmer.stopShimmer();
            populateNativeAdView(AppState.mainNativeAd, nativeAdView);
            nativeAdFrame.removeAllViews();
            nativeAdFrame.addView(nativeAdView);
        }
    }

    /**
     * Works like loadMainNativeAd, but for the exit dialog. The dialog's shimmer and frame are
     * passed in, and the exit slot of AppState serves as the cache.
     */
    private void loadExitNativeAd(ShimmerFrameLayout exitAdShimmer, FrameLayout exitAdFrame) {

        NativeAdView nativeAdView;
        if (AppState.nativeAdLayoutType == 1) {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
        } else if (AppState.nativeAdLayoutType == 2) {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
        } else {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
        }
        if (AppState.exitNativeAd == null) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ADMOB_rateUs_Native_Ad_id));
            builder.forNativeAd(ad -> showNativeAdInDialog(nativeAdView, exitAdFrame, exitAdShimmer, ad));
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    exitAdShimmer.setVisibility(View.GONE);
                    exitAdShimmer.stopShimmer();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    exitAdShimmer.setVisibility(View.GONE);
                    exitAdShimmer.stopShimmer();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            exitAdShimmer.setVisibility(View.GONE);
            exitAdShimmer.stopShimmer();
            populateNativeAdView(AppState.exitNativeAd, nativeAdView);
            exitAdFrame.removeAllViews();
            exitAdFrame.addView(nativeAdView);

        }
    }

    /**
     * Builds the non-cancelable bottom-sheet rating prompt that onResume can show. Star changes go
     * to submitRating, and the send button goes to sendFeedbackFromDialog. When the layout has a
     * close button, the AppState flag that onResume checks is cleared as soon as the sheet is
     * built, so later resumes do not show the prompt again even if it is never closed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showMainRateUsDialog() {// Initialize dialog
        BottomSheetDialog dialog = new BottomSheetDialog(this);// set custom view
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate_us, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The content view's parent is the sheet container that BottomSheetDialog supplies. It
        // exists only after setContentView, so this lookup must stay after that call. Making it
        // transparent lets the layout's own background shape show.
        View parentLayout = (View) dialogView.getParent();
        parentLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        dialog.setCancelable(false);
        RatingBar MainScreenRateUsRatingBar = dialog.findViewById(R.id.RatingBar);
        MainScreenRateUsRatingBar.setNumStars(5);
        ConstraintLayout rateUslayoutForGoodReviews = dialog
                .findViewById(R.id.goodReviews);
        ConstraintLayout feedBackUslayoutForBadReviews = dialog.findViewById(R.id.badReview);
        EditText feedBackInputText = dialog.findViewById(R.id.feedbackInputText);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        // Clears any listener on the second bar, so only changes on the main bar trigger
        // submitRating, which writes the chosen rating into the second bar.
        ratingBar.setOnRatingBarChangeListener(null);
        MainScreenRateUsRatingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> submitRating(ratingBar, dialog, rateUslayoutForGoodReviews, feedBackUslayoutForBadReviews, bar, rating, fromUser));
        dialog.findViewById(R.id.sent).setOnClickListener(v -> sendFeedbackFromDialog(feedBackInputText, dialog, v));
        ImageView dismissBtn = dialog.findViewById(R.id.dismiss_btn);
        if (dismissBtn != null) {
            AppState.isMainScreenRateUsStatusPerSection = false;
            dismissBtn.setOnClickListener(view -> dismissSheet(dialog, view));
        }
        dialog.show();
    }


    /**
     * Binds the ad's assets to fixed view ids in the inflated layout and registers the view with
     * the ad. The headline and media are always set. Each optional asset that is null is made
     * invisible rather than gone, so the layout keeps its size. The asset views must be registered
     * before setNativeAd, so that clicks and impressions are tracked on them.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.adMedia);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.adTitle));
        adView.setBodyView(adView.findViewById(R.id.adBody));
        adView.setCallToActionView(adView.findViewById(R.id.adCallToAction));
        adView.setIconView(adView.findViewById(R.id.adIcon));
        adView.setPriceView(adView.findViewById(R.id.adPrice));
        adView.setStarRatingView(adView.findViewById(R.id.adRating));
        adView.setStoreView(adView.findViewById(R.id.adStore));
        adView.setAdvertiserView(adView.findViewById(R.id.adAdvertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            // The button background is parsed from the color string in AppState. Color.parseColor
            // throws IllegalArgumentException when that string is not a valid color, so the stored
            // value must be one.
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((Button) adView.getCallToActionView()).setBackgroundColor(android.graphics.Color.parseColor("" + AppState.nativeAdButtonColor));
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        // Video lifecycle callbacks are attached only when the media holds video; the end callback
        // just defers to the default behaviour.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Clears the restart flag of the settings screen before recreating, so the onResume of the new
     * instance does not trigger another recreate.
     */
    private void restartActivity() {
        Settings_Act.restartRequired = false;
        recreate();
    }

    /**
     * Drawer feedback path: opens an email chooser addressed to support with no body text, limited
     * to mail apps when any are installed.
     */
    private void sendFeedback() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("*/*");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " FeedBack");
        startActivity(buildEmailChooser(email, "Send via email"));
    }

    /**
     * Shows the centered rating dialog. The flag decides what closing does: true, as the drawer
     * passes, just dismisses it, while false also opens the exit dialog, so the prompt can sit in
     * front of the exit flow. The submit button goes to onRatingDialogSubmit.
     */
    private void showRateUsDialog(boolean isMainScreenRateUs) {
        Dialog dialog = new Dialog(this);
        try {
            // Any failure while making the window background transparent is only printed, leaving
            // the default dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_app_start);
        Button submitButton = dialog.findViewById(R.id.submit);
        ImageView closeButton = dialog.findViewById(R.id.close_btn);
        RatingBar MainScreenRateUsRatingBar = dialog.findViewById(R.id.RatingBar);
        MainScreenRateUsRatingBar.setNumStars(5);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMainScreenRateUs) {
                    dialog.dismiss();
                } else {
                    showExitDialog();
                    dialog.dismiss();
                }
            }
        });
        submitButton.setOnClickListener(v -> onRatingDialogSubmit(MainScreenRateUsRatingBar, dialog, v));
        dialog.show();
    }

    /**
     * Uses the in-process local broadcast bus, so only broadcasts sent inside this app with the
     * matching action finish the activity. It is unregistered in onDestroy.
     */
    public void registerCloseReceiver() {
        closeAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish(); // CLOSE THE ACTIVITY
            }
        };

        // REGISTER RECEIVER
        LocalBroadcastManager.getInstance(this).registerReceiver(closeAppReceiver, new IntentFilter("closeAppFromBackground"));
    }

    /**
     * Builds a chooser limited to apps that handle a mailto link. It asks the package manager
     * which activities answer an empty mailto intent and clones the base intent once for each,
     * fixing the package. The first clone becomes the chooser's main target and the rest go in the
     * initial-intents extra. Example: with three mail apps, one is the main target and two are
     * extras. With none, it falls back to a plain chooser over the base intent.
     */
    public Intent buildEmailChooser(Intent baseIntent, CharSequence title) {
        final Stack<Intent> targetedShareIntents = new Stack<Intent>();
        Intent tmpIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","",null));
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(tmpIntent, 0);

        for (ResolveInfo resInfo : apps) {
            Intent targetedEmail = new Intent(baseIntent);
            targetedEmail.setPackage(resInfo.activityInfo.packageName);
            targetedShareIntents.add(targetedEmail);
        }

        if(!targetedShareIntents.isEmpty()) {
            // The first entry is removed so it is not listed twice. On a Stack, remove(0) removes
            // by list index, so it takes the oldest entry rather than the top.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
            Intent[] targetedShareIntentsArray = targetedShareIntents.toArray(new Intent[targetedShareIntents.size()]);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntentsArray);
            return chooserIntent;
        } else {
            return Intent.createChooser(baseIntent, title);
        }
    }

    /**
     * Shows a full-screen exit dialog with a transparent background. When the exit-ad remote flag
     * is on and a network is available, the shimmer runs and loadExitNativeAd fills the frame;
     * otherwise all ad views are hidden. No logs an event and dismisses the dialog; yes logs an
     * event, finishes this task's affinity and sets the leaving flag in AppState.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        // A fresh LayoutParams is applied to the window, giving it full width and height with the
        // other fields at their defaults.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        LinearLayout exitAdContainer = dialog.findViewById(R.id.nativeadsContainer);
        ShimmerFrameLayout exitAdShimmer = dialog.findViewById(R.id.conatiner_shimmer_view_container);
        FrameLayout exitAdFrame = dialog.findViewById(R.id.fl_adplaceholder);
        if (remoteConfig.getBoolean("remoteConfig_exitNativeAd") && AppState.isNetworkAvailable(MainActivity_New.this)) {
            exitAdShimmer.startShimmer();
            exitAdContainer.setVisibility(View.VISIBLE);
            loadExitNativeAd(exitAdShimmer, exitAdFrame);
        } else {
            exitAdShimmer.setVisibility(View.GONE);
            exitAdFrame.setVisibility(View.GONE);
            exitAdContainer.setVisibility(View.GONE);
        }


        final TextView exit_btn_yes = dialog.findViewById(R.id.btnYesExitDialog);
        final TextView exit_btn_no = dialog.findViewById(R.id.btnNoExitDialog);
        exit_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(MainActivity_New.this, "button_no_ExitActivity");
                dialog.dismiss();
            }
        });

        exit_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(MainActivity_New.this, "button_yes_ExitActivity");
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, not only this screen.
                finishAffinity();
                AppState.isLeavingApp = true;
            }
        });

        dialog.show();
    }

    /**
     * Compares the system's default input method setting with the component of this package's
     * keyboard service. The setting uses the package-slash-class form that unflattenFromString
     * parses; a string without a slash parses to null, which equals rejects, so the result is then
     * false.
     */
    public boolean isDefaultKeyboard() {
        ComponentName defaultInputMethodId;
        ComponentName givenKeyboardComponent;
        defaultInputMethodId = ComponentName.unflattenFromString(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)
        );

        givenKeyboardComponent = new ComponentName(this, "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");

        return givenKeyboardComponent.equals(defaultInputMethodId);

    }

    /**
     * Performs the same comparison as isDefaultKeyboard. onWindowFocusChanged calls it just before
     * opening the typing screen.
     */
    public boolean isDefaultKeyboardSet() {
        ComponentName componentName = ComponentName.unflattenFromString(
                Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));

        ComponentName possibleComponentName = new ComponentName(this,
                "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");

        return possibleComponentName.equals(componentName);
    }

    /**
     * Opens the developer's listing in the store app and falls back to the web store page when no
     * store app handles the scheme. Without a network only a toast appears.
     */
    public void openDeveloperPage() {
        if (AppState.isNetworkAvailable(MainActivity_New.this)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.playStoreDeveloper))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.playStoreDeveloper))));
            }

        } else {
            Toast.makeText(this, getString(R.string.Not_Connected_to_Internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the result of the immediate update flow started in handleUpdateInfo. Any result
     * other than OK, including the user backing out, shows a failure toast. Other request codes,
     * such as the one the enable tile uses for input method settings, pass through without action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 222) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back first closes an open drawer; otherwise it shows the exit dialog instead of finishing,
     * which is why the super call is skipped.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    /**
     * Dispatches every view wired in bindViews. Feature tiles follow one pattern. When the
     * keyboard is enabled and selected, the screen opens, behind an interstitial if AdPolicy
     * enables one for that tile, and screenOpenCount grows only on the path without an ad.
     * Otherwise the tile is recorded in pendingAction, openTypingOnFocus is cleared and the input
     * method picker opens, so onWindowFocusChanged can finish the request.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Drawer items close the drawer before acting, so the drawer is already shut when the
            // user returns from the opened screen or dialog.
            case R.id.languageLayout: {
                AppState.screenOpenCount++;
                AnalyticsLogger.logEvent(this, "button_changeLanguage_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent languageIntent = new Intent(MainActivity_New.this, LanguageSelecter_Activity.class);
                languageIntent.putExtra("splash", false);
                startActivity(languageIntent);
                break;
            }

            case R.id.shareLayout:
                AnalyticsLogger.logEvent(this, "button_shareApp_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                shareApp();
                break;

            case R.id.howToUseLayout:
                AnalyticsLogger.logEvent(this, "button_howToUse_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(this, Help_UZ.class));
                break;

            case R.id.feedbackLayout:
                AnalyticsLogger.logEvent(this, "button_feedback_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                sendFeedback();
                break;

            case R.id.rateUsLayout:
                AnalyticsLogger.logEvent(this, "button_rateUs_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                showRateUsDialog(true);
                break;

            case R.id.moreAppsLayout:
                AnalyticsLogger.logEvent(this, "button_moreApps_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                openDeveloperPage();
                break;

            case R.id.privacyPolicyLayout:
                AnalyticsLogger.logEvent(this, "button_privacyPolicy_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                openPrivacyPolicy();
                break;

            case R.id.exitLayout:
                AnalyticsLogger.logEvent(this, "button_exitapp_DrawerActivity");
                drawerLayout.closeDrawer(GravityCompat.START);
                showExitDialog();
                break;

            // Looks for this package among the enabled input methods by searching the list's
            // string form for the package name. If it is missing, the system input method settings
            // open; if it is present, only the flag is set and a toast confirms it. AppState's
            // leaving flag is set before either outcome.
            case R.id.enable_Keyboard:
                AppState.isLeavingApp = true;
                AnalyticsLogger.logEvent(this, "button_Enable_Keyboard_MainActivity");
                InputMethodManager enableImm = (InputMethodManager) this.getSystemService
                        (INPUT_METHOD_SERVICE);
                List<InputMethodInfo> enabledInputMethods = enableImm.getEnabledInputMethodList();

                String enabledList = enabledInputMethods.toString();

                // The substring test matches any enabled method whose text contains the package
                // name, rather than one particular service class.
                if (!enabledList.contains(this.getPackageName())) {
                    startActivityForResult(new
                            Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                    AppState.screenOpenCount++;
                } else {
                    Toast.makeText(this, R.string.keyboard_already_enabled, Toast.LENGTH_SHORT)
                            .show();
                    isKeyboardEnabled = true;
                }
                break;

            case R.id.fonts:
                AnalyticsLogger.logEvent(this, "button_Fonts_MainActivity");
                if (isKeyboardSelected && isKeyboardEnabled) {
                    if (adPolicy.isEnabled(adPolicy.getFontsMainInterstitialKey())) {
                        AdDisplayManager.getInstance().showAd(MainActivity_New.this, new AdCallback() {
                            @Override
                            public void onComplete() {
                                Intent intent = new Intent(MainActivity_New.this, FontsActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        AppState.screenOpenCount++;
                        startActivity(new Intent(MainActivity_New.this, FontsActivity.class));
                    }
                } else {
                    // Remembered so that onWindowFocusChanged opens the fonts screen once the
                    // picker closes with this keyboard chosen.
                    pendingAction = "font";
                    openTypingOnFocus = false;
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                }
                break;

            case R.id.photos:
                AnalyticsLogger.logEvent(this, "Photo_Keyboard_Main_Screen_Button");
                if (isKeyboardSelected && isKeyboardEnabled) {
                    if (adPolicy.isEnabled(adPolicy.getPhotoKeyboardMainInterstitialKey())) {
                        AdDisplayManager.getInstance().showAd(MainActivity_New.this, new AdCallback() {
                            @Override
                            public void onComplete() {
                                startActivity(new Intent(MainActivity_New.this, PhotoSelectionMenuActivityCB.class));
                            }
                        });
                    } else {
                        AppState.screenOpenCount++;
                        startActivity(new Intent(MainActivity_New.this, PhotoSelectionMenuActivityCB.class));
                    }
                } else {
                    pendingAction = "photo";
                    openTypingOnFocus = false;
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                }
                break;

            case R.id.customKeys:
                if (isKeyboardSelected && isKeyboardEnabled) {
                    if (adPolicy.isEnabled(adPolicy.getCustomKeysMainInterstitialKey())) {
                        AdDisplayManager.getInstance().showAd(MainActivity_New.this, this::openCustomKeys);
                    } else {
                        AppState.screenOpenCount++;
                        openCustomKeys();
                    }
                } else {
                    pendingAction = "custom";
                    openTypingOnFocus = false;
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                }
                break;

            case R.id.translator:
                AnalyticsLogger.logEvent(this, "Translator_Main_Screen_Button");
                if (isKeyboardSelected && isKeyboardEnabled) {
                    if (adPolicy.isEnabled(adPolicy.getTranslatorMainInterstitialKey())) {
                        AdDisplayManager.getInstance().showAd(MainActivity_New.this, new AdCallback() {
                            @Override
                            public void onComplete() {
                                startActivity(new Intent(MainActivity_New.this, TranslatorMenuActivity.class));
                            }
                        });
                    } else {
                        AppState.screenOpenCount++;
                        startActivity(new Intent(MainActivity_New.this, TranslatorMenuActivity.class));
                    }
                } else {
                    pendingAction = "trans";
                    openTypingOnFocus = false;
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                }
                break;

            // Requires the enabled flag, then compares the current default input method with this
            // package's service. If they differ, the picker opens; if they already match, the
            // selected flag is set and a toast confirms it.
            case R.id.select_Keyboard:
                AnalyticsLogger.logEvent(this, "button_Select_Keyboard_MainActivity");
                if (isKeyboardEnabled) {
                    AppState.screenOpenCount++;
                    String inputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                    ComponentName currentInputMethod = ComponentName.unflattenFromString(inputMethod);
                    // Builds the same component as isDefaultKeyboard, but through its
                    // package-slash-class string form.
                    String keyboardInputMethod = getApplicationContext().getPackageName()
                            + "/com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService";

                    ComponentName componentName = ComponentName.unflattenFromString(keyboardInputMethod);
                    if (!currentInputMethod.equals(componentName)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showInputMethodPicker();
                    } else {
                        Toast.makeText(this, R.string.keyboard_already_selected, Toast.LENGTH_SHORT).show();
                        isKeyboardSelected = true;

                    }
                } else {
                    Toast.makeText(this, R.string.enable_keyboard_first, Toast.LENGTH_SHORT).show();
                }

                break;

            // The typing screen opens without an interstitial. Its count in AppState grows before
            // the readiness check, so it also grows when only the picker opens.
            case R.id.test_Keyboard:
                AnalyticsLogger.logEvent(this, "button_Test_Keyboard_MainActivity");
                AppState.screenOpenCount++;
                if (isKeyboardSelected && isKeyboardEnabled) {
                    startActivity(new Intent(this, TypingActivityCB.class));
                } else {
                    // This sets the typing screen to open as soon as focus returns with the
                    // keyboard selected, and drops any feature screen stashed earlier.
                    openTypingOnFocus = true;
                    pendingAction = "";
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                    Toast.makeText(this, R.string.select_amharic_english_keyboard_to_continue, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.settings:
                AnalyticsLogger.logEvent(this, "button_Settings_MainActivity");
                if (isKeyboardSelected && isKeyboardEnabled) {
                    if (adPolicy.isEnabled(adPolicy.getSettingsMainInterstitialKey())) {
                        AdDisplayManager.getInstance().showAd(MainActivity_New.this, this::openSettings);
                    } else {
                        AppState.screenOpenCount++;
                        Intent intent = new Intent(MainActivity_New.this, Settings_Act.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(getResources().getString(R.string.from), false);
                        startActivity(intent);
                    }
                } else {
                    // Defers settings the same way as the other tiles; onWindowFocusChanged later
                    // opens it with the same flags and extra.
                    openTypingOnFocus = false;
                    pendingAction = "setting";
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                }

                break;

            // Here the analytics event is logged inside each branch rather than before the check,
            // so it fires in both cases.
            case R.id.themes:
                if (isKeyboardSelected && isKeyboardEnabled) {
                    AnalyticsLogger.logEvent(this, "button_Themes_MainActivity");
                    if (adPolicy.isEnabled(adPolicy.getThemesMainInterstitialKey())) {
                        AdDisplayManager.getInstance().showAd(MainActivity_New.this, this::openThemeSelection);
                    } else {
                        AppState.screenOpenCount++;
                        startActivity(new Intent(this, ThemeSelectionActivity.class));
                    }
                } else {
                    pendingAction = "theme";
                    AnalyticsLogger.logEvent(this, "button_Themes_MainActivity");
                    openTypingOnFocus = false;
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showInputMethodPicker();
                }

                break;


            // Opens language selection with the splash extra set to false, the same as the
            // drawer's language item minus the drawer closing.
            case R.id.Language_Button: {
                AppState.screenOpenCount++;
                AnalyticsLogger.logEvent(this, "button_Language_MainActivity");
                Intent languageIntent = new Intent(MainActivity_New.this, LanguageSelecter_Activity.class);
                languageIntent.putExtra("splash", false);
                startActivity(languageIntent);
                break;
            }

            case R.id.Help_button:
                AppState.screenOpenCount++;
                AnalyticsLogger.logEvent(this, "button_HowToUse_MainActivity");
                startActivity(new Intent(this, Help_UZ.class));
                break;

            case R.id.Open_drawer:
                AnalyticsLogger.logEvent(this, "button_OpenDrawer_MainActivity");
                drawerLayout.openDrawer(GravityCompat.START);
                break;

            // Closing the drawer with its cancel icon also counts as a screen opening in AppState.
            case R.id.cancelIcon:
                AppState.screenOpenCount++;
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
        }

    }

    /**
     * The order of steps matters. The locale is applied before setContentView so inflated text
     * uses it, bindViews must follow setContentView, and adPolicy, the shimmers and remoteConfig
     * must exist before the ad branch below uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.MyTheme);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isAmharicSelected = preferences.getBoolean(getResources().getString(R.string.amharicLanguage), false);

        // Picks the locale code from the stored language flag; false or a missing value means
        // English.
        if (!preferences.getBoolean(getResources().getString(R.string.amharicLanguage), false)) {
            setLocale("en");
        } else {
            setLocale("am");
        }
        setContentView(R.layout.main_activity2);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setupInAppUpdate();
        // Cleared on every creation, including the recreate that follows a settings change.
        AppState.isLeavingApp = false;
        consentManager = new ConsentManager(MainActivity_New.this);
        consentManager.init(this);
        consentManager.requestConsent();
        adLoader = new NativeAdLoader(MainActivity_New.this);
        appHelper = new AppHelper(MainActivity_New.this);

        registerCloseReceiver();

        bindViews();

        // Created after bindViews but before any click can arrive, since onClick and onResume both
        // read it.
        adPolicy = new AdPolicy(this);// Bottom Native Ad
        nativeAdShimmer = findViewById(R.id.conatiner_shimmer_view_container);
        bannerAdShimmer = findViewById(R.id.bannerShimmerViewContainer);

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_anim);
        nativeAdFrame = findViewById(R.id.fl_adplaceholder);
        bannerAdFrame = findViewById(R.id.bannerAdContainer);
        nativeAdContainer = findViewById(R.id.nativeadsContainer);
        bannerAdContainer = findViewById(R.id.bannerAd);
        remoteConfig = new PreferencesUtils(this);
        // Two remote flags choose the bottom slot. With the first flag on and a network available,
        // the second flag picks the banner when true and the native ad when false; otherwise the
        // shimmers and frames are hidden. Example: true then false shows the native container and
        // calls loadMainNativeAd.
        if (remoteConfig.getBoolean("remoteConfig_mainBannerNativeAd") && AppState.isNetworkAvailable(MainActivity_New.this)) {
            if (remoteConfig.getBoolean("remoteConfig_mainBannerAd")) {
                bannerAdShimmer.startShimmer();
                // The native container is hidden so that only the banner slot takes space.
                bannerAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(View.GONE);
                new BannerAdLoader(this).load(bannerAdFrame, bannerAdShimmer);
            } else {
                nativeAdShimmer.startShimmer();
                bannerAdContainer.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                loadMainNativeAd();
            }
        } else {
            // Only the shimmers and frames are hidden in this case; both containers keep the
            // visibility they have in the layout.
            nativeAdShimmer.setVisibility(View.GONE);
            bannerAdShimmer.setVisibility(View.GONE);
            nativeAdFrame.setVisibility(View.GONE);
            bannerAdFrame.setVisibility(View.GONE);
        }

        // The toggle is registered as a drawer listener and synced to the drawer's current open or
        // closed state; no toolbar is passed to it.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Unregisters the receiver and the install listener that onCreate registered, so neither keeps
     * a reference to this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeAppReceiver);
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        super.onDestroy();
    }

    /**
     * Runs every time the screen returns, including after the input method settings screen or
     * picker closes. It may show the rate-us sheet, recreates the activity if settings asked for
     * it, and then recomputes both keyboard flags and their icons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The sheet appears only while it has not been completed and both AppState flags allow it.
        // When the layout has a close button, showMainRateUsDialog clears the second flag, so the
        // sheet does not reappear on later resumes.
        if (!adPolicy.isMainRateUsDone()) {
            Log.d("tracingRateUsBoxxx", "sp: " + !adPolicy.isMainRateUsDone());
            if (AppState.mainScreenRateUsStatus) {
                Log.d("tracingRateUsBoxxx", "mainScreenRateUsStatus: " + AppState.mainScreenRateUsStatus);
                if (AppState.isMainScreenRateUsStatusPerSection) {
                    Log.d("tracingRateUsBoxxx", "isMainScreenRateUsStatusPerSection: " + AppState.isMainScreenRateUsStatusPerSection);
                    showMainRateUsDialog();
                }
            }
        }

        Log.d("tracingOpenAds", "isAppOpenFromThirdParty: " + AppState.isAppOpenFromThirdParty);
        LottieAnimationView lottieAnimationView = findViewById(R.id.animationViewHomeKeyboard);

        // recreate is asynchronous, so the rest of this method still runs on the current instance
        // before it is replaced.
        if (Settings_Act.restartRequired) {
            restartActivity();
        }

        // Both flags start out true with their icons visible, and the checks below lower them.
        // When the keyboard is not enabled, both flags are cleared and the enable tile blinks.
        // When it is enabled but not the default, only the selected flag is cleared and the select
        // tile blinks.
        try {
            enableKeyboardLayout.clearAnimation();
            keyboardEnabledIcon.setVisibility(View.VISIBLE);
            keyboardStatusIcon.setImageResource(R.drawable.ic_baseline_check_24_grey);
            isKeyboardEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            selectKeyboardLayout.clearAnimation();
            keyboardSelectedIcon.setVisibility(View.VISIBLE);
            isKeyboardSelected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Input method descriptions include their id, which starts with the package name, so the
        // substring test tells whether any of this app's input methods is enabled.
        if (!((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString().contains(getPackageName())) {
            keyboardEnabledIcon.setVisibility(View.GONE);
            keyboardStatusIcon.setImageResource(R.drawable.dark_grey_circle);
            keyboardSelectedIcon.setVisibility(View.GONE);
            enableKeyboardLayout.startAnimation(blinkAnimation);
            isKeyboardEnabled = false;
            isKeyboardSelected = false;
        } else if (!isDefaultKeyboard()) {
            selectKeyboardLayout.startAnimation(blinkAnimation);
            keyboardSelectedIcon.setVisibility(View.GONE);
            isKeyboardSelected = false;
        }

    }

    /**
     * Clears AppState's third-party-open flag each time the screen stops; in this class onResume
     * only logs that flag.
     */
    @Override
    protected void onStop() {
        if (AppState.isAppOpenFromThirdParty) {
            AppState.isAppOpenFromThirdParty = false;

        }
        super.onStop();
    }

    /**
     * Replays a request that onClick deferred once the window regains focus, which happens when
     * the system input method picker closes. Nothing runs unless the window has focus and the
     * default input method is this app's service. openTypingOnFocus is checked first; otherwise
     * pendingAction picks the screen. If the picker closes on another keyboard, the request stays
     * pending for the next focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        ComponentName currentInputMethod = ComponentName.unflattenFromString(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        ComponentName componentName = new ComponentName(getApplicationContext(), "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");


        // Example: tap the fonts tile without the keyboard selected, then pick this keyboard.
        // Focus returns with pendingAction set to font, so the fonts screen opens, behind an
        // interstitial if AdPolicy enables one.
        if (hasFocus && currentInputMethod.equals(componentName)) {
            if (openTypingOnFocus) {
                if (isDefaultKeyboardSet()) {
                    startActivity(new Intent(this, TypingActivityCB.class));
                    openTypingOnFocus = false;
                }
            } else if ((pendingAction.equals("theme"))) {
                // Cleared before the ad or screen opens, so the focus change caused by that ad or
                // screen does not open it a second time.
                pendingAction = "";
                if (adPolicy.isEnabled(adPolicy.getThemesMainInterstitialKey())) {
                    AdDisplayManager.getInstance().showAd(MainActivity_New.this, this::openThemesAfterFocus);
                } else {
                    AppState.screenOpenCount++;
                    startActivity(new Intent(this, ThemeSelectionActivity.class));
                }
            } else if ((pendingAction.equals("font"))) {
                pendingAction = "";
                if (adPolicy.isEnabled(adPolicy.getFontsMainInterstitialKey())) {
                    AdDisplayManager.getInstance().showAd(MainActivity_New.this, new AdCallback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent(MainActivity_New.this, FontsActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    AppState.screenOpenCount++;
                    startActivity(new Intent(this, FontsActivity.class));
                }
            } else if (pendingAction.equals("custom")) {
                pendingAction = "";

                if (adPolicy.isEnabled(adPolicy.getCustomKeysMainInterstitialKey())) {
                    AdDisplayManager.getInstance().showAd(MainActivity_New.this, this::openCustomKeys);
                } else {
                    AppState.screenOpenCount++;
                    Intent intent = new Intent(this, CustomKeys.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(getResources().getString(R.string.from), false);
                    startActivity(intent);
                }
            } else if (pendingAction.equals("setting")) {
                pendingAction = "";
                if (adPolicy.isEnabled(adPolicy.getSettingsMainInterstitialKey())) {
                    AdDisplayManager.getInstance().showAd(MainActivity_New.this, this::openSettingsAfterFocus);
                } else {
                    AppState.screenOpenCount++;
                    Intent intent = new Intent(this, Settings_Act.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(getResources().getString(R.string.from), false);
                    startActivity(intent);
                }

            } else if (pendingAction.equals("photo")) {
                pendingAction = "";
                if (adPolicy.isEnabled(adPolicy.getPhotoKeyboardMainInterstitialKey())) {
                    AdDisplayManager.getInstance().showAd(MainActivity_New.this, new AdCallback() {
                        @Override
                        public void onComplete() {
                            startActivity(new Intent(MainActivity_New.this, PhotoSelectionMenuActivityCB.class));
                        }
                    });
                } else {
                    AppState.screenOpenCount++;
                    startActivity(new Intent(MainActivity_New.this, PhotoSelectionMenuActivityCB.class));
                }
            } else if (pendingAction.equals("trans")) {
                pendingAction = "";
                if (adPolicy.isEnabled(adPolicy.getTranslatorMainInterstitialKey())) {
                    AdDisplayManager.getInstance().showAd(MainActivity_New.this, new AdCallback() {
                        @Override
                        public void onComplete() {
                            startActivity(new Intent(MainActivity_New.this, TranslatorMenuActivity.class));
                        }
                    });
                } else {
                    AppState.screenOpenCount++;
                    startActivity(new Intent(MainActivity_New.this, TranslatorMenuActivity.class));
                }
            }
        }

    }

    /**
     * Changes the locale on this activity's current resource configuration. Only resources loaded
     * after the call, such as the layout inflated in onCreate, use it, and the choice is not saved
     * anywhere here.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    // onShareButton clicked
    public void shareApp() {
        // Shares a plain-text recommendation containing the store listing link built from the
        // package id through a chooser; any exception is caught and discarded.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " App");
            String shareMessage = "\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.jalverix.amharic.english.keyboard.typing" + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.toString();
        }
    }
}
