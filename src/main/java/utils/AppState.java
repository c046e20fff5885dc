package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.Arrays;
import java.util.List;

import colors.ColorBackground;
import fonts.FontItem;
import images.ImageBackground;

/**
 * Process-wide state shared by the screens, the ad code and the keyboard service, plus the
 * built-in lists of fonts, colour backgrounds, image backgrounds and key previews.
 * Static fields live as long as the process (and across tests in one Robolectric sandbox).
 */
public class AppState {

    // ---------- Start and ad flow ----------
    public static boolean splashStarted = false;
    public static boolean openedFromLauncher = false;
    public static boolean splashCreated = false;
    public static boolean allInterstitialAdEnabled = false;
    /** App-open ad enabled (remote "remoteConfig_openAd"). */
    public static boolean adEnabled = false;
    public static boolean interstitialShowing = false;
    public static boolean interstitialLoaded = false;
    public static boolean interstitialWasShown = false;
    /** Written by MyApplication only: true while any activity of the app is started. */
    public static boolean appInForeground = false;
    public static boolean launchedFromKeyboard = false;
    public static boolean openedFromShortcut = false;
    public static boolean isAppOpenFromThirdParty = false;
    public static boolean isLeavingApp = false;
    public static boolean skipOpenAd = false;
    public static boolean restoreSkipOpenAd = false;
    public static boolean skipAppOpenAd = false;
    public static boolean isAppOpenEligible = false;
    public static boolean pendingAdFlag = false;
    public static boolean resumeAdFlag = false;

    // ---------- Keyboard and clipboard ----------
    public static boolean clipboardWatching = false;
    public static boolean clipboardCleared = false;
    public static boolean deletePending = false;
    public static boolean keyboardSelected = false;
    public static boolean audioPermissionGranted = false;
    public static boolean audioPermissionDenied = false;

    // ---------- Screen visibility and refresh ----------
    public static boolean inForeground = false;
    public static boolean pendingPreviewLaunch = false;
    public static boolean wasBackgrounded = false;
    public static boolean isActivityVisible = false;
    public static boolean isForeground = false;
    public static boolean isVisible = false;
    public static boolean isActive = false;
    public static boolean isSpeaking = false;
    public static boolean pendingShow = false;
    public static boolean showOnResume = false;
    public static boolean hasPendingRefresh = false;
    public static boolean needsRefresh = false;
    public static boolean backgroundCheckEnabled = false;
    public static boolean wentToBackground = false;
    public static boolean isStopping = false;
    public static boolean shouldRestart = false;
    public static boolean typingScreenActive = false;
    public static boolean stopFlagPending = false;
    public static boolean stopFlagRaised = false;
    public static boolean internetAvailable = false;

    // ---------- Rate us ----------
    public static boolean mainScreenRateUsStatus = false;
    public static boolean isMainScreenRateUsStatusPerSection = true;

    // ---------- Counters ----------
    public static int interstitialAdsCounter = 0;
    public static int currentInterstitialCounter = 0;
    /** Native ad layout style (remote "nativeAdLayout_remoteConfig"). */
    public static int nativeAdLayoutType = 0;
    /** Translator ad threshold (remote "interstitial_ad_counter_for_translator_feature"). */
    public static int rcLimit = 0;
    public static int interstitialCounter = 0;
    public static int adCounter = 0;
    public static int adLimit = 0;
    public static int screenOpenCount = 0;
    public static int settingsOpenCount = 0;
    public static int actionCount = 0;
    public static int clickCount = 0;
    public static int featureClickCount = 0;
    public static int adCooldown = 0;
    public static int adCooldownDefault = 0;
    public static int adResetValue = 0;
    public static int backPressCount = 0;
    public static int languageDialogCount = 0;
    public static int selectedTab = 0;
    public static int typingLaunchCount = 0;
    public static long interstitialShownAt = 0L;
    public static long interstitialIntervalMs = 0L;

    /** Call-to-action colour of native ads (remote "nativeAdButtonColor"). */
    public static String nativeAdButtonColor = "#1A73E8";

    // ---------- Cached native ads ----------
    public static NativeAd mainNativeAd = null;
    public static NativeAd exitNativeAd = null;
    public static NativeAd cachedNativeAd = null;
    public static NativeAd cachedSettingNativeAd = null;
    public static NativeAd cachedKeyboardNativeAd = null;

    /**
     * True when the active network is connected. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Keyboard fonts, in the order of PreferencesUtils.getFontPosition().
     */
    public static List<FontItem> getFonts() {
        return Arrays.asList(
                new FontItem(R.drawable.font_preview_1, Typeface.DEFAULT),
                new FontItem(R.drawable.font_preview_2, Typeface.SERIF),
                new FontItem(R.drawable.font_preview_3, Typeface.MONOSPACE),
                new FontItem(R.drawable.font_preview_4, Typeface.DEFAULT_BOLD));
    }

    /**
     * Colour backgrounds, in the order of PreferencesUtils.colorPosition().
     */
    public static List<ColorBackground> getColorBackgrounds() {
        return Arrays.asList(
                new ColorBackground(R.drawable.color_bg_1),
                new ColorBackground(R.drawable.color_bg_2),
                new ColorBackground(R.drawable.color_bg_3),
                new ColorBackground(R.drawable.color_bg_4),
                new ColorBackground(R.drawable.color_bg_5),
                new ColorBackground(R.drawable.color_bg_6));
    }

    /**
     * Image backgrounds, in the order of PreferencesUtils.getImageBackgroundIndex().
     */
    public static List<ImageBackground> getImageBackgrounds() {
        return Arrays.asList(
                new ImageBackground(R.drawable.image_bg_1),
                new ImageBackground(R.drawable.image_bg_2),
                new ImageBackground(R.drawable.image_bg_3),
                new ImageBackground(R.drawable.image_bg_4));
    }

    /**
     * Keyboard previews drawn over a background on the theme screens.
     */
    public static List<ImageBackground> getKeyPreviews() {
        return Arrays.asList(
                new ImageBackground(R.drawable.key_preview_1),
                new ImageBackground(R.drawable.key_preview_2),
                new ImageBackground(R.drawable.key_preview_3));
    }
}
