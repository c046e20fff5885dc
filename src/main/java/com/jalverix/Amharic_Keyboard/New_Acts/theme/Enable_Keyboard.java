/*
 * An activity that guides the user through turning on this app's keyboard in three stages:
 * enabling it in the system input settings, choosing it as the current input method, then moving
 * on to MainActivity_New. onResume and a delayed check in onWindowFocusChanged read the system's
 * list of enabled input methods and its default input method setting. From these they show one of
 * three panels (enable, select, proceed), set the matching top image and bounce the control to tap
 * next. Clicks on those controls open the system input settings or the input method picker, or
 * open the main screen. The flags inputPickerShown and keyboardEnabled are shared between the
 * click handler and both status checks, and each check overwrites them.
 */
package com.jalverix.Amharic_Keyboard.New_Acts.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.MainActivity_New;
import com.jalverix.amharic.english.keyboard.typing.R;

import utils.AppState;

import java.util.List;
import java.util.Locale;

public class Enable_Keyboard extends AppCompatActivity implements View.OnClickListener {
    ImageView       topMobileImage;
    RelativeLayout  buttonSetLayout;

    LinearLayout settingLayoutMain,setLayoutMain;

    RelativeLayout  enableLayout,buttonLayout;
    LinearLayout    enableLayoutMain;

    /**
     * Set true when the picker is opened from the button click, and reset by the status checks.
     * The focus check reads it to choose between the select panel and the enable panel, and
     * button_set requires it.
     */
    boolean inputPickerShown = false;
    /**
     * Together with inputPickerShown, this gates the proceed button. Go by the assignments rather
     * than the name: the focus check sets it false when the keyboard is enabled but not the
     * default.
     */
    boolean keyboardEnabled = false;

    SharedPreferences prefs;
    boolean isEnglish;
    AnimationHolder animations;

    /**
     * Holds the two animations loaded once in initViews, so every panel reuses the same Animation
     * instances. The bounce is started on whichever control the user should tap next and cleared
     * from the others.
     */
    public static class AnimationHolder {
        android.view.animation.Animation enterAnimation;
        android.view.animation.Animation bounceAnimation;
    }



    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It must
     * also run before onResume, which dereferences these views and the animations without null
     * checks. It registers this activity as the click listener for the three tappable layouts.
     */
    private void initViews() {
        topMobileImage = findViewById(R.id.top_mobile);

        enableLayoutMain = findViewById(R.id.enable_layout_main);
        setLayoutMain = findViewById(R.id.set_layout_main);
        settingLayoutMain = findViewById(R.id.setting_layout_main);

        enableLayout = findViewById(R.id.enable_layout);

        buttonSetLayout = findViewById(R.id.button_set);
        buttonLayout = findViewById(R.id.button);

        buttonLayout.setOnClickListener(this);
        buttonSetLayout.setOnClickListener(this);
        enableLayout.setOnClickListener(this);

        animations = new AnimationHolder();
        animations.enterAnimation = AnimationUtils.
                loadAnimation(getApplicationContext(), R.anim.anim);

        // Read below with the language_en string resource as the key; when the key is unset, the
        // default of false is used.
        prefs =   PreferenceManager.getDefaultSharedPreferences(this);



        animations.bounceAnimation = AnimationUtils.
                loadAnimation(getApplicationContext(), R.anim.bounce);

        isEnglish = prefs.getBoolean(
                getResources().getString(R.string.language_en),false);

        // select the locale for this first keyboard setup from the language preference
        if (!prefs.getBoolean(getResources().getString(R.string.language_en), false)) {
            setLocale("en");
        } else {
            setLocale("am");
        }

    }

