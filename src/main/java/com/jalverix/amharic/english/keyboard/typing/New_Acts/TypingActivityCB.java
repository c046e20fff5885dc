/*
 * Provides a scratch text area for trying out the keyboard, with buttons to show or hide the soft
 * keyboard, clear the text and copy it to the clipboard. onCreate sets the UI language from a
 * saved preference, optionally loads a native ad and wires the buttons, then shows the keyboard.
 * keyboardVisible records the last show or hide request made through this class; the back handler
 * and the hide button check it before hiding. The lifecycle methods keep the shared
 * AppState.typingScreenActive flag true while the screen is created, restarted or resumed, and
 * false once it is paused, stopped or destroyed. A local broadcast receiver lets other code close
 * the screen.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AdPolicy;

import com.google.android.gms.ads.LoadAdError;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.BaseActivity;
import adlisteners.NativeAdListener;
import nativeads.NativeAdLoader;
import interstitial.AdCallback;
import ads.AdDisplayManager;
import utils.AppState;
import prefs.PreferencesUtils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

import java.util.Locale;

public class TypingActivityCB extends BaseActivity {

    /**
     * keyboardToggle shows the keyboard, hideKeyboardButton hides it, and copyButton and
     * clearButton act on inputText.
     */
    ImageView backButton, keyboardToggle,clearButton,copyButton, hideKeyboardButton;
    BroadcastReceiver closeReceiver;
    /**
     * Read from the language preference in onCreate.
     */
    boolean isAmharic;
    SharedPreferences preferences;
    AdPolicy adPolicy;

    public void registerCloseReceiver() {
        // Same close mechanism as the theme screen: a local broadcast with action
        // "closeAppFromBackground" finishes this activity; onDestroy unregisters it.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Close the current activity
                finish();
            }
        };
        // Register the broadcast receiver to listen for the action
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("closeAppFromBackground"));
    }

    PreferencesUtils remoteConfig;
    /**
     * Starts true because onCreate shows the keyboard right away. It follows this class's own show
     * and hide calls, not the keyboard's real state.
     */
    public boolean keyboardVisible = true;
    public TextView inputText;




    /**
     * Uses inputText's window token, so it needs inputText to be bound; onPause calls it, and
     * onCreate binds the view before any pause can happen.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        keyboardVisible = false;
    }


    /**
     * Replaces the locale on the app's resource configuration, so strings loaded afterwards come
     * from the chosen language; onCreate calls it before any views are looked up.
     */
    public void setLocale(String lang) {
        // Set the locale to the appropriate language
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        keyboardVisible = true;
    }



    /**
     * Does not call super; every path finishes the activity itself. When the back-press
     * interstitial key is enabled, hiding the keyboard and finishing wait for AdDisplayManager to
     * invoke the callback. Otherwise they happen at once.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        if (adPolicy.isEnabled(adPolicy.getTestKeyboardBackPressInterstitialKey())) {
            AdDisplayManager.getInstance().showAd(this, new AdCallback() {
                @Override
                public void onComplete() {
                    if (keyboardVisible) {
                        hideKeyboard();
                    }
                    finish();
                }
            });
        }
        else {
            if (keyboardVisible) {
                hideKeyboard();
            }
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typing_c_b);

        adPolicy = new AdPolicy(TypingActivityCB.this);


        // Marks the typing screen as active in shared state; the lifecycle methods below clear and
        // set it again.
        AppState.typingScreenActive = true;
        Log.d("tracingAppOpenFrom", "onCreate: " + AppState.typingScreenActive);
        registerCloseReceiver();

        remoteConfig = new PreferencesUtils(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isAmharic = preferences.getBoolean(getResources().getString(R.string.language_shared_pref), false);


        // With the preference false or unset the UI uses "en", and with it true it uses "am". For
        // example, a fresh install with no saved value gets English.
        if (!preferences.getBoolean(getResources().getString(R.string.language_shared_pref), false)) {
            setLocale("en");
        } else setLocale("am");

        backButton = findViewById(R.id.typing_back_iv_en);
        inputText = findViewById(R.id.input_text);

        TemplateView newTemplate = findViewById(R.id.newTemplate);
        ShimmerFrameLayout mediumShimmer = findViewById(R.id.mediumShimmer);

        // The native ad loads only when the remote flag "remoteConfig_testkeyboardNativeAd" is
        // true and a network is available.
        if (remoteConfig.getBoolean("remoteConfig_testkeyboardNativeAd") && AppState.isNetworkAvailable(this)) {
            new NativeAdLoader(TypingActivityCB.this, newTemplate, new NativeAdListener() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    // The shimmer placeholder is hidden whether the ad loads or fails, and in the
                    // else branch when no ad is requested, so it never stays on screen.
                    mediumShimmer.setVisibility(View.GONE);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    mediumShimmer.setVisibility(View.GONE);

                }
            });
        } else
            mediumShimmer.setVisibility(View.GONE);




        inputText.setHint(R.string.start_typing_here);


        keyboardToggle = findViewById(R.id.keyboard_toggle);
        hideKeyboardButton = findViewById(R.id.hide_keyboard);
        copyButton = findViewById(R.id.copy);
        clearButton = findViewById(R.id.clear);


        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();

            }
        });

        showKeyboard();


        keyboardToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // performClick runs inputText's listener at once, which calls showKeyboard and
                // sets keyboardVisible to true. The check below only matters if that listener did
                // not run.
                inputText.performClick();
                if (!keyboardVisible)
                    showKeyboard();

            }
        });

        hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardVisible) {
                    hideKeyboard();
                }

            }
        });



        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast instead of clearing, so clearing blank text gives
                // the user feedback.
                if (inputText.getText().toString().isEmpty()) {
                    Toast.makeText(TypingActivityCB.this, "Enter first text", Toast.LENGTH_SHORT).show();
                }
                else
                    inputText.setText("");
            }
        });


        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputText.getText().toString().isEmpty()) {
                    // copy the input text to the clipboard to paste it in any app you want
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip carries the label "text" and the current contents of inputText.
                    ClipData clip = ClipData.newPlainText("text", inputText.getText());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(TypingActivityCB.this, R.string.text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(TypingActivityCB.this, R.string.please_enter_the_first_word, Toast.LENGTH_SHORT).show();


            }
        });


        // Focus is requested and the window is asked to keep the keyboard visible, so the keyboard
        // comes up when the window gains focus as well as through the showKeyboard call above.
        inputText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }


    @Override
    protected void onDestroy() {
        AppState.typingScreenActive = false;
        super.onDestroy();
        // Pairs with registerCloseReceiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }


    @Override
    protected void onPause() {
        AppState.typingScreenActive = false;
        Log.d("tracingAppOpenFrom", "onPause: " + AppState.typingScreenActive);
        super.onPause();
        // Hides the keyboard on every pause, which also sets keyboardVisible to false until
        // onResume shows it again.
        hideKeyboard();
    }

    @Override
    protected void onRestart() {
        AppState.typingScreenActive = true;
        super.onRestart();

    }




    @Override
    protected void onResume() {
        //CODE BELOW TO SHOW KEYBOARD
        super.onResume();
        AppState.typingScreenActive = true;
        Log.d("tracingAppOpenFrom", "onResume: " + AppState.typingScreenActive);
        // Waits 100 ms before asking for the keyboard, because a show request made before the
        // view's window has focus can be ignored. The flag is set inside the runnable, so it stays
        // false until the request is actually made.
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
                keyboardVisible = true;
            }
        }, 100);


    }




    @Override
    protected void onStop() {
        // Turns a pending stop flag into a raised one once and clears the pending flag, so only
        // the first stop after it was set raises it.
        if (AppState.stopFlagPending) {
            AppState.stopFlagRaised= true;
            AppState.stopFlagPending = false;
        }
        AppState.typingScreenActive = false;
        super.onStop();
    }




}
