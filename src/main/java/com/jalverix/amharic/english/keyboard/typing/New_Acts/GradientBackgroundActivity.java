/*
 * Lets the user choose two gradients, stored under selected_theme and unselected_theme keys, from
 * the list built by GradientProvider. onInit loads the saved indices into static fields and shows
 * them as previews. Each picker dialog writes its pick, or its reset default, straight to
 * ThemePrefs. onStop compares the current indices with the ones loaded at start and sets a
 * theme_changed flag if either differs. getLayoutId applies an English or Amharic locale from a
 * shared preference, and a banner ad loads only when a remote-config flag is on and the network is
 * up.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import gradients.GradientProvider;
import gradients.ThemeItem;
import themes.ThemePrefs;
import prefs.PreferencesUtils;
import activities.LayoutActivity;
import dialogs.GradientPickerDialog;
import ads.BannerAdLoader;
import utils.AppState;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.List;
import java.util.Locale;

 /*
 Screen to control gradient backgrounds.
  */

public class GradientBackgroundActivity extends LayoutActivity {

    /**
     * Backed by a private SharedPreferences file; holds both gradient indices and the
     * theme_changed flag.
     */
    private ThemePrefs themeStorage;
    /**
     * Static, so other classes can read the current indices without an instance; onInit overwrites
     * them each time.
     */
    public static int selectedTheme;
    public static int unselectedTheme;
    /**
     * Snapshot of the indices as loaded in onInit; picks do not update it, so once either index
     * differs, every later onStop sets the flag again.
     */
    public static int savedSelectedTheme;
    public static int savedUnselectedTheme;
    public static GradientProvider gradientFactory;
    public static List<ThemeItem> gradients;
    public static boolean amharicEnabled;
    ImageView selectedPreview;
    ImageView unselectedPreview;

    LinearLayout unselectedContainer;
    LinearLayout selectedContainer;
    SharedPreferences preferences;
    PreferencesUtils remoteConfig;
    LinearLayout adContainer;
    FrameLayout adHolder;
    ShimmerFrameLayout adShimmer;


    @Override
    protected int getLayoutId() {
        // Sets the locale before returning the layout id: am when the language switch is on, en
        // when it is off or missing.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.getBoolean(getResources().getString(R.string.preference_language_switch_key), false))
            setLocale("en");
        else setLocale("am");
        return R.layout.gradient_backgrounds_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState, Intent intent) {
        super.onInit(savedInstanceState, intent);
        setupWindow();
        setStatusBarColor(R.color.colorPrimary);
        themeStorage = new ThemePrefs(getSharedPreferences("com.jalverix.amharic.english.keyboard.typing:storage_preference", MODE_PRIVATE));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Static copy of the same language switch read in getLayoutId.
        amharicEnabled = preferences.getBoolean(getResources().getString(R.string.preference_language_switch_key), false);
        // The defaults 26 and 36 match the reset values in the pickers; because gradients.get(36)
        // runs when nothing is stored, the gradient list needs at least 37 entries.
        selectedTheme = savedSelectedTheme = themeStorage.getInt("com.jalverix.amharic.english.keyboard.typing:selected_theme", 26);
        unselectedTheme = savedUnselectedTheme = themeStorage.getInt("com.jalverix.amharic.english.keyboard.typing:unselected_theme", 36);
        gradientFactory = new GradientProvider();
        gradients = gradientFactory.gradients();

        selectedPreview = findViewById(R.id.sideA);
        unselectedPreview = findViewById(R.id.sideB);

        unselectedContainer = findViewById(R.id.unselectedContainer);
        selectedContainer = findViewById(R.id.selectedContainer);

        // savedSelectedTheme equals selectedTheme at this point, so either could be used.
        selectedPreview.setBackground(gradientFactory.createDrawable(gradients.get(savedSelectedTheme)));
        unselectedPreview.setBackground(gradientFactory.createDrawable(gradients.get(savedUnselectedTheme)));

        adShimmer = findViewById(R.id.adLayoutShimmer);
        adHolder = findViewById(R.id.adHolder);
        adContainer = findViewById(R.id.adContainer);

        remoteConfig = new PreferencesUtils(this);

        // Both the remote flag and a live network are needed; otherwise the whole ad container is
        // hidden rather than left empty.
        boolean enableBanner = remoteConfig.getBoolean("remoteConfig_gradientBgBannerAd")
                        && AppState.isNetworkAvailable(this);
        if (enableBanner) {
            adShimmer.startShimmer();
            new BannerAdLoader(this).load(adHolder, adShimmer);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        unselectedContainer.setOnClickListener(this::onUnselectedContainerClick);

        selectedContainer.setOnClickListener(this::onSelectedContainerClick);
    }

    private void onUnselectedContainerClick(View v) {
        showUnselectedThemePicker();
    }

    private void onSelectedContainerClick(View v) {
        showSelectedThemePicker();
    }

    void showSelectedThemePicker() {
        // The picker opens on the current index, not the saved one.
        GradientPickerDialog picker = new GradientPickerDialog(this, selectedTheme, this);

        picker.setListener(new GradientPickerDialog.Listener() {
            @Override
            public void onSelected(int index) {
                // Persists immediately instead of waiting for onStop; onStop only sets the changed
                // flag.
                selectedTheme = index;
                selectedPreview.setBackground(gradientFactory.createDrawable(gradients.get(selectedTheme)));
                themeStorage.putInt("com.jalverix.amharic.english.keyboard.typing:selected_theme", selectedTheme);
            }

            @Override
            public void onReset() {
                // Reset goes back to 26, the same default onInit uses when nothing is stored.
                selectedTheme = 26;
                selectedPreview.setBackground(gradientFactory.createDrawable(gradients.get(selectedTheme)));
                themeStorage.putInt("com.jalverix.amharic.english.keyboard.typing:selected_theme", selectedTheme);
            }
        });

        picker.show();
    }

    void showUnselectedThemePicker() {
        GradientPickerDialog picker = new GradientPickerDialog(this, unselectedTheme, this);

        picker.setListener(new GradientPickerDialog.Listener() {
            @Override
            public void onSelected(int index) {
                unselectedTheme = index;
                unselectedPreview.setBackground(gradientFactory.createDrawable(gradients.get(unselectedTheme)));
                themeStorage.putInt("com.jalverix.amharic.english.keyboard.typing:unselected_theme", unselectedTheme);
                // Only the unselected picker marks the background type as gradientBackground;
                // picks in the selected picker leave the type alone.
                remoteConfig.setBackgroundType("gradientBackground");
            }

            @Override
            public void onReset() {
                unselectedTheme = 36;
                unselectedPreview.setBackground(gradientFactory.createDrawable(gradients.get(unselectedTheme)));
                themeStorage.putInt("com.jalverix.amharic.english.keyboard.typing:unselected_theme", unselectedTheme);
                remoteConfig.setBackgroundType("gradientBackground");
            }
        });

        picker.show();
    }

    /**
     * Changes the configuration of this activity's Resources in place, so only resources loaded
     * after the call use the new language.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is only ever set to true here, never cleared.
        if (selectedTheme != savedSelectedTheme || unselectedTheme != savedUnselectedTheme) {
            themeStorage.putBoolean("com.jalverix.amharic.english.keyboard.typing:theme_changed", true);
        }
    }


}
