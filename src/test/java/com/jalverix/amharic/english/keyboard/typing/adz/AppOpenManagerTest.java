/*
 * Robolectric tests for AppOpenManager's foreground loading. With ads on and an activity alive,
 * onStart starts a load. In this environment the load ends without an ad, so no show is queued and
 * no dialog appears. With no activity left, or with ads off, nothing loads. appOpenAd and
 * isShowingAd are static, so resetStatics clears them, along with the ad flag, after each test.
 */
package com.jalverix.amharic.english.keyboard.typing.adz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalverix.amharic.english.keyboard.typing.MyApplication;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @After
    public void resetStatics() {
        AppState.adEnabled = false;
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
    }

    @Test
    public void followsTheActivityLifecycleAndNeverShowsAnAd() {
        AppState.adEnabled = true;
        AppOpenManager manager = new AppOpenManager(MyApplication.getInstance());
        ActivityController<Settings_Act> controller = Robolectric.buildActivity(Settings_Act.class).setup();

        // the app comes to the foreground: a load starts; the stand-in reports no fill
        manager.onStart();
        // isLoadingAd is set synchronously inside onStart. It is cleared when the load callback
        // runs on the main looper, which the idle below drains.
        assertTrue(manager.isLoadingAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isLoadingAd);
        assertNull(AppOpenManager.appOpenAd);
        assertFalse(manager.showPending);
        assertNull(ShadowDialog.getLatestDialog());

        // once the last activity is gone there is nothing to load for
        controller.pause().stop().destroy();
        // After destroy no activity remains, so a second onStart must not start a load even though
        // ads are still enabled.
        manager.onStart();
        assertFalse(manager.isLoadingAd);
        assertFalse(AppOpenManager.isShowingAd);
    }

    @Test
    public void withTheOpenAdSwitchedOffNothingLoads() {
        // adEnabled stays false here, so neither onStart nor a direct fetchAd call may begin a
        // load.
        AppOpenManager manager = new AppOpenManager(MyApplication.getInstance());
        Robolectric.buildActivity(Settings_Act.class).setup();
        manager.onStart();
        manager.fetchAd();
        assertFalse(manager.isLoadingAd);
    }
}
