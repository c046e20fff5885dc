package com.jalverix.Amharic_Keyboard.service;

import data.ClipItem;
import data.ClipboardStore;
import data.VolleyProvider;
import translit.TransliterationStore;
import layouts.SecondaryKeyboardLayout;
import layouts.KeyboardLayout;
import layouts.NumbersKeyboardLayout;
import layouts.LettersKeyboardLayout;
import layouts.SymbolsKeyboardLayout;
import clipboard.ClipboardPanelHelper;
import gradients.ThemeItem;
import gradients.GradientProvider;
import utils.KeyboardModeFlags;
import listeners.KeyboardActionListener;
import utils.AppState;
import themes.ThemePrefs;
import themes.ThemeConstants;
import views.KeyboardView;
import popup.SuggestionPopup;
import speech.SpeechResult;
import prefs.PreferencesUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.GradientBackgroundActivity;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.ThemeSelectionActivity;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AmharicKeyboardService extends InputMethodService
        implements KeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onStartInput from the field's action: FALSE for GO and SEARCH actions, TRUE for every
     * other value. The ad callbacks and onStartInputView show the ad container only while it is
     * TRUE.
     */
    public static Boolean enterActionEnabled = Boolean.FALSE;
    /**
     * Persistent clip history, created in onCreate. It is static so the static deleteSelectedClip
     * and clearClipboardHistory methods, which the static adapter calls, can reach it.
     */
    static ClipboardStore clipStore;
    /**
     * In-memory copy of the stored history, reloaded from clipStore.getAllHistory() by the
     * clipboard listener and refreshClipList. deleteSelectedClip removes the same index from this
     * list and clipItemList, so both must hold the history in the same order.
     */
    public static List<ClipItem> clipItems;
    /**
     * Gradient themes from GradientProvider, filled in onCreateInputView and indexed by
     * ThemeConstants.selectedTheme to paint the keyboard background.
     */
    public static List<ThemeItem> themeList;
    /**
     * Set to this service in onCreate; the static deletion and clearing code builds adapters with
     * it, so those methods only work after onCreate has run.
     */
    public static Context appContext;
    /**
     * Static view references assigned in onCreateInputView and replaced on every rebuild; the
     * static clip methods write to them, so they must not run before the first input view exists.
     */
    public static ListView clipListView;
    /**
     * Shown instead of the list whenever the clip history is empty.
     */
    public static TextView noFileLabel;
    /**
     * Points at the same R.id.images view that imagesButton uses; it is hidden when the history is
     * empty and shown otherwise.
     */
    public static TextView imagesLabel;
    /**
     * Set in onCreate and again by each clipboard event; the background task reads the primary
     * clip through it.
     */
    public static ClipboardManager clipboardManager;
    /**
     * Index of the row whose delete button was tapped; the adapter writes it just before calling
     * deleteSelectedClip, which reads it.
     */
    public static int selectedPosition;
    /**
     * Reset to 1 when the history is empty or cleared, otherwise set to the history size in
     * onCreate.
     */
    public static int clipCount = 1;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Raised for 2 seconds after each handled clipboard event so further change notifications in
     * that window are ignored.
     */
    public static boolean clipEventsPaused = false;
    /**
     * The list the ClipboardAdapter is built from; list positions map straight onto its indices,
     * so taps and deletes index into it.
     */
    public static ArrayList<ClipItem> clipItemList = new ArrayList<ClipItem>();

    // Preference values
    SharedPreferences defaultPrefs;
    /**
     * Last EditorInfo passed to onStartInput; isPasswordInput reads it, and it is null until the
     * first input starts.
     */
    EditorInfo editorInfo;
    boolean languageEnglish;
    /**
     * Application context kept for the duplicate-clip toast posted from the background task.
     */
    Context appContextCopy;
    Vibrator vibrator;
    /**
     * Whether the platform reports a speech recognizer, read once in onCreate.
     */
    boolean voiceAvailable;
    /**
     * Emoticon popup built in onCreateInputView; onConfigurationChanged and onStartInputView
     * dismiss it if it is showing.
     */
    SuggestionPopup emoticonPanel;
    /**
     * Local map from lowercased Latin words to their converted form; requestTransliteration saves
     * each online result into it and onSpace looks words up in it when offline.
     */
    TransliterationStore transliterator;
    /**
     * Clip popup helper created in onCreateInputView and shown by showClipPanel.
     */
    ClipboardPanelHelper clipPanel;
    /**
     * TRUE only for email-address text fields; onSpace never transliterates in such a field.
     */
    boolean isEmailField = false;
    /**
     * TRUE for web-edit text fields; in onSpace and requestTransliteration a word at the very
     * start of such a field takes a separate replacement path that moves the cursor by hand.
     */
    boolean isWebField = false;
    /**
     * The text variation compared against the field's variation in onStartInput to set isWebField.
     */
    int webVariationCode = EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
    /**
     * Text variation of the current field, updated only for text-class fields.
     */
    long lastInputVariation = 0L;
    /**
     * Loaded by loadVibrateAndSound; every key handler checks these two before giving feedback.
     */
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    /**
     * Loaded by loadKeyPreview, defaulting to true when the preference is absent.
     */
    private boolean keyPreviewEnabled;
    // Keyboard layouts
    private KeyboardLayout amharicLayout;
    /**
     * Symbols layout, recreated by each onInitializeInterface call and shown by onSymbols.
     */
    private KeyboardLayout symbolsLayout;
    // Views and layout
    RelativeLayout topLayout;
    /**
     * Bottom-bar buttons found in onCreateInputView; their click handlers are rewired on each
     * rebuild.
     */
    private ImageView englishButtonView;
    private ImageView backButtonView;
    private ImageView micButton;
    private ImageView emoticonButton;
    /**
     * Speech recognition intent built in onCreateInputView: English preference, free-form model,
     * at most three results.
     */
    private Intent speechIntent;
    private ImageView themeButton;
    private ImageView settingsButton;
    private ImageView translateIcon;
    private ImageView switchLanguageButton;
    /**
     * Theme preferences read in onCreateInputView to restore the selected theme index.
     */
    private ThemePrefs themeStore;
    /**
     * Shift state toggled by onShift and cleared by switchToLetters.
     */
    private boolean shiftActive;
    // set after a typed key is committed, cleared by the next direct commit
    private boolean justTyped;
    /**
     * Selection start recorded right after commitTypedText commits; onReplaceLastChar deletes the
     * previous character only when the cursor still sits at this offset.
     */
    private int lastCursorPosition;
    // buffer for accumulating typed text before committing
    private StringBuilder composingBuffer = new StringBuilder();
    boolean clipPendingFlag = false;
    /**
     * Editor used by the transliteration switch listener to persist its state under prefTranslate.
     */
    private SharedPreferences.Editor translatePrefsEditor;

    // Listens for changes in the system clipboard and saves entries
    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        // Handles each system clipboard change: stores new text clips in the history and tells the
        // user when a copied text is already stored.
        @Override
        public void onPrimaryClipChanged() {

            try {
                // A change arriving while the 2-second pause below is active is dropped entirely,
                // so a burst of notifications from one copy leads to at most one read of the
                // clipboard.
                if (!clipEventsPaused) {

                    AppState.clipboardWatching = true;
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // Reading the clip and querying the store run on AsyncTask's background
                    // executor; every view change is posted back to the main Looper, since views
                    // may only be touched on the main thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // primaryClip is an instance field overwritten by each run; a
                                // missing clip or a non-text first item throws, and the empty
                                // catch below drops the event without storing anything.
                                primaryClip = clipboardManager.getPrimaryClip();
                                String clipText = primaryClip.getItemAt(0).getText().toString().trim();

                                Log.e("copy", "cr");
                                if (!clipItems.isEmpty()) {
                                    List<ThemeItem> entries = themeList;
                                }
                                // clearClipboardHistory sets this flag so the next clip restarts
                                // the count at 1; the flag is lowered again at the end of this
                                // run.
                                if (AppState.clipboardCleared) {
                                    clipCount = 1;
                                    clipItems.clear();
                                }

                                // The list is reloaded from the store so the duplicate test
                                // compares against persisted history rather than whatever the list
                                // view currently shows.
                                clipItems.clear();
                                clipItems.addAll(clipStore.getAllHistory());

                                // Only non-empty clips are stored. Both sides are trimmed before
                                // comparing, so copying "  hello " when "hello" is already stored
                                // counts as a duplicate.
                                if (!primaryClip.getItemAt(0).getText().toString().equals("")) {
                                    for (int i = 0; i < clipItems.size(); i++) {
                                        if (clipItems.get(i).getClipText().trim().equals(clipText)) {
                                            duplicateClip = true;
                                            Log.e("Repeat", "true");
                                            break;
                                        }

                                        Log.e("Repeat", "end");
                                    }

                                    // Compares the system's default input method with this service
                                    // so the duplicate toast appears only while this keyboard is
                                    // the active one.
                                    ComponentName currentInputMethod = ComponentName
                                            .unflattenFromString(Settings.Secure.getString(getContentResolver(),
                                                    Settings.Secure.DEFAULT_INPUT_METHOD));
                                    ComponentName myInputMethod = new ComponentName(getApplicationContext(),
                                            AmharicKeyboardService.class);

                                    // New text is stored untrimmed; one second later, on the main
                                    // thread, both lists and the adapter are rebuilt, and the top
                                    // row fades in only if the clip panel is on screen at that
                                    // moment.
                                    if (!duplicateClip) {
                                        Log.e("enter", "BD");

                                        clipStore.insert(primaryClip.getItemAt(0).getText().toString());

                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    refreshClipList();
                                                    // ClipboardAdapter copies the list and fixes its
                                                    // count at construction, so a fresh adapter is
                                                    // needed each time the list changes.
                                                    clipListView.setAdapter(new ClipboardAdapter(appContext, clipItemList, true));
                                                    if (clipLayout.isShown())
                                                        fadeInFirstClip();
                                                } catch (Exception e) {
                                                }

                                            }
                                        }, 1000);
                                    } else {
                                        if (currentInputMethod.equals(myInputMethod)) {
                                            // Toasts must be shown from the main thread, so the
                                            // message is posted to the main Looper.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(appContextCopy, "This text already exists in clipboard ", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }

                                    // Reset so the next clipboard event starts without a duplicate
                                    // mark.
                                    duplicateClip = false;
                                }

                                // Lowers the cleared flag once any event has been processed,
                                // whether or not the clip was new.
                                AppState.clipboardCleared = false;
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Opens the 2-second pause window; new Handler() binds to the Looper of the
                    // thread running this callback, which must have one.
                    clipEventsPaused = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clipEventsPaused = false;
                            Log.d(ContentValues.TAG, "resend1");
                        }
                    }, 2000);
                }
            } catch (NullPointerException e) {
            }

        }
    };
    /**
     * Progress view read by resizeClipPanel to decide whether the ad area is visible.
     */
    LinearLayout progressLayout;
    /**
     * Ad slot found in setupAdView; it is detached from any old parent and re-added to each new
     * input view.
     */
    FrameLayout adContainer;
    /**
     * Gate for all ad work: when isAdEnabled returns false no ad is requested and both ad views
     * stay hidden.
     */
    PreferencesUtils adHelper;
    /**
     * Ad area shown in onCreateInputView only while adsEnabled is TRUE and adHelper allows ads;
     * the ad callbacks hide it.
     */
    RelativeLayout adLayout;
    /**
     * Package name of the app owning the focused editor; compared case-insensitively against a
     * fixed list of package names to keep ads hidden there.
     */
    String currentPackageName;
    /**
     * Set before a clip is inserted so commitTypedText treats that insert as a word break instead
     * of appending it to the current word; commitTypedText clears it again.
     */
    boolean suppressComposing = false;
    /**
     * FALSE until the first onStartInputView or configuration change; while FALSE,
     * onCreateInputView records the package and requests an ad.
     */
    Boolean configuredOnce = Boolean.FALSE;
    /**
     * Root of the input view; its children are reassembled in onCreateInputView and the keyboard
     * view and clip layout are swapped in and out of it.
     */
    LinearLayout inputLayout;
    /**
     * Clip history panel; it is added in place of keyboardView when the clip panel opens and
     * removed when it closes.
     */
    RelativeLayout clipLayout;
    public LinearLayout translateLayout;
    /**
     * Its checked state decides whether onSpace transliterates, and each change is written to the
     * prefTranslate preference.
     */
    SwitchCompat translateSwitch;
    /**
     * Extra comma and dot keys outside the keyboard view; they commit through commitTypedText, so
     * they also end the current word.
     */
    TextView commaTextView;
    TextView dotTextView;
    int pendingCount = 1;
    /**
     * TRUE while the clip button has swapped clipLayout in for the keyboard view; the close
     * buttons and onStartInputView set it back to FALSE.
     */
    Boolean clipPanelShown = Boolean.FALSE;
    /**
     * Written by the background clipboard task on each event.
     */
    ClipData primaryClip = null;
    /**
     * Set by the duplicate scan and reset after each event is handled.
     */
    boolean duplicateClip = false;
    /**
     * Set by showClipPanel when the clip popup is opened.
     */
    Boolean clipPanelVisible = Boolean.FALSE;
    // vibrate for 70 milliseconds
    final private int DURATION = 70;
    /**
     * Letter layouts built with flag false and true respectively; both are recreated on each
     * onInitializeInterface call, and shiftedLayout is the one switchToLetters shows.
     */
    private KeyboardLayout unshiftedLayout;
    private KeyboardLayout shiftedLayout;
    /**
     * Layout most recently chosen; onInitializeInterface shows it again after rebuilding the
     * layouts.
     */
    private KeyboardLayout currentLayout;
    /**
     * Numbers layout, recreated by onInitializeInterface and shown by onNumbers.
     */
    private KeyboardLayout numbersLayout;
    /**
     * Key view; onCreate creates one, but onCreateInputView replaces it with a new instance on
     * every rebuild.
     */
    private KeyboardView keyboardView;
    private ImageView clipButtonView;
    private ImageView downButtonView;
    /**
     * Opens the clip popup through showClipPanel.
     */
    TextView imagesButton;
    private ImageView spaceButton;
    /**
     * TRUE once an ad has loaded; onStartInputView only adjusts ad visibility for a
     * network-connected field after this is set.
     */
    Boolean adsLoadedFlag = Boolean.FALSE;
    /**
     * Cleared when an ad fails or loads; onCreateInputView shows adLayout only while it is still
     * TRUE.
     */
    Boolean adsEnabled = Boolean.TRUE;
    /**
     * Set by onStartInputView: TRUE when the editor's package matched the fixed package list,
     * FALSE otherwise.
     */
    Boolean isGoogleApp = Boolean.FALSE;
    /**
     * String copy of composingBuffer, kept in step by commitTypedText and onDelete; onSpace reads
     * it as the word to transliterate.
     */
    String composingText;
    /**
     * Time of the last handled key; feedback is skipped when the next key comes within 80 ms, so
     * two taps 50 ms apart give one buzz.
     */
    long lastKeyTime = 0L;

    /**
     * Sizes the emoticon popup to the current input layout, shows it over the keyboard, and wires
     * item taps to commit their text and the popup's delete button to onDelete. Runs on each tap
     * of the emoticon button.
     */
    private void setupEmoticonPanel() {
        emoticonPanel.prepare();

        emoticonPanel.setBackgroundDrawable(null); //  remove default Android popup bg

        // Uses the input layout's size at tap time, so the popup covers the whole keyboard area
        // including the top bar.
        emoticonPanel.setSize(inputLayout.getWidth(), inputLayout.getHeight());
        emoticonPanel.show();

        emoticonPanel.setOnItemClickListener(new SuggestionPopup.OnItemClickListener() {

            @Override
            public void onItemClick(final SpeechResult item) {
                // A tap that yields no item does nothing, not even feedback.
                if (item == null) {
                    return;
                }

                if (vibrateEnabled) {
                    vibrateKey();
                }
                if (soundEnabled) {
                    playClickSound();
                }

                // Commits straight to the editor with the cursor after the inserted text;
                // composingBuffer is not touched, so an emoticon does not end the current word.
                getCurrentInputConnection().commitText(item.getText(), 1);
            }
        });

        emoticonPanel.setOnDeleteClickListener(new SuggestionPopup.OnDeleteClickListener() {

            @Override
            public void onDeleteClick(final View actionButton) {
                // Delete does nothing when the field is known to be empty; when the text cannot be
                // read at all (no connection or no extracted text), the catches still call
                // onDelete.
                try {
                    ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                    String inputText = extractedText.text.toString();
                    if (!inputText.equals("")) {
                        onDelete();
                    } else {
                        return;
                    }
                } catch (NullPointerException e) {
                    onDelete();
                } catch (Exception e) {
                    onDelete();

                }

            }

        });
        // Page change and reset events are accepted but nothing is done with them.
        emoticonPanel
                .setOnPageListener(new SuggestionPopup.PageListener() {

                    @Override
                    public void onPageChanged(final int state) {
                    }

                    @Override
                    public void onPageReset() {
                    }

                });
    }

    /**
     * Marks the panel visible, sizes the clip popup to the input layout minus the ad container's
     * height so it does not cover the ad, shows it, then swaps the keyboard view out for the clip
     * layout.
     */
    private void showClipPanel() {
        clipPanelVisible = Boolean.TRUE;
        clipPanel.prepare();
        clipPanel.setBackgroundDrawable(null); //  remove default Android popup bg
        clipPanel.setSize(inputLayout.getWidth(), inputLayout.getHeight() -
                adContainer.getHeight()
        );
        clipPanel.show();

        // Removing keyboardView before adding clipLayout keeps exactly one of the two inside
        // inputLayout.
        inputLayout.removeView(keyboardView);
        inputLayout.addView(clipLayout);
    }

    /**
     * Removes the clip at selectedPosition from both lists and the store, then rebuilds the list
     * view one second later. selectedPosition must be set first; the adapter's delete button does
     * that right before calling here.
     */
    public static void deleteSelectedClip() {

        // With an empty store nothing is removed, but the delayed rebuild below still runs.
        if (clipStore.getCount() > 0) {
            // clipItems and clipItemList are indexed by the same position, so both must list the
            // history in the same order; refreshClipList and the clipboard listener fill both from
            // getAllHistory.
            clipItems.remove(selectedPosition);
            // The store is given the ClipItem taken from clipItemList before that entry is removed
            // from the list.
            clipStore.delete(clipItemList.get(selectedPosition));
            clipItemList.remove(selectedPosition);

            // Lowers the shared deletePending flag once a clip has actually been removed.
            AppState.deletePending = false;
        }

        // The 1000 ms delay matches the 1-second fade-out the delete button starts on the row, so
        // the row finishes fading before the list is rebuilt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                clipListView.setAdapter(new
                        ClipboardAdapter(appContext, clipItemList, true));

                // Scrolls to the row above the deleted one: deleting position 3 selects row 2,
                // while deleting position 0 leaves the scroll where it is.
                if (selectedPosition <= clipItemList.size()) {
                    if (selectedPosition > 0) {
                        clipListView.setSelection(selectedPosition - 1);
                    }
                }

                // Empty history shows only the empty label; otherwise the list and the images
                // label are shown.
                if (clipItemList.size() < 1) {
                    noFileLabel.setVisibility(View.VISIBLE);
                    clipListView.setVisibility(View.GONE);
                    imagesLabel.setVisibility(View.GONE);

                } else {
                    noFileLabel.setVisibility(View.GONE);
                    clipListView.setVisibility(View.VISIBLE);
                    imagesLabel.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

    }

    /**
     * Wipes the store and both lists, puts an empty adapter on the list view and shows the empty
     * label. Sets AppState.clipboardCleared so the next clipboard event also resets clipCount and
     * clipItems before reloading.
     */
    public static void clearClipboardHistory() {
        clipStore.clear();
        clipItemList.clear();
        clipItems.clear();
        imagesLabel.setVisibility(View.GONE);

        clipCount = 1;
        clipListView.setAdapter(new ClipboardAdapter(appContext, clipItemList, true));
        AppState.clipboardCleared = true;
        noFileLabel.setVisibility(View.VISIBLE);
        clipListView.setVisibility(View.GONE);
    }

    /**
     * Fades in the first visible row over 2 seconds. It is posted 10 ms later so the list view has
     * a chance to create its children after a new adapter was set; if no child exists yet,
     * getChildAt returns null and the NullPointerException is swallowed.
     */
    private void fadeInFirstClip() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setDuration(2000);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                try {
                    clipListView.getChildAt(0).startAnimation(fadeInAnimation);

                } catch (NullPointerException e) {

                }

            }
        }, 10);
    }

    /**
     * Fades a view from opaque to transparent over 1 second and sets it GONE when the animation
     * ends. The adapter passes the row that holds the tapped delete button.
     */
    private static void fadeOutView(final View view) {
        Animation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(1000);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);

            }
        });
        try {
            view.startAnimation(fadeOutAnimation);

        } catch (NullPointerException e) {

        }
    }

    /**
     * Fits the clip panel to the keyboard size, reloads both clip lists from the store, and
     * toggles between the empty label and the list. It sets no adapter; each caller installs a new
     * one afterwards.
     */
    private void refreshClipList() {
        try {
            // A sizing failure must not stop the reload, so any exception here is swallowed.
            resizeClipPanel();
        } catch (Exception e) {

        }
        // Both lists are cleared before addAll so reloading never duplicates entries.
        clipItemList.clear();
        clipItems.clear();

        clipItems.addAll(clipStore.getAllHistory());
        clipItemList.addAll(clipStore.getAllHistory());

        if (clipItemList.size() < 1) {
            noFileLabel.setVisibility(View.VISIBLE);
            clipListView.setVisibility(View.GONE);
            imagesLabel.setVisibility(View.GONE);

        } else {
            noFileLabel.setVisibility(View.GONE);

            clipListView.setVisibility(View.VISIBLE);
            imagesLabel.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Commits text to the editor and tracks the current word. Text starting with a letter or digit
     * extends composingBuffer; anything else, or any commit right after suppressComposing was set,
     * starts a new word. Typing "s", "e", "l" gives composingText "sel"; a following "," resets it
     * to "". text must not be empty, since its first character is read.
     */
    private void commitTypedText(String text) {

        if (isWordChar(text.charAt(0)) && !suppressComposing) {
            composingBuffer.append(text);
            composingText = String.valueOf(composingBuffer);
        } else {
            // The reset also lowers suppressComposing, so that flag affects exactly one commit.
            composingBuffer = new StringBuilder();
            composingBuffer.setLength(0);
            composingText = "";
            suppressComposing = false;
        }

        // Feedback plays only when more than 80 ms passed since the previous key; lastKeyTime is
        // updated at the end of a successful commit.
        long now = System.currentTimeMillis();
        if ((now - lastKeyTime) > 80L) {
            if (vibrateEnabled) vibrateKey();
            if (soundEnabled) playClickSound();
        }

        InputConnection ic = getCurrentInputConnection();

        // With no editor connection the word buffer is still updated, but nothing is committed and
        // justTyped, lastCursorPosition and lastKeyTime stay as they were.
        if (ic == null) return;
        ic.commitText(text, 1);
        // justTyped and lastCursorPosition record where this commit ended, which is what
        // onReplaceLastChar checks before deleting a character.
        justTyped = true;

        ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (et != null) lastCursorPosition = et.selectionStart;
        lastKeyTime = System.currentTimeMillis();

    }

    /**
     * Any Unicode letter or digit counts as part of a word, so non-Latin letters extend the word
     * as well.
     */
    private boolean isWordChar(char c) {
        return Character.isLetter(c) || Character.isDigit(c);
    }

    /**
     * True for text fields with a password, visible-password or web-password variation and for
     * number password fields; false before any editor has started. onSpace uses it to keep such
     * fields from being sent for online transliteration.
     */
    private boolean isPasswordInput() {
        if (editorInfo == null) return false;
        // inputType packs the class and variation into separate bit ranges, so each is masked out
        // before being compared.
        int inputClass = editorInfo.inputType & EditorInfo.TYPE_MASK_CLASS;
        int variation = editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;
        if (inputClass == EditorInfo.TYPE_CLASS_TEXT) {
            return variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        }
        return inputClass == EditorInfo.TYPE_CLASS_NUMBER
                && variation == EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    // Utility for checking network connectivity
    private boolean isNetworkConnected() {
        // Starts false, so if getting the manager or the network info throws, the method reports
        // no connection.
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            isConnected = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {

        }
        return isConnected;
    }

    /**
     * Inflates the native ad layout, fills it from the loaded ad and replaces whatever was in
     * adContainer; the AdLoader callback in setupAdView calls it.
     */
    private void showNativeAd(NativeAd nativeAd) {

        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        populateAdView(nativeAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);

    }

    /**
     * Loads the feedback settings; vibration defaults to off and sound to on when the keys are
     * absent.
     */
    private void loadVibrateAndSound(SharedPreferences prefs) {

        vibrateEnabled = defaultPrefs.getBoolean("prefVibrate", false);
        soundEnabled = defaultPrefs.getBoolean("prefSound", true);
    }

    /**
     * Sets the transliteration icon from prefTranslate, default off; onCreateInputView calls it so
     * the icon matches the switch on each rebuilt view.
     */
    private void loadTranslateIcon(SharedPreferences prefs) {
        // get the value of the preference
        boolean translateIconEnabled = prefs.getBoolean("prefTranslate", false);

        // set the image drawable based on the value of the preference
        if (translateIconEnabled) {
            translateIcon.setImageResource(R.drawable.transliterate_active);
        } else {
            translateIcon.setImageResource(R.drawable.transliterate_inactive);
        }
    }

    /**
     * Loads the key preview setting, which defaults to true.
     */
    private void loadKeyPreview(SharedPreferences prefs) {

        keyPreviewEnabled = defaultPrefs.getBoolean("prefKeyPreview", true);
    }

    /**
     * Requests a native ad when adHelper allows ads and otherwise hides both ad views. When an ad
     * loads, the container is shown only for fields whose action allows it and hidden again for
     * packages in the fixed list; when loading fails, both ad flags are cleared so later views
     * keep the ad area hidden.
     */
    private void setupAdView() {
        // Found in the current input layout; onCreateInputView calls this method before it
        // rebuilds the children and re-adds the container.
        adContainer = inputLayout.findViewById(R.id.fl_adplaceholder);

        if (adHelper.isAdEnabled()) {
            adLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            // The ad unit id comes from a string resource; the builder is tied to this service's
            // context.
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));
            builder.forNativeAd(nativeAd -> showNativeAd(nativeAd));
            builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load hides both ad views and clears both flags; the chained
                            // assignment sets adsLoadedFlag and adsEnabled to FALSE together.
                            adContainer.setVisibility(View.GONE);
                            adLayout.setVisibility(View.GONE);
                            adsLoadedFlag = adsEnabled = Boolean.FALSE;

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Shown only when onStartInput set enterActionEnabled, that is for
                            // fields whose action is not GO or SEARCH.
                            if (enterActionEnabled) {
                                adContainer.setVisibility(View.VISIBLE);
                            } else {
                                adContainer.setVisibility(View.GONE);
                            }

                            // Once an ad has arrived the ad area is hidden in both cases; only the
                            // container holds the ad.
                            adLayout.setVisibility(View.GONE);

                            // adsEnabled FALSE keeps adLayout hidden on later rebuilds, and
                            // adsLoadedFlag TRUE lets onStartInputView manage the container.
                            adsEnabled = false;
                            adsLoadedFlag = true;
                            // currentPackageName must be set before the ad arrives;
                            // onCreateInputView assigns it just before calling setupAdView. A
                            // match hides the container even after it was made visible above.
                            if (currentPackageName.equalsIgnoreCase("com.google.android.googlequicksearchbox") || currentPackageName.equalsIgnoreCase("com.android.vending") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.music") ||
                                    currentPackageName.equalsIgnoreCase("com.android.chrome") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.searchlite") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.photos") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.plus") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.translate") ||
                                    currentPackageName.equalsIgnoreCase("com.google.earth") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.googleassistant") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.keep") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.tasks") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.subscriptions.red") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.contacts") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.slides") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.inputmethod.latin") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.play.games") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.adwords") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.magazines") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.photos.scanner") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.cultural") ||
                                    currentPackageName.equalsIgnoreCase("com.google.ar.lens") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.fitness") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.street") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.gm") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.classroom") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.tachyon") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.adm") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.mapslite") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.docs") ||
                                    currentPackageName.equalsIgnoreCase("com.google.samples.apps.iosched") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.sheets") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.enterprise.dmagent") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.spotlightstories") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.village.boond") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.photosgo") ||
                                    currentPackageName.equalsIgnoreCase("com.chrome.beta") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.forscience.whistlepunk") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.meetings") ||
                                    currentPackageName.equalsIgnoreCase("com.google.enterprise.topaz.mobile.android") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.chromecast.app") ||
                                    currentPackageName.equalsIgnoreCase("com.google.vr.expeditions") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.giant") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.helprtc") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.vega") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.wallpaper") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.GoogleCamera") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.tts") ||
                                    currentPackageName.equalsIgnoreCase("com.chrome.dev") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.podcasts") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.enterprise.cpanel") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.kids") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.mango") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.youtube") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.creator") ||
                                    currentPackageName.equalsIgnoreCase("com.niksoftware.snapseed") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.webview") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.talk") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.music") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.nbu.file") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.calendar") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.calculator") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.messaging") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.dynamite") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.kids.familylink") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.pdfviewer") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.ims") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.authenticator2") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.marvin.talkback") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.tv.remote") ||
                                    currentPackageName.equalsIgnoreCase("com.google.chromeremotedesktop") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.navlite") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.hangoutsdialer") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.deskclock") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.youtube.tvkids") ||
                                    currentPackageName.equalsIgnoreCase("com.google.samples.apps.cardboarddemo") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.accessibility.voiceaccess") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.access.wifi.consumer") ||
                                    currentPackageName.equalsIgnoreCase("com.chrome.canary") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.kids.familylinkhelper") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.gm.lite") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.playconsole") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.wearable.app") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.cloudconsole") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.vr") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.recorder") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.apps.nexuslauncher") ||
                                    currentPackageName.equalsIgnoreCase("com.google.android.katniss") ||
                                    currentPackageName.equalsIgnoreCase("com.jalverix.amharic.english.keyboard.typing"))
                                adContainer.setVisibility(View.GONE);

                        }
                    })
                    .build().loadAd(new AdRequest.Builder()
                            .build());
        } else {
            adContainer.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers each asset view by id, fills it from the ad, and hides views whose asset is
     * missing: INVISIBLE keeps their space, while a missing icon uses GONE. setNativeAd is called
     * only after every asset view is registered and filled.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The media view is filled unconditionally; only the other assets have null checks.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A null body hides its view but keeps its layout space; the same pattern applies to call
        // to action, price, store, rating and advertiser below.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon is the one asset whose view collapses entirely when it is absent.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Binds the ad object to the view after all assets are set.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        // For ads with video, a lifecycle callback is installed whose end handler only calls the
        // base implementation.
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
     * Sizes the clip layout. When offline, the ad container is hidden first. Whatever branch runs,
     * the two assignments after the branches set height and width to the keyboard view's size, so
     * the clip panel always matches the keyboard it replaces.
     */
    private void resizeClipPanel() {

        try {
            // A null view throws NullPointerException, which is swallowed and leaves the size
            // unchanged.
            ViewGroup.LayoutParams params = clipLayout.getLayoutParams();
            if (!isNetworkConnected()) {

                adContainer.setVisibility(View.GONE);

                // Offline the panel first takes the input layout's height minus the top bar.
                params.height = inputLayout.getHeight() - topLayout.getHeight();
                params.width = inputLayout.getWidth();

            } else if (!adContainer.isShown() && !progressLayout.isShown()) {
                params.height = keyboardView.getHeight();
                params.width = keyboardView.getWidth();

            } else if (enterActionEnabled) {
                if (!isGoogleApp) {

                    params.height = keyboardView.getHeight();
                    params.width = keyboardView.getWidth();
                } else {

                    params.height = keyboardView.getHeight();
                    params.width = keyboardView.getWidth();

                }
            } else {

                params.height = keyboardView.getHeight();
                params.width = keyboardView.getWidth();
            }

            params.height = keyboardView.getHeight();
            params.width = keyboardView.getWidth();

            // Applying the params again triggers a new layout pass with the updated size.
            clipLayout.setLayoutParams(params);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Plays the system key-click effect at half volume; the audio manager is fetched on each call.
     */
    private void playClickSound() {
        AudioManager am =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Play a sound at a custom volume level (0.0-1.0)
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
    }

    /**
     * Vibrates for DURATION milliseconds: API 26 and later use a one-shot VibrationEffect at
     * default amplitude, older versions use the plain duration overload.
     */
    private void vibrateKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION);
        }
    }

    /**
     * Returns the id of the first installed input method whose id contains the voice search
     * package string, or null when none does; the mic button switches to that method.
     */
    private String findVoiceInputMethod(InputMethodManager inputMethodManager) {
        List<InputMethodInfo> inputMethodInfos = inputMethodManager.getInputMethodList();
        for (InputMethodInfo inputMethodInfo : inputMethodInfos) {
            String id = inputMethodInfo.getId();
            if (id.contains("com.google.android.voicesearch")) {
                return id;
            }
        }
        return null;
    }

    /**
     * Sends the word to the transliteration URL and, on a response, replaces the word and its
     * following space with the first candidate plus a space, then saves the pair in transliterator
     * for offline use. onSpace calls it before sending the space key, so the response arrives
     * after that space is in the editor.
     */
    public void requestTransliteration(final String word) {
        RequestQueue queue = VolleyProvider.getInstance(getApplicationContext()).getRequestQueue();

        StringBuilder urlBuilder = new StringBuilder();
        // The base URL comes from the url_transliteration preference, with a built-in default that
        // ends in the query parameter the word fills.
        urlBuilder.append(defaultPrefs.getString("url_transliteration", "https://www.google.com/inputtools/request?ime=transliteration_en_am&text="));

        try {
            // The word is URL-encoded as UTF-8 before being appended; a space in it becomes "+".
            urlBuilder.append(URLEncoder.encode(word, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String localUrl = urlBuilder.toString();
        // the word ends at the cursor now; onSpace sends its space after this
        InputConnection requestConnection = getCurrentInputConnection();
        // Snapshot taken before the request is queued, while the cursor still sits right at the
        // end of the word; a null connection leaves it null.
        final ExtractedText sent = requestConnection == null ? null : requestConnection.getExtractedText(new ExtractedTextRequest(), 0);

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, localUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // An empty response changes nothing.
                            if (!response.equals("")) {

                                try {
                                    // Expects nested arrays where element [1][0][1] holds the
                                    // candidate list and its first entry is the chosen word. A
                                    // response without that structure throws JSONException during
                                    // parsing, before any edit, and is printed.
                                    JSONArray mainArray = new JSONArray(response);
                                    JSONArray secondArray = mainArray.getJSONArray(1);
                                    JSONArray thirdArray = secondArray.getJSONArray(0);
                                    JSONArray fourthArray = thirdArray.getJSONArray(1);

                                    // The current word is over once a response is applied, so the
                                    // buffer is reset.
                                    composingBuffer = new StringBuilder();
                                    composingBuffer.setLength(0);
                                    ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                                    String inputText = extractedText.text.toString();
                                    // Text before the first occurrence of the word; split treats
                                    // the word as a regular expression. For text "selam " and word
                                    // "selam" the split gives "" and " ", so before is "" and the
                                    // word counts as starting the field.
                                    String before = inputText.split(word)[0];
                                    // keys typed since the request stay after the word and its space
                                    int wordEnd = sent.selectionStart + 1;
                                    getCurrentInputConnection().setSelection(wordEnd, wordEnd);
                                    // A web field with the word at its very start uses a separate
                                    // path: insert first, then delete the original before it.
                                    if (isWebField) {
                                        if (before == null || before.isEmpty() || before.length() <= 0) {

                                            InputConnection inputConnection = AmharicKeyboardService.this.getCurrentInputConnection();

                                            StringBuilder sb = new StringBuilder();
                                            sb.append(fourthArray.getString(0)).append(" ");
                                            // Cursor position 0 leaves the cursor at the start of
                                            // the inserted candidate, so the delete below removes
                                            // the word and its space that sit before it. For
                                            // "selam " with cursor 6, inserting "X " then deleting
                                            // 6 characters leaves "X " at offset 0.
                                            inputConnection.commitText(sb.toString(), 0);

                                            getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                                            getCurrentInputConnection().finishComposingText();

                                            ExtractedText updatedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                                            // If the text cannot be read after the edit, the
                                            // method stops here, skipping the cursor moves and the
                                            // save to transliterator.
                                            if (updatedText == null || updatedText.text == null) return;

                                            // Places the cursor right after the candidate and its
                                            // space, which now start the field.
                                            inputConnection.setSelection(sb.length(), sb.length());
                                        } else {
                                            // Deletes the word plus its trailing space before the
                                            // cursor, then inserts the candidate with a space as
                                            // composing text and finishes it so it becomes plain
                                            // committed text.
                                            getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                                            getCurrentInputConnection().setComposingText("" + fourthArray.getString(0) + " ", 1);
                                            getCurrentInputConnection().finishComposingText();
                                        }

                                    } else {

                                        getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                                        getCurrentInputConnection().setComposingText("" + fourthArray.getString(0) + " ", 1);
                                        getCurrentInputConnection().finishComposingText();
                                    }
                                    // Shifts the cursor read at response time by the length
                                    // difference between candidate and word: cursor 12 after a
                                    // 5-letter word replaced by a 3-character candidate gives 12 +
                                    // 3 - 5 = 10.
                                    int cursor = extractedText.selectionStart + fourthArray.getString(0).length() - word.length();
                                    getCurrentInputConnection().setSelection(cursor, cursor);

                                    // The key is lowercased, matching the lowercased lookup
                                    // onSpace performs offline.
                                    transliterator.save(word.toLowerCase(), fourthArray.getString(0));

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {

                                }
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the word stays as typed.
                    Log.d("Volley", "onErrorResponse: " + error);
                }
            });
            // The request runs on Volley's shared queue and its listeners are delivered on the
            // main thread.
            queue.add(stringRequest);
        } catch (IndexOutOfBoundsException e) {
        }

    }

    /**
     * Plays feedback, then toggles shiftActive: turning shift on shows unshiftedLayout, and
     * turning it off shows shiftedLayout, which both branches store in currentLayout.
     * switchToLetters also shows shiftedLayout, so that is the default letters view and
     * unshiftedLayout the one shown while shiftActive is true.
     */
    @Override
    public void onShift() {

        if (vibrateEnabled) {
            vibrateKey();
        }
        if (soundEnabled) {
            playClickSound();
        }
        if (!shiftActive) {
            shiftActive = true;
            currentLayout = shiftedLayout;
            keyboardView.setInputKeyboard(unshiftedLayout);
        } else {
            shiftActive = false;
            currentLayout = shiftedLayout;
            keyboardView.setInputKeyboard(currentLayout);
        }
    }

    /**
     * Sends an Enter key down and up to the editor, which decides whether that inserts a newline
     * or runs the field's action. The word buffer is reset first, so no transliteration happens on
     * Enter.
     */
    @Override
    public void onEnter() {
        long now = System.currentTimeMillis();
        if ((now - lastKeyTime) > 80L) {
            if (vibrateEnabled) vibrateKey();
            if (soundEnabled) playClickSound();
        }

        composingBuffer = new StringBuilder();
        composingBuffer.setLength(0);

        InputConnection inputConnection = getCurrentInputConnection();

        // Without an editor connection no key is sent and lastKeyTime keeps its old value.
        if (inputConnection == null) {
            return;
        }
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        lastKeyTime = System.currentTimeMillis();

    }

    /**
     * onInitializeInterface rebuilds all layouts and redisplays currentLayout; the view is then
     * set to the freshly built symbolsLayout.
     */
    @Override
    public void onSymbols() {

        currentLayout = symbolsLayout;

        onInitializeInterface();

        keyboardView.setInputKeyboard(symbolsLayout);
    }

    /**
     * Shortens the current word by one character, then sends a Delete key to the editor. Buffer
     * "sel" becomes "se"; buffer "s" becomes empty. Feedback plays only when the field holds text,
     * and if any step throws, for example with no connection or unreadable text, the catch blocks
     * still give feedback and send Delete.
     */
    @Override
    public void onDelete() {
        try {
            int len = composingBuffer.length();
            if (len > 1) {
                composingBuffer.delete(len - 1, len);
            } else if (len > 0) {
                composingBuffer.setLength(0);
                getCurrentInputConnection().commitText("", 0);
            }
            // Keeps composingText equal to the shortened buffer so onSpace sees the corrected
            // word.
            composingText = String.valueOf(composingBuffer);
            ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            String inputText = extractedText.text.toString();
            // Deleting in an empty field gives no vibration or click.
            if (!inputText.equals("")) {
                long now = System.currentTimeMillis();
                if ((now - lastKeyTime) > 80L) {
                    if (vibrateEnabled) vibrateKey();
                    if (soundEnabled) playClickSound();
                }
            }
            InputConnection inputConnection = getCurrentInputConnection();

            // A connection lost after the text was read ends the method without sending a key.
            if (inputConnection == null) {
                return;
            }

            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } catch (NullPointerException e) {
            // This fallback skips the empty-field check, so feedback depends only on the 80 ms
            // rule.
            long now = System.currentTimeMillis();
            if ((now - lastKeyTime) > 80L) {
                if (vibrateEnabled) vibrateKey();
                if (soundEnabled) playClickSound();
            }

            InputConnection inputConnection = getCurrentInputConnection();

            if (inputConnection == null) {
                return;
            }

            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

        } catch (Exception e) {
            long now = System.currentTimeMillis();
            if ((now - lastKeyTime) > 80L) {
                if (vibrateEnabled) vibrateKey();
                if (soundEnabled) playClickSound();
            }

            InputConnection inputConnection = getCurrentInputConnection();

            if (inputConnection == null) {
                return;
            }

            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

        }
        // Updated after every path, including those that sent no key.
        lastKeyTime = System.currentTimeMillis();

    }

    /**
     * Plays feedback and opens the theme picker; FLAG_ACTIVITY_NEW_TASK is needed because a
     * service is not an activity context.
     */
    @Override
    public void onThemes() {

        if (vibrateEnabled) {
            vibrateKey();
        }
        if (soundEnabled) {
            playClickSound();

        }

        Intent intent = new Intent(this, ThemeSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Ends the current word and sends a Space key. With a non-empty word, a non-email field and
     * the transliteration switch on: when online and not in a password field the word goes to
     * requestTransliteration; otherwise the lowercased word is looked up in transliterator and
     * replaced at once. The word state is cleared on every path before the space is sent.
     */
    @Override
    public void onSpace() {
        long now = System.currentTimeMillis();
        if ((now - lastKeyTime) > 80L) {
            if (vibrateEnabled) vibrateKey();
            if (soundEnabled) playClickSound();
        }

        if (!(TextUtils.isEmpty(composingText)) && !isEmailField) {
            if ((translateSwitch.isChecked())) {
                if (isNetworkConnected() && !isPasswordInput()) {

                    // The request is asynchronous, so the space sent below lands first; that is
                    // why requestTransliteration deletes the word plus one character.
                    AmharicKeyboardService.this.requestTransliteration(String.valueOf(AmharicKeyboardService.this.composingText));
                    composingText = "";
                } else {

                    // Words are looked up in lowercase, matching how requestTransliteration saves
                    // them.
                    String pre = String.valueOf(AmharicKeyboardService.this.composingText).toLowerCase();
                    if (!pre.equals("") && !pre.equals(null)) {

                        try {
                            ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                            String inputText = extractedText.text.toString();
                            // Limit -1 keeps trailing empty strings, so [0] always exists; it is
                            // the text before the first occurrence of the word, treated as a
                            // regular expression.
                            String before = inputText.split(composingText, -1)[0];
                            if (isWebField) {
                                // Web field with the word at its very start: commit the looked-up
                                // form with the cursor at its start, delete up to the word's
                                // length plus one before it, then put the cursor at the end of the
                                // inserted form.
                                if (before == null || before.isEmpty() || before.length() <= 0) {

                                    String normalizedWord = AmharicKeyboardService.this.transliterator.lookup(String.valueOf(AmharicKeyboardService.this.composingText).toLowerCase());

                                    InputConnection inputConnection = AmharicKeyboardService.this.getCurrentInputConnection();

                                    StringBuilder sb = new StringBuilder();
                                    sb.append(normalizedWord);
                                    inputConnection.commitText(sb.toString(), 0);

                                    getCurrentInputConnection().deleteSurroundingText(composingText.length() + 1, 0);
                                    getCurrentInputConnection().finishComposingText();

                                    ExtractedText updatedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                                    if (updatedText == null || updatedText.text == null) return;

                                    inputConnection.setSelection(sb.length(), sb.length());
                                } else {

                                    // Here no space has been sent yet, so exactly the word's
                                    // length is deleted before the cursor. For "hi selam",
                                    // deleting 5 leaves "hi " and the looked-up form is inserted
                                    // after it.
                                    String normalizedWord = AmharicKeyboardService.this.transliterator.lookup(String.valueOf(AmharicKeyboardService.this.composingText).toLowerCase());
                                    getCurrentInputConnection().deleteSurroundingText(composingText.length(), 0);
                                    getCurrentInputConnection().setComposingText("" + normalizedWord, 1);
                                    getCurrentInputConnection().finishComposingText();
                                }
                            } else {

                                String normalizedWord = AmharicKeyboardService.this.transliterator.lookup(String.valueOf(AmharicKeyboardService.this.composingText).toLowerCase());
                                getCurrentInputConnection().deleteSurroundingText(composingText.length(), 0);

                                getCurrentInputConnection().setComposingText("" + normalizedWord, 1);

                                getCurrentInputConnection().finishComposingText();
                            }
                        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {

                        }
                    }

                }

            }
            composingText = "";
            composingBuffer = new StringBuilder();

        }
        // Cleared on every path, including an empty word or a disabled switch, so the next letter
        // starts a new word.
        composingText = "";
        composingBuffer = new StringBuilder();
        composingBuffer.setLength(0);

        InputConnection inputConnection = getCurrentInputConnection();

        // With no connection the space is not sent and lastKeyTime is not updated.
        if (inputConnection == null) {
            return;
        }
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        lastKeyTime = System.currentTimeMillis();

    }

    /**
     * onInitializeInterface rebuilds all layouts and redisplays currentLayout; the view is then
     * set to the freshly built numbersLayout.
     */
    @Override
    public void onNumbers() {

        currentLayout = numbersLayout;

        onInitializeInterface();

        keyboardView.setInputKeyboard(numbersLayout);
    }

    /**
     * Replaces the character commitTypedText just committed, but only while justTyped is set,
     * there is no selection, and the cursor has not moved since; otherwise text is simply
     * inserted. After commitTypedText("a") leaves the cursor at 5, onReplaceLastChar("b") with the
     * cursor still at 5 deletes "a" and commits "b". composingBuffer is not updated here.
     */
    @Override
    public void onReplaceLastChar(String text) {

        InputConnection inputConnection = getCurrentInputConnection();

        if (inputConnection == null) {
            return;
        }
        ExtractedText et = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
        if (et != null) {
            int start = et.selectionStart, end = et.selectionEnd;
            if (justTyped && end == start && start == lastCursorPosition) {
                inputConnection.deleteSurroundingText(1, 0);
            }
        }
        inputConnection.commitText(text, 1);
        // Cleared so a second replace without a new typed key inserts instead of replacing again.
        justTyped = false;

    }

    @Override
    public void onText(String text) {
        // Typed key text goes through the same word-tracking commit as the comma and dot buttons.
        commitTypedText(text);
    }

    @Override
    public void switchToLetters() {
        // KeyboardModeFlags.secondaryActive is static, so the chosen mode outlives each rebuilt
        // view; onCreateInputView and onStartInputView restore it.
        shiftActive = false;
        KeyboardModeFlags.secondaryActive = false;

        currentLayout = shiftedLayout;

        keyboardView.setInputKeyboard(currentLayout);
    }

    @Override
    public void switchToSecondary() {
        // Shows amharicLayout, which onInitializeInterface creates only when no layout had been
        // chosen at that time.
        KeyboardModeFlags.secondaryActive = true;

        currentLayout = amharicLayout;

        keyboardView.setInputKeyboard(currentLayout);
    }

    @Override
    public void onComputeInsets(final Insets outInsets) {
        // Outside fullscreen the content inset is moved to the visible top, so the editor's app is
        // laid out against the top of the visible keyboard window.
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    // Configuration change
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Dismisses a showing emoticon popup and marks the service as configured so later
        // onCreateInputView calls skip the first-time ad request; before the popup exists the
        // resulting exception is swallowed.
        try {
            if (emoticonPanel.isShowing()) {
                emoticonPanel.dismiss();
            }

            configuredOnce = Boolean.TRUE;
        } catch (Exception e) {

        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads preferences, creates the clip store, the transliteration store and the static clip
     * list, and registers the clipboard listener, which onDestroy removes again.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = defaultPrefs.edit();
        languageEnglish = defaultPrefs.getBoolean(getResources().getString(R.string.language_en), false);
        appContextCopy = getApplicationContext();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        voiceAvailable = SpeechRecognizer.isRecognitionAvailable(this);

        keyboardView = new KeyboardView(getApplicationContext());
        keyboardView.setOnInputKeyListener(this);

        // The static context must be set before any static clip method builds an adapter.
        appContext = this;
        adHelper = new PreferencesUtils(this);
        clipStore = new ClipboardStore(this);
        transliterator = new TransliterationStore(getApplicationContext());
        clipItems = new ArrayList<>();

        clipItems.addAll(clipStore.getAllHistory());

        // clipCount is 1 for an empty history, otherwise the number of stored clips.
        if (clipItems.isEmpty()) {

            clipCount = 1;
        } else {

            clipCount = clipItems.size();
        }
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // From here on every system clipboard change reaches clipChangeListener, even while the
        // keyboard is hidden.
        clipboardManager.addPrimaryClipChangedListener(clipChangeListener);
    }

    // Create the input view for the keyboard
    @Override
    public View onCreateInputView() {

        // Builds the complete input view; onStartInputView calls this method on every input start,
        // so it runs many times. The previous keyboard view is first detached, since a view can
        // have only one parent.
        LinearLayout oldParent = (LinearLayout) keyboardView.getParent();
        if (oldParent != null) {
            // Detach the view from its old parent
            oldParent.clearDisappearingChildren();
            oldParent.removeAllViews();
        }

        // create the voice search intent
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form recognition with English preference and at most three results.
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        // A new key view is created on each rebuild, with this service as its key listener.
        keyboardView = new KeyboardView(getApplicationContext());
        keyboardView.setOnInputKeyListener(this);

        inputLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);

        switchLanguageButton = inputLayout
                .findViewById(R.id.btn_switch_language);

        // Restores the mode last chosen, which is stored in a static flag.
        if (KeyboardModeFlags.secondaryActive) {
            switchToSecondary();
        } else {

            switchToLetters();
        }
        topLayout = inputLayout
                .findViewById(R.id.menuee);

        // The gradient factory is kept in a static field of the background activity so both share
        // one instance.
        GradientBackgroundActivity.gradientFactory = new GradientProvider();
        themeList = GradientBackgroundActivity.gradientFactory.gradients();

        themeStore = new ThemePrefs(getSharedPreferences("com.jalverix.amharic.english.keyboard.typing" + ":storage_preference", Context.MODE_PRIVATE));
        // The selected theme index is read from private storage, falling back to the current
        // static value; it must be a valid index into themeList.
        ThemeConstants.selectedTheme = themeStore.getInt("com.jalverix.amharic.english.keyboard.typing" + ":unselected_theme", ThemeConstants.selectedTheme);
        keyboardView.setBackground(GradientBackgroundActivity.gradientFactory.createDrawable(themeList.get(ThemeConstants.selectedTheme)));
        inputLayout.setBackground(GradientBackgroundActivity.gradientFactory.createDrawable(themeList.get(ThemeConstants.selectedTheme)));

        clipLayout = inputLayout.findViewById(R.id.clipboaerd_layout);

        clipListView = inputLayout
                .findViewById(R.id.clipbord_grid);
        downButtonView = inputLayout
                .findViewById(R.id.down);
        spaceButton = inputLayout.findViewById(R.id.space);
        noFileLabel = inputLayout
                .findViewById(R.id.no_file_found);
        imagesButton = inputLayout
                .findViewById(R.id.images);
        commaTextView = inputLayout.findViewById(R.id.comma);
        dotTextView = inputLayout.findViewById(R.id.dot);
        // Marks clipboard watching as active in the shared app state.
        AppState.clipboardWatching = true;
        adLayout = inputLayout
                .findViewById(R.id.adview);

        progressLayout = inputLayout.findViewById(R.id.progress_layout);

        // Before the first start or configuration change: records the editor's package, requests
        // an ad, and hides the container for the fixed package list, which here also matches a
        // launcher package that the list in setupAdView does not.
        if (!configuredOnce) {
            currentPackageName = getCurrentInputEditorInfo().packageName;
            setupAdView();
            if (currentPackageName.equalsIgnoreCase("com.sec.android.app.launcher") || currentPackageName.equalsIgnoreCase("com.google.android.googlequicksearchbox") || currentPackageName.equalsIgnoreCase("com.android.vending") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.music") ||
                    currentPackageName.equalsIgnoreCase("com.android.chrome") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.searchlite") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.photos") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.plus") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.translate") ||
                    currentPackageName.equalsIgnoreCase("com.google.earth") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.googleassistant") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.keep") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.tasks") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.subscriptions.red") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.contacts") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.slides") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.inputmethod.latin") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.play.games") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.adwords") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.magazines") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.photos.scanner") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.cultural") ||
                    currentPackageName.equalsIgnoreCase("com.google.ar.lens") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.fitness") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.street") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.gm") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.classroom") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.tachyon") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.adm") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.mapslite") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.docs") ||
                    currentPackageName.equalsIgnoreCase("com.google.samples.apps.iosched") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.sheets") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.enterprise.dmagent") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.spotlightstories") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.village.boond") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.photosgo") ||
                    currentPackageName.equalsIgnoreCase("com.chrome.beta") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.forscience.whistlepunk") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.meetings") ||
                    currentPackageName.equalsIgnoreCase("com.google.enterprise.topaz.mobile.android") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.chromecast.app") ||
                    currentPackageName.equalsIgnoreCase("com.google.vr.expeditions") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.giant") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.helprtc") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.vega") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.wallpaper") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.GoogleCamera") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.tts") ||
                    currentPackageName.equalsIgnoreCase("com.chrome.dev") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.podcasts") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.enterprise.cpanel") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.kids") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.mango") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.youtube") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.creator") ||
                    currentPackageName.equalsIgnoreCase("com.niksoftware.snapseed") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.webview") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.talk") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.music") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.nbu.file") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.calendar") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.calculator") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.messaging") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.dynamite") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.kids.familylink") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.pdfviewer") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.ims") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.authenticator2") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.marvin.talkback") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.tv.remote") ||
                    currentPackageName.equalsIgnoreCase("com.google.chromeremotedesktop") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.navlite") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.hangoutsdialer") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.deskclock") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.youtube.tvkids") ||
                    currentPackageName.equalsIgnoreCase("com.google.samples.apps.cardboarddemo") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.accessibility.voiceaccess") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.access.wifi.consumer") ||
                    currentPackageName.equalsIgnoreCase("com.chrome.canary") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.kids.familylinkhelper") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.gm.lite") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.playconsole") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.wearable.app") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.cloudconsole") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.vr") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.recorder") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.apps.nexuslauncher") ||
                    currentPackageName.equalsIgnoreCase("com.google.android.katniss") ||
                    currentPackageName.equalsIgnoreCase("com.jalverix.amharic.english.keyboard.typing"))
                adContainer.setVisibility(View.GONE);
            else if (enterActionEnabled)
                adContainer.setVisibility(View.VISIBLE);
        }

        settingsButton = inputLayout
                .findViewById(R.id.btn_settings);

        themeButton = inputLayout
                .findViewById(R.id.btn_theme);

        // Opens the settings activity in a new task, passing false under the key named by the
        // mainAct string.
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AmharicKeyboardService.this, Settings_Act.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(getResources().getString(R.string.mainAct), false);
                startActivity(intent);

            }
        });

        // Opens the theme picker in a new task, the same as onThemes but without feedback.
        themeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), ThemeSelectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        micButton = inputLayout
                .findViewById(R.id.mic);
        // Sends an ordered broadcast asking for speech language details, delivered to a new
        // LanguageDetailsReceiver, then switches to the voice input method found by
        // findVoiceInputMethod, or shows a toast when none is installed.
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onClick(View view) {
                Intent intent = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
                LanguageDetailsReceiver languageDetailsReceiver = new LanguageDetailsReceiver();
                sendOrderedBroadcast(intent, null, languageDetailsReceiver, null, Activity.RESULT_OK, null, null);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                String voiceInputMethodId = findVoiceInputMethod(inputMethodManager);
                if (voiceInputMethodId != null) {

                    // setInputMethod needs the token of this input method's window, taken from the
                    // dialog's window attributes.
                    inputMethodManager.setInputMethod(getWindow().getWindow().getAttributes().token, voiceInputMethodId);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! \nThis device dos'nt support Voice Typing!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Toggles between the letters layout and the secondary layout, with feedback in both
        // directions.
        switchLanguageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (KeyboardModeFlags.secondaryActive) {
                    if (vibrateEnabled) {
                        vibrateKey();
                    }
                    if (soundEnabled) {
                        playClickSound();
                    }
                    switchToLetters();

                } else {
                    if (vibrateEnabled) {
                        vibrateKey();
                    }
                    if (soundEnabled) {
                        playClickSound();
                    }
                    switchToSecondary();

                }
            }
        });

        // Created full width with the layout's current height; setupEmoticonPanel resizes it to
        // the real layout size each time it opens.
        emoticonPanel = new SuggestionPopup(inputLayout, this);
        emoticonPanel.prepare();
        emoticonPanel.setSize(ViewGroup.LayoutParams.MATCH_PARENT, inputLayout.getHeight());

        emoticonButton = inputLayout
                .findViewById(R.id.btn_insert_emoticon);

        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setupEmoticonPanel();

            }
        });

        englishButtonView = inputLayout
                .findViewById(R.id.eng);
        backButtonView = inputLayout
                .findViewById(R.id.back);
        imagesLabel = inputLayout
                .findViewById(R.id.images);
        translateLayout = inputLayout
                .findViewById(R.id.translate);
        clipButtonView = inputLayout
                .findViewById(R.id.btn_clip);

        clipPanel = new ClipboardPanelHelper(inputLayout, this);

        translateLayout = inputLayout.findViewById(R.id.translate);

        translateIcon = inputLayout.findViewById(R.id.translate_iv);

        translateSwitch = inputLayout.findViewById(R.id.translate_checkbox);
        // The switch starts from the saved preference, default off.
        translateSwitch.setChecked(defaultPrefs.getBoolean("prefTranslate", false));
        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton
                                                 buttonView, boolean isChecked) {
                translatePrefsEditor = defaultPrefs.edit();
                translatePrefsEditor.putBoolean("prefTranslate", isChecked);
                // commit writes synchronously, so the preference is on disk before the listener
                // returns.
                translatePrefsEditor.commit();
            }

        });

        // Tapping anywhere on the row flips the switch, which fires its change listener.
        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateSwitch.setChecked(!translateSwitch.isChecked());
            }
        });

        // Closes the clip panel by swapping the keyboard view back in.
        downButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inputLayout.removeView(clipLayout);
                inputLayout.addView(keyboardView);
                clipPanelShown = Boolean.FALSE;

            }
        });
        englishButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.removeView(clipLayout);
                inputLayout.addView(keyboardView);
                clipPanelShown = Boolean.FALSE;

            }
        });
        // Goes through commitTypedText, so a comma or dot ends the current word like any
        // non-letter.
        commaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commitTypedText(",");

            }
        });
        dotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commitTypedText(".");

            }
        });

        // The separate space button behaves exactly like the keyboard's space key.
        spaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onSpace();

            }
        });
        // This button sends an Enter key through onEnter.
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onEnter();

            }
        });

        // Restores the keyboard view first so showClipPanel can swap it out cleanly, then opens
        // the clip popup.
        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.removeView(clipLayout);
                inputLayout.addView(keyboardView);
                clipPanelShown = Boolean.FALSE;
                showClipPanel();

            }
        });

        // Toggles the clip panel. If it is on screen, the keyboard returns; otherwise the panel is
        // sized, the history reloaded, a fresh adapter and tap handler installed, and the panel
        // swapped in. When clipPanelShown is still TRUE while the panel is hidden, the keyboard
        // view is restored instead.
        clipButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clipLayout.isShown()) {
                    inputLayout.removeView(clipLayout);
                    inputLayout.addView(keyboardView);
                    clipPanelShown = Boolean.FALSE;
                } else {

                    try {
                        resizeClipPanel();
                    } catch (Exception e) {

                    }

                    if (!clipPanelShown) {
                        try {

                            refreshClipList();
                        } catch (NullPointerException e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        clipListView.setAdapter(new ClipboardAdapter(getApplicationContext(), clipItemList, true));
                        clipListView.setOnItemClickListener(

                                new AdapterView.OnItemClickListener() {
                                    // argument position gives the index of item which is clicked
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                        // Marks the clip insert as a word break so it does not
                                        // extend the current word; the clip is inserted with a
                                        // trailing space.
                                        suppressComposing = true;
                                        commitTypedText(clipItemList.get(position).getClipText() + " ");
                                    }
                                });

                        inputLayout.removeView(keyboardView);
                        inputLayout.addView(clipLayout);
                        clipPanelShown = Boolean.TRUE;
                    } else {
                        inputLayout.removeView(clipLayout);
                        inputLayout.addView(keyboardView);
                        clipPanelShown = Boolean.FALSE;
                    }
                }

            }
        });
        // Resets a panel left marked as shown so the new view starts on the keyboard.
        if (clipPanelShown) {
            inputLayout.removeView(clipLayout);
            inputLayout.addView(keyboardView);
            clipPanelShown = Boolean.FALSE;
        }
        translateSwitch.setChecked(defaultPrefs.getBoolean("prefTranslate", false));
        // Replaces the listener set earlier; this one also swaps the transliteration icon before
        // saving the state.
        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    translateIcon.setImageResource(R.drawable.transliterate_active);
                } else {
                    translateIcon.setImageResource(R.drawable.transliterate_inactive);
                }
                translatePrefsEditor = defaultPrefs.edit();
                translatePrefsEditor.putBoolean("prefTranslate", isChecked);
                translatePrefsEditor.commit();
            }
        });

        // Reinstalls the row tap handler, which again flips the switch.
        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateSwitch.setChecked(!translateSwitch.isChecked());
            }
        });

        // Drops every child inflated from XML and re-adds them in a fixed order: top bar, ad area,
        // ad container, keyboard. clipLayout is not re-added, so it appears only when a button
        // swaps it in.
        inputLayout.removeAllViews();

        inputLayout.addView(topLayout);
        inputLayout.addView(adLayout);
        // adContainer may still belong to an earlier view tree, so it is detached first; if
        // setupAdView never ran it is null and the exception is swallowed.
        try {
            if (adContainer.getParent() != null) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
            inputLayout.addView(adContainer);
        } catch (NullPointerException e) {

        }
        // On the first build the container stays hidden until an ad load or onStartInputView
        // decides otherwise.
        if (!configuredOnce) {
            adContainer.setVisibility(View.GONE);
        }
        if (adsEnabled && adHelper.isAdEnabled()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // Keys are refreshed before the view is attached so it draws the current layout.
        keyboardView.refreshKeys();
        inputLayout.addView(keyboardView);

        // Feedback, preview and icon settings are reloaded on every rebuild so preference changes
        // made elsewhere take effect.
        loadVibrateAndSound(defaultPrefs);
        loadKeyPreview(defaultPrefs);
        loadTranslateIcon(defaultPrefs);
        return inputLayout;

    }

    @Override
    public void onDestroy() {
        // Releases every layout that was created; each is null-checked because some are only built
        // on certain paths. The clipboard listener is removed so the destroyed service no longer
        // receives clip events.
        if (amharicLayout != null) amharicLayout.release();
        if (shiftedLayout != null) shiftedLayout.release();
        if (unshiftedLayout != null) unshiftedLayout.release();
        if (symbolsLayout != null) symbolsLayout.release();
        if (numbersLayout != null) numbersLayout.release();
        clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
        super.onDestroy();
    }

    @Override
    public void onInitializeInterface() {

        // Rebuilds the letter, symbol and number layouts on every call; the platform calls this
        // after creation and on configuration changes, and onSymbols and onNumbers call it
        // directly. Without a chosen layout, the secondary layout is created and shown.
        shiftedLayout = new LettersKeyboardLayout(true, appContext);
        unshiftedLayout = new LettersKeyboardLayout(false, appContext);

        symbolsLayout = new SymbolsKeyboardLayout();

        numbersLayout = new NumbersKeyboardLayout();

        if (currentLayout != null) {
            keyboardView.setInputKeyboard(currentLayout);
        } else {
            amharicLayout = new SecondaryKeyboardLayout();
            keyboardView.setInputKeyboard(amharicLayout);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Reloads the feedback and preview settings whenever a shared preference changes.
        loadVibrateAndSound(sharedPreferences);
        loadKeyPreview(sharedPreferences);
    }

    // Records the editor's action and input variation for ads and transliteration
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {

        // Stores the field description for isPasswordInput and classifies the field's action and
        // type for later use by ads and transliteration.
        super.onStartInput(attribute, restarting);
        editorInfo = attribute;

        // The mask keeps the no-enter-action flag, so a field with that flag set never equals a
        // plain action constant: IME_ACTION_SEARCH plus the flag falls to default and
        // enterActionEnabled becomes TRUE.
        final int variation = attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        switch (variation) {
            case EditorInfo.IME_ACTION_GO:
                enterActionEnabled = Boolean.FALSE;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterActionEnabled = Boolean.FALSE;
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterActionEnabled = Boolean.TRUE;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterActionEnabled = Boolean.TRUE;
                break;
            default:
                enterActionEnabled = Boolean.TRUE;
        }
        final int inputTypeVariation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;
        // Only text-class fields can be web or email fields; every other class clears the web
        // flag.
        switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_TEXT:
                lastInputVariation = inputTypeVariation;

                // Web-edit text fields take the separate replacement path in onSpace and
                // requestTransliteration.
                if (lastInputVariation == webVariationCode)
                    isWebField = true;
                else
                    isWebField = false;

                // Email-address fields are excluded from transliteration in onSpace.
                if (lastInputVariation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    isEmailField = true;
                else
                    isEmailField = false;
                break;
            case EditorInfo.TYPE_CLASS_NUMBER:
                isWebField = false;
                isEmailField = false;
                break;
            case EditorInfo.TYPE_CLASS_PHONE:
                isWebField = false;
                isEmailField = false;
                break;
            case EditorInfo.TYPE_CLASS_DATETIME:
                isWebField = false;
                isEmailField = false;
                break;
            case 5:
                isWebField = false;
                break;
            default:
                isWebField = false;
                isEmailField = false;
        }

    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {

        // Resets the panels, restores the keyboard mode, decides ad visibility from the editor's
        // package and network state, and finally rebuilds the whole input view.
        super.onStartInputView(attribute, restarting);

        // Each new input starts with the clip panel hidden and unmarked.
        clipLayout.setVisibility(View.GONE);
        clipPanelShown = Boolean.FALSE;

        if (emoticonPanel.isShowing()) {
            emoticonPanel.dismiss();
        }

        // The static mode flag picks which layout the keyboard shows.
        if (KeyboardModeFlags.secondaryActive) {
            switchToSecondary();
        } else {
            switchToLetters();
        }

        // Marks the service configured, so later rebuilds skip the first-time ad request.
        configuredOnce = Boolean.TRUE;
        // Reads currentPackageName before it is refreshed below, so isWebField stays TRUE only
        // when the field was a web field and the package recorded on the previous start equals
        // that one package name.
        if (isWebField && (currentPackageName.equalsIgnoreCase("com.google.android.gm"))) isWebField = true;
        else isWebField = false;
        currentPackageName = getCurrentInputEditorInfo().packageName;
        // Packages in the fixed list hide both ad views; other packages hide them when offline,
        // and once an ad has loaded show the container only for fields with enterActionEnabled.
        if (currentPackageName.equalsIgnoreCase("com.sec.android.app.launcher") || currentPackageName.equalsIgnoreCase("com.google.android.googlequicksearchbox") || currentPackageName.equalsIgnoreCase("com.android.vending") ||
                currentPackageName.equalsIgnoreCase("com.google.android.music") ||
                currentPackageName.equalsIgnoreCase("com.android.chrome") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.searchlite") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.photos") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.plus") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.translate") ||
                currentPackageName.equalsIgnoreCase("com.google.earth") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.docs") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.googleassistant") ||
                currentPackageName.equalsIgnoreCase("com.google.android.keep") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.tasks") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.subscriptions.red") ||
                currentPackageName.equalsIgnoreCase("com.google.android.contacts") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.slides") ||
                currentPackageName.equalsIgnoreCase("com.google.android.inputmethod.latin") ||
                currentPackageName.equalsIgnoreCase("com.google.android.play.games") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.adwords") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.magazines") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.photos.scanner") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.cultural") ||
                currentPackageName.equalsIgnoreCase("com.google.ar.lens") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.fitness") ||
                currentPackageName.equalsIgnoreCase("com.google.android.street") ||
                currentPackageName.equalsIgnoreCase("com.google.android.gm") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.classroom") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.tachyon") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.adm") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.mapslite") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.docs") ||
                currentPackageName.equalsIgnoreCase("com.google.samples.apps.iosched") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.docs.editors.sheets") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.enterprise.dmagent") ||
                currentPackageName.equalsIgnoreCase("com.google.android.spotlightstories") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.village.boond") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.photosgo") ||
                currentPackageName.equalsIgnoreCase("com.chrome.beta") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.forscience.whistlepunk") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.meetings") ||
                currentPackageName.equalsIgnoreCase("com.google.enterprise.topaz.mobile.android") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.chromecast.app") ||
                currentPackageName.equalsIgnoreCase("com.google.vr.expeditions") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.giant") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.helprtc") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.vega") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.wallpaper") ||
                currentPackageName.equalsIgnoreCase("com.google.android.GoogleCamera") ||
                currentPackageName.equalsIgnoreCase("com.google.android.tts") ||
                currentPackageName.equalsIgnoreCase("com.chrome.dev") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.podcasts") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.enterprise.cpanel") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.kids") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.mango") ||
                currentPackageName.equalsIgnoreCase("com.google.android.youtube") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.creator") ||
                currentPackageName.equalsIgnoreCase("com.niksoftware.snapseed") ||
                currentPackageName.equalsIgnoreCase("com.google.android.webview") ||
                currentPackageName.equalsIgnoreCase("com.google.android.talk") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.music") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.nbu.file") ||
                currentPackageName.equalsIgnoreCase("com.google.android.calendar") ||
                currentPackageName.equalsIgnoreCase("com.google.android.calculator") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.messaging") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.dynamite") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.kids.familylink") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.pdfviewer") ||
                currentPackageName.equalsIgnoreCase("com.google.android.ims") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.authenticator2") ||
                currentPackageName.equalsIgnoreCase("com.google.android.marvin.talkback") ||
                currentPackageName.equalsIgnoreCase("com.google.android.tv.remote") ||
                currentPackageName.equalsIgnoreCase("com.google.chromeremotedesktop") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.navlite") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.hangoutsdialer") ||
                currentPackageName.equalsIgnoreCase("com.google.android.deskclock") ||
                currentPackageName.equalsIgnoreCase("com.google.android.youtube.tvkids") ||
                currentPackageName.equalsIgnoreCase("com.google.samples.apps.cardboarddemo") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.accessibility.voiceaccess") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.access.wifi.consumer") ||
                currentPackageName.equalsIgnoreCase("com.chrome.canary") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.kids.familylinkhelper") ||
                currentPackageName.equalsIgnoreCase("com.google.android.gm.lite") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.playconsole") ||
                currentPackageName.equalsIgnoreCase("com.google.android.wearable.app") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.cloudconsole") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.youtube.vr") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.recorder") ||
                currentPackageName.equalsIgnoreCase("com.google.android.apps.nexuslauncher") ||
                currentPackageName.equalsIgnoreCase("com.google.android.katniss") ||
                currentPackageName.equalsIgnoreCase("com.jalverix.amharic.english.keyboard.typing")) {
            isGoogleApp = Boolean.TRUE;
            adContainer.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);

        } else {
            if (!isNetworkConnected()) {
                adContainer.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);

            } else if (adsLoadedFlag) {
                if (enterActionEnabled) {

                    adContainer.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.GONE);

                } else {

                    adContainer.setVisibility(View.GONE);
                    adLayout.setVisibility(View.GONE);
                }
            }
            isGoogleApp = Boolean.FALSE;
        }

        // Installs a freshly built view tree on every start, so all view references and listeners
        // set in onCreateInputView are renewed.
        setInputView(onCreateInputView());

    }

    /**
     * Receives the result of the speech language-details broadcast and keeps the preferred
     * language and supported language list from its result extras. getResultExtras(true) creates
     * an empty bundle when there is none, so the containsKey checks never see null.
     */
    public class LanguageDetailsReceiver extends BroadcastReceiver {

        private String preferredLanguage;
        private List<String> supportedLanguages = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = getResultExtras(true);
            if (extras.containsKey("android.speech.extra.LANGUAGE_PREFERENCE"))
                preferredLanguage = extras.getString("android.speech.extra.LANGUAGE_PREFERENCE");
            if (extras.containsKey("android.speech.extra.SUPPORTED_LANGUAGES"))
                supportedLanguages = extras.getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES");
        }
    }

    /**
     * List adapter over a copy of the clip items taken at construction; count is fixed then, so
     * after any change a new adapter must be set. Each row shows the clip text and a delete button
     * that fades the row out and calls deleteSelectedClip.
     */
    public static class ClipboardAdapter extends BaseAdapter {

        /**
         * Caches the row's text and delete views in the row's tag so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {

            TextView wordText;

            ImageView deleteButton;
        }

        /**
         * Rows are inflated only when this is true; every adapter created in this class passes
         * true.
         */
        boolean showDeleteIcon;
        ArrayList<ClipItem> items = new ArrayList<ClipItem>();
        final int count;
        private Context context;

        public ClipboardAdapter(Context context, ArrayList<ClipItem> items, boolean showDeleteIcon) {
            this.context = context;
            // The count is fixed at construction; later changes to the caller's list do not reach
            // this adapter.
            count = items.size();
            // Copies the list so later changes to the caller's list leave this adapter's items
            // unchanged.
            this.items = new ArrayList<ClipItem>(items);
            this.showDeleteIcon = showDeleteIcon;
        }

        /**
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            // Returns the snapshot size taken when the adapter was built.
            return count;
        }

        /**
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Row positions double as ids, so ids are not stable across adapter rebuilds.
            return position;
        }

        /**
         * returns the generated view from the ListAdapter
         */
        @Override
        public View getView(final int position, View view, ViewGroup group) {

            // A recycled row reuses its holder from the tag; a new row is inflated only when
            // showDeleteIcon is true.
            ViewHolder holder = null;
            if (view == null) {

                if (showDeleteIcon) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(group.getContext());
                    view = inflater.inflate(R.layout.row_grid, group, false);

                    holder.wordText = view.findViewById(R.id.words);
                    holder.deleteButton = view.findViewById(R.id.delete);
                    view.setTag(holder);

                }

            } else {
                holder = (ViewHolder) view.getTag();

            }

            // Text and delete icon are tinted white on every bind, whether the row is new or
            // recycled.
            holder.wordText.setTextColor(context.getResources().getColor(R.color.white));
            try {

                holder.wordText.setText(items.get(position).getClipText());

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            } catch (Exception e) {

            }
            holder.deleteButton.setColorFilter(ContextCompat.getColor(context, R.color.white));

            try {

                // Tags the delete button with its clip item.
                holder.deleteButton.setTag(items.get(position));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            } catch (Exception e) {

            }

            // The handler captures this row's position, stores it in the static selectedPosition,
            // starts the 1-second fade on the row (the button's parent), and calls
            // deleteSelectedClip, which rebuilds the list one second later.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    selectedPosition = position;
                    try {

                        fadeOutView((View) clicked.getParent());
                        deleteSelectedClip();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            });
            return view;
        }
    }
}
