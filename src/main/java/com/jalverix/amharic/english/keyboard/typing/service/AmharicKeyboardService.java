/*
 * Runs the on-screen keyboard as an Android input method service, with a letters layout and its
 * shifted form, secondary, symbols and numbers layouts, plus a clipboard history panel, a
 * suggestion popup, voice typing and a native ad slot. Key presses come back from KeyboardView
 * through the KeyboardActionListener callbacks, and the letters and digits typed since the last
 * other key are gathered in composingBuffer and lastWord. When the translate switch is on, space
 * sends lastWord to a remote transliteration endpoint through Volley, or uses TransliterationStore
 * offline, and then rewrites the word in the editor. A system clipboard listener saves each new,
 * non-duplicate, non-sensitive clip to ClipboardStore, and the static lists and views let
 * ClipAdapter and the static delete and clear methods refresh the panel. onCreateInputView
 * rebuilds the whole view tree each time it runs, and onStartInputView schedules that rebuild 50
 * ms after every input start.
 */
package com.jalverix.amharic.english.keyboard.typing.service;

import layouts.KeyboardLayout;
import layouts.LettersKeyboardLayout;
import layouts.NumbersKeyboardLayout;
import layouts.SecondaryKeyboardLayout;
import layouts.SymbolsKeyboardLayout;

import listeners.KeyboardActionListener;

import utils.AppState;
import utils.BackgroundImageLoader;
import utils.BroadcastAction;
import utils.KeyboardModeFlags;
import utils.UrlProvider;

import popup.SuggestionPopup;

import speech.SpeechResult;

import gradients.GradientProvider;
import gradients.ThemeItem;

import themes.ThemeConstants;
import themes.ThemePrefs;

import views.KeyboardView;

import clipboard.ClipboardPanelHelper;

import prefs.PreferencesUtils;

import data.ClipItem;
import data.ClipboardStore;
import data.VolleyProvider;

import translit.TransliterationStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.GradientBackgroundActivity;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Permisson;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Splaish_Act;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.ThemeSelectionActivity;
import com.jalverix.amharic.english.keyboard.typing.adz.AppOpenManager;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * KeyboardView is given this service as its key listener in onCreate and onCreateInputView, so
 * typed keys reach onText, onDelete, onSpace, onEnter and the layout switches. Many fields are
 * static so that ClipAdapter, which is a static nested class, and the static clipboard methods can
 * reach the same lists and views.
 */
