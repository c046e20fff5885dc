/*
 * Walks the user through turning on this app's keyboard: first enabling it in the system
 * input-method settings, then choosing it as the current input method, then continuing to the next
 * screen. Three layouts stand for these steps, and the shown code keeps only one of them visible
 * at a time; onCreate, onActivityResult and onWindowFocusChanged re-read the system state and
 * switch between them. Enabling may first pass through the overlay permission page, and each
 * settings screen is opened with a request code that onActivityResult matches. The enable and
 * select buttons do nothing until the native ad slot has settled, and continuing may show an ad
 * first, with navigation then coming from ReadyCallback.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AdPolicy;
import core.OverlayHelper;

import adapters.KeyboardAppsAdapter;

import com.google.android.gms.ads.LoadAdError;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.KeyboardsAppsData;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

import ads.AdDisplayManager;
import adlisteners.NativeAdListener;
import nativeads.NativeAdLoader;
import utils.AppState;
import prefs.PreferencesUtils;
import analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OpenSettingActivity extends AppCompatActivity {

    PreferencesUtils config;
    RelativeLayout inputSelectLayout;
    ConstraintLayout enableLayout, selectLayout, enabledLayout;
    /**
     * Gates the enable and select buttons. It becomes true once the native ad loads, fails, or is
     * turned off by policy, and nothing sets it back to false.
     */
    private boolean adReady = false;

    private AdPolicy checker;

    boolean amharicEnabled;

    /**
     * Set only while the system input-method picker opened by openInputMethodPicker is up, so
     * onWindowFocusChanged reacts only to the focus return that follows that picker and ignores
     * other focus changes.
     */
    private boolean awaitingInputSelection = false;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base theme
        setTheme(R.style.Theme_App_SplashHack);

        super.onCreate(savedInstanceState);

        // Edge-to-edge
        EdgeToEdge.enable(this);

        // Apply the saved language
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale is applied before setContentView so the layout inflates with strings for the
        // chosen language; a missing key reads as false and falls back to English.
        amharicEnabled = preferences.getBoolean(getResources().getString(R.string.amharic_key), false);
        if (!preferences.getBoolean(getResources().getString(R.string.amharic_key), false)) {
            setAppLocale("en");
        } else {
            setAppLocale("am");
        }

        setContentView(R.layout.activity_open_setting);
        setStatusBarColor(R.color.white, true);
        config = new PreferencesUtils(this);
        // Apply system bars padding to the scroll root
        final View scroll = findViewById(R.id.scrollRoot);
        // Edge-to-edge lets content draw under the system bars, so the scroll root is padded by
        // their insets whenever insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(scroll, OpenSettingActivity::applyInsetsPadding);

        inputSelectLayout = findViewById(R.id.input_selc_layout);

        checker = new AdPolicy(this);

        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        TemplateView template = findViewById(R.id.my_template);

        // When the policy turns the small native ad off there is nothing to wait for, so the else
        // branch unlocks the buttons at once.
        if (checker.isEnabled(checker.getEnableSelectKeyboardSmallNativeKey())) {

            // Both callbacks hide the shimmer placeholder and unlock the buttons, so a failed load
            // does not block the flow.
            new NativeAdLoader(this, template, new NativeAdListener() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    shimmerFrameLayout.setVisibility(View.GONE);
                    adReady = true;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    shimmerFrameLayout.setVisibility(View.GONE);
                    adReady = true;
                }
            });
        } else {
            adReady = true;
            shimmerFrameLayout.setVisibility(View.GONE);
        }

        // Set before any settings screen is opened; openSettingsForRequest, updateOverlayFlag and
        // onStop later overwrite it.
        AppState.skipOpenAd = true;

        enableLayout = findViewById(R.id.enable_layout);
        enabledLayout = findViewById(R.id.enabled_layout);
        selectLayout = findViewById(R.id.select_layout);


        // Initial state
        enableLayout.setVisibility(View.VISIBLE);
        enabledLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);

        loadKeyboardApps();

        // The enable and select handlers check adReady before acting; the continue handler does
        // not.
        findViewById(R.id.learnMoreClick).setOnClickListener(this::onEnableClick);
        findViewById(R.id.accessory2).setOnClickListener(this::onSelectClick);
        findViewById(R.id.accessory3).setOnClickListener(this::onContinueClick);

        // The screen starts on the enable step; if the keyboard is already enabled in system
        // settings, it jumps to the enabled step instead.
        if (isKeyboardEnabled()) {
            enableLayout.setVisibility(View.GONE);
            enabledLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppState.inForeground = true;
    }

    @Override
    protected void onStop() {
        // restoreSkipOpenAd is a one-shot request: on this stop it forces skipOpenAd back to true
        // and is then cleared, so later stops leave skipOpenAd alone.
        if (AppState.restoreSkipOpenAd) {
            AppState.skipOpenAd = true;
            AppState.restoreSkipOpenAd = false;
        }
        AppState.inForeground = false;
        super.onStop();
    }

    private void updateOverlayFlag() {
        // skipOpenAd becomes true when the open-ad setting is off. onActivityResult schedules this
        // 3 s after it opens keyboard settings from the overlay path.
        AppState.skipOpenAd = !checker.isEnabled(checker.openAdSetting());
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void enableKeyboard() {
        AnalyticsLogger.logEvent(this, "button_Enable_Keyboard_MainActivity");
        // Already enabled: the screen just advances to the enabled step without opening settings.
        if (isKeyboardEnabled()) {
            enableLayout.setVisibility(View.GONE);
            enabledLayout.setVisibility(View.VISIBLE);
            return;
        }

        int sdk = Build.VERSION.SDK_INT;
        // Above API 29 (Android 10), a full-screen transparent dialog is shown for 3 s before the
        // input-method settings open. For example, API 30 takes this dialog path and API 29 takes
        // the overlay path below.
        if (sdk > Build.VERSION_CODES.Q) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.keyboard_issue_resolve);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;

            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

            // After the 3000 ms delay, any exception from dismissing the dialog or opening
            // settings is swallowed, and the count is then not increased.
            new Handler().postDelayed(() -> {

                try {
                    dialog.dismiss();
                    openSettingsForRequest(2);
                    AppState.settingsOpenCount++;
                } catch (Exception ignored) {
                }
            }, 3000);
        } else {
            OverlayHelper helper = new OverlayHelper(this);
            // Overlay permission is checked only from API 23 (M) and is treated as granted below
            // that. From API 26 (O) the overlay helper is started before settings open, and an
            // exception there skips both the settings screen and the count.
            if (sdk < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                if (sdk >= Build.VERSION_CODES.O) {
                    try {
                        helper.start();
                        openSettingsForRequest(2);
                        AppState.settingsOpenCount++;
                    } catch (Exception ignored) {
                    }
                } else {

                    openSettingsForRequest(2);
                    AppState.settingsOpenCount++;
                }
            } else {
                // Without the permission, the overlay page opens first; onActivityResult with code
                // 125 goes on to keyboard settings once the permission is granted.
                requestOverlayPermission();
            }
        }
    }

    private void requestOverlayPermission() {
        openSettingsForRequest(1);
    }

    /**
     * The check is a substring test: true when the string form of the enabled input-method list
     * contains this package name anywhere in it.
     */
    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String enabledInputMethods = imm.getEnabledInputMethodList().toString();
        String packageName = getPackageName();

        return enabledInputMethods.contains(packageName);
    }

    private void openInputMethodPicker() {
        AnalyticsLogger.logEvent(this, "button_Select_Keyboard_MainActivity");
        // Counted before the check, so it increases even when the keyboard is already selected and
        // no picker is shown.
        AppState.settingsOpenCount++;

        // If this keyboard is not yet the default input method, the system picker opens and
        // onWindowFocusChanged checks the choice when focus returns. Otherwise the screen goes
        // straight to the final step and hides the layout that is shown after a missed selection.
        if (!isInputMethodSelected()) {
            awaitingInputSelection = true; // Waiting for user to select keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
        } else {
            inputSelectLayout.setVisibility(View.GONE);
            awaitingInputSelection = false;
            selectLayout.setVisibility(View.VISIBLE);
            enableLayout.setVisibility(View.GONE);
            enabledLayout.setVisibility(View.GONE);
        }
    }


    private void openMainScreen() {
        try {
            AnalyticsLogger.logEvent(this, "all_setting_done_continue");
            // The language screen is started with the "splash" extra set to true. finish removes
            // this activity so back does not return to it, but if startActivity throws, the
            // exception is swallowed and this activity stays open.
            if (config.isShowLanguageAfterContinue()) {
                startActivity(new Intent(this, LanguageSelecter_Activity.class).putExtra("splash", true));
            } else {
                startActivity(new Intent(this, MainActivity_New.class));
            }
            finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * Package-private static bridge that lets ReadyCallback reach the private openMainScreen.
     */
    static void continueFromCallback(OpenSettingActivity activity) {
        activity.openMainScreen();
    }

    /**
     * Changes the locale on this activity's Resources in place, so only resources loaded after the
     * call use it.
     */
    public void setAppLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
    }

    /**
     * Passed to the keyboard list adapter as its selection callback, so tapping a row does
     * nothing.
     */
    private static void onAppSelected(String packageName) {
        // no-op
    }

    ///////////////// keyboardAppList and  Layout  ///////////////////////

    private ArrayList<KeyboardsAppsData> keyboardApps;

    /**
     * Builds one entry for each installed application that owns an enabled input method, then
     * hands the list to the RecyclerView. The test uses streams, so below API 24 (N) the condition
     * is false and the list stays empty. An exception for one application is printed, and only
     * that entry is skipped.
     */
    private void loadKeyboardApps() {
        keyboardApps = new ArrayList<>();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String currentInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo app : apps) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && imm.getEnabledInputMethodList()
                        .stream()
                        .anyMatch(inputMethod -> matchesPackage(app, inputMethod))
                ) {
                    String packageName = app.packageName;
                    String appName = pm.getApplicationLabel(app).toString();
                    Drawable icon = pm.getApplicationIcon(app);
                    // DEFAULT_INPUT_METHOD holds "package/class".
                    boolean selected = currentInputMethod != null && currentInputMethod.startsWith(packageName + "/");
                    KeyboardsAppsData data = new KeyboardsAppsData(icon, appName, packageName, selected);
                    keyboardApps.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showKeyboardList(keyboardApps);
    }

    private static boolean matchesPackage(ApplicationInfo app, InputMethodInfo inputMethod) {
        // Matches only when the package names are exactly equal.
        return inputMethod.getPackageName().equals(app.packageName);
    }

    private void showKeyboardList(ArrayList<KeyboardsAppsData> apps) {
        RecyclerView rv = findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        KeyboardAppsAdapter adapter = new KeyboardAppsAdapter(apps, OpenSettingActivity::onAppSelected);
        rv.setAdapter(adapter);
    }

    /**
     * Returns the insets unconsumed, so child views still receive them after the padding is set.
     */
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    private void onEnableClick(View view) {
        if (adReady) enableKeyboard();
    }

    private void onSelectClick(View view) {
        if (adReady) {
            openInputMethodPicker();
        }
    }

    private void onContinueClick(View view) {
        // With the continue ad on, navigation happens only through ReadyCallback.onComplete.
        // Otherwise it happens at once.
        if (config.showContinueAd()) {
            AdDisplayManager.getInstance().showAd(this, new ReadyCallback(this));
        } else {
            openMainScreen();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when the picker closes, and only then, while a selection is awaited, is
        // the default input method checked again. If nothing was chosen, the hint layout is shown
        // and the flag stays set, so the next focus return checks again.
        if (hasFocus && awaitingInputSelection) {
            if (isInputMethodSelected()) {
                // Keyboard selected
                inputSelectLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
                enableLayout.setVisibility(View.GONE);
                enabledLayout.setVisibility(View.GONE);
                awaitingInputSelection = false;
            } else {
                // User didn't select
                inputSelectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares the default input method from secure settings with a component built from this
     * application's package and the service class named below. Any exception is logged and
     * reported as false.
     */
    public boolean isInputMethodSelected() {
        try {
            String selectedInput = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            ComponentName selectedInputComp = ComponentName.unflattenFromString(selectedInput);
            ComponentName myInputComp = new ComponentName(getApplication(),
                    "com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService");
            return myInputComp.equals(selectedInputComp);
        } catch (Exception e) {
            Log.d("abc", "isInputSelected: " + e.getMessage());
            return false;
        }

    }

    private void setStatusBarColor(int colorResId, boolean lightStatusBar) {
        Window win = getWindow();
        // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because
        // the window must draw its own bar background for setStatusBarColor to take effect.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this, colorResId));

        // The light status bar flag exists only from API 23 (M); below that only the color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = win.getDecorView();
            int flags = decorView.getSystemUiVisibility();

            // true sets this flag (dark icons for a light bar) and false clears it. The OR and
            // AND-NOT keep all other visibility bits.
            if (lightStatusBar) {
                decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Type 1 opens the overlay permission page for result code 125, and only from API 23. Type 2
     * opens input-method settings for result code 1001. Any other value does nothing.
     */
    private void openSettingsForRequest(int type) {

        // Overlay permission.
        if (type == 1) {
            Log.d("tracingOpenAdds", "startActivityResult: " + !checker.isEnabled(checker.openAdSetting()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppState.skipOpenAd = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 125);
            }
        }
        // For Keyboard in Setting.
        else if (type == 2) {
            Log.d("tracingOpenAdds", "startActivityResult: " + !checker.isEnabled(checker.openAdSetting()));
            // Before leaving for settings, skipOpenAd is set to the inverse of the open-ad
            // setting.
            AppState.skipOpenAd = !checker.isEnabled(checker.openAdSetting());

            startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from input-method settings, the layouts follow the current enabled state, and
        // the select step is hidden either way.
        if (requestCode == 1001) {
            if (isKeyboardEnabled()) {
                enableLayout.setVisibility(View.GONE);
                enabledLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
            } else {
                enableLayout.setVisibility(View.VISIBLE);
                enabledLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.GONE);
            }
        }
        if (requestCode == 125) {
            int sdk = Build.VERSION.SDK_INT;
            // On return from the overlay page, the flow goes on only if the permission was
            // granted; otherwise nothing changes and the enable step stays visible.
            if (sdk >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                OverlayHelper helper = new OverlayHelper(this);
                if (sdk >= Build.VERSION_CODES.O) {
                    helper.start();
                }

                startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 1001);
                AppState.settingsOpenCount++;
                // The open-ad flag is recomputed 3 s after the keyboard settings screen opens.
                new Handler().postDelayed(this::updateOverlayFlag, 3000);
            }
        }

    }

    public void showBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // The bottom sheet layout is inflated with no parent and shown in a new dialog on each
        // call.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

}
