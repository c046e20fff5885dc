/*
 * Shows the terms screen reached from the splash. A read-confirmation toggle, persisted through
 * PreferencesUtils, gates the start button, which either shows an already loaded interstitial or
 * moves straight on. A first run, or any run where the keyboard service is not both enabled and
 * the default input method, goes to OpenSettingActivity with a reason extra. Otherwise the user
 * goes to MainActivity_New. Both routes finish this screen, as does a local closeAppFromBackground
 * broadcast.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;
import java.util.Locale;

import ads.InterstitialAdDialog;
import analytics.AnalyticsLogger;
import utils.AdPolicy;
import utils.AppState;
import prefs.PreferencesUtils;

public class Splaish_Act2 extends AppCompatActivity {

    //shared prefrence
    PreferencesUtils prefs;

    // Broadcast Receiver
    BroadcastReceiver closeReceiver;

    //ads policy tracing
    AdPolicy adManager;

    InterstitialAdDialog adDialog;

    /**
     * Registered once in onCreate and removed in onDestroy.
     */
    public void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("closeAppFromBackground"));
    }

    /**
     * Reads the system default input method as a flattened component name and compares it with
     * this app's keyboard service component. Any exception is logged and counts as not selected. A
     * name that fails to parse never equals the component, so it also gives false.
     */
    public boolean isInputSelected() {
        try {
            ComponentName componentName = ComponentName.unflattenFromString(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD));

            ComponentName myComponent = new ComponentName(getApplication(),
                    "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");
            return myComponent.equals(componentName);

        } catch (Exception e) {
            Log.d("abc", "isInputSelected: " + e.getMessage());
            return false;
        }
    }

    /**
     * Counts the keyboard as enabled when the text form of the whole enabled input method list
     * contains this package name anywhere, not by matching each entry.
     */
    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();
        return inputMethodInfoList.toString().contains(getPackageName());
    }

    Button startButton;
    Boolean readChecked = Boolean.FALSE;
    ImageView readImage_chk;
    TextView aboutUs_header;
    ConstraintLayout idMainActivity;


    /**
     * AppIsFirstRun writes its flag on the first call, so the first visit always goes to the
     * permission screen, even if the keyboard is already set up. The four state branches cover
     * every combination, and each passes a fixed reason string as whichPermission.
     */
    private void navigateToKeyboardOrPermission() {
        // First-run check: If app is opened first time, always go to permission screen
        if (AppIsFirstRun()) {
            openOpenSettingActivity("firstTime");
            return;
        }

        // Check keyboard and input selection states
        boolean keyboardEnabled = isKeyboardEnabled();
        boolean inputSelected = isInputSelected();

        if (keyboardEnabled && inputSelected) {
            // Only when the keyboard is both enabled and selected does the user reach the main
            // screen.
            startActivity(new Intent(this, MainActivity_New.class));
            finish();
        } else if (keyboardEnabled && !inputSelected) {
            openOpenSettingActivity("input_not_selected");
        } else if (!keyboardEnabled && inputSelected) {
            openOpenSettingActivity("not_anabel");
        } else if (!keyboardEnabled && !inputSelected) {
            openOpenSettingActivity("both_are_not_granted");
        }
    }

    /**
     * Uses this activity's own preferences file, not the default one. RanBefore is written with a
     * synchronous commit, so this returns true once and false on every later call, including a
     * second call during the same visit.
     */
    private boolean AppIsFirstRun() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);

        // Check if the key "RanBefore" is present in the SharedPreferences
        boolean ranBefore = preferences.getBoolean("RanBefore", false);

        if (!ranBefore) {
            // This is the first run, perform one-time initializations
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }

        // Return the result of the check (true for the first run, false otherwise)
        return !ranBefore;
    }


    private void onStart_Click(View view) {
        // The stored read flag, not readChecked, decides whether start proceeds.
        if (prefs.getBoolean("IhaveRead_Checked")) {

            AnalyticsLogger.logEvent(this, "button_start_SplashActivity");

            // Disabling the button before the ad or navigation keeps a second tap from starting
            // navigation twice. It is not re-enabled in this class.
            startButton.setClickable(false);
            startButton.setEnabled(false);

            // Only an ad reported as already loaded is shown. Nothing loads one on this screen, so
            // without one the user moves on at once.
            if (InterstitialAdDialog.Companion.isAdLoaded()) {
                adDialog.show(this::onAdDialogResult);
            } else {
                navigateToKeyboardOrPermission();
            }
        } else {
            Log.d("asasas", "6");
            Toast.makeText(this, getString(R.string.read_tc_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBlog_Click(View view) {
        openBlog();
    }

    Animation buttonAnimation;

    /**
     * The shown value is ignored; navigation follows whether or not the ad appeared.
     */
    private void onAdDialogResult(boolean shown) {
        navigateToKeyboardOrPermission();
    }


    /**
     * Finishing after the start keeps the terms screen out of the back stack. If starting fails,
     * the exception is dropped and this screen stays open.
     */
    private void openOpenSettingActivity(String permission) {
        try {
            Intent intent = new Intent(Splaish_Act2.this, OpenSettingActivity.class);
            intent.putExtra("whichPermission", permission);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the blog page in whatever app handles ACTION_VIEW; a failure is only printed.
     */
    public void openBlog() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://apps-blog.example/"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same locale override as the splash screen. It is called before setContentView so the layout
     * uses that language.
     */
    public void setAppLocale(String languageTag) {
        Locale newLocale = new Locale(languageTag); // or "en", "am", etc.
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    SharedPreferences defaultPrefs;
    boolean amharicSelected;

    /**
     * The start button is wired last, after prefs and adDialog exist, because onStart_Click uses
     * both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultPrefs =
                PreferenceManager.getDefaultSharedPreferences(Splaish_Act2.this);

        amharicSelected = defaultPrefs.getBoolean(
                getResources().getString(R.string.amharic)
                , false);
        if (!defaultPrefs.getBoolean(
                getResources().getString(R.string.amharic)
                , false)) {
            setAppLocale("en"); // for English
        } else {
            setAppLocale("am"); // for Amharic
        }
        setContentView(R.layout.telandcon_act);

        prefs = new PreferencesUtils(Splaish_Act2.this);

        adManager = new AdPolicy(Splaish_Act2.this);

        adDialog = new InterstitialAdDialog(Splaish_Act2.this);

        // readChecked is reset to true on each creation, regardless of the stored flag, so the
        // first tap on the toggle always stores true.
        readChecked = true;
        aboutUs_header = findViewById(R.id.textView);

        readImage_chk = findViewById(R.id.iHaveRead_imgBtn);
        idMainActivity = findViewById(R.id.id_mainActivity);
        registerCloseReceiver();

        // Clears the cached native ad references held in AppState each time this screen is
        // created.
        AppState.mainNativeAd = null;
        AppState.cachedNativeAd = null;
        AppState.cachedSettingNativeAd = null;
        AppState.exitNativeAd = null;
        AppState.cachedKeyboardNativeAd = null;

        startButton = findViewById(R.id.startButton);
        startButton.setClickable(true);
        startButton.setEnabled(true);

        buttonAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.transition
        );

        startButton.startAnimation(buttonAnimation);

        aboutUs_header.setOnClickListener(this::onBlog_Click);

        readImage_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True means the next tap marks the terms as read: it swaps to the readbtn image
                // and stores IhaveRead_Checked as true. The opposite tap stores false.
                if (readChecked) {
                    readImage_chk.setImageResource(R.drawable.readbtn);
                    prefs.putRemoteFlag("IhaveRead_Checked", true);
                    readChecked = false;
                } else {
                    readImage_chk.setImageResource(R.drawable.chklist);
                    prefs.putRemoteFlag("IhaveRead_Checked", false);
                    readChecked = true;
                }
            }
        });

        startButton.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.VISIBLE);

        startButton.setOnClickListener(this::onStart_Click);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
