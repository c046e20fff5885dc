/*
 * Shows a two-option language screen that stores the choice as a boolean in default shared
 * preferences, applies it to the app's resources and can show an adaptive banner ad. The flag is
 * true when "am" is chosen and false for "en". selectEnglish and selectAmharic each write the
 * flag, swap the check icons and call setLocale. onCreate wires the views, writes the stored flag
 * back, reflects it in the UI, then either loads the banner or hides the ad area, depending on a
 * remote-config flag. Done raises two static flags on Settings_Act, then either opens
 * MainActivity_New (when launched with the "splash" extra) or just closes.
 */
package com.jalverix.Amharic_Keyboard.New_Acts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jalverix.amharic.english.keyboard.typing.R;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.MainActivity_New;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;

import prefs.PreferencesUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Language_selecter extends AppCompatActivity {

    Context context;
    RelativeLayout engRadio, farRadio;
    ImageView engCheck, farCheck;
    LinearLayout langLayout;
    TextView farText, engText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Button doneButton;
    /**
     * Taken from the "splash" extra; stays false when the intent carries no extras, so Done then
     * only finishes.
     */
    boolean fromSplash;
    ShimmerFrameLayout adLoader;
    FrameLayout adPlaceholder;
    PreferencesUtils remoteConfig;

    private AdView bannerAdView;

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size API takes width in dp, so pixels are divided by density; for example,
        // 1080 px at density 2.75 gives 392 dp, truncated from 392.7.
        int adWidth = (int) (widthPixels / density);

        // Return the adaptive banner size for the width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
        });

        // The device id read from resources is registered as a test device, so requests from that
        // device are served test ads.
        List<String> testDeviceIds = Arrays.asList(getResources().getString(R.string.uxi_device));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.banner));
        // The ad view is placed in the placeholder before loading, so it appears in place once an
        // ad fills it.
        adPlaceholder.addView(bannerAdView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);

        // Both callbacks stop and hide the shimmer. Failure also collapses the placeholder so no
        // empty gap remains.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoader.stopShimmer();
                adLoader.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adLoader.stopShimmer();
                adLoader.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
            }
        });
    }

    private void selectEnglish() {
        farCheck.setImageResource(R.mipmap.unselected);
        engCheck.setImageResource(R.mipmap.tick_ic);
        // commit writes synchronously, so the flag read later in onResume already reflects this
        // choice.
        prefsEditor.putBoolean(getResources().getString(R.string.language_en), false);
        prefsEditor.commit();
        setLocale("en");
    }

    private void selectAmharic() {
        farCheck.setImageResource(R.mipmap.tick_ic);
        engCheck.setImageResource(R.mipmap.unselected);
        prefsEditor.putBoolean(getResources().getString(R.string.language_en), true);
        prefsEditor.commit();
        setLocale("am");
    }

    /**
     * Changes the locale of the current Resources configuration in place. Text that is already
     * inflated keeps its old strings until views are re-created, and Done raises the restart flags
     * for that.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onBackPressed() {
        // Back only shows a toast, so Done is the only way this screen closes itself.
        Toast.makeText(context, "Please select an option to proceed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadg_gif_en);

        // Remote config flags decide whether the language banner ad is shown
        remoteConfig = new PreferencesUtils(Language_selecter.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) fromSplash = extras.getBoolean("splash");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        langLayout = findViewById(R.id.lang);
        context = this;

        engRadio = findViewById(R.id.eng_radio);
        engCheck = findViewById(R.id.eng_check);
        farCheck = findViewById(R.id.far_check);
        farRadio = findViewById(R.id.far_radio);
        farText = findViewById(R.id.far_text);
        engText = findViewById(R.id.eng_text);

        langLayout = findViewById(R.id.lang);

        // Writes the stored value back, or false when it is absent, so the key exists in
        // preferences from here on.
        prefsEditor.putBoolean(getResources().getString(R.string.language_en), prefs.getBoolean(getResources().getString(R.string.language_en), false));
        prefsEditor.commit();

        doneButton = findViewById(R.id.done);

        // A true flag selects "am"; false or missing selects "en". Either path commits again and
        // applies the locale.
        if (prefs.getBoolean(getResources().getString(R.string.language_en), false))
            selectAmharic();
        else
            selectEnglish();

        /** ADS */
        adLoader = findViewById(R.id.ad_loader);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // The ad views are looked up first because both loadBannerAd and the else branch use them.
        if (remoteConfig.getBoolean("remoteConfig_languageBannerAd")) loadBannerAd();
        else {
            adLoader.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }

        doneButton.setOnClickListener(view -> {
            // Both flags are set on every Done press, even when the selection did not change.
            Settings_Act.languageChanged = true;
            Settings_Act.restartRequired = true;
            if (fromSplash) {
                Intent intent = new Intent(Language_selecter.this, MainActivity_New.class);
                // Suppresses the transition animation. finish then removes this screen from the
                // back stack so Back from the main screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                Language_selecter.this.finish();
            } else finish();
        });

        farRadio.setOnClickListener(view -> selectAmharic());

        engRadio.setOnClickListener(view -> selectEnglish());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the stored choice on every resume, so icons and locale match preferences
        // after returning. On first start this repeats what onCreate just did.
        if (!prefs.getBoolean(getResources().getString(R.string.language_en), false)) {
            selectEnglish();
        } else {
            selectAmharic();
        }
    }
}
