/*
 * Offers three theme categories (gradient, live and color) and opens the matching background
 * screen through the shared ad manager. onCreate builds the ad policy, then loads the banner and
 * native ad slots from it, wires the click handlers and registers a local close receiver, which
 * onDestroy unregisters. Each category click logs an analytics event and passes the navigation as
 * a callback to AdDisplayManager.showAd, so the target screen opens only when that manager invokes
 * the callback.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AdPolicy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.BaseActivity;
import ads.BannerAdLoader;
import interstitial.AdCallback;
import ads.AdDisplayManager;
import utils.AppState;
import analytics.AnalyticsLogger;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.ColorBackgrounds.ColorBackgroundActivityCB;
import com.jalverix.amharic.english.keyboard.typing.ImageBackgrounds.ImageBackgroundActivity;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

public class ThemeSelectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three category tiles share this activity as their click listener, and onClick tells them
     * apart by view id.
     */
    ConstraintLayout gradientThemesLayout, liveThemesLayout, colorThemesLayout;
    ImageView backButton;
    /**
     * Created in registerCloseReceiver and unregistered in onDestroy, so it must be non-null by
     * the time the activity is destroyed.
     */
    BroadcastReceiver closeReceiver;
    /**
     * Built at the start of onCreate; loadNativeAds reads it, so it must exist before that call.
     */
    private AdPolicy adPolicy;



    /**
     * Asks the ad policy whether the native slot and the collapsible banner slot are enabled, then
     * hands both flags and the four layout views to BannerAdLoader, which decides what to fill.
     */
    private void loadNativeAds() {

        RelativeLayout bannerLayout = findViewById(R.id.bannerLayout);
        ShimmerFrameLayout bannerShimmer = findViewById(R.id.my_template3);
        ShimmerFrameLayout mediShimmer = findViewById(R.id.mediumShimmer);
        TemplateView mediumTemplate = findViewById(R.id.newTemplate);

        boolean topBannerBoolean, bottomBannerBoolean;

        // The top slot is gated by the themes native key and the bottom slot by the themes
        // collapsible-banner key.
        topBannerBoolean = adPolicy.isEnabled(adPolicy.getThemesNativeKey());
        bottomBannerBoolean = adPolicy.isEnabled(adPolicy.getThemesCollapsibleBannerKey());

        new BannerAdLoader(ThemeSelectionActivity.this, topBannerBoolean, bottomBannerBoolean, bannerLayout, bannerShimmer, mediumTemplate, mediShimmer);


    }

    private void initViews() {
        backButton = findViewById(R.id.theme_back_iv);
        gradientThemesLayout = findViewById(R.id.gradient_themes);
        liveThemesLayout = findViewById(R.id.live_themes);
        colorThemesLayout = findViewById(R.id.color_themes);

        backButton.setOnClickListener(this);
        gradientThemesLayout.setOnClickListener(this);
        liveThemesLayout.setOnClickListener(this);
        colorThemesLayout.setOnClickListener(this);
    }

    /**
     * Target of the live-themes tile; it opens the image background screen.
     */
    private void openImageBackgrounds() {
        Intent intent = new Intent(ThemeSelectionActivity.this, ImageBackgroundActivity.class);
        startActivity(intent);
    }



    /**
     * Finishes this screen when a local broadcast with the action "closeAppFromBackground"
     * arrives, so other parts of the app can close it without holding a reference.
     */
    public void registerCloseReceiver() {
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

    @Override
    public void onBackPressed() {
        // Updates the app-wide back-press counter before the default back handling finishes the
        // activity, so the count includes presses made through the back icon.
        AppState.backPressCount++;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_themes:
                AnalyticsLogger.logEvent(this, "button_LiveThemes_ThemesActivity");
                // The method reference is the callback that AdDisplayManager invokes to continue
                // to the image background screen.
                AdDisplayManager.getInstance().showAd(this, this::openImageBackgrounds);
                break;

            case R.id.gradient_themes:
                AnalyticsLogger.logEvent(this, "button_gradientThemes_ThemesActivity");
                AdDisplayManager.getInstance().showAd(this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(ThemeSelectionActivity.this, GradientBackgroundActivity.class);
                        startActivity(intent);
                    }
                });
                break;

            case R.id.color_themes:
                AnalyticsLogger.logEvent(this, "button_colorThemes_ThemesActivity");
                AdDisplayManager.getInstance().showAd(this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(ThemeSelectionActivity.this, ColorBackgroundActivityCB.class);
                        startActivity(intent);
                    }
                });
                break;

            case R.id.theme_back_iv:
                // Routes the back icon through onBackPressed so it updates the same counter as the
                // system back button.
                onBackPressed();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selection);

        // Must run before loadNativeAds, which reads adPolicy.
        adPolicy = new AdPolicy(this);

        loadNativeAds();
        initViews();
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCloseReceiver in onCreate; it relies on closeReceiver having been set
        // there.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }



}
