/*
 * Lets the user pick English or Amharic, stores the choice as a boolean preference and applies the
 * matching locale to this activity's resources. The stored preference sets which card is
 * highlighted, both in onCreate and on every resume. Taps only change the pending selectedLanguage
 * until confirm runs saveLanguage. Confirm may first pass through an interstitial, whose
 * ConfirmCallback runs the same save, flag and dialog steps; offline it saves and leaves at once.
 * Leaving opens MainActivity_New when the screen was started with the splash extra, and otherwise
 * just finishes. A remote flag also picks a banner or a native ad, reusing a native ad cached in
 * AppState.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AdPolicy;
import utils.AppState;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;

import ads.AdDisplayManager;
import ads.BannerAdLoader;

import network.ConnectivityChecker;
import analytics.AnalyticsLogger;
import prefs.PreferencesUtils;

import com.jalverix.amharic.english.keyboard.typing.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Locale;

public class LanguageSelecter_Activity extends AppCompatActivity {

    /**
     * Editor taken once in onCreate and reused; every write here is followed by commit, so the
     * value is on disk before the next step reads it.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    Context appContext;
    ImageView amharicIcon, englishIcon;
    ConstraintLayout amharicCard, englishCard;
    TextView amharicText, englishText;
    /**
     * True only when the launching intent carries the splash extra set to true; with no extras it
     * stays false, and leaving then just finishes instead of opening MainActivity_New.
     */
    boolean fromSplash;
    /**
     * Assigned in both branches of onCreate before any click listener is attached, so the unboxing
     * in the tap handlers never meets null.
     */
    private Boolean englishChosen;
    /**
     * saveLanguage matches both labels with contains, so selectedLanguage must hold one of them
     * for a save to happen.
     */
    private final String englishLabel = "English";
    private final String amharicLabel = "Amharic";
    FrameLayout nativeAdFrame, bannerAdFrame;
    ShimmerFrameLayout nativeAdShimmer, bannerAdShimmer;
    LinearLayout nativeAdLayout, bannerAdLayout;
    PreferencesUtils remoteConfig;
    /**
     * Pending choice, either englishLabel or amharicLabel; only saveLanguage turns it into a
     * stored preference.
     */
    String selectedLanguage;
    Boolean selectionChanged = false;
    Button confirmButton;
    private AdPolicy adPolicy;

    public void registerCloseReceiver() {
        // Any local broadcast with action closeAppFromBackground finishes this activity; onDestroy
        // unregisters the receiver, so each registration here needs that matching call.
        closeAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();

            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(closeAppReceiver, new IntentFilter("closeAppFromBackground"));
    }

    BroadcastReceiver closeAppReceiver;


    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Back sets the same static flags as confirm but saves no pending tap, so the stored
        // language stays as it was.
        Settings_Act.languageChanged = true;
        Settings_Act.restartRequired = true;
        // Same exit as openNextScreen: from the splash, go on to the main screen; otherwise return
        // to the previous screen.
        if (fromSplash) {
            startActivity(new Intent(this, MainActivity_New.class));
            finish();
        } else {
            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selecter);

        // Created before the confirm listener is attached, since onConfirmClicked reads it.
        adPolicy = new AdPolicy(this);
        registerCloseReceiver();
        remoteConfig = new PreferencesUtils(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromSplash = bundle.getBoolean("splash");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(LanguageSelecter_Activity.this);
        prefsEditor = prefs.edit();
        appContext = LanguageSelecter_Activity.this;
        englishCard = findViewById(R.id.cv_eng_bg_changeLanguage);


        englishIcon = findViewById(R.id.iv_eng_bg_changeLanguage);
        amharicIcon = findViewById(R.id.iv_amh_bg_changeLanguage);

        amharicCard = findViewById(R.id.cv_amh_bg_changeLanguage);
        amharicText = findViewById(R.id.tv_amharic_changeLanguage);
        englishText = findViewById(R.id.tv_english_changeLanguage);


        // Writes back the current value, which defaults to false when the key is absent, so the
        // key always exists after this commit; false means English and true means Amharic.
        prefsEditor.putBoolean(getResources().getString(R.string.pref_myLanguage), prefs.getBoolean(getResources().getString(R.string.pref_myLanguage), false));
        prefsEditor.commit();

        confirmButton = findViewById(R.id.btn_OK_changeLanguage);

        // Example: on a first launch there is no stored key, so the read gives false, English is
        // highlighted and englishChosen becomes true.
        if (prefs.getBoolean(getResources().getString(R.string.pref_myLanguage), false)) {
            highlightAmharic();
            selectedLanguage = amharicLabel;
            englishChosen = false;
        } else {
            selectedLanguage = englishLabel;
            highlightEnglish();
            englishChosen = true;

        }

        nativeAdShimmer = findViewById(R.id.shimm_Native_language);
        bannerAdShimmer = findViewById(R.id.shimm_Banner_language);
        nativeAdFrame = findViewById(R.id.fl_NativeAd_language);
        bannerAdFrame = findViewById(R.id.fl_BannerAd_language);
        nativeAdLayout = findViewById(R.id.ll_NativeAd_language);
        bannerAdLayout = findViewById(R.id.ll_BannerAd_language);


        // Ads appear only when the remote flag and AppState.isNetworkAvailable both agree. The second
        // flag chooses a banner or a native ad, never both. Otherwise every ad view is hidden.
        if (remoteConfig.getBoolean("remoteConfig_languageBannerNativeAd") && AppState.isNetworkAvailable(this)) {
            if (remoteConfig.getBoolean("remoteConfig_languageBannerAd")) {

                bannerAdShimmer.startShimmer();
                bannerAdLayout.setVisibility(View.VISIBLE);
                nativeAdLayout.setVisibility(View.GONE);
                new BannerAdLoader(this).load(bannerAdFrame, bannerAdShimmer);

            } else {

                nativeAdShimmer.startShimmer();
                bannerAdLayout.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.VISIBLE);
                loadNativeAd();
            }
        } else {
            // Only the shimmers and frames are hidden here; the two LinearLayout wrappers keep the
            // visibility set in the layout file.
            nativeAdShimmer.setVisibility(View.GONE);
            bannerAdShimmer.setVisibility(View.GONE);
            nativeAdFrame.setVisibility(View.GONE);
            bannerAdFrame.setVisibility(View.GONE);
        }


        // Listeners are attached last, once selectedLanguage, englishChosen and the ad views are
        // ready.
        confirmButton.setOnClickListener(this::onConfirmClicked);

        amharicCard.setOnClickListener(this::onAmharicSelected);


        englishCard.setOnClickListener(this::onEnglishSelected);
    }


    private void onConfirmClicked(View v) {
        AnalyticsLogger.logEvent(this, "button_ok_ChangeLanguageActivity");
        // Three paths: online with the interstitial key enabled, the ad goes first and
        // ConfirmCallback does the rest; online without it, save, flags and dialog run directly;
        // offline, the language is saved and the screen is left with no dialog.
        if (ConnectivityChecker.isConnected(this)) {
            if (adPolicy.isEnabled(adPolicy.getChangeLanguageButtonInterstitialKey())) {
                AdDisplayManager.getInstance().showAd(this, new ConfirmCallback(this));
            } else {
                saveLanguage(selectedLanguage);
                setSettingsFlags();
                showConfirmationDialog();
            }
        } else {
            // Records in the shared AppState that no connection was found.
            AppState.internetAvailable = false;
            saveLanguage(selectedLanguage);
            // setSettingsFlags still runs after this, because finish only schedules the close and
            // the method carries on.
            openNextScreen();
            setSettingsFlags();
        }
    }

    private void onAmharicSelected(View v) {
        // A tap only changes the pending selection and the highlight; nothing is stored until
        // confirm.
        selectionChanged = true;
        selectedLanguage = amharicLabel;
        highlightAmharic();
        // The guard leaves englishChosen false either way.
        if (englishChosen) {
            englishChosen = false;
        }
    }

    private void onEnglishSelected(View v) {
        selectionChanged = true;
        selectedLanguage = englishLabel;

        highlightEnglish();
        if (!englishChosen) {
            englishChosen = true;
        }
    }


    void showConfirmationDialog() {
        // A new dialog is built on each call; setCancelable(false) stops back presses and outside
        // taps from closing it, so the OK button is its only exit.
        Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.dialog_change_language);
        customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customDialog.setCancelable(false);
        View okBtn = customDialog.findViewById(R.id.btn_Ok_changeLanguageDialog);

        okBtn.setOnClickListener(v -> onDialogDismissed(customDialog, v));
        customDialog.show();


    }

    private void onDialogDismissed(Dialog customDialog, View v) {
        // Dismissed before openNextScreen finishes the activity, so the dialog's window does not
        // outlive it.
        customDialog.dismiss();
        // Counts completed confirmations in the shared AppState.
        AppState.languageDialogCount++;
        openNextScreen();

    }


    void saveLanguage(String language) {

        // Example: "English" contains englishLabel, so false is stored and locale "en" applied;
        // "Amharic" stores true and applies "am". Any other string matches neither and changes
        // nothing, and a null argument throws on contains.
        if (language.contains(englishLabel)) {
            prefsEditor.putBoolean(getResources().getString(R.string.pref_myLanguage), false);
            prefsEditor.commit();
            applyLocale("en");

        } else if (language.contains(amharicLabel)) {
            prefsEditor.putBoolean(getResources().getString(R.string.pref_myLanguage), true);
            prefsEditor.commit();
            applyLocale("am");
        }
    }


    public void applyLocale(String locale) {
        // Changes the configuration of this activity's Resources in place; views already on screen
        // keep their text, and only later resource lookups use the new locale.
        Locale newLocale = new Locale(locale);
        Resources res = getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        Configuration configuration = res.getConfiguration();
        configuration.locale = newLocale;
        res.updateConfiguration(configuration, displayMetrics);

    }


    private void openNextScreen(){
        // From the splash, the main screen is started before finishing so the user lands there;
        // otherwise finishing returns to the previous screen in the back stack.
        if (fromSplash) {
            startActivity(new Intent(this, MainActivity_New.class));
            finish();
        } else {

            finish();

        }
    }


    private void loadNativeAd() {
        NativeAdView nativeAdView;
        // Types 1 and 2 pick their own styles; every other value, including 0 or a negative, falls
        // back to style three. All three layouts must contain the ad_ ids that bindNativeAd looks
        // up.
        if (AppState.nativeAdLayoutType == 1) {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_style_one, null);
        } else if (AppState.nativeAdLayoutType == 2) {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_style_two, null);
        } else {
            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_style_three, null);
        }

        // Reuse the native ad cached app-wide if one was already loaded
        if (AppState.cachedNativeAd == null) {

            // With no cached ad, one is requested using the ad unit id from the native_language
            // string resource, and the inflated view is captured for the load callback.
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_language));
            // showNativeAd stores the loaded ad in AppState.cachedNativeAd, so later loads take
            // the cached branch.
            builder.forNativeAd(ad -> showNativeAd(nativeAdView, ad));

            // The listener only ends the shimmer, so after a failure the frame stays empty.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    nativeAdShimmer.setVisibility(View.GONE);
                    nativeAdShimmer.stopShimmer();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdShimmer.setVisibility(View.GONE);
                    nativeAdShimmer.stopShimmer();
                }
            };
            AdLoader adLoader = builder.withAdListener(adListener).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            // Cached path: the ad is bound and shown at once, with no network request.
            nativeAdShimmer.setVisibility(View.GONE);
            nativeAdShimmer.stopShimmer();
            bindNativeAd(AppState.cachedNativeAd, nativeAdView);
            // Clearing first keeps the frame to a single ad view when this runs more than once.
            nativeAdFrame.removeAllViews();
            nativeAdFrame.addView(nativeAdView);
        }
    }


    private void showNativeAd(NativeAdView nativeAdView, NativeAd nativeAd) {
        bindNativeAd(nativeAd, nativeAdView);
        nativeAdFrame.removeAllViews();
        nativeAdFrame.addView(nativeAdView);
        nativeAdShimmer.setVisibility(View.GONE);
        nativeAdShimmer.stopShimmer();
        AppState.cachedNativeAd = nativeAd;
    }


    private void bindNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        // Every asset view is registered with the NativeAdView here, and setNativeAd is called
        // only at the end, once all of them are filled.
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Headline and media are filled without null checks, so the layout must contain both views
        // and the ad must supply media content.
        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A null optional asset is made INVISIBLE rather than GONE, so its view keeps its space
        // and the layout keeps its shape.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            // AppState.nativeAdButtonColor must form a string Color.parseColor accepts, otherwise this
            // throws.
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((Button) nativeAdView.getCallToActionView()).setBackgroundColor(Color.parseColor(AppState.nativeAdButtonColor + ""));
        }

        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }

        // getStarRating returns a Double, which is converted to the float a RatingBar takes.
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is attached to the view only after every asset view is set and filled.
        nativeAdView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Video callbacks are set only when the media actually holds video.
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
     * The chosen card gets chooser_card_background and a tick, and the other card gets the light
     * background and an empty circle; highlightAmharic does the mirror image.
     */
    private void highlightEnglish() {
        amharicCard.setBackground(androidx.core.content.ContextCompat.getDrawable(appContext, R.drawable.chooser_card_backgroundlight));
        englishCard.setBackground(androidx.core.content.ContextCompat.getDrawable(appContext, R.drawable.chooser_card_background));
        amharicIcon.setImageResource(R.drawable.ic_big_circle);
        englishIcon.setImageResource(R.drawable.ic_big_tick);
    }

    private void highlightAmharic() {
        amharicCard.setBackground(androidx.core.content.ContextCompat.getDrawable(appContext, R.drawable.chooser_card_background));
        englishCard.setBackground(androidx.core.content.ContextCompat.getDrawable(appContext, R.drawable.chooser_card_backgroundlight));
        amharicIcon.setImageResource(R.drawable.ic_big_tick);
        englishIcon.setImageResource(R.drawable.ic_big_circle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCloseReceiver, which onCreate calls to set this field.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeAppReceiver);

    }

    /**
     * The highlight and the pending choice always follow the stored preference, not any
     * unconfirmed tap, so confirm saves the language shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and on each return to the screen, so the
        // highlight set in onCreate is applied again here.
        selectionChanged = false;
        if (!prefs.getBoolean(getResources().getString(R.string.pref_myLanguage),false)) {
            selectedLanguage = englishLabel;
            highlightEnglish();
        } else {
            selectedLanguage = amharicLabel;
            highlightAmharic();
        }
    }

    /**
     * Sets the same two static Settings_Act flags that onBackPressed sets; reached on every
     * confirm path, including through ConfirmCallback.
     */
    void setSettingsFlags() {
        Settings_Act.languageChanged = true;
        Settings_Act.restartRequired = true;
    }

}
