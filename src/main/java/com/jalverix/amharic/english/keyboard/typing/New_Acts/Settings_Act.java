package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AppState;
import prefs.PreferencesUtils;
import ads.BannerAdLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.Locale;

/**
 * Keyboard settings: vibrate, sound and key preview on key press, and transliteration. Each switch
 * shows and stores its default-preferences value, which the keyboard reads. The language row opens
 * the language screen.
 */
public class Settings_Act extends AppCompatActivity {

    /** Set when a change needs the home screen rebuilt; MainActivity_New clears it and recreates. */
    public static boolean restartRequired = false;
    /** Set by the language screens; this screen turns it into a rebuild on its next resume. */
    public static boolean languageChanged = false;

    SharedPreferences preferences;
    PreferencesUtils remoteConfig;
    BroadcastReceiver closeAppReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale is set before setContentView so inflated strings use it.
        if (preferences.getBoolean(getResources().getString(R.string.pref_myLanguage), false)) {
            setAppLocale("am");
        } else {
            setAppLocale("en");
        }
        setContentView(R.layout.activity_settings);

        findViewById(R.id.settingsBack).setOnClickListener(v -> finish());
        bindSwitch(R.id.vibrateSwitch, "prefVibrate", false);
        bindSwitch(R.id.soundSwitch, "prefSound", true);
        bindSwitch(R.id.keyPreviewSwitch, "prefKeyPreview", true);
        bindSwitch(R.id.translateSwitch, "prefTranslate", false);

        findViewById(R.id.languageRow).setOnClickListener(v -> {
            Intent languageIntent = new Intent(this, LanguageSelecter_Activity.class);
            languageIntent.putExtra("splash", false);
            startActivity(languageIntent);
        });

        FrameLayout bannerFrame = findViewById(R.id.settingsBannerFrame);
        ShimmerFrameLayout bannerShimmer = findViewById(R.id.settingsBannerShimmer);
        remoteConfig = new PreferencesUtils(this);
        if (remoteConfig.getBoolean("remoteConfig_settingBannerNativeAd")
                && remoteConfig.getBoolean("remoteConfig_settingBannerAd")
                && AppState.isNetworkAvailable(this)) {
            new BannerAdLoader(this).load(bannerFrame, bannerShimmer);
        } else {
            bannerFrame.setVisibility(View.GONE);
            bannerShimmer.setVisibility(View.GONE);
        }

        closeAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(closeAppReceiver, new IntentFilter("closeAppFromBackground"));
    }

    /** Shows the stored value (or its default) and stores every change under the same key. */
    private void bindSwitch(int id, String key, boolean defaultValue) {
        SwitchCompat sw = findViewById(id);
        sw.setChecked(preferences.getBoolean(key, defaultValue));
        sw.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean(key, checked).apply());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A language change made from here rebuilds this screen, and home on its next resume.
        if (languageChanged) {
            languageChanged = false;
            restartRequired = true;
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeAppReceiver);
        super.onDestroy();
    }

    public void setAppLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
    }
}
