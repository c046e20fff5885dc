package com.jalverix.amharic.english.keyboard.typing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.Settings_Act;
import com.jalverix.amharic.english.keyboard.typing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferencesUtils;
import standin.StandInServer;
import utils.AdPolicy;
import utils.AppState;
import utils.BackgroundImageLoader;
import views.KeyPresser;
import views.KeyboardView;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLookTest {
    private Context context;
    private PreferencesUtils settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = new PreferencesUtils(context);
    }

    @After
    public void tearDown() {
        // keyThemes is a static list that the key-theme test fills from its JSON; emptying it
        // after each test keeps that test's size check of 1 from counting themes left by another
        // test.
        KeyboardView.keyThemes = new java.util.ArrayList<>();
    }

    @Test
    public void backgroundFollowsTheSavedChoice() {
        KeyboardHarness kb = new KeyboardHarness();
        // With nothing saved, the root gets a GradientDrawable rather than a resource or bitmap
        // background.
        assertTrue(kb.root.getBackground() instanceof GradientDrawable);

        settings.setBackgroundType("colorBackground");
        settings.setColorPosition(1);
        // A rebuild follows each change so the new choice is read; the check compares the resource
        // the drawable was created from with entry 1 of the color list.
        kb.showInputView();
        assertEquals(AppState.getColorBackgrounds().get(1).colorRes(), shadowOf(kb.root.getBackground()).getCreatedFromResId());

        settings.setBackgroundType("imageBackground");
        settings.setImageBackgroundIndex(0);
        kb.showInputView();
        assertEquals(AppState.getImageBackgrounds().get(0).getResId(), shadowOf(kb.root.getBackground()).getCreatedFromResId());

        // Saving a 40 by 30 bitmap is expected to switch the type to galleryImage with no setter
        // call, and a width of 40 proves the root shows that bitmap rather than the image resource
        // chosen above.
        new BackgroundImageLoader().saveBitmap(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        kb.showInputView();
        assertEquals("galleryImage", settings.backgroundType());
        assertEquals(40, ((BitmapDrawable) kb.root.getBackground()).getBitmap().getWidth());
        kb.destroy();
    }

    @Test
    public void keysFollowTheSavedKeyThemeRoundnessAndFont() throws Exception {
        KeyboardHarness.startServer();
        AdPolicy policy = new AdPolicy(context);
        policy.setBaseUrl(StandInServer.BASE + "files/");
        policy.setPopularKeysJson("{\"customkeys\":[{\"id\":\"1\",\"is_premium\":\"0\",\"textcolor\":\"#FF0000\","
                + "\"is_url_space\":\"space.png\",\"is_url_key\":\"key.png\",\"is_url_speicalkey\":\"special.png\"}]}");
        settings.setKeysPosition(0);
        // Roundness position 4 is expected to give a 100 dp corner radius, and font position 1 the
        // serif typeface, as asserted below.
        settings.setRoundnessPosition(4);
        settings.setFontPosition(1);
        KeyboardHarness kb = new KeyboardHarness();
        assertEquals(1, KeyboardView.keyThemes.size());
        // the clipboard panel's own keys take the style from the next build on (the keyboard
        // rebuilds its view right after it is shown)
        kb.showInputView();
        KeyboardView keys = kb.keyboardView();
        assertEquals(Color.RED, KeyPresser.labelColor(keys));
        // The clipboard panel's comma key must also be red, which shows that the theme reaches
        // that panel after the rebuild.
        assertEquals(Color.RED, ((android.widget.TextView) kb.service.clipboardLayout.findViewById(R.id.comma)).getCurrentTextColor());
        // The 100 dp are converted to pixels with the test display metrics, and 0.01 is allowed
        // for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics()),
                KeyPresser.radius(keys), 0.01f);
        assertSame(Typeface.SERIF, KeyPresser.typeface(keys));
        // The key image arrives on another thread and posts back, so waitFor idles the main looper
        // until it is set.
        KeyboardHarness.waitFor(() -> KeyPresser.keyImage(keys) != null);
        kb.destroy();
    }

    @Test
    public void aHeldLetterShowsItsPreviewUntilReleasedUnlessTheSettingIsOff() {
        KeyboardHarness kb = new KeyboardHarness();
        KeyboardView keys = kb.keyboardView();
        KeyPresser.hold(keys, "h");
        assertEquals("h", KeyPresser.preview(keys));
        KeyPresser.release(keys, "h");
        assertNull(KeyPresser.preview(keys));
        // Only letters preview: the delete key shows nothing while it is held.
        KeyPresser.hold(keys, "⌫");
        assertNull(KeyPresser.preview(keys));
        KeyPresser.release(keys, "⌫");

        // Clicking the switch on the real settings screen turns previews off, and the rebuilt view
        // picks this up.
        Robolectric.buildActivity(Settings_Act.class).setup().get().findViewById(R.id.keyPreviewSwitch).performClick();
        kb.showInputView();
        keys = kb.keyboardView();
        KeyPresser.hold(keys, "h");
        assertNull(KeyPresser.preview(keys));
        kb.destroy();
    }

    @Test
    public void nativeAdAreaStaysHiddenWhenTheAdFailsToLoad() {
        settings.setKeyboardNativeAdEnabled(true);
        KeyboardHarness kb = new KeyboardHarness();
        assertEquals(View.VISIBLE, kb.view(R.id.adview).getVisibility());
        // Idling lets the failed ad load report back, after which both the placeholder and the ad
        // view are gone; the rebuild below must not show them again.
        KeyboardHarness.idle();
        assertEquals(View.GONE, kb.view(R.id.fl_adplaceholder).getVisibility());
        assertEquals(View.GONE, kb.view(R.id.adview).getVisibility());
        kb.showInputView();
        assertEquals(View.GONE, kb.view(R.id.adview).getVisibility());
        kb.destroy();
    }
}