    /**
     * The picker is shown asynchronously and this returns at once. The user's choice is picked up
     * later, when the window regains focus and onWindowFocusChanged re-reads the default input
     * method.
     */
    private void showInputMethodPicker() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();


    }

    /**
     * The secure setting stores the default input method as a flattened component name of the form
     * package/class. This parses it and compares it with a ComponentName built from this app's
     * package and the fully qualified service class. ComponentName equality checks both package
     * and class.
     */
    public boolean isDefaultInputMethod() {
        String defaultImeId =
                android.provider.Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName currentIme = ComponentName.unflattenFromString(defaultImeId);
        ComponentName keyboardIme = new ComponentName(this,
                "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");
        return keyboardIme.equals(currentIme);
    }

    /**
     * Replaces the locale on the resources' Configuration and applies it with updateConfiguration,
     * so later resource lookups use the new language. Text already inflated by setContentView is
     * not reloaded by this call.
     */
    public void setLocale(String language) {
        Locale locale = new Locale(language);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Only navigates once both flags are true; otherwise the click does nothing. finish()
            // removes this screen so that Back from the main screen does not return here.
            case R.id.button_set:
                if (inputPickerShown && keyboardEnabled) {
                    Intent intent = new Intent(this,MainActivity_New.class);
                    startActivity(intent);
                    finish();
                }

                break;

            case R.id.button:

                String defaultKeyboard = android.provider.Settings.Secure.
                        getString(getContentResolver(),
                                android.provider.Settings.
                                        Secure.DEFAULT_INPUT_METHOD);

                // Marks the picker as shown before the user chooses. If they dismiss it without
                // choosing, the focus check then shows the select panel again rather than the
                // enable panel.
                showInputMethodPicker();
                inputPickerShown = true;

                break;

            case R.id.enable_layout:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                String packageName = getPackageName();
                List<InputMethodInfo> ims = imm.getEnabledInputMethodList();

                // Enabled-ness is decided by a substring search for the package name in the string
                // form of the enabled list, not by comparing each entry's id.
                String enabledMethods = ims.toString();
                if (enabledMethods.contains(packageName)) {
                    this.keyboardEnabled = true;
                } else {
                    Intent settingsIntent =
                            new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                    // Opens the system input method settings with request code 0. When the user
                    // comes back, onResume runs again and re-checks the enabled list.
                    startActivityForResult(settingsIntent, 0);

                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable__keyboard);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // These two blocks hide panels and set both flags true as a baseline. The checks below
        // then overwrite the visibility and flags according to the actual system state.
        try {
            setLayoutMain.setVisibility(View.GONE);
            settingLayoutMain.setVisibility(View.GONE);
            buttonLayout.clearAnimation();
            this.keyboardEnabled = true;
        } catch (Exception e) {
        }


        try {
            setLayoutMain.setVisibility(View.GONE);
            enableLayoutMain.setVisibility(View.GONE);
            enableLayout.clearAnimation();
            this.inputPickerShown = true;
        } catch (Exception e) {
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String enabledMethods = imm.getEnabledInputMethodList().toString();
        // Not enabled: show the enable panel and bounce its control. Clearing inputPickerShown
        // means the proceed button cannot fire until the picker is used again.
        if (!enabledMethods.contains(getPackageName())) {
            enableLayoutMain.setVisibility(View.VISIBLE);
            topMobileImage.setImageResource(R.mipmap.enable);
            setLayoutMain.setVisibility(View.GONE);
            enableLayout.startAnimation(animations.bounceAnimation);
            inputPickerShown = false;

        } else {
            // Enabled but not the default: show the select panel. keyboardEnabled is set false so
            // the proceed button stays blocked until the user picks this keyboard.
            if (!isDefaultInputMethod()) {
                setLayoutMain.setVisibility(View.GONE);
                settingLayoutMain.setVisibility(View.VISIBLE);
                topMobileImage.setImageResource(R.mipmap.select);
                buttonLayout.startAnimation(animations.bounceAnimation);
                this.keyboardEnabled = false;
            } else {
                // Enabled and already the default: skip the remaining steps, open the main screen
                // and finish this one.
                if (enabledMethods.contains(getPackageName())) {
                    enableLayoutMain.setVisibility(View.GONE);
                    setLayoutMain.setVisibility(View.GONE);
                    enableLayout.clearAnimation();
                    this.inputPickerShown = true;
                    Intent intent = new Intent(this, MainActivity_New.class);
                    startActivity(intent);
                    finish();
                }

            }
        }

    }

    /**
     * Focus returns to the window when dialogs such as the input method picker close. The new
     * Handler is bound to the calling thread's looper, so the delayed check runs on the UI thread
     * 500 ms later and may update views.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    String packageName = getPackageName();
                    List<InputMethodInfo> ims = imm.getEnabledInputMethodList();

                    String enabledMethods = ims.toString();

                    if (enabledMethods.contains(packageName)) {
                        ComponentName currentIme =
                                ComponentName.unflattenFromString(
                                        android.provider.Settings.Secure.
                                                getString(getContentResolver(), Settings.
                                                        Secure.DEFAULT_INPUT_METHOD));

                        ComponentName keyboardIme = new ComponentName(getApplicationContext(),
                                "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");
                        boolean isDefaultKeyboard = keyboardIme.equals(currentIme);

                        // Default keyboard: show the proceed panel and move the bounce from the
                        // select button to button_set. keyboardEnabled becomes true, so button_set
                        // opens the main screen when inputPickerShown is also set.
                        if (isDefaultKeyboard) {
                            settingLayoutMain.setVisibility(View.GONE);
                            enableLayoutMain.setVisibility(View.GONE);
                            setLayoutMain.setVisibility(View.VISIBLE);
                            topMobileImage.setImageResource(R.mipmap.proceed);
                            buttonSetLayout.startAnimation(animations.bounceAnimation);
                            buttonLayout.clearAnimation();
                            keyboardEnabled = true;
                        } else {
                            // The picker was opened but another keyboard is still the default:
                            // show the select panel again, block proceeding, and clear the shared
                            // AppState.keyboardSelected flag.
                            if (inputPickerShown) {
                                setLayoutMain.setVisibility(View.GONE);

                                settingLayoutMain.setVisibility(View.VISIBLE);
                                topMobileImage.setImageResource(R.mipmap.select);
                                buttonLayout.startAnimation(animations.bounceAnimation);

                                keyboardEnabled = false;

                                AppState.keyboardSelected = false;


                            } else {
                                // Enabled but the picker has not been opened yet: return to the
                                // enable panel with its bounce, hide the select panel and stop its
                                // animation.
                                setLayoutMain.setVisibility(View.GONE);
                                topMobileImage.setImageResource(R.mipmap.enable);
                                enableLayoutMain.setVisibility(View.VISIBLE);
                                enableLayout.startAnimation(animations.bounceAnimation);
                                inputPickerShown = false;
                                settingLayoutMain.setVisibility(View.GONE);
                                buttonLayout.clearAnimation();
                                keyboardEnabled = true;


                            }
                        }
                    } else {
                        // This app's keyboard is not in the enabled list: show the enable panel
                        // and reset inputPickerShown, so the user must go through the picker
                        // again.
                        topMobileImage.setImageResource(R.mipmap.enable);
                        setLayoutMain.setVisibility(View.GONE);
                        enableLayoutMain.setVisibility(View.VISIBLE);
                        enableLayout.startAnimation(animations.bounceAnimation);
                        inputPickerShown = false;
                    }
                }

            }, 500);


        }


    }

}