public class AmharicKeyboardService extends InputMethodService implements KeyboardActionListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Filled in onCreateInputView from GradientProvider and indexed by
     * ThemeConstants.selectedTheme when neither a color nor an image background is chosen.
     */
    public static List<ThemeItem> themeList;
    /**
     * Mirrors the rows held by ClipboardStore. It is cleared and reloaded from getAllHistory in
     * the clipboard listener and in refreshClipList, and deleteSelectedClip removes from it by the
     * same index as clipItems, so both lists must keep the same order.
     */
    public static List<ClipItem> clipboardHistory;
    /**
     * Created once in onCreate. The static delete and clear methods use it, so they must not run
     * before the service has been created.
     */
    static ClipboardStore clipboardStore;
    /**
     * The panel views are static so the static deleteSelectedClip and clearClipboardHistory can
     * show or hide them. Each onCreateInputView reassigns them to the newly inflated layout.
     */
    public static TextView clearAllText;
    public static TextView emptyClipText;
    public static ListView clipListView;
    /**
     * Set to the service itself in onCreate. It serves as the context for toasts, adapters,
     * broadcasts and the speech recognizer.
     */
    public static Context appContext;
    /**
     * Row position of the delete icon the user tapped last. ClipAdapter writes it just before it
     * calls deleteSelectedClip, which reads it.
     */
    public static int selectedClipIndex;
    public static ClipboardManager systemClipboard;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Set in onStartInput from the editor's IME action: FALSE for Go and Search, TRUE for any
     * other value. The ad container is shown only while this is TRUE.
     */
    public static Boolean showAdsOnInput = Boolean.FALSE;
    /**
     * Set to 1 when the history is empty, otherwise to the history size in onCreate. The listener
     * and clearClipboardHistory reset it to 1 when the history is cleared.
     */
    public static int clipCount = 1;
    /**
     * While TRUE, clipboard change events are ignored. The listener sets it after it handles a
     * change and clears it 2000 ms later, so a burst of copies inside that window saves only the
     * first one.
     */
    public static boolean clipChangeCooldown = false;
    /**
     * The list bound to the panel's ClipAdapter. It is loaded from the same store as
     * clipboardHistory, so index i refers to the same clip in both lists.
     */
    public static ArrayList<ClipItem> clipItems = new ArrayList<>();
    LinearLayout inputRootLayout;
    private ImageView enterKey;
    FrameLayout adContainer;
    private ImageView spaceKey;
    String currentPackage;
    private ImageView clipboardButton;
    LinearLayout adBannerLayout;
    private ImageView clipboardCloseIcon;
    PreferencesUtils themeSettings;
    private ImageView popupButton;
    private UrlProvider urlProvider;
    private ThemePrefs themePrefs;
    RelativeLayout topBarLayout;
    RelativeLayout adLoadingLayout;
    RelativeLayout toolbarLayout;
    RelativeLayout voicePanelLayout;
    private ImageView settingsButton;
    private ImageView voiceButton;
    private ImageView themeButton;
    private ImageView translateIcon;
    private ImageView voicePanelCloseIcon;
    private Intent recognizerIntent;
    boolean speechAvailable;
    SharedPreferences prefs;
    boolean isFirstLaunch;
    EditorInfo editorInfo;
    Vibrator vibrator;
    /**
     * Holds the editor from the last prefs.edit() call in the translate-switch handlers. Both
     * handlers commit it at once.
     */
    private SharedPreferences.Editor pendingPrefsEditor;
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    private boolean keyPreviewEnabled;
    private ImageView languageButton;
    /**
     * The word in progress, as letters and digits only, because commitKeyText adds a character
     * only when it passes isLetterOrDigit. onSpace hands it to transliteration and then empties
     * it.
     */
    String lastWord;
    SuggestionPopup suggestionPopup;
    TransliterationStore transliterationStore;
    ClipboardPanelHelper clipboardPanelHelper;
    /**
     * The five layout fields are rebuilt as new objects each time onInitializeInterface runs and
     * are released in onDestroy.
     */
    private KeyboardLayout secondaryLayout;
    SwitchCompat translateSwitch;
    private KeyboardLayout currentLayout;
    private KeyboardLayout lettersLayout;
    private SpeechRecognizer speechRecognizer;
    private KeyboardLayout shiftedLettersLayout;
    public LinearLayout translateLayout;
    private KeyboardLayout symbolsLayout;
    private KeyboardLayout numbersLayout;
    RelativeLayout clipboardLayout;
    private KeyboardView keyboardView;
    TextView clearAllButton;
    /**
     * TRUE from the moment commitKeyText commits text until onReplaceLastChar runs. Together with
     * cursorPosition it tells onReplaceLastChar whether the character just before the cursor came
     * from the last key press.
     */
    private boolean justCommitted;
    TextView commaKey;
    private CheckBox voiceCheckBox;
    TextView dotKey;
    private LottieAnimationView micAnimation;
    ImageView enterIcon;
    /**
     * Start of the selection read back right after commitKeyText's commit, so it is the offset
     * just past the committed text.
     */
    private int cursorPosition;
    ImageView backIcon;
    /**
     * Shift state. onShift flips it, and switchToLetters clears it.
     */
    private boolean layoutToggled;
    private ImageView backButton;
    /**
     * Starts FALSE. onConfigurationChanged sets it to TRUE, and so does every onStartInputView,
     * after which onCreateInputView skips reading the editor package, skips loading a new native
     * ad, and stops forcing the ad container to GONE.
     */
    Boolean configChanged;
    boolean isEmailField;
    boolean isWebField;
    int webVariationCode;
    /**
     * Time of the last handled key in milliseconds. A key that arrives within 80 ms of the
     * previous one gets no vibration or sound.
     */
    long lastKeyTime;
    long inputVariation;
    /**
     * adLoaded turns TRUE only in onAdLoaded. adPending starts TRUE and turns FALSE on load or
     * failure, and while it stays TRUE the loading layout is shown. adsBlockedForApp records
     * whether the current editor package is on the no-ad list.
     */
    Boolean adLoaded;
    Boolean adPending;
    Boolean adsBlockedForApp;
    /**
     * Characters of the current word, in step with lastWord. Non-word keys, enter, space and a
     * transliteration reply replace it with a new, empty builder.
     */
    private StringBuilder composingBuffer;
    /**
     * When TRUE, the next commitKeyText treats even a letter as the start of a new word, and it
     * resets this flag to false.
     */
    boolean skipComposing;
    /**
     * TRUE when voice input is set to the Amharic recognizer language. Only the voice checkbox
     * listener sets it to TRUE.
     */
    boolean amharicSpeechMode;
    /**
     * Tracks whether clipboardLayout has taken the keyboard's place in the root layout.
     * onClipboardClick uses it to choose between opening and closing the panel.
     */
    Boolean clipboardPanelShown;
    ClipData currentClip;
    /**
     * Set while the listener scans for a duplicate. It is reset to false after each clip that
     * reaches the scan, so the next clip starts clean.
     */
    boolean duplicateClipFound;
    Boolean clipboardPanelOpen;
    /**
     * Registered with the system clipboard in onCreate and unregistered in onDestroy. It is built
     * in the constructor so it exists before onCreate registers it.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener;

    /**
     * Sets the starting state of the instance flags and builds the clipboard listener. The boxed
     * Boolean fields must be set here, since unboxing a null Boolean in an if would throw.
     */
    public AmharicKeyboardService() {
        configChanged = Boolean.FALSE;
        isEmailField = false;
        isWebField = false;
        // The web-edit-text input variation, compared in onStartInput.
        webVariationCode = EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
        lastKeyTime = 0L;
        inputVariation = 0L;
        adLoaded = Boolean.FALSE;
        adPending = Boolean.TRUE;
        adsBlockedForApp = Boolean.FALSE;
        composingBuffer = new StringBuilder();
        skipComposing = false;
        amharicSpeechMode = false;
        clipboardPanelShown = Boolean.FALSE;
        currentClip = null;
        duplicateClipFound = false;
        clipboardPanelOpen = Boolean.FALSE;
        // Each primary-clip change reads the clip on a background executor, reloads the stored
        // history, and inserts the text unless it is empty, sensitive or already stored. It then
        // refreshes the panel on the main thread.
        clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    // The cooldown gate drops any event that arrives within 2000 ms of the last
                    // handled one.
                    if (!AmharicKeyboardService.clipChangeCooldown) {
                        AppState.clipboardWatching = true;
                        // The ClipboardManager is fetched again on each change and stored in the
                        // shared static field that the background task reads.
                        AmharicKeyboardService.systemClipboard = (ClipboardManager) AmharicKeyboardService.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // AsyncTask.execute runs the work on a shared background executor, so the
                        // database reads and the insert stay off the UI thread. Any exception
                        // inside is swallowed, and then nothing is stored for that change.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AmharicKeyboardService.this.currentClip = AmharicKeyboardService.systemClipboard.getPrimaryClip();
                                    // Takes only the first item of the clip. If that item has no
                                    // text, as with a URI-only clip, toString throws, the catch
                                    // ends the task, and the clip is not saved.
                                    String clipText = AmharicKeyboardService.this.currentClip.getItemAt(0).getText().toString().trim();
                                    Log.e("copy", "cr");
                                    if (!AmharicKeyboardService.clipboardHistory.isEmpty()) {
                                        List<ThemeItem> list = AmharicKeyboardService.themeList;
                                    }
                                    // After clearClipboardHistory, the first new clip resets the
                                    // counter and the in-memory history before the reload below.
                                    if (AppState.clipboardCleared) {
                                        AmharicKeyboardService.clipCount = 1;
                                        AmharicKeyboardService.clipboardHistory.clear();
                                    }
                                    // The history is rebuilt from the store on every change, so
                                    // the duplicate scan compares against what is saved and not
                                    // against a list that may be stale.
                                    AmharicKeyboardService.clipboardHistory.clear();
                                    AmharicKeyboardService.clipboardHistory.addAll(AmharicKeyboardService.clipboardStore.getAllHistory());
                                    // Empty text is skipped, and so is any clip whose description
                                    // marks it as sensitive (see isSensitiveClip). Neither case is
                                    // stored or announced.
                                    if (!AmharicKeyboardService.this.currentClip.getItemAt(0).getText().toString().equals("")
                                            && !AmharicKeyboardService.isSensitiveClip(AmharicKeyboardService.this.currentClip)) {
                                        // Compares trimmed texts. A stored "hello" therefore
                                        // matches a new " hello ", the clip counts as a duplicate
                                        // and is not inserted again.
                                        for (int i = 0; i < AmharicKeyboardService.clipboardHistory.size(); i++) {
                                            if (AmharicKeyboardService.clipboardHistory.get(i).getClipText().trim().equals(clipText)) {
                                                AmharicKeyboardService.this.duplicateClipFound = true;
                                                Log.e("Repeat", "true");
                                                break;
                                            }
                                            Log.e("Repeat", "end");
                                        }
                                        // The default input method setting is turned into a
                                        // ComponentName and compared with this service's own
                                        // component. The duplicate toast is shown only when this
                                        // keyboard is the default one. If the setting cannot be
                                        // parsed, the equals call throws, and the catch drops the
                                        // toast.
                                        ComponentName defaultIme = ComponentName.unflattenFromString(Settings.Secure.getString(AmharicKeyboardService.this.getContentResolver(),
                                                Settings.Secure.DEFAULT_INPUT_METHOD));
                                        ComponentName thisIme = new ComponentName(AmharicKeyboardService.this.getApplicationContext(),
                                                "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");
                                        // The text saved is the untrimmed first item, while the
                                        // duplicate scan used the trimmed text.
                                        if (!AmharicKeyboardService.this.duplicateClipFound) {
                                            Log.e("enter", "BD");
                                            AmharicKeyboardService.clipboardStore.insert(AmharicKeyboardService.this.currentClip.getItemAt(0)
                                                    .getText().toString());
                                            // This runs on a worker thread, so the refresh is posted to the main looper
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // refreshClipList reloads clipItems from the store,
                                                        // and a fresh ClipAdapter is set because ClipAdapter
                                                        // fixes its row count in its constructor.
                                                        AmharicKeyboardService.this.refreshClipList();
                                                        AmharicKeyboardService.clipListView.setAdapter(new ClipAdapter(AmharicKeyboardService.appContext,
                                                                AmharicKeyboardService.clipItems, true));
                                                        // The newest clip fades in only when the panel is on
                                                        // screen. The one-second delay gives the insert time
                                                        // to finish before the list is reloaded.
                                                        if (AmharicKeyboardService.this.clipboardLayout.isShown()) {
                                                            AmharicKeyboardService.this.animateFirstClip();
                                                        }
                                                    } catch (Exception e) {}
                                                }
                                            }, 1000L);
                                        } else if (defaultIme.equals(thisIme)) {
                                            // Toasts must be shown from a thread with a Looper, so
                                            // the duplicate notice is posted to the main looper.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AmharicKeyboardService.appContext,
                                                            "This text already exists in clipboard ", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        // Cleared after every scanned clip, whether or not a
                                        // duplicate was found, so the next change starts with
                                        // false.
                                        AmharicKeyboardService.this.duplicateClipFound = false;
                                    }
                                    // The cleared flag lasts for exactly one clipboard change
                                    // after a clear.
                                    AppState.clipboardCleared = false;
                                } catch (Exception e) {}
                            }
                        });
                        // The cooldown starts as soon as the task is queued, not when it finishes.
                        AmharicKeyboardService.clipChangeCooldown = true;
                        // This Handler is bound to the looper of the thread that runs the
                        // listener, and after 2000 ms it lets the next change through.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AmharicKeyboardService.clipChangeCooldown = false;
                                Log.d("ContentValues", "resend1");
                            }
                        }, 2000L);
                    }
                } catch (NullPointerException e) {}
            }
        };
    }

    /**
     * Returns TRUE only when the clip's description extras carry the platform's sensitive-content
     * boolean set to true. A null clip, a null description, missing extras or an API level below
     * 24 all give false, so such clips are treated as ordinary.
     */
    private static boolean isSensitiveClip(ClipData clip) {
        if (clip == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ClipDescription description = clip.getDescription();
        if (description == null) {
            return false;
        }
        PersistableBundle extras = description.getExtras();
        return extras != null && extras.getBoolean("android.content.extra.IS_SENSITIVE", false);
    }

    /**
     * The comma key goes through commitKeyText like any other key. Since "," is not a letter or
     * digit, it also ends the current word.
     */
    private void onCommaClick(View view) {
        commitKeyText(",");
    }

    /**
     * Rebuilds and installs the input view only when the IME window has a token. Without a token
     * it does nothing and does not retry.
     */
    private void refreshInputView() {
        if (getWindow() != null && getWindow().getWindow() != null
                && getWindow().getWindow().getAttributes().token != null) {
            setInputView(onCreateInputView());
        }
    }

    /**
     * Used by the 50 ms post in onStartInputView. If the window token is still missing, it tries
     * once more 100 ms later through refreshInputView. That call gives up quietly if the token is
     * still absent.
     */
    private void refreshInputViewWhenReady() {
        try {
            if (getWindow() != null && getWindow().getWindow() != null
                    && getWindow().getWindow().getAttributes().token != null) {
                setInputView(onCreateInputView());
            } else {
                Log.w("ContentValues", "Window token is not ready, retrying...");
                new Handler(Looper.getMainLooper()).postDelayed(() -> refreshInputView(), 100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibration defaults to off and the click sound to on when the keys have never been set.
     */
    private void loadFeedbackPrefs(SharedPreferences preferences) {
        vibrateEnabled = prefs.getBoolean("prefVibrate", false);
        soundEnabled = prefs.getBoolean("prefSound", true);
    }

    /**
     * Picks the active or inactive transliteration icon from the stored switch state. A null
     * translateIcon before the view exists is caught and only logged.
     */
    private void updateTranslateIcon(SharedPreferences preferences) {
        try {
            if (preferences.getBoolean("prefTranslate", false)) {
                translateIcon.setImageResource(R.drawable.transliterate_active);
            } else {
                translateIcon.setImageResource(R.drawable.transliterate_inactive);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key preview defaults to on. The value is pushed into keyboardView at once, so keyboardView
     * must already exist.
     */
    private void loadKeyPreviewPref(SharedPreferences preferences) {
        keyPreviewEnabled = prefs.getBoolean("prefKeyPreview", true);
        keyboardView.setPreviewEnabled(keyPreviewEnabled);
    }

    /**
     * Starts a native ad request when ads are enabled in PreferencesUtils and shows the loading
     * layout until the request completes. If ads are disabled, the container and loading layout
     * are hidden at once and the adPending flag stays as it was.
     */
    private void loadNativeAd() {
        adContainer = inputRootLayout.findViewById(R.id.fl_adplaceholder);
        if (themeSettings.isAdEnabled()) {
            adLoadingLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            // The ad unit id comes from a string resource, and the loaded ad is handed to
            // onNativeAdLoaded, which inflates and fills the ad view.
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));
            builder.forNativeAd(ad -> onNativeAdLoaded(ad));
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    AmharicKeyboardService.this.adContainer.setVisibility(View.GONE);
                    AmharicKeyboardService.this.adLoadingLayout.setVisibility(View.GONE);
                    AmharicKeyboardService.this.adLoaded = AmharicKeyboardService.this.adPending = Boolean.FALSE;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("AdLoaderError", "loaded ");
                    if (AmharicKeyboardService.showAdsOnInput) {
                        AmharicKeyboardService.this.adContainer.setVisibility(View.VISIBLE);
                    } else {
                        AmharicKeyboardService.this.adContainer.setVisibility(View.GONE);
                    }
                    AmharicKeyboardService.this.adLoadingLayout.setVisibility(View.GONE);
                    AmharicKeyboardService.this.adPending = Boolean.FALSE;
                    AmharicKeyboardService.this.adLoaded = Boolean.TRUE;
                    // Apps in which the native ad stays hidden
                    if (AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.googlequicksearchbox")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.android.vending")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.music")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.android.chrome")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.searchlite")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.photos")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.plus")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.translate")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.earth")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.docs")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.googleassistant")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.keep")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.tasks")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.subscriptions.red")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.contacts")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.slides")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.inputmethod.latin")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.play.games")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.adwords")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.magazines")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.photos.scanner")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.cultural")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.ar.lens")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.fitness")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.street")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.gm")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.classroom")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.tachyon")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.adm")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.mapslite")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.docs")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.samples.apps.iosched")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.sheets")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.enterprise.dmagent")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.spotlightstories")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.village.boond")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.photosgo")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.chrome.beta")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.forscience.whistlepunk")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.meetings")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.enterprise.topaz.mobile.android")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.chromecast.app")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.vr.expeditions")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.giant")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.helprtc")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.vega")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.wallpaper")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.GoogleCamera")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.tts")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.chrome.dev")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.podcasts")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.enterprise.cpanel")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.kids")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.mango")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.youtube")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.creator")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.niksoftware.snapseed")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.webview")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.talk")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.music")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.nbu.file")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.calendar")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.calculator")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.messaging")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.dynamite")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.kids.familylink")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.pdfviewer")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.ims")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.authenticator2")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.marvin.talkback")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.tv.remote")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.chromeremotedesktop")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.navlite")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.hangoutsdialer")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.deskclock")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.youtube.tvkids")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.samples.apps.cardboarddemo")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.accessibility.voiceaccess")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.access.wifi.consumer")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.chrome.canary")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.kids.familylinkhelper")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.gm.lite")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.playconsole")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.wearable.app")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.cloudconsole")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.vr")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.recorder")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.apps.nexuslauncher")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.google.android.katniss")
                            || AmharicKeyboardService.this.currentPackage.equalsIgnoreCase("com.jalverix.amharic.english.keyboard.typing")) {
                        // The package check runs after the visibility choice above, so a listed
                        // package hides the ad even when showAdsOnInput had just made it visible.
                        AmharicKeyboardService.this.adContainer.setVisibility(View.GONE);
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            adContainer.setVisibility(View.GONE);
            adLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every asset view is registered on the NativeAdView first and then filled from the ad. An
     * asset the ad does not supply is hidden rather than left showing old content from a reused
     * layout.
     */
    private void populateNativeAdView(NativeAd ad, NativeAdView view) {
        view.setMediaView(view.findViewById(R.id.ad_media));
        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setBodyView(view.findViewById(R.id.ad_body));
        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        view.setIconView(view.findViewById(R.id.ad_app_icon));
        view.setPriceView(view.findViewById(R.id.ad_price));
        view.setStarRatingView(view.findViewById(R.id.ad_stars));
        view.setStoreView(view.findViewById(R.id.ad_store));
        view.setAdvertiserView(view.findViewById(R.id.ad_advertiser));
        ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
        // The media view always gets the ad's media content, since the ad view here has no null
        // check for it.
        view.getMediaView().setMediaContent(ad.getMediaContent());
        if (ad.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) view.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            view.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            view.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) view.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            view.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) view.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) view.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            view.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.getAdvertiserView()).setText(ad.getAdvertiser());
            view.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after every asset view is registered and filled. Missing text assets
        // use INVISIBLE and keep their space, while a missing icon uses GONE.
        view.setNativeAd(ad);
        // A lifecycle callback is attached only when the media holds video. Its end handler just
        // calls the default.
        VideoController videoController = ad.getMediaContent().getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * In every branch, the two assignments after the if-chain set the panel size to keyboardView's
     * current height and width, so the panel takes exactly the keyboard's place. The branches only
     * matter offline, where the ad container is also hidden. A null view before onCreateInputView
     * is caught.
     */
    private void resizeClipboardLayout() {
        try {
            ViewGroup.LayoutParams layoutParams = clipboardLayout.getLayoutParams();
            if (!isNetworkAvailable()) {
                adContainer.setVisibility(View.GONE);
                // The offline branch first sizes the panel to the root height minus the top bar,
                // and the assignments that follow then replace that size.
                layoutParams.height = inputRootLayout.getHeight() - topBarLayout.getHeight();
                layoutParams.width = inputRootLayout.getWidth();
            } else if (!adContainer.isShown() && !adBannerLayout.isShown()) {
                layoutParams.height = keyboardView.getHeight();
                layoutParams.width = keyboardView.getWidth();
            } else if (showAdsOnInput) {
                if (!adsBlockedForApp) {
                    layoutParams.height = keyboardView.getHeight();
                    layoutParams.width = keyboardView.getWidth();
                } else {
                    layoutParams.height = keyboardView.getHeight();
                    layoutParams.width = keyboardView.getWidth();
                }
            } else {
                layoutParams.height = keyboardView.getHeight();
                layoutParams.width = keyboardView.getWidth();
            }
            layoutParams.height = keyboardView.getHeight();
            layoutParams.width = keyboardView.getWidth();
            // setLayoutParams asks for a new layout pass so the new size takes effect when the
            // panel is added back.
            clipboardLayout.setLayoutParams(layoutParams);
        } catch (NullPointerException e) {}
    }

    private void playClickSound() {
        // The key-click sound plays at half volume. Devices without audio throw, and the
        // exception is swallowed.
        try {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5F);
        } catch (Exception e) {}
    }

    /**
     * Called only when vibrateEnabled is TRUE. Any failure of the vibrator is swallowed so a key
     * press is never lost to it.
     */
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 70 ms at the default amplitude from API 26. Older devices use the duration
                // overload. A null vibrator is swallowed.
                vibrator.vibrate(VibrationEffect.createOneShot(70L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(70L);
            }
        } catch (Exception e) {}
    }

    /**
     * Scans the installed input methods and returns the id of the first one that contains a fixed
     * voice-search package substring, or null if none matches. The mic handler below API 33
     * switches to that input method.
     */
    private String findVoiceInputMethodId(InputMethodManager manager) {
        for (InputMethodInfo info : manager.getInputMethodList()) {
            String id = info.getId();
            if (id.contains("com.google.android.voicesearch")) {
                return id;
            }
        }
        return null;
    }

    /**
     * Shows the pressed background on the popup button and clears it 100 ms later. The popup is
     * sized to the whole keyboard root each time, because the root's height is known only after
     * layout. The click and delete listeners are attached after show, and any failure is
     * swallowed.
     */
    private void showSuggestionPopup() {
        try {
            popupButton.setBackgroundResource(R.drawable.bg_popup_pressed);
            Handler handler = new Handler();
            // resetPopupButton also removes every pending callback on this new Handler.
            handler.postDelayed(() -> resetPopupButton(handler), 100L);
            suggestionPopup.prepare();
            suggestionPopup.setBackgroundDrawable(null);
            suggestionPopup.setSize(inputRootLayout.getWidth(), inputRootLayout.getHeight());
            suggestionPopup.show();
            // A tapped item commits its text through onPopupItemClick, and the popup's delete
            // button goes through onPopupDeleteClick.
            suggestionPopup.setOnItemClickListener(result -> onPopupItemClick(result));
            suggestionPopup.setOnDeleteClickListener(view -> onPopupDeleteClick(view));
            suggestionPopup.setOnPageListener(new SuggestionPopup.PageListener() {
                @Override
                public void onPageChanged(int page) {}

                @Override
                public void onPageReset() {}
            });
        } catch (Exception e) {}
    }

    /**
     * The panel height leaves out the ad container's current height. The swap takes keyboardView
     * out and adds clipboardLayout, so keyboardView must be attached and clipboardLayout detached
     * at the time of the call, or addView throws because the child already has a parent.
     */
    private void showClipboardPanel() {
        clipboardPanelOpen = Boolean.TRUE;
        clipboardPanelHelper.prepare();
        clipboardPanelHelper.setBackgroundDrawable(null);
        clipboardPanelHelper.setSize(inputRootLayout.getWidth(), inputRootLayout.getHeight() - adContainer.getHeight());
        clipboardPanelHelper.show();
        inputRootLayout.removeView(keyboardView);
        inputRootLayout.addView(clipboardLayout);
    }

    /**
     * Removes the chosen clip from the in-memory history, the store and the adapter list, all by
     * selectedClipIndex, and only when the store is not empty. About a second later, a new adapter
     * shows the shorter list. Example: with 3 clips, deleting index 2 leaves 2, and the list
     * scrolls to index 1.
     */
    public static void deleteSelectedClip() {
        if (clipboardStore.getCount() > 0) {
            clipboardHistory.remove(selectedClipIndex);
            clipboardStore.delete(clipItems.get(selectedClipIndex));
            clipItems.remove(selectedClipIndex);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AmharicKeyboardService.clipListView.setAdapter(new ClipAdapter(AmharicKeyboardService.appContext, AmharicKeyboardService.clipItems,
                            true));
                    // Moves the list to the row above the deleted one. Index 0 keeps the list at
                    // its default position.
                    if (AmharicKeyboardService.selectedClipIndex <= AmharicKeyboardService.clipItems.size() && AmharicKeyboardService.selectedClipIndex > 0) {
                        AmharicKeyboardService.clipListView.setSelection(AmharicKeyboardService.selectedClipIndex - 1);
                    }
                    // An empty list shows the empty text and hides the list and the clear text.
                    // Otherwise the list and clear text are shown.
                    if (AmharicKeyboardService.clipItems.size() < 1) {
                        AmharicKeyboardService.emptyClipText.setVisibility(View.VISIBLE);
                        AmharicKeyboardService.clipListView.setVisibility(View.GONE);
                        AmharicKeyboardService.clearAllText.setVisibility(View.GONE);
                    } else {
                        AmharicKeyboardService.emptyClipText.setVisibility(View.GONE);
                        AmharicKeyboardService.clipListView.setVisibility(View.VISIBLE);
                        AmharicKeyboardService.clearAllText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {}
            }
        }, 1000L);
    }

    /**
     * Empties the store and both lists, then shows the empty state at once. clipboardCleared makes
     * the next clipboard change reset its counter too. The static views must already come from
     * onCreateInputView, or this throws.
     */
    public static void clearClipboardHistory() {
        clipboardStore.clear();
        clipItems.clear();
        clipboardHistory.clear();
        clearAllText.setVisibility(View.GONE);
        clipCount = 1;
        clipListView.setAdapter(new ClipAdapter(appContext, clipItems, true));
        AppState.clipboardCleared = true;
        emptyClipText.setVisibility(View.VISIBLE);
        clipListView.setVisibility(View.GONE);
    }

    /**
     * Fades the top row in over 2000 ms. The 10 ms delay lets the ListView lay out its new adapter
     * first, and if the row is still missing, the NullPointerException is swallowed.
     */
    private void animateFirstClip() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(2000L);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationStart(Animation animation) {}
                });
                try {
                    AmharicKeyboardService.clipListView.getChildAt(0).startAnimation(animation);
                } catch (NullPointerException e) {}
            }
        }, 10L);
    }

    /**
     * Fades the view out over 1000 ms and sets it to GONE only when the animation ends, so the row
     * stays in the layout until then.
     */
    private static void fadeOutView(View view) {
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(1000L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        try {
            view.startAnimation(animation);
        } catch (NullPointerException e) {}
    }

    /**
     * Resizes the panel, then reloads both in-memory lists from the store with two separate reads
     * and switches between the empty state and the list. It does not set an adapter, so callers
     * must set one afterwards.
     */
    private void refreshClipList() {
        try {
            resizeClipboardLayout();
            clipItems.clear();
            clipboardHistory.clear();
            clipboardHistory.addAll(clipboardStore.getAllHistory());
            clipItems.addAll(clipboardStore.getAllHistory());
            if (clipItems.isEmpty()) {
                emptyClipText.setVisibility(View.VISIBLE);
                clipListView.setVisibility(View.GONE);
                clearAllText.setVisibility(View.GONE);
            } else {
                emptyClipText.setVisibility(View.GONE);
                clipListView.setVisibility(View.VISIBLE);
                clearAllText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
    }

    /**
     * Adds a letter or digit to the current word, or ends the word on any other character. It
     * gives feedback only when at least 80 ms have passed since the last key, commits the text,
     * and records where the cursor ended for onReplaceLastChar. An empty string throws
     * StringIndexOutOfBoundsException at the first character check.
     */
    private void commitKeyText(String text) {
        if (isLetterOrDigit(text.charAt(0)) && !skipComposing) {
            composingBuffer.append(text);
            lastWord = String.valueOf(composingBuffer);
        } else {
            (composingBuffer = new StringBuilder()).setLength(0);
            lastWord = "";
            skipComposing = false;
        }
        // Example: keys at 1000 ms and 1050 ms give feedback for the first only. At 1200 ms the
        // 150 ms gap is large enough and feedback runs again.
        if (System.currentTimeMillis() - lastKeyTime > 80L) {
            if (vibrateEnabled) {
                vibrate();
            }
            if (soundEnabled) {
                playClickSound();
            }
        }
        InputConnection currentInputConnection = getCurrentInputConnection();
        // With no connection, the word buffer is already updated, but nothing is committed and
        // lastKeyTime keeps its old value.
        if (currentInputConnection == null) {
            return;
        }
        currentInputConnection.commitText(text, 1);
        // These two values let onReplaceLastChar tell that the character before the cursor is the
        // one just committed and that the cursor has not moved since.
        justCommitted = true;
        ExtractedText extractedText = currentInputConnection.getExtractedText(new ExtractedTextRequest(), 0);
        if (extractedText != null) {
            cursorPosition = extractedText.selectionStart;
        }
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Character.isLetter follows Unicode categories, so Ethiopic syllables count as word
     * characters as well as Latin letters.
     */
    private boolean isLetterOrDigit(char c) {
        return Character.isLetter(c) || Character.isDigit(c);
    }

    /**
     * Reports TRUE only when the active network is connected. Any error from the connectivity
     * service gives false, which the callers treat as offline.
     */
    private boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {}
        return connected;
    }

    /**
     * Takes away the pressed background and drops every message still queued on that handler.
     */
    private void resetPopupButton(Handler handler) {
        popupButton.setBackgroundResource(0);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Commits the chosen popup text as it is, with no 80 ms feedback gate. composingBuffer and
     * lastWord are not touched, so this text is never part of a word to transliterate. A null
     * result does nothing.
     */
    private void onPopupItemClick(SpeechResult result) {
        if (result != null) {
            if (vibrateEnabled) {
                vibrate();
            }
            if (soundEnabled) {
                playClickSound();
            }
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection != null) {
                currentInputConnection.commitText(result.getText(), 1);
            } else {
                Log.e("AmharicKeyboardService", "InputConnection or Speech Results are null");
            }
        }
    }

    /**
     * Deletes only when the field has text. If the extracted text or its text field is null, the
     * NullPointerException is caught and onDelete runs anyway.
     */
    private void onPopupDeleteClick(View view) {
        try {
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection != null
                    && !currentInputConnection.getExtractedText(new ExtractedTextRequest(), 0).text.toString().isEmpty()) {
                onDelete();
            }
        } catch (Exception e) {
            onDelete();
        }
    }

    /**
     * Inflates a new NativeAdView, fills it, and puts it in the ad container in place of any
     * earlier ad view.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            Log.e("AdLoaderError", "loading native ad: try  ");
            NativeAdView view = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(ad, view);
            adContainer.removeAllViews();
            adContainer.addView(view);
        } catch (Exception e) {
            Log.e("AdLoaderError", "Error loading native ad: ", e);
        }
    }

    /**
     * When the app is in the foreground, it broadcasts KEYBOARD_OPEN locally and opens the
     * settings screen with a false flag under the main-activity extra key. Otherwise it marks the
     * launch as coming from the keyboard, clears AppOpenManager's cached ad, asks the running app
     * to close through a local broadcast, and starts the splash screen in a new task.
     */
    private void onSettingsClick(View view) {
        Log.d("activityLifeCycle", "onClick setting: " + AppState.appInForeground);
        if (AppState.appInForeground) {
            Log.d("tracingSettingAct", "app open setting click: ");
            try {
                Intent intent = new Intent(BroadcastAction.KEYBOARD_OPEN.getAction());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, Settings_Act.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the service's context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(getResources().getString(R.string.mainAct), false);
            startActivity(intent);
        } else {
            Log.d("tracingSettingAct", "app open else setting click: ");
            AppState.openedFromShortcut = true;
            AppState.launchedFromKeyboard = true;
            AppOpenManager.appOpenAd = null;
            try {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("closeAppFromBackground"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getApplicationContext(), Splaish_Act.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Has the same two paths as onSettingsClick, but here the theme screen starts before the local
     * broadcast is sent, and the background path leaves AppOpenManager.appOpenAd as it is.
     */
    private void onThemeClick(View view) {
        if (AppState.appInForeground) {
            Intent intent = new Intent(getApplicationContext(), ThemeSelectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            try {
                Intent actionIntent = new Intent(BroadcastAction.KEYBOARD_OPEN.getAction());
                LocalBroadcastManager.getInstance(this).sendBroadcast(actionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppState.openedFromShortcut = true;
            AppState.launchedFromKeyboard = true;
            try {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("closeAppFromBackground"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getApplicationContext(), Splaish_Act.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void onDotClick(View view) {
        commitKeyText(".");
    }

    private void onSpaceClick(View view) {
        onSpace();
    }

    private void onEnterClick(View view) {
        onEnter();
    }

    /**
     * Puts the keyboard back and reopens the panel through showClipboardPanel. That order keeps
     * the view swap in showClipboardPanel valid, and it leaves clipboardPanelShown FALSE while the
     * panel is attached.
     */
    private void onClearAllClick(View view) {
        inputRootLayout.removeView(clipboardLayout);
        inputRootLayout.addView(keyboardView);
        clipboardPanelShown = Boolean.FALSE;
        showClipboardPanel();
    }

    /**
     * Toggles between the keyboard and the clipboard panel. If the panel is on screen it closes.
     * Otherwise the flag decides, so a stale TRUE flag with a hidden panel makes this click close
     * the panel.
     */
    private void onClipboardClick(View view) {
        if (clipboardLayout.isShown()) {
            inputRootLayout.removeView(clipboardLayout);
            inputRootLayout.addView(keyboardView);
            clipboardPanelShown = Boolean.FALSE;
        } else {
            try {
                resizeClipboardLayout();
            } catch (Exception e) {}
            // Opening reloads the lists from the store and sets a new adapter and click listener,
            // then swaps the views. clipboardPanelShown becomes TRUE only after the swap succeeds.
            if (!clipboardPanelShown) {
                try {
                    refreshClipList();
                } catch (NullPointerException | IndexOutOfBoundsException e) {} catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is built after refreshClipList so its fixed row count matches the
                // reloaded clipItems.
                clipListView.setAdapter(new ClipAdapter(getApplicationContext(), clipItems, true));
                clipListView.setOnItemClickListener(new ClipItemClickListener(this));
                try {
                    inputRootLayout.removeView(keyboardView);
                    inputRootLayout.addView(clipboardLayout);
                    clipboardPanelShown = Boolean.TRUE;
                } catch (Exception e) {}
            } else {
                try {
                    inputRootLayout.removeView(clipboardLayout);
                    inputRootLayout.addView(keyboardView);
                    clipboardPanelShown = Boolean.FALSE;
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Active once onCreateInputView has replaced the first switch listener. It updates the icon
     * and then stores the switch state with commit(), which writes before it returns, so the next
     * onCreateInputView reads the new value.
     */
    private void onTranslateChanged(CompoundButton button, boolean checked) {
        try {
            if (checked) {
                translateIcon.setImageResource(R.drawable.transliterate_active);
            } else {
                translateIcon.setImageResource(R.drawable.transliterate_inactive);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        (pendingPrefsEditor = prefs.edit()).putBoolean("prefTranslate", checked);
        pendingPrefsEditor.commit();
    }

    /**
     * Hides the voice panel and shows the toolbar again, the reverse of what the mic button does
     * on API 33 and above.
     */
    private void onVoicePanelCloseClick(View view) {
        try {
            voicePanelLayout.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {}
    }

    /**
     * With the box checked, the shared recognizer intent is set to en-US and English mode.
     * Unchecked and online, it is set to am-EG and amharicSpeechMode turns TRUE. Offline, the box
     * is checked again, which calls this listener once more and takes the English path, and a
     * toast asks for a connection.
     */
    private void onVoiceLanguageChanged(Intent intent, CompoundButton button, boolean checked) {
        try {
            if (voiceCheckBox.isChecked()) {
                amharicSpeechMode = false;
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("calling_package", getPackageName());
                intent.putExtra("android.speech.extra.LANGUAGE", "en-US");
            } else if (isNetworkAvailable()) {
                amharicSpeechMode = true;
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("calling_package", getPackageName());
                intent.putExtra("android.speech.extra.LANGUAGE", "am-EG");
            } else {
                voiceCheckBox.setChecked(true);
                Toast.makeText(appContext, "Connect to Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {}
    }

    private void onPopupButtonClick(View view) {
        showSuggestionPopup();
    }

    /**
     * The first listener on the translate switch. onCreateInputView later replaces it with
     * onTranslateChanged, which writes the same preference and also updates the icon.
     */
    private void saveTranslatePref(CompoundButton button, boolean checked) {
        (pendingPrefsEditor = prefs.edit()).putBoolean("prefTranslate", checked);
        pendingPrefsEditor.commit();
    }

    /**
     * Toggling the switch calls its current listener, so the preference and icon follow. Offline,
     * the switch stays as it is and a toast is shown.
     */
    private void onTranslateLayoutClick(View view) {
        if (isNetworkAvailable()) {
            translateSwitch.setChecked(!translateSwitch.isChecked());
        } else {
            Toast.makeText(appContext, getString(R.string.Not_Connected_to_Internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The close icon and the back button do the same thing: they put the keyboard back in place of
     * the panel and clear the shown flag.
     */
    private void onClipboardCloseClick(View view) {
        inputRootLayout.removeView(clipboardLayout);
        inputRootLayout.addView(keyboardView);
        clipboardPanelShown = Boolean.FALSE;
    }

    private void onBackClick(View view) {
        inputRootLayout.removeView(clipboardLayout);
        inputRootLayout.addView(keyboardView);
        clipboardPanelShown = Boolean.FALSE;
    }

    /**
     * Asks the transliteration endpoint for the given word and, when the reply arrives, rewrites
     * the word and the space after it in the editor with the first candidate. It then moves the
     * cursor back and saves the pair in TransliterationStore for offline use. The reply runs on
     * Volley's main-thread callback, so the editor may have changed by then, which the cursor
     * arithmetic below allows for.
     */
    public void transliterate(String word) {
        Log.d("Inputttt", "transliteration requested");
        RequestQueue requestQueue = VolleyProvider.getInstance(getApplicationContext()).getRequestQueue();
        StringBuilder builder = new StringBuilder();
        // The base URL can be replaced through the url_transliteration preference, and the
        // built-in endpoint is the fallback.
        builder.append(prefs.getString("url_transliteration", "https://www.google.com/inputtools/request?ime=transliteration_en_am&text="));
        try {
            // The word is URL-encoded as UTF-8 and added to the end of the base URL. A pure ASCII
            // word such as "selam" passes through unchanged.
            builder.append(URLEncoder.encode(word, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = builder.toString();
        Log.d("Requeste URL", "transliteration request built");
        // The word ends at the cursor now. onSpace sends its space after this call.
        InputConnection requestConnection = getCurrentInputConnection();
        // A snapshot taken before the space is sent, so its selection start marks the end of the
        // word. If there is no connection, this is null, and the response handler later ends in a
        // NullPointerException that is caught.
        final ExtractedText sent = requestConnection == null ? null : requestConnection.getExtractedText(new ExtractedTextRequest(), 0);
        try {
            // This is a Volley POST. The word travels in the query string and the request has no
            // body.
            requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body does nothing, so the typed word stays as it was.
                    if (!response.equals("")) {
                        Log.d("RRRRRRRRR", "response received");
                        try {
                            // Reaches the candidate array by position: element 1, then its element
                            // 0, then its element 1. The candidate at index 0 replaces the word. A
                            // reply that does not have this shape throws JSONException, which is
                            // logged, and the word stays as typed.
                            JSONArray jsonArray = new JSONArray(response).getJSONArray(1).getJSONArray(0).getJSONArray(1);
                            AmharicKeyboardService.this.composingBuffer = new StringBuilder();
                            AmharicKeyboardService.this.composingBuffer.setLength(0);
                            Log.d("aaaaaaaaa", "result received");
                            // Reads the field as it is now, after the space and any keys typed
                            // since.
                            String fieldText = AmharicKeyboardService.this.getCurrentInputConnection()
                                    .getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                            // split takes a regular expression, and lastWord holds only letters
                            // and digits, so it acts as a plain match. Element 0 is the text
                            // before the first place the word occurs. For "hi selam " it is "hi ".
                            String textBefore = fieldText.split(word)[0];
                            // The reply is applied at the word and the space after it. Keys typed
                            // since the request stay after them.
                            int wordEnd = sent.selectionStart + 1;
                            // The cursor is moved by the change in length. Example: cursor at 9
                            // after "hi selam ", a 3-character candidate and the 5-letter "selam"
                            // give 9 + 3 - 5 = 7.
                            int cursor = AmharicKeyboardService.this.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0)
                                    .selectionStart + jsonArray.getString(0).length() - word.length();
                            // Puts the cursor just past the word and the one space after it, so
                            // the deletions below remove exactly those characters.
                            AmharicKeyboardService.this.getCurrentInputConnection().setSelection(wordEnd, wordEnd);
                            // Web fields use a commit-based path when the word starts the field,
                            // and the composing path otherwise.
                            if (AmharicKeyboardService.this.isWebField) {
                                // Taken when nothing precedes the word, that is, when the word is
                                // at the start of the field.
                                if ((textBefore == null || textBefore.isEmpty()) && textBefore.length() <= 0) {
                                    InputConnection currentInputConnection = AmharicKeyboardService.this.getCurrentInputConnection();
                                    StringBuilder resultBuilder = new StringBuilder();
                                    resultBuilder.append(jsonArray.getString(0));
                                    resultBuilder.append(" ");
                                    // A new cursor position of 0 inserts the candidate plus a
                                    // space ahead of the cursor and leaves the cursor before the
                                    // inserted text, so the deletion then removes the original
                                    // word and its space. Example: "selam |" becomes "X |" for a
                                    // one-letter candidate X.
                                    currentInputConnection.commitText(resultBuilder.toString(), 0);
                                    AmharicKeyboardService.this.getCurrentInputConnection()
                                            .deleteSurroundingText(word.length() + 1, 0);
                                    AmharicKeyboardService.this.getCurrentInputConnection().finishComposingText();
                                    ExtractedText extractedText = currentInputConnection.getExtractedText(new ExtractedTextRequest(),
                                            0);
                                    if (extractedText == null) {
                                        return;
                                    }
                                    CharSequence text = extractedText.text;
                                    if (text == null) {
                                        return;
                                    }
                                    // With nothing before the word, the new text starts at offset
                                    // 0, so its length is where its end sits.
                                    currentInputConnection.setSelection(resultBuilder.length(), resultBuilder.length());
                                } else {
                                    // Removes the word and its space, then inserts the candidate
                                    // plus a space as composing text and finishes it, so it
                                    // becomes committed text.
                                    AmharicKeyboardService.this.getCurrentInputConnection()
                                            .deleteSurroundingText(word.length() + 1, 0);
                                    AmharicKeyboardService.this.getCurrentInputConnection()
                                            .setComposingText(jsonArray.getString(0) + " ", 1);
                                    AmharicKeyboardService.this.getCurrentInputConnection().finishComposingText();
                                }
                            } else {
                                // The cursor was put right after the word and the one space
                                // onSpace sent. Example: "hi selam " loses 6 characters to become
                                // "hi ", then "hi " plus the candidate plus a space.
                                AmharicKeyboardService.this.getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                                // setComposingText with 1 puts the cursor after the new text, and
                                // finishComposingText commits it without further change.
                                AmharicKeyboardService.this.getCurrentInputConnection()
                                        .setComposingText(jsonArray.getString(0) + " ", 1);
                                AmharicKeyboardService.this.getCurrentInputConnection().finishComposingText();
                            }
                            // Back to where the user typed, moved by the change in length.
                            AmharicKeyboardService.this.getCurrentInputConnection().setSelection(cursor, cursor);
                            // The key is saved in lower case because the offline lookup in onSpace
                            // also lower-cases the word.
                            AmharicKeyboardService.this.transliterationStore.save(word.toLowerCase(), jsonArray.getString(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {}
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors are only logged, and the typed word stays as it is.
                    Log.d("Volley", "onErrorResponse: " + error);
                }
            }));
        } catch (IndexOutOfBoundsException e) {}
    }

    /**
     * Feedback here has no 80 ms gate. Both branches keep currentLayout as the unshifted letters
     * layout, so onInitializeInterface, which shows currentLayout, always goes back to unshifted
     * letters.
     */
    @Override
    public void onShift() {
        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound();
        }
        if (!layoutToggled) {
            layoutToggled = true;
            currentLayout = lettersLayout;
            keyboardView.setInputKeyboard(shiftedLettersLayout);
        } else {
            layoutToggled = false;
            currentLayout = lettersLayout;
            keyboardView.setInputKeyboard(currentLayout);
        }
    }

    /**
     * Clears composingBuffer and leaves lastWord unchanged.
     */
    @Override
    public void onEnter() {
        if (System.currentTimeMillis() - lastKeyTime > 80L) {
            if (vibrateEnabled) {
                vibrate();
            }
            if (soundEnabled) {
                playClickSound();
            }
        }
        (composingBuffer = new StringBuilder()).setLength(0);
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection == null) {
            return;
        }
        // Enter goes out as a down/up key pair with KEYCODE_ENTER, so the editor receives it
        // as a key event rather than committed text.
        currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * currentLayout is set before onInitializeInterface builds new layout objects. The line after
     * that call puts the new symbols instance on screen, while currentLayout keeps the earlier
     * one.
     */
    @Override
    public void onSymbols() {
        currentLayout = symbolsLayout;
        onInitializeInterface();
        keyboardView.setInputKeyboard(symbolsLayout);
    }

    /**
     * Shortens the word buffer, commits an empty string when the last character of the word is
     * removed, resyncs lastWord, and then sends a DEL key press. Example: buffer "abc" becomes
     * "ab" and lastWord becomes "ab". Feedback runs only when the field has text and 80 ms have
     * passed.
     */
    @Override
    public void onDelete() {
        try {
            int length = composingBuffer.length();
            // The buffer shrinks even when the cursor is not at the end of the word, since it
            // follows key presses and not the editor.
            if (length > 1) {
                composingBuffer.delete(length - 1, length);
            } else if (length > 0) {
                composingBuffer.setLength(0);
                InputConnection currentInputConnection = getCurrentInputConnection();
                if (currentInputConnection != null) {
                    currentInputConnection.commitText("", 0);
                } else {
                    Log.e("AmharicKeyboardService", "InputConnection or Speech Results are null");
                }
            }
            lastWord = String.valueOf(composingBuffer);
            // A missing connection or missing extracted text throws here. The catch then still
            // tries the DEL key with the usual 80 ms feedback gate.
            if (!getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString().isEmpty()
                    && System.currentTimeMillis() - lastKeyTime > 80L) {
                if (vibrateEnabled) {
                    vibrate();
                }
                if (soundEnabled) {
                    playClickSound();
                }
            }
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection == null) {
                return;
            }
            // Backspace goes out as a key event so the editor applies its own delete rules, for
            // example for selections and surrogate pairs.
            currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } catch (Exception e) {
            if (System.currentTimeMillis() - lastKeyTime > 80L) {
                if (vibrateEnabled) {
                    vibrate();
                }
                if (soundEnabled) {
                    playClickSound();
                }
            }
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection == null) {
                return;
            }
            currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Opens the theme screen directly when the app is in the foreground. Otherwise it closes the
     * background app through a local broadcast and opens the splash screen. Unlike onThemeClick,
     * it sends no KEYBOARD_OPEN broadcast and does not set openedFromShortcut.
     */
    @Override
    public void onThemes() {
        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound();
        }
        if (AppState.appInForeground) {
            Intent intent = new Intent(getApplicationContext(), ThemeSelectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            AppState.launchedFromKeyboard = true;
            try {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("closeAppFromBackground"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getApplicationContext(), Splaish_Act.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Ends the current word. When the translate switch is on and the field is not an email field,
     * the word is transliterated: online through transliterate, whose reply handles the space it
     * expects to follow, or offline from the saved pairs. The space itself is then sent as a key
     * event in every case where a connection exists.
     */
    @Override
    public void onSpace() {
        if (System.currentTimeMillis() - lastKeyTime > 80L) {
            if (vibrateEnabled) {
                vibrate();
            }
            if (soundEnabled) {
                playClickSound();
            }
        }
        // Empty words and email fields skip transliteration and go straight to the space.
        if (!TextUtils.isEmpty(lastWord) && !isEmailField) {
            if (translateSwitch.isChecked()) {
                if (isNetworkAvailable()) {
                    // Only the request is sent here. The editor is rewritten later in the response
                    // handler, after the space below has already reached the editor.
                    transliterate(String.valueOf(lastWord));
                    lastWord = "";
                } else if (!String.valueOf(lastWord).toLowerCase().equals("")
                        && !String.valueOf(lastWord).toLowerCase().equals(null)) {
                    // Offline: use previously saved transliterations
                    try {
                        // A limit of -1 keeps trailing empty strings, so element 0 exists even
                        // when the field is exactly the word.
                        String textBefore = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text
                                .toString().split(lastWord, -1)[0];
                        if (isWebField) {
                            // As in the online handler, a web field whose word starts the field is
                            // rewritten by commit and selection. Otherwise the composing path is
                            // used.
                            if ((textBefore == null || textBefore.isEmpty()) && textBefore.length() <= 0) {
                                String saved = transliterationStore.lookup(String.valueOf(lastWord).toLowerCase());
                                InputConnection currentInputConnection = getCurrentInputConnection();
                                StringBuilder builder = new StringBuilder();
                                builder.append(saved);
                                // Inserts the saved text with the cursor left before it, then
                                // deletes backward from there. The deletion count includes one
                                // character for a space, which at this point has not been sent
                                // yet.
                                currentInputConnection.commitText(builder.toString(), 0);
                                getCurrentInputConnection().deleteSurroundingText(lastWord.length() + 1, 0);
                                getCurrentInputConnection().finishComposingText();
                                ExtractedText extractedText = currentInputConnection.getExtractedText(new ExtractedTextRequest(),
                                        0);
                                if (extractedText == null) {
                                    return;
                                }
                                CharSequence text = extractedText.text;
                                if (text == null) {
                                    return;
                                }
                                // Places the cursor at the end of the inserted text, counted from
                                // the start of the field.
                                currentInputConnection.setSelection(builder.length(), builder.length());
                            } else {
                                String saved = transliterationStore.lookup(String.valueOf(lastWord).toLowerCase());
                                // Only the word's own length is deleted here, because the space
                                // comes after this method's branch.
                                getCurrentInputConnection().deleteSurroundingText(lastWord.length(), 0);
                                getCurrentInputConnection().setComposingText("" + saved, 1);
                                getCurrentInputConnection().finishComposingText();
                            }
                        } else {
                            String saved = transliterationStore.lookup(String.valueOf(lastWord).toLowerCase());
                            // Only the typed word in front of the cursor is removed.
                            getCurrentInputConnection().deleteSurroundingText(lastWord.length(), 0);
                            // Composing text followed by finishComposingText puts the saved form
                            // in place of the word as committed text.
                            getCurrentInputConnection().setComposingText(saved, 1);
                            getCurrentInputConnection().finishComposingText();
                        }
                    } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {}
                }
            }
            // The word and buffer are cleared whatever path ran above, before the space key
            // (KEYCODE_SPACE) is sent.
            lastWord = "";
            composingBuffer = new StringBuilder();
        }
        // Clears the word state on every path, including the online path, whose reply works from
        // its own copy of the word.
        lastWord = "";
        (composingBuffer = new StringBuilder()).setLength(0);
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection == null) {
            return;
        }
        // The space goes out as a key event. Because of this, the online reply expects the word to
        // be followed by exactly one more character.
        currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        currentInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Works like onSymbols: currentLayout is set, the layouts are rebuilt, and then the new
     * numbers instance is shown.
     */
    @Override
    public void onNumbers() {
        currentLayout = numbersLayout;
        onInitializeInterface();
        keyboardView.setInputKeyboard(numbersLayout);
    }

    /**
     * Replaces the character just committed when the last action was a commitKeyText commit and
     * the cursor is still where that commit left it with no selection. Otherwise it only appends.
     * Example: "h" committed with the cursor at 5 gives cursorPosition 5, and replacing with "x"
     * deletes "h" and commits "x". A second call right after that only appends, because
     * justCommitted is then false.
     */
    @Override
    public void onReplaceLastChar(String text) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection != null) {
            ExtractedText extractedText = currentInputConnection.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText != null) {
                int selectionStart = extractedText.selectionStart;
                int selectionEnd = extractedText.selectionEnd;
                if (justCommitted && selectionEnd == selectionStart && selectionStart == cursorPosition) {
                    currentInputConnection.deleteSurroundingText(1, 0);
                }
            }
            currentInputConnection.commitText(text, 1);
        } else {
            Log.e("AmharicKeyboardService", "InputConnection or Speech Results are null");
        }
        justCommitted = false;
    }

    @Override
    public void onText(String text) {
        commitKeyText(text);
    }

    /**
     * Resets shift and clears the shared secondary flag, so the next onCreateInputView or
     * onStartInputView also starts on letters.
     */
    @Override
    public void switchToLetters() {
        layoutToggled = false;
        KeyboardModeFlags.secondaryActive = false;
        currentLayout = lettersLayout;
        keyboardView.setInputKeyboard(currentLayout);
    }

    /**
     * Sets the shared flag, so the keyboard reopens on the secondary layout after a rebuild.
     */
    @Override
    public void switchToSecondary() {
        KeyboardModeFlags.secondaryActive = true;
        currentLayout = secondaryLayout;
        keyboardView.setInputKeyboard(currentLayout);
    }

    /**
     * Outside fullscreen, the content inset is raised to match the visible inset, so the app's
     * content is sized to clear the whole keyboard, including its top bar.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets insets) {
        super.onComputeInsets(insets);
        if (!isFullscreenMode()) {
            insets.contentTopInsets = insets.visibleTopInsets;
        }
    }

    /**
     * Closes the suggestion popup, which was sized for the old configuration. If the popup does
     * not exist yet, the exception is swallowed and configChanged is not set.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            if (suggestionPopup.isShowing()) {
                suggestionPopup.dismiss();
            }
            configChanged = Boolean.TRUE;
        } catch (Exception e) {}
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default preferences store the feedback, key preview and translate keys. The shared
        // static editor is opened here but not committed in this class.
        prefsEditor = (prefs = PreferenceManager.getDefaultSharedPreferences(this)).edit();
        urlProvider = new UrlProvider(this);
        // The key name comes from a string resource, and the value defaults to false.
        isFirstLaunch = prefs.getBoolean(getResources().getString(R.string.language_en), false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        speechAvailable = SpeechRecognizer.isRecognitionAvailable(this);
        (keyboardView = new KeyboardView(getApplicationContext())).setOnInputKeyListener(this);
        appContext = this;
        themeSettings = new PreferencesUtils(this);
        clipboardStore = new ClipboardStore(this);
        transliterationStore = new TransliterationStore(getApplicationContext());
        (clipboardHistory = new ArrayList<>()).addAll(clipboardStore.getAllHistory());
        // An empty history gives 1 rather than 0.
        if (clipboardHistory.isEmpty()) {
            clipCount = 1;
        } else {
            clipCount = clipboardHistory.size();
        }
        (systemClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipChangeListener);
    }

    /**
     * Builds the whole keyboard UI again on each call. It creates new layouts and a new
     * KeyboardView, inflates the root layout, applies the background and key themes, wires every
     * button, recreates the speech recognizer, and finally re-adds the child views in a fixed
     * order. The instance and static view fields all point into the returned tree afterwards.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateInputView() {
        super.onCreateInputView();
        // onInitializeInterface sets its layout on the previous KeyboardView, and the view created
        // a few lines below is set up again by switchToLetters or switchToSecondary.
        onInitializeInterface();
        // Detaches the old view's children so the old KeyboardView no longer sits in any parent
        // when it is dropped.
        ViewGroup parent = (LinearLayout) keyboardView.getParent();
        if (parent != null) {
            parent.clearDisappearingChildren();
            parent.removeAllViews();
        }
        (recognizerIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH"))
                .putExtra("android.speech.extra.LANGUAGE_PREFERENCE", "en");
        // MAX_RESULTS is 3. The recognizer in this class listens with languageIntent instead.
        recognizerIntent.putExtra("calling_package", getPackageName());
        recognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        recognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 3);
        (keyboardView = new KeyboardView(getApplicationContext())).setOnInputKeyListener(this);
        // The root layout is inflated fresh, so every findViewById below looks in the new tree.
        this.languageButton = (inputRootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null))
                .findViewById(R.id.btn_switch_language);
        // The layout mode kept in KeyboardModeFlags outlives the rebuild.
        if (KeyboardModeFlags.secondaryActive) {
            switchToSecondary();
        } else {
            switchToLetters();
        }
        topBarLayout = inputRootLayout.findViewById(R.id.menuee);
        toolbarLayout = inputRootLayout.findViewById(R.id.buttons_layout);
        // The gradient factory is stored on GradientBackgroundActivity, and the themes it lists
        // fill themeList.
        themeList = (GradientBackgroundActivity.gradientFactory = new GradientProvider()).gradients();
        // The selected theme index is read from a private preferences file, and the current static
        // value is used as the default when none is stored.
        ThemeConstants.selectedTheme = (themePrefs = new ThemePrefs(getSharedPreferences("com.jalverix.amharic.english.keyboard.typing:storage_preference",
                Context.MODE_PRIVATE))).getInt("com.jalverix.amharic.english.keyboard.typing:unselected_theme", ThemeConstants.selectedTheme);
        // The background type string picks a color resource, an image resource, a gallery bitmap,
        // or otherwise the selected gradient, each indexed by its stored position.
        if (themeSettings.backgroundType().equals("colorBackground")) {
            Log.d("tracingServiceBg", "colorBackground ");
            inputRootLayout.setBackgroundResource(AppState.getColorBackgrounds().get(themeSettings.colorPosition()).colorRes());
        } else if (themeSettings.backgroundType().equals("imageBackground")) {
            Log.d("tracingServiceBg", "imageBackground ");
            inputRootLayout.setBackgroundResource(AppState.getImageBackgrounds().get(themeSettings.getImageBackgroundIndex()).getResId());
        } else if (themeSettings.backgroundType().equals("galleryImage")) {
            Log.d("tracingServiceBg", "imageBackground ");
            // BackgroundImageLoader supplies the bitmap, and it is wrapped with this service's
            // resources so density scaling applies.
            Bitmap bitmap = new BackgroundImageLoader().loadBitmap(appContext);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            inputRootLayout.setBackground(drawable);
        } else {
            Log.d("tracingServiceBg", " else background ");
            inputRootLayout.setBackground(GradientBackgroundActivity.gradientFactory.createDrawable(themeList.get(ThemeConstants.selectedTheme)));
        }
        settingsButton = inputRootLayout.findViewById(R.id.btn_settings);
        themeButton = inputRootLayout.findViewById(R.id.btn_theme);
        settingsButton.setOnClickListener(view -> onSettingsClick(view));
        themeButton.setOnClickListener(view -> onThemeClick(view));
        clipboardLayout = inputRootLayout.findViewById(R.id.clipboaerd_layout);
        micAnimation = inputRootLayout.findViewById(R.id.animation_view);
        voiceCheckBox = inputRootLayout.findViewById(R.id.select_language_checkbox);
        // The old recognizer is destroyed before a new one is made, so each rebuild keeps at most
        // one recognizer alive.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(appContext.getApplicationContext());
        clipListView = inputRootLayout.findViewById(R.id.clipbord_grid);
        clipboardCloseIcon = inputRootLayout.findViewById(R.id.down);
        spaceKey = inputRootLayout.findViewById(R.id.space);
        emptyClipText = inputRootLayout.findViewById(R.id.no_file_found);
        clearAllButton = inputRootLayout.findViewById(R.id.images);
        commaKey = inputRootLayout.findViewById(R.id.comma);
        dotKey = inputRootLayout.findViewById(R.id.dot);
        backIcon = inputRootLayout.findViewById(R.id.eng);
        enterIcon = inputRootLayout.findViewById(R.id.back);
        // Lets the clipboard listener elsewhere in the app know that watching is active.
        AppState.clipboardWatching = true;
        adLoadingLayout = inputRootLayout.findViewById(R.id.adview);
        adBannerLayout = inputRootLayout.findViewById(R.id.progress_layout);
        Log.e("checkingsymoble", "checking comma");
        // Style the extra keys with the selected key theme
        if (themeSettings.getKeyThemeIndex() > -1) {
            // Each extra key is styled in its own try block, so a bad color string or a missing
            // theme entry for one key leaves the others styled. Glide loads the key backgrounds
            // asynchronously and sets them when they are ready.
            try {
                commaKey.setTextColor(Color.parseColor(KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).getTextcolor()));
                // The image URL is UrlProvider's base URL joined with the path stored in the key
                // theme.
                Glide.with(this).load(urlProvider.getBaseUrl() + KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).is_url_speicalkey())
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        AmharicKeyboardService.this.commaKey.setBackground(drawable);
                    }
                });
            } catch (Exception e) {}
            try {
                dotKey.setTextColor(Color.parseColor(KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).getTextcolor()));
                Glide.with(this).load(urlProvider.getBaseUrl() + KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).is_url_speicalkey())
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        AmharicKeyboardService.this.dotKey.setBackground(drawable);
                    }
                });
            } catch (Exception e) {}
            try {
                // The icon is tinted with the theme's text color so it matches the letters on the
                // keys.
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_keyboard_abc);
                if (drawable != null) {
                    DrawableCompat.setTint(drawable,
                            Color.parseColor(KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).getTextcolor()));
                    backIcon.setImageDrawable(drawable);
                }
                Glide.with(this).load(urlProvider.getBaseUrl() + KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).is_url_speicalkey())
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        AmharicKeyboardService.this.backIcon.setBackground(drawable);
                    }
                });
            } catch (Exception e) {}
            try {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_space_key);
                if (drawable != null) {
                    DrawableCompat.setTint(drawable,
                            Color.parseColor(KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).getTextcolor()));
                    spaceKey.setImageDrawable(drawable);
                }
                Glide.with(this).load(urlProvider.getBaseUrl() + KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).is_url_space())
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        AmharicKeyboardService.this.spaceKey.setBackground(drawable);
                    }
                });
            } catch (Exception e) {}
            try {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_enter_key);
                if (drawable != null) {
                    DrawableCompat.setTint(drawable,
                            Color.parseColor(KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).getTextcolor()));
                    enterIcon.setImageDrawable(drawable);
                }
                Glide.with(this).load(urlProvider.getBaseUrl() + KeyboardView.keyThemes.get(themeSettings.getKeyThemeIndex()).is_url_speicalkey())
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        AmharicKeyboardService.this.enterIcon.setBackground(drawable);
                    }
                });
            } catch (Exception e) {}
        }
        // Runs only until the first onStartInputView or configuration change. After that, the
        // package is read in onStartInputView and no new ad is requested here.
        if (!configChanged) {
            currentPackage = getCurrentInputEditorInfo().packageName;
            // loadNativeAd reads currentPackage inside its load callback, so the package is read
            // first.
            loadNativeAd();
            // A fixed list of packages never shows the ad. Outside the list, the container is
            // shown when the IME action allows it. The later code may still hide it again.
            if (!currentPackage.equalsIgnoreCase("com.sec.android.app.launcher")
                    && !currentPackage.equalsIgnoreCase("com.google.android.googlequicksearchbox")
                    && !currentPackage.equalsIgnoreCase("com.android.vending") && !currentPackage.equalsIgnoreCase("com.google.android.music")
                    && !currentPackage.equalsIgnoreCase("com.android.chrome")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.searchlite")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.photos")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.plus")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.translate")
                    && !currentPackage.equalsIgnoreCase("com.google.earth") && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.googleassistant")
                    && !currentPackage.equalsIgnoreCase("com.google.android.keep")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.tasks")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.subscriptions.red")
                    && !currentPackage.equalsIgnoreCase("com.google.android.contacts")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.slides")
                    && !currentPackage.equalsIgnoreCase("com.google.android.inputmethod.latin")
                    && !currentPackage.equalsIgnoreCase("com.google.android.play.games")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.adwords")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.magazines")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.photos.scanner")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.cultural")
                    && !currentPackage.equalsIgnoreCase("com.google.ar.lens")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.fitness")
                    && !currentPackage.equalsIgnoreCase("com.google.android.street") && !currentPackage.equalsIgnoreCase("com.google.android.gm")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.classroom")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.tachyon")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.adm")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.mapslite")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.docs")
                    && !currentPackage.equalsIgnoreCase("com.google.samples.apps.iosched")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.sheets")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.enterprise.dmagent")
                    && !currentPackage.equalsIgnoreCase("com.google.android.spotlightstories")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.village.boond")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.photosgo") && !currentPackage.equalsIgnoreCase("com.chrome.beta")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.forscience.whistlepunk")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.meetings")
                    && !currentPackage.equalsIgnoreCase("com.google.enterprise.topaz.mobile.android")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.chromecast.app")
                    && !currentPackage.equalsIgnoreCase("com.google.vr.expeditions")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.giant")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.helprtc")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.vega")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.wallpaper")
                    && !currentPackage.equalsIgnoreCase("com.google.android.GoogleCamera")
                    && !currentPackage.equalsIgnoreCase("com.google.android.tts") && !currentPackage.equalsIgnoreCase("com.chrome.dev")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.podcasts")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.enterprise.cpanel")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.kids")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.mango")
                    && !currentPackage.equalsIgnoreCase("com.google.android.youtube")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.creator")
                    && !currentPackage.equalsIgnoreCase("com.niksoftware.snapseed")
                    && !currentPackage.equalsIgnoreCase("com.google.android.webview")
                    && !currentPackage.equalsIgnoreCase("com.google.android.talk")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.music")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.nbu.file")
                    && !currentPackage.equalsIgnoreCase("com.google.android.calendar")
                    && !currentPackage.equalsIgnoreCase("com.google.android.calculator")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.messaging")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.dynamite")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.kids.familylink")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.pdfviewer")
                    && !currentPackage.equalsIgnoreCase("com.google.android.ims")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.authenticator2")
                    && !currentPackage.equalsIgnoreCase("com.google.android.marvin.talkback")
                    && !currentPackage.equalsIgnoreCase("com.google.android.tv.remote")
                    && !currentPackage.equalsIgnoreCase("com.google.chromeremotedesktop")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.navlite")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.hangoutsdialer")
                    && !currentPackage.equalsIgnoreCase("com.google.android.deskclock")
                    && !currentPackage.equalsIgnoreCase("com.google.android.youtube.tvkids")
                    && !currentPackage.equalsIgnoreCase("com.google.samples.apps.cardboarddemo")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.accessibility.voiceaccess")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.access.wifi.consumer")
                    && !currentPackage.equalsIgnoreCase("com.chrome.canary")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.kids.familylinkhelper")
                    && !currentPackage.equalsIgnoreCase("com.google.android.gm.lite")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.playconsole")
                    && !currentPackage.equalsIgnoreCase("com.google.android.wearable.app")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.cloudconsole")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.vr")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.recorder")
                    && !currentPackage.equalsIgnoreCase("com.google.android.apps.nexuslauncher")
                    && !currentPackage.equalsIgnoreCase("com.google.android.katniss")
                    && !currentPackage.equalsIgnoreCase("com.jalverix.amharic.english.keyboard.typing")) {
                if (showAdsOnInput) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }
        // The voice panel and its close icon are only found here. They are wired further down.
        voicePanelLayout = inputRootLayout.findViewById(R.id.menuee_voice);
        voicePanelCloseIcon = inputRootLayout.findViewById(R.id.back_voice);
        (voiceButton = inputRootLayout.findViewById(R.id.mic)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onClick(View view) {
                // From API 33 the panel opens only after AppState.audioPermissionGranted. Otherwise the
                // Permisson activity is started in a new task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Without the permission flag, the permission activity opens in a new task,
                    // since a service has no task of its own.
                    if (!AppState.audioPermissionGranted) {
                        Intent intent = new Intent(AmharicKeyboardService.this, Permisson.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(AmharicKeyboardService.this.getResources().getString(R.string.mainAct), false);
                        AmharicKeyboardService.this.startActivity(intent);
                    } else {
                        AmharicKeyboardService.this.voicePanelLayout.setVisibility(View.VISIBLE);
                        AmharicKeyboardService.this.toolbarLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Below API 33, an ordered broadcast asks the recognizer for its language
                    // details, then the input method is switched to the installed voice typing
                    // one. The window token from the current IME window is needed for that switch.
                    Intent intent = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
                    LanguageDetailsReceiver receiver = new LanguageDetailsReceiver();
                    AmharicKeyboardService.this.sendOrderedBroadcast(intent, null, receiver, null, Activity.RESULT_OK, null, null);
                    InputMethodManager inputMethodManager = (InputMethodManager) AmharicKeyboardService.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    String voiceImeId = AmharicKeyboardService.this.findVoiceInputMethodId(inputMethodManager);
                    if (voiceImeId != null) {
                        inputMethodManager.setInputMethod(AmharicKeyboardService.this.getWindow().getWindow().getAttributes().token,
                                voiceImeId);
                    } else {
                        Toast.makeText(AmharicKeyboardService.this.getApplicationContext(),
                                "Sorry! \nThis device dos'nt support Voice Typing!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The close icon hides the voice panel and shows the toolbar again.
        voicePanelCloseIcon.setOnClickListener(view -> onVoicePanelCloseClick(view));
        // A single recognition intent is shared by the checkbox listener, the results handler and
        // the mic touch listener. Its language extras change in place, and until the checkbox
        // changes they are not set.
        Intent languageIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        voiceCheckBox.setOnCheckedChangeListener((button, checked) -> onVoiceLanguageChanged(languageIntent, button, checked));
        // The mic animation plays while speech is detected and pauses on end, error, partial
        // results and final results. Final results commit the top candidate.
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onBeginningOfSpeech() {
                try {
                    AmharicKeyboardService.this.micAnimation.playAnimation();
                } catch (Exception e) {}
            }

            @Override
            public void onBufferReceived(byte[] buffer) {}

            @Override
            public void onEndOfSpeech() {
                try {
                    AmharicKeyboardService.this.micAnimation.pauseAnimation();
                } catch (Exception e) {}
            }

            @Override
            public void onError(int error) {
                try {
                    AmharicKeyboardService.this.micAnimation.pauseAnimation();
                } catch (Exception e) {}
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {}

            // This pause has no try block, unlike the other callbacks.
            @Override
            public void onPartialResults(Bundle bundle) {
                AmharicKeyboardService.this.micAnimation.pauseAnimation();
            }

            @Override
            public void onReadyForSpeech(Bundle bundle) {}

            @Override
            public void onResults(Bundle bundle) {
                try {
                    // English results need both English mode and a checked box. Amharic results
                    // need amharicSpeechMode. The first result is committed with a trailing space.
                    if (!AmharicKeyboardService.this.amharicSpeechMode && AmharicKeyboardService.this.voiceCheckBox.isChecked()) {
                        AmharicKeyboardService.this.amharicSpeechMode = false;
                        languageIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                        languageIntent.putExtra("calling_package", AmharicKeyboardService.this.getPackageName());
                        languageIntent.putExtra("android.speech.extra.LANGUAGE", "en-US");
                        ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                        InputConnection currentInputConnection = AmharicKeyboardService.this.getCurrentInputConnection();
                        // A bundle without the results list makes results null. The
                        // NullPointerException is caught, nothing is committed, and the animation
                        // pause after it is skipped.
                        if (currentInputConnection != null && !results.isEmpty()) {
                            currentInputConnection.commitText(results.get(0) + " ", 1);
                        } else {
                            Log.e("AmharicKeyboardService", "InputConnection or Speech Results are null");
                        }
                    } else {
                        if (AmharicKeyboardService.this.amharicSpeechMode) {
                            AmharicKeyboardService.this.amharicSpeechMode = true;
                            languageIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                            languageIntent.putExtra("calling_package", AmharicKeyboardService.this.getPackageName());
                            languageIntent.putExtra("android.speech.extra.LANGUAGE", "am-EG");
                            ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                            InputConnection currentInputConnection = AmharicKeyboardService.this.getCurrentInputConnection();
                            if (currentInputConnection != null && !results.isEmpty()) {
                                currentInputConnection.commitText(results.get(0) + " ", 1);
                            } else {
                                Log.e("AmharicKeyboardService", "InputConnection or Speech Results are null");
                            }
                        }
                    }
                    AmharicKeyboardService.this.micAnimation.pauseAnimation();
                } catch (Exception e) {}
            }

            @Override
            public void onRmsChanged(float rms) {}
        });
        // Press and hold the animation to talk: a press starts listening with languageIntent and
        // shows a toast, and release stops listening. Both also drive the animation.
        micAnimation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event to other handlers on the view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (AmharicKeyboardService.this.speechRecognizer != null) {
                        AmharicKeyboardService.this.speechRecognizer.stopListening();
                    }
                    AmharicKeyboardService.this.micAnimation.pauseAnimation();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AmharicKeyboardService.this.micAnimation.playAnimation();
                    if (AmharicKeyboardService.this.speechRecognizer != null) {
                        AmharicKeyboardService.this.speechRecognizer.startListening(languageIntent);
                    }
                    Toast.makeText(AmharicKeyboardService.this, "Start listening", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        // Toggles between the letters and secondary layouts, with feedback that has no 80 ms gate.
        if (languageButton != null) {
            languageButton.setOnClickListener(new View.OnClickListener() {
                private void showSecondary() {
                    AmharicKeyboardService.this.switchToSecondary();
                }

                private void showLetters() {
                    AmharicKeyboardService.this.switchToLetters();
                }

                @Override
                public void onClick(View view) {
                    if (KeyboardModeFlags.secondaryActive) {
                        if (AmharicKeyboardService.this.vibrateEnabled) {
                            AmharicKeyboardService.this.vibrate();
                        }
                        if (AmharicKeyboardService.this.soundEnabled) {
                            AmharicKeyboardService.this.playClickSound();
                        }
                        showLetters();
                    } else {
                        if (AmharicKeyboardService.this.vibrateEnabled) {
                            AmharicKeyboardService.this.vibrate();
                        }
                        if (AmharicKeyboardService.this.soundEnabled) {
                            AmharicKeyboardService.this.playClickSound();
                        }
                        showSecondary();
                    }
                }
            });
        }
        // The popup is built on the new root layout. If building it fails, only a debug line is
        // logged.
        try {
            (suggestionPopup = new SuggestionPopup(inputRootLayout, this)).prepare();
            // The height is 0 before layout, and showSuggestionPopup resizes the popup on each
            // show.
            suggestionPopup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, inputRootLayout.getHeight());
            popupButton = inputRootLayout.findViewById(R.id.btn_insert_emoticon);
        } catch (Exception e) {
            Log.d("ContentValues", "onCreateInputView: " + e.getMessage());
        }
        popupButton.setOnClickListener(view -> onPopupButtonClick(view));
        backButton = inputRootLayout.findViewById(R.id.eng);
        enterKey = inputRootLayout.findViewById(R.id.back);
        clearAllText = inputRootLayout.findViewById(R.id.images);
        clipboardButton = inputRootLayout.findViewById(R.id.btn_clip);
        // The helper gets the new root each rebuild. showClipboardPanel uses it.
        clipboardPanelHelper = new ClipboardPanelHelper(inputRootLayout, this);
        translateLayout = inputRootLayout.findViewById(R.id.translate);
        try {
            translateIcon = inputRootLayout.findViewById(R.id.translate_iv);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        (translateSwitch = inputRootLayout.findViewById(R.id.translate_checkbox)).setChecked(prefs.getBoolean("prefTranslate", false));
        // This first listener is replaced later in this method. Until then, a setChecked to the
        // same stored value does not call it, because the state does not change.
        translateSwitch.setOnCheckedChangeListener((button, checked) -> saveTranslatePref(button, checked));
        translateLayout.setOnClickListener(view -> onTranslateLayoutClick(view));
        clipboardCloseIcon.setOnClickListener(view -> onClipboardCloseClick(view));
        backButton.setOnClickListener(view -> onBackClick(view));
        commaKey.setOnClickListener(view -> onCommaClick(view));
        dotKey.setOnClickListener(view -> onDotClick(view));
        spaceKey.setOnClickListener(view -> onSpaceClick(view));
        enterKey.setOnClickListener(view -> onEnterClick(view));
        clearAllButton.setOnClickListener(view -> onClearAllClick(view));
        clipboardButton.setOnClickListener(view -> onClipboardClick(view));
        // A panel left open from the previous tree is closed here, before every child is removed
        // below.
        if (clipboardPanelShown) {
            inputRootLayout.removeView(clipboardLayout);
            inputRootLayout.addView(keyboardView);
            clipboardPanelShown = Boolean.FALSE;
        }
        translateSwitch.setChecked(prefs.getBoolean("prefTranslate", false));
        // From here on, toggling the switch also updates the icon.
        translateSwitch.setOnCheckedChangeListener((button, checked) -> onTranslateChanged(button, checked));
        // The children are re-added in a fixed order: top bar, ad loading layout, ad container,
        // keyboard. clipboardLayout stays detached until the clipboard button adds it.
        inputRootLayout.removeAllViews();
        inputRootLayout.addView(topBarLayout);
        inputRootLayout.addView(adLoadingLayout);
        try {
            // The ad container belongs to the tree found in loadNativeAd, which may not be this
            // one. It is detached from any parent first, since a view with a parent cannot be
            // added again.
            if (adContainer.getParent() != null) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
            inputRootLayout.addView(adContainer);
        } catch (NullPointerException e) {}
        // Before the first onStartInputView, the ad starts hidden, and onStartInputView or the ad
        // callback shows it later.
        if (!configChanged) {
            adContainer.setVisibility(View.GONE);
        }
        // The loading layout is shown only while a request is pending and ads are enabled.
        if (adPending && themeSettings.isAdEnabled()) {
            adLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            adLoadingLayout.setVisibility(View.GONE);
        }
        keyboardView.refreshKeys();
        inputRootLayout.addView(keyboardView);
        // These calls need keyboardView and translateIcon from this rebuild, so they run after
        // those are set.
        loadFeedbackPrefs(prefs);
        loadKeyPreviewPref(prefs);
        updateTranslateIcon(prefs);
        return inputRootLayout;
    }

    /**
     * Releases each layout object that exists, unregisters the clipboard listener registered in
     * onCreate, and destroys the recognizer before the service shuts down.
     */
    @Override
    public void onDestroy() {
        if (secondaryLayout != null) {
            secondaryLayout.release();
        }
        if (lettersLayout != null) {
            lettersLayout.release();
        }
        if (shiftedLettersLayout != null) {
            shiftedLettersLayout.release();
        }
        if (symbolsLayout != null) {
            symbolsLayout.release();
        }
        if (numbersLayout != null) {
            numbersLayout.release();
        }
        systemClipboard.removePrimaryClipChangedListener(clipChangeListener);
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds new instances of all five layouts, then shows currentLayout, or the secondary layout
     * when no layout has been chosen yet. Errors are printed and the old layouts stay on screen.
     */
    @Override
    public void onInitializeInterface() {
        try {
            secondaryLayout = new SecondaryKeyboardLayout();
            lettersLayout = new LettersKeyboardLayout(true, appContext);
            shiftedLettersLayout = new LettersKeyboardLayout(false, appContext);
            symbolsLayout = new SymbolsKeyboardLayout();
            numbersLayout = new NumbersKeyboardLayout();
            if (currentLayout == null) {
                keyboardView.setInputKeyboard(secondaryLayout);
            } else {
                keyboardView.setInputKeyboard(currentLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the feedback and key preview settings when preferences change, and pushes the
     * preview setting into the current keyboardView.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        loadFeedbackPrefs(preferences);
        loadKeyPreviewPref(preferences);
    }

    /**
     * Records the editor, decides from the IME action whether ads may show, and sets the web and
     * email flags from the input class and variation.
     */
    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        super.onStartInput(info, restarting);
        this.editorInfo = info;
        // Because the mask includes the no-enter-action flag, an editor with that flag matches
        // none of the action constants. Example: Search plus that flag takes the last branch and
        // sets showAdsOnInput to TRUE.
        int action = info.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if (action != EditorInfo.IME_ACTION_GO) {
            if (action != EditorInfo.IME_ACTION_SEARCH) {
                if (action != EditorInfo.IME_ACTION_SEND) {
                    if (action != EditorInfo.IME_ACTION_NEXT) {
                        showAdsOnInput = Boolean.TRUE;
                    } else {
                        showAdsOnInput = Boolean.TRUE;
                    }
                } else {
                    showAdsOnInput = Boolean.TRUE;
                }
            } else {
                showAdsOnInput = Boolean.FALSE;
            }
        } else {
            showAdsOnInput = Boolean.FALSE;
        }
        // Only text-class fields set the web and email flags from their variation. Number, phone
        // and datetime fields clear both flags.
        int inputType = info.inputType;
        int inputClass = inputType & EditorInfo.TYPE_MASK_CLASS;
        if (inputClass != EditorInfo.TYPE_CLASS_TEXT) {
            if (inputClass != EditorInfo.TYPE_CLASS_NUMBER) {
                if (inputClass != EditorInfo.TYPE_CLASS_PHONE) {
                    if (inputClass != EditorInfo.TYPE_CLASS_DATETIME) {
                        // A class value of 5 clears only isWebField and leaves isEmailField as it
                        // was.
                        if (inputClass != 5) {
                            isWebField = false;
                            isEmailField = false;
                        } else {
                            isWebField = false;
                        }
                    } else {
                        isWebField = false;
                        isEmailField = false;
                    }
                } else {
                    isWebField = false;
                    isEmailField = false;
                }
            } else {
                isWebField = false;
                isEmailField = false;
            }
        } else {
            // The variation bits are compared with the web-edit-text and email-address variations.
            // An email field skips transliteration in onSpace.
            long variation = inputType & EditorInfo.TYPE_MASK_VARIATION;
            inputVariation = variation;
            isWebField = variation == webVariationCode;
            isEmailField = variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
    }

    /**
     * On each input start, this hides the clipboard panel, closes the popup, restores the layout
     * mode, updates the package and ad visibility, and schedules a full view rebuild.
     * configChanged becomes TRUE here, so later rebuilds keep the ad container's visibility.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The panel is only hidden here, and the rebuild 50 ms later detaches it from the root.
        clipboardLayout.setVisibility(View.GONE);
        clipboardPanelShown = Boolean.FALSE;
        if (suggestionPopup != null && suggestionPopup.isShowing()) {
            suggestionPopup.dismiss();
        }
        if (KeyboardModeFlags.secondaryActive) {
            switchToSecondary();
        } else {
            switchToLetters();
        }
        configChanged = Boolean.TRUE;
        if (getCurrentInputEditorInfo() != null) {
            currentPackage = getCurrentInputEditorInfo().packageName;
        }
        // The web-field path in transliteration is kept for one listed mail package only, and the
        // flag is cleared for every other app.
        isWebField = isWebField && currentPackage.equalsIgnoreCase("com.google.android.gm");
        // Outside the fixed package list, the ad follows the network, load state and IME action. A
        // listed package marks ads as blocked and hides both ad views.
        if (!currentPackage.equalsIgnoreCase("com.sec.android.app.launcher")
                && !currentPackage.equalsIgnoreCase("com.google.android.googlequicksearchbox")
                && !currentPackage.equalsIgnoreCase("com.android.vending") && !currentPackage.equalsIgnoreCase("com.google.android.music")
                && !currentPackage.equalsIgnoreCase("com.android.chrome")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.searchlite")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.photos")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.plus")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.translate") && !currentPackage.equalsIgnoreCase("com.google.earth")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.googleassistant")
                && !currentPackage.equalsIgnoreCase("com.google.android.keep")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.tasks")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.subscriptions.red")
                && !currentPackage.equalsIgnoreCase("com.google.android.contacts")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.slides")
                && !currentPackage.equalsIgnoreCase("com.google.android.inputmethod.latin")
                && !currentPackage.equalsIgnoreCase("com.google.android.play.games")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.adwords")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.magazines")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.photos.scanner")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.cultural") && !currentPackage.equalsIgnoreCase("com.google.ar.lens")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.fitness")
                && !currentPackage.equalsIgnoreCase("com.google.android.street") && !currentPackage.equalsIgnoreCase("com.google.android.gm")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.classroom")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.tachyon")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.adm")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.mapslite")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.docs")
                && !currentPackage.equalsIgnoreCase("com.google.samples.apps.iosched")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.docs.editors.sheets")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.enterprise.dmagent")
                && !currentPackage.equalsIgnoreCase("com.google.android.spotlightstories")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.village.boond")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.photosgo") && !currentPackage.equalsIgnoreCase("com.chrome.beta")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.forscience.whistlepunk")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.meetings")
                && !currentPackage.equalsIgnoreCase("com.google.enterprise.topaz.mobile.android")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.chromecast.app")
                && !currentPackage.equalsIgnoreCase("com.google.vr.expeditions")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.giant")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.helprtc")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.vega")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.wallpaper")
                && !currentPackage.equalsIgnoreCase("com.google.android.GoogleCamera")
                && !currentPackage.equalsIgnoreCase("com.google.android.tts") && !currentPackage.equalsIgnoreCase("com.chrome.dev")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.podcasts")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.enterprise.cpanel")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.kids")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.mango")
                && !currentPackage.equalsIgnoreCase("com.google.android.youtube")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.creator")
                && !currentPackage.equalsIgnoreCase("com.niksoftware.snapseed") && !currentPackage.equalsIgnoreCase("com.google.android.webview")
                && !currentPackage.equalsIgnoreCase("com.google.android.talk")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.music")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.nbu.file")
                && !currentPackage.equalsIgnoreCase("com.google.android.calendar")
                && !currentPackage.equalsIgnoreCase("com.google.android.calculator")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.messaging")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.dynamite")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.kids.familylink")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.pdfviewer")
                && !currentPackage.equalsIgnoreCase("com.google.android.ims")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.authenticator2")
                && !currentPackage.equalsIgnoreCase("com.google.android.marvin.talkback")
                && !currentPackage.equalsIgnoreCase("com.google.android.tv.remote")
                && !currentPackage.equalsIgnoreCase("com.google.chromeremotedesktop")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.navlite")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.hangoutsdialer")
                && !currentPackage.equalsIgnoreCase("com.google.android.deskclock")
                && !currentPackage.equalsIgnoreCase("com.google.android.youtube.tvkids")
                && !currentPackage.equalsIgnoreCase("com.google.samples.apps.cardboarddemo")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.accessibility.voiceaccess")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.access.wifi.consumer")
                && !currentPackage.equalsIgnoreCase("com.chrome.canary")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.kids.familylinkhelper")
                && !currentPackage.equalsIgnoreCase("com.google.android.gm.lite")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.playconsole")
                && !currentPackage.equalsIgnoreCase("com.google.android.wearable.app")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.cloudconsole")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.youtube.vr")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.recorder")
                && !currentPackage.equalsIgnoreCase("com.google.android.apps.nexuslauncher")
                && !currentPackage.equalsIgnoreCase("com.google.android.katniss")
                && !currentPackage.equalsIgnoreCase("com.jalverix.amharic.english.keyboard.typing")) {
            // Offline hides both views. Online with no ad loaded yet leaves them as they are until
            // the ad callback decides.
            if (!isNetworkAvailable()) {
                adContainer.setVisibility(View.GONE);
                adLoadingLayout.setVisibility(View.GONE);
            } else if (adLoaded) {
                if (showAdsOnInput) {
                    adContainer.setVisibility(View.VISIBLE);
                    adLoadingLayout.setVisibility(View.GONE);
                } else {
                    adContainer.setVisibility(View.GONE);
                    adLoadingLayout.setVisibility(View.GONE);
                }
            }
            adsBlockedForApp = Boolean.FALSE;
        } else {
            adsBlockedForApp = Boolean.TRUE;
            adContainer.setVisibility(View.GONE);
            adLoadingLayout.setVisibility(View.GONE);
        }
        // The 50 ms delay gives the IME window time to get its token. refreshInputViewWhenReady
        // then builds a fresh view with the new editor's package and theme.
        new Handler(Looper.getMainLooper()).postDelayed(() -> refreshInputViewWhenReady(), 50L);
    }

    /**
     * Binds clip rows to a ListView, each with the clip text and a delete icon that removes the
     * clip through the static deleteSelectedClip.
     */
    public static class ClipAdapter extends BaseAdapter {
        ArrayList<ClipItem> items = new ArrayList<>();
        private Context context;
        /**
         * The row count is fixed when the adapter is built, so after the list changes, callers set
         * a new adapter to match the new size.
         */
        final int count;
        boolean inflateViews;

        public ClipAdapter(Context context, ArrayList<ClipItem> items, boolean inflateViews) {
            this.context = context;
            count = items.size();
            this.items = items;
            this.inflateViews = inflateViews;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions and empty lists give null rather than throwing.
            if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            ViewHolder holder;
            if (view == null) {
                holder = null;
                if (inflateViews) {
                    holder = new ViewHolder();
                    View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.row_grid, group, false);
                    holder.text = itemView.findViewById(R.id.words);
                    holder.deleteIcon = itemView.findViewById(R.id.delete);
                    itemView.setTag(holder);
                    view = itemView;
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Text and icon colors are set to white on each bind, whatever the theme.
            holder.text.setTextColor(this.context.getResources().getColor(R.color.white));
            try {
                holder.text.setText(items.get(position).getClipText());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {}
            holder.deleteIcon.setColorFilter(ContextCompat.getColor(this.context, R.color.white));
            try {
                holder.deleteIcon.setTag(items.get(position));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {}
            // The position is captured for this bind, so a tap records the row's index, fades the
            // row out, and deletes that index.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    AmharicKeyboardService.selectedClipIndex = position;
                    try {
                        AmharicKeyboardService.fadeOutView((View) clicked.getParent());
                        AmharicKeyboardService.deleteSelectedClip();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }

        /**
         * Caches the two child views of a row so getView does not call findViewById again for
         * recycled rows.
         */
        private class ViewHolder {
            TextView text;
            ImageView deleteIcon;
        }
    }

    /**
     * The result receiver for the ordered language-details broadcast sent by the mic button below
     * API 33. getResultExtras(true) returns an empty bundle when the recognizer sends none, so
     * both keys are read only if present.
     */
    public class LanguageDetailsReceiver extends BroadcastReceiver {
        private String languagePreference;
        private List<String> supportedLanguages = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle resultExtras = getResultExtras(true);
            if (resultExtras.containsKey("android.speech.extra.LANGUAGE_PREFERENCE")) {
                languagePreference = resultExtras.getString("android.speech.extra.LANGUAGE_PREFERENCE");
            }
            if (resultExtras.containsKey("android.speech.extra.SUPPORTED_LANGUAGES")) {
                supportedLanguages = resultExtras.getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES");
            }
        }
    }
}
