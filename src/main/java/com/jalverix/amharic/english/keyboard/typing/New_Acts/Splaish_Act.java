/*
 * Runs the launch splash. It applies the saved English or Amharic locale, inflates the layout and
 * starts Firebase. Unless a promo_app extra sends the user to a store page first, it begins the ad
 * flow in loadAdsAndStart. That flow records the launch origin in AppState and registers a close
 * receiver. It also starts an asynchronous remote config fetch that copies flags into AppState,
 * PreferencesUtils and AdPolicy. Then, when online, it requests consent, initializes Mobile Ads
 * and shows one of two splash interstitials. Every path ends in navigateAfterDelay or
 * openNextScreen, which share the canProceed latch so Splaish_Act2 is started and this screen
 * finished only once.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalverix.amharic.english.keyboard.typing.MyApplication;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adz.AppOpenManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdDisplayManager;
import ads.InterstitialAdDialog;
import utils.AdPolicy;
import utils.AppState;
import helpers.CustomKeysSettings;
import prefs.PreferencesUtils;

public class Splaish_Act extends AppCompatActivity {
    // Broadcast Receiver
    BroadcastReceiver closeReceiver;

    //ads policy tracing
    AdPolicy adManager;
    /**
     * Single-use latch for leaving the splash: the first navigation sets it false, so a later ad
     * callback or the 2000 ms delayed post finds it false and does nothing. Nothing in this class
     * sets it back to true.
     */
    public boolean canProceed = true;

    private MyApplication myApplication;

    //shared prefrence
    PreferencesUtils prefsHelper;

    //ump
    private ConsentInformation consentInformation;
    private final AtomicBoolean adInitStarted = new AtomicBoolean(false);

    String playStoreUrl = "https://play.google.com/store/apps/details?id=";



    /**
     * Called from onCreate and again from onRestart while reloadOnRestart is true, so every step
     * here has to tolerate a second run. The remote config fetch is started but not awaited, so
     * consent and splash ad selection proceed alongside it. Without a network the consent and ad
     * steps are skipped and the screen moves on after 2000 ms.
     */
    private void loadAdsAndStart() {
        AppState.splashStarted = true;

        // A launch from the home screen arrives with ACTION_MAIN. Any other action, or none, is
        // recorded as not from the launcher.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            AppState.openedFromLauncher = true;
            Log.d("appopenfrom", "App opened from device's launcher");
        } else {
            AppState.openedFromLauncher = false;
            Log.d("appopenfrom", "App opened from another app");
        }
        // Clears the static app-open ad before a new AppOpenManager is built on the application
        // instance, so a second run of this flow does not start with an ad left over from the
        // first.
        AppOpenManager.appOpenAd = null;
        new AppOpenManager(MyApplication.getInstance());
        // Registered once per screen, so a second run (onRestart) leaves no receiver behind.
        if (closeReceiver == null) {
            registerCloseReceiver();
        }
        // Both objects must exist before fetchRemoteConfig, because its completion callback writes
        // through adManager and prefsHelper.
        adManager = new AdPolicy(Splaish_Act.this);
        prefsHelper = new PreferencesUtils(Splaish_Act.this);
        fetchRemoteConfig();

        // Proceed with network-dependent logic
        if (AppState.isNetworkAvailable(Splaish_Act.this)) {
            Log.d("tracingAdsMissing", "net work is available");
            // Consent is only requested online. The offline branch below goes straight to delayed
            // navigation, so the Mobile Ads SDK is never initialized on that path.
            requestConsentInfo();
        } else {
            navigateAfterDelay(true);
        }
    }

    // ---------- Inner UI Helpers ----------


    private void openNextScreen() {
        // Target of the 2000 ms delayed post, so by the time it runs an ad callback may already
        // have navigated and cleared canProceed.
        if (canProceed) {
            canProceed = false;
            // Clearing reloadOnRestart keeps onRestart from starting the ad flow again after the
            // next screen has been launched.
            reloadOnRestart = false;
            Intent intent = new Intent(this, Splaish_Act2.class);
            startActivity(intent);
            finish();
        }
    }

    // ---------- Inner Listeners / Callbacks ----------

    private void onFirstDialogResult(boolean shown) {
        // The shown value is ignored. Navigation happens without delay once the dialog reports
        // back.
        navigateAfterDelay(false);
    }

    /**
     * Callback for the fallback splash interstitial. Like onFirstDialogResult, it navigates at
     * once whatever the ad outcome.
     */
    private void onSecondDialogResult(boolean shown) {
        navigateAfterDelay(false);
    }

    /**
     * No-op completion callback for AdDisplayManager.loadAd, whose result this screen does not
     * use.
     */
    private static void doNothing() {
    }

    /**
     * Logs only that an FCM token arrived. A failed task returns silently, and the token value
     * itself is never logged.
     */
    private static void logFcmToken(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        Log.d("tokenTracing", "onComplete: token received");
    }

    /**
     * Reached after the consent form is shown or skipped. The FormError argument is not inspected,
     * so the decision rests only on canRequestAds. If ads may not be requested, the user still
     * leaves after 2000 ms.
     */
    private void onConsentUpdated(FormError requestConsentError) {
        // Consent has been gathered.
        if (consentInformation.canRequestAds()) {
            // Start initializing Mobile Ads SDK BEFORE loading ads
            initMobileAds();
        } else { navigateAfterDelay(true); }
    }

    private void requestConsent() {
        // Success path of requestConsentInfoUpdate. The UMP library shows the form only when the
        // consent status requires it, and then calls onConsentUpdated in either case.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentUpdated);
    }

    /**
     * Mobile Ads initialization callback. The status is not inspected. Posting to the main looper
     * makes the dialog get built on the UI thread, whichever thread delivers this callback.
     */
    private void onMobileAdsReady(InitializationStatus initializationStatus) {
        Log.d("tracingSplashCalling", "startAdInitilaization:MobileAds");
        new Handler(Looper.getMainLooper()).post(() -> {
            showSplashAd();
        });
    }

    /**
     * Picks at most one splash interstitial: the separate-ID flag wins over the general splash
     * flag. With both flags true, only adId_splash_Interstitial is loaded; with neither, the user
     * leaves after 2000 ms. These flags are read from AdPolicy as it stands now, since the remote
     * config fetch may still be running.
     */
    private void showSplashAd() {
        try {
            InterstitialAdDialog adDialog = new InterstitialAdDialog(this);

            if (adManager.isEnabled(adManager.getSplashSeparateIdInterstitialKey())) {
                adDialog.loadAndShow(getResources().getString(R.string.adId_splash_Interstitial), this::onFirstDialogResult
                );

            } else if (adManager.isEnabled(adManager.getSplashInterstitialKey())) {
                adDialog.loadAndShow(getResources().getString(R.string.adId_splash_Interstitial_2), this::onSecondDialogResult
                );

            } else {
                navigateAfterDelay(true);
            }

            // Runs on every branch, including the no-ad branch, and loads an ad through
            // AdDisplayManager separately from the splash dialog.
            AdDisplayManager.getInstance().loadAd(this, Splaish_Act::doNothing);

        } catch (Exception ignored) {
        }
    }

    /**
     * Only reached once consent allows ad requests. The splash ad is shown from the SDK's
     * completion callback, not from this method.
     */
    private void initMobileAds() {
        try {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, this::onMobileAdsReady);
        } catch (Exception ignored) {
        }
    }

    // Register Receiver
    public void registerCloseReceiver() {
        // Any local broadcast with action closeAppFromBackground finishes this screen. The
        // receiver is removed in onDestroy.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("closeAppFromBackground"));
    }


    /**
     * Sets a zero minimum fetch interval, so each call asks the server instead of reusing an
     * earlier fetch. Only a successful task copies values; on failure, AppState, preferences and
     * AdPolicy keep what they already held.
     */
    public void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig =
                FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0L).build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {

                    // All main screen ad
                    AppState.allInterstitialAdEnabled = remoteConfig.getBoolean("remoteConfig_allIntertialAd");

                    // background native
                    prefsHelper.setKeyboardNativeAdEnabled(remoteConfig.getBoolean("remoteConfig_keyboardNativeAd"));

                    // Banner ads
                    prefsHelper.putRemoteFlag("remoteConfig_helpBannerAd", remoteConfig.getBoolean("remoteConfig_helpBannerAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_languageBannerAd", remoteConfig.getBoolean("remoteConfig_languageBannerAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_settingBannerAd", remoteConfig.getBoolean("remoteConfig_settingBannerAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_mainBannerAd", remoteConfig.getBoolean("remoteConfig_mainBannerAd"));

                    //Native ads
                    prefsHelper.putRemoteFlag("remoteConfig_mainBannerNativeAd", remoteConfig.getBoolean("remoteConfig_mainBannerNativeAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_languageBannerNativeAd", remoteConfig.getBoolean("remoteConfig_languageBannerNativeAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_settingBannerNativeAd", remoteConfig.getBoolean("remoteConfig_settingBannerNativeAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_testkeyboardNativeAd", remoteConfig.getBoolean("remoteConfig_testkeyboardNativeAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_exitNativeAd", remoteConfig.getBoolean("remoteConfig_exitNativeAd"));
                    prefsHelper.putRemoteFlag("remoteConfig_gradientBgBannerAd", remoteConfig.getBoolean("remoteConfig_gradientBgBannerAd"));

                    prefsHelper.setContinueButtonInterstitialEnabled(remoteConfig.getBoolean("enable_setting_continue_btn_interstitial"));
                    prefsHelper.setShowLanguageAfterContinue(remoteConfig.getBoolean("show_language_src_after_continueBtn"));

                    // The long values are narrowed with an int cast. The same remote counter fills
                    // both the configured and the running interstitial counter, so the running
                    // count starts again at the configured value after each successful fetch.
                    AppState.adEnabled = remoteConfig.getBoolean("remoteConfig_openAd");
                    AppState.interstitialAdsCounter = (int) remoteConfig.getLong("interstitialAdsCounter_remoteConfig");
                    AppState.currentInterstitialCounter = (int) remoteConfig.getLong("interstitialAdsCounter_remoteConfig");
                    AppState.nativeAdLayoutType = (int) remoteConfig.getLong("nativeAdLayout_remoteConfig");
                    AppState.nativeAdButtonColor = remoteConfig.getString("nativeAdButtonColor");

                    adManager.setNativeAdButtonColor(remoteConfig.getString("nativeAdButtonColor"));

                    // Interstitial
                    adManager.setEnabled(adManager.getApplyNowThemeInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_apply_now_theme_button"));
                    adManager.setEnabled(adManager.getPreviewTranslationInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_preview_translation_button"));
                    adManager.setEnabled(adManager.getBackgroundCategoriesNativeKey(), remoteConfig.getBoolean("native_ad_in_background_theme_categories_list"));
                    adManager.setEnabled(adManager.getSeeAllSmallNativeKey(), remoteConfig.getBoolean("small_native_at_see_all_activity"));
                    adManager.setEnabled(adManager.getTextTranslateSmallNativeKey(), remoteConfig.getBoolean("small_native_at_text_translate_activity"));
                    adManager.setEnabled(adManager.getVoiceTranslateSmallNativeKey(), remoteConfig.getBoolean("small_native_at_voice_translate_activity"));
                    adManager.setEnabled(adManager.getThemeClickCounterInterstitialKey(), remoteConfig.getBoolean("interstitial_counter_ad_on_theme_click"));
                    adManager.setEnabled(adManager.typeSomethingInterstitialKey(), remoteConfig.getBoolean("interstitialAdTypeSomeThinkBtn"));
                    adManager.setEnabled(adManager.getPhotoTranslateInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_Photo_translate"));
                    adManager.setEnabled(adManager.getCameraBackgroundInterstitialKey(), remoteConfig.getBoolean("interstitial_camera_background"));

                    //Interstitial
                    int counter = (int) remoteConfig.getLong("interstitialAdsCounter_remoteConfig");
                    // AdPolicy stores the configured counter plus one: a remote value of 3 is
                    // stored as 4.
                    adManager.setInterstitialCounter(counter + 1);

                    adManager.setEnabled(adManager.getPhotoKeyboardMainInterstitialKey(), remoteConfig.getBoolean("photo_keyboard_main_screen_interstitial"));
                    adManager.setEnabled(adManager.getTestKeyboardBackPressInterstitialKey(), remoteConfig.getBoolean("test_keyboard_back_press_interstitial"));
                    adManager.setEnabled(adManager.getThemesMainInterstitialKey(), remoteConfig.getBoolean("themes_main_screen_interstitial"));
                    adManager.setEnabled(adManager.getFontsMainInterstitialKey(), remoteConfig.getBoolean("fonts_main_screen_interstitial"));
                    adManager.setEnabled(adManager.getSettingsMainInterstitialKey(), remoteConfig.getBoolean("settings_main_screen_interstitial"));
                    adManager.setEnabled(adManager.getCustomKeysMainInterstitialKey(), remoteConfig.getBoolean("customkeys_main_screen_interstitial"));
                    adManager.setEnabled(adManager.getCustomKeysApplyInterstitialKey(), remoteConfig.getBoolean("customkeys_apply_interstitial"));
                    adManager.setEnabled(adManager.getCustomKeysApplyCollapsibleBannerKey(), remoteConfig.getBoolean("Customkeys_apply_collapsiblebanner"));
                    adManager.setEnabled(adManager.getTranslatorMainInterstitialKey(), remoteConfig.getBoolean("translator_main_screen_interstitial"));
                    adManager.setEnabled(adManager.getPhotoTranslatorCameraOpenAdKey(), remoteConfig.getBoolean("photo_translator_Camera_open_ad"));
                    adManager.setEnabled(adManager.getPhotoKeyboardCameraOpenAdKey(), remoteConfig.getBoolean("photo_keyboard_Camera_open_ad"));
                    adManager.setEnabled(adManager.openAdSetting(), remoteConfig.getBoolean("enable_keyboard_open_ad"));
                    adManager.setEnabled(adManager.getEnableSelectKeyboardSmallNativeKey(), remoteConfig.getBoolean("small_native_at_Enable_and_Select_keyboard_activity"));
                    adManager.setEnabled(adManager.getFontScreenNativeKey(), remoteConfig.getBoolean("you_want_to_show_native_ad_at_font_screen"));

                    adManager.setEnabled(adManager.getFontsSmallNativeKey(), remoteConfig.getBoolean("small_native_at_fonts_activity"));
                    adManager.setEnabled(adManager.getFontsCollapsibleBannerKey(), remoteConfig.getBoolean("collapsible_banner_at_fonts_activity"));

                    adManager.setEnabled(adManager.getThemesNativeKey(), remoteConfig.getBoolean("you_want_to_show_native_ad_at_themes_activity"));
                    adManager.setEnabled(adManager.getThemesSmallNativeKey(), remoteConfig.getBoolean("small_native_at_themes_activity"));
                    adManager.setEnabled(adManager.getThemesCollapsibleBannerKey(), remoteConfig.getBoolean("collapsible_banner_at_themes_activity"));

                    adManager.setEnabled(adManager.getColorNativeKey(), remoteConfig.getBoolean("you_want_to_show_native_ad_at_color_activity"));
                    adManager.setEnabled(adManager.getColorSmallNativeKey(), remoteConfig.getBoolean("small_native_at_color_activity"));
                    adManager.setEnabled(adManager.getColorCollapsibleBannerKey(), remoteConfig.getBoolean("collapsible_banner_at_color_activity"));

                    adManager.setEnabled(adManager.getLiveThemeNativeKey(), remoteConfig.getBoolean("you_want_to_show_native_ad_at_live_theme_activity"));
                    adManager.setEnabled(adManager.getLiveThemeSmallNativeKey(), remoteConfig.getBoolean("small_native_at_live_theme_activity"));
                    adManager.setEnabled(adManager.getLiveThemeCollapsibleBannerKey(), remoteConfig.getBoolean("collapsible_banner_at_live_theme_activity"));

                    adManager.setEnabled(adManager.getVoiceTranslatorBackPressInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_at_voice_translator_back_press"));
                    adManager.setEnabled(adManager.getTextTranslatorBackPressInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_text_translator_back_press"));
                    adManager.setEnabled(adManager.getTextTranslateButtonInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_text_translate_button"));
                    adManager.setEnabled(adManager.getVoiceTranslateButtonInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_voice_translate_button"));
                    adManager.setEnabled(adManager.getGalleryButtonInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_gallery_button"));
                    adManager.setEnabled(adManager.getBackgroundsButtonInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_backgrounds_button"));
                    adManager.setEnabled(adManager.getChangeLanguageButtonInterstitialKey(), remoteConfig.getBoolean("interstitial_ad_change_language_button"));

                    // These two flags are the ones showSplashAd checks when it chooses the splash
                    // interstitial.
                    adManager.setEnabled(adManager.getSplashSeparateIdInterstitialKey(), remoteConfig.getBoolean("splash_interstitialAd_with_separate_id"));
                    adManager.setEnabled(adManager.getSplashInterstitialKey(), remoteConfig.getBoolean("remoteConfig_splashIntertialAd"));

                    AppState.rcLimit = (int) remoteConfig.getLong("interstitial_ad_counter_for_translator_feature");

                    adManager.setBaseUrl(remoteConfig.getString("baseurl"));

                    // Update settings
                    CustomKeysSettings settings = CustomKeysSettings.INSTANCE;
                    // CustomKeysSettings is refreshed by reading back from prefsHelper after the
                    // writes above, rather than from remoteConfig directly.
                    settings.setKeyboardNativeAdEnabled(prefsHelper.isAdEnabled());
                    settings.setShowLanguageAfterContinue(prefsHelper.isShowLanguageAfterContinue());

                    // Update wallpapers
                    adManager.setBackgroundWallpapers(remoteConfig.getString("background_wallpapers"));

                    Log.d("tracingSplashCalling", "remote config called");

                }
            }
        });

    }

    // Declare a variable to hold the condition
    private Boolean reloadOnRestart = true;
    SharedPreferences defaultPrefs;
    /**
     * Filled in onCreate from the default preferences under the key text of R.string.amharic. A
     * false or missing value means English.
     */
    boolean amharicSelected;

    /**
     * With delay true, posts openNextScreen to the main looper after 2000 ms; with false,
     * navigates now. Both branches check canProceed, so if a delayed post and an immediate call
     * both fire, only the first starts Splaish_Act2.
     */
    public void navigateAfterDelay(boolean delay) {
        try {
            if (delay) {
                new Handler(Looper.getMainLooper()).postDelayed(this::openNextScreen, 2000);
            } else {
                if (canProceed) {
                    canProceed = false;
                    reloadOnRestart = false;
                    Intent intent = new Intent(this, Splaish_Act2.class);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
        }
    }

    public void requestConsentInfo() {
        // consentInformation is assigned before the update request because onConsentUpdated reads
        // it later.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // The request marks the user as not under the age of consent. Success leads to the form
        // step; failure sends the user on after 2000 ms without initializing ads.
        consentInformation.requestConsentInfoUpdate(this, params, this::requestConsent, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                // Consent gathering failed.
                navigateAfterDelay(true);
            }
        });
    }

    /**
     * Overwrites the locale in the current Resources configuration. onCreate calls it before
     * setContentView so the layout's strings resolve in that language. A bare tag such as am
     * builds a Locale with no country.
     */
    public void setAppLocale(String languageTag) {
        Locale newLocale = new Locale(languageTag); // or "en", "am", etc.
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    //on back press
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
    }

    /**
     * The order matters: the locale is applied before the layout is inflated, Firebase is
     * initialized before the messaging token request, and the AppState splash flags are set before
     * any ad code runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultPrefs =
                PreferenceManager.getDefaultSharedPreferences(Splaish_Act.this);

        amharicSelected = defaultPrefs.getBoolean(
                getResources().getString(R.string.amharic)
                , false);
        // A missing key or false selects English; true selects Amharic.
        if (!defaultPrefs.getBoolean(
                getResources().getString(R.string.amharic)
                , false)) {
            setAppLocale("en"); // for English
        } else {
            setAppLocale("am"); // for Amharic
        }
        setContentView(R.layout.activity_splaish_layout);
        FirebaseApp.initializeApp(getApplicationContext());

        myApplication = (MyApplication) getApplication();
        AppState.splashCreated = true;
        // Resets the interstitial-showing flag each time the splash is created.
        AppState.interstitialShowing = false;

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(Splaish_Act::logFcmToken);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // A promo_app extra opens the Play Store page for its value and leaves reloadOnRestart
        // true, so the ad flow starts in onRestart. Any other extra key, or a store page that no
        // app can open, calls loadAdsAndStart once after the loop.
        if (extras != null) {
            boolean startAds = false;
            // Example: extras holding only promo_app open the store page and start nothing yet.
            // Extras holding promo_app plus any other key open the store and also run
            // loadAdsAndStart right away.
            for (String key : extras.keySet()) {
                if ("promo_app".equals(key)) {
                    Object value = extras.get(key);
                    try {
                        reloadOnRestart = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl + value)));
                    } catch (ActivityNotFoundException anfe) {
                        reloadOnRestart = true;
                        startAds = true;
                    }
                } else {
                    startAds = true;
                }
            }
            if (startAds) {
                loadAdsAndStart();
                Log.d("tracingAdLoading", "onCreate: 1");
            }
        } else {
            loadAdsAndStart();
            Log.d("tracingAdLoading", "onCreate: 2");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the close receiver so the local broadcast manager no longer holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // reloadOnRestart starts true and is cleared only when navigating. So coming back to this
        // screen before it has moved on, for example from the store page, runs the ad flow again.
        if (reloadOnRestart) {
            loadAdsAndStart();
            Log.d("tracingAdLoading", "onCreate: 3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
