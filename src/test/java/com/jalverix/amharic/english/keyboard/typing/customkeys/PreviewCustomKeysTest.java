/*
 * Robolectric tests for the PreviewCustomKeys screen, run with native graphics so bitmaps hold
 * real pixels. setUp hands the screen a grey keys picture through the CustomKeysSettings
 * singleton. The background comes from PreferencesUtils or from a picture saved with
 * BackgroundImageLoader. Tests move the seek bars, press apply, and inspect the shown bitmaps, the
 * saved preferences and the bottom sheet. CustomKeysSettings, AmharicKeyboardService.themeList and
 * GradientBackgroundActivity.gradientFactory are static, so tearDown destroys the screen and
 * restores them to keep tests from leaking state into each other.
 */
package com.jalverix.amharic.english.keyboard.typing.customkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalverix.amharic.english.keyboard.typing.New_Acts.GradientBackgroundActivity;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import helpers.CustomKeysSettings;
import prefs.PreferencesUtils;
import utils.AdPolicy;
import utils.BackgroundImageLoader;

/** The preview screen: background behind the keys, brightness/blur/opacity, apply, the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewCustomKeysTest {

    private Context context;
    private PreferencesUtils prefs;
    private ActivityController<PreviewCustomKeys> controller;
    /**
     * Holds the service's theme list from before the test so tearDown can put it back.
     */
    private List<?> savedThemeList;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new PreferencesUtils(context);
        savedThemeList = AmharicKeyboardService.themeList;
        // the editor hands over its keyboard picture
        Bitmap keyboard = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // A solid grey picture is enough, because tests compare the shown keys image to it with
        // sameAs rather than pixel by pixel.
        keyboard.eraseColor(Color.GRAY);
        CustomKeysSettings.INSTANCE.setPreviewBitmap(keyboard);
    }

    @After
    public void tearDown() {
        // controller stays null if a test fails before launching. Only the last launched screen is
        // destroyed here; earlier ones in the same test are destroyed by the test itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CustomKeysSettings.INSTANCE.setType(0);
        CustomKeysSettings.INSTANCE.setIndex(-1);
        CustomKeysSettings.INSTANCE.setPreviewBitmap(null);
        // The raw cast lets the saved wildcard list go back into the field whatever its element
        // type.
        AmharicKeyboardService.themeList = (List) savedThemeList;
        GradientBackgroundActivity.gradientFactory = null;
    }

    private PreviewCustomKeys launch() {
        controller = Robolectric.buildActivity(PreviewCustomKeys.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and draining the looper between checks, for about 5 s
     * in total. It waits for background loads that finish later and fails with "timed out" if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** A picture whose left half is black and right half white: blur shows at the seam. */
    private static Bitmap twoHalves() {
        // The picture is 40x20. Columns 0 to 19 have red 20 and columns 20 to 39 have red 200, so
        // pixels 2 and 37 sit far from the seam between columns 19 and 20.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                b.setPixel(x, y, x < 20 ? Color.rgb(20, 20, 20) : Color.rgb(200, 200, 200));
            }
        }
        return b;
    }

    private PreviewCustomKeys launchWithGalleryPicture() throws InterruptedException {
        // The picture is saved before launch so the screen finds it when it reads its background.
        new BackgroundImageLoader().saveBitmap(context, twoHalves());
        PreviewCustomKeys a = launch();
        ImageView background = a.findViewById(R.id.backgroundImage);
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
        return a;
    }

    @Test
    public void theSavedBackgroundShowsBehindTheKeys() throws Exception {
        // The image background loads later, hence the wait for a BitmapDrawable. Only image
        // backgrounds show the blur and brightness controls.
        prefs.setBackgroundType("imageBackground");
        prefs.setImageBackgroundIndex(0);
        PreviewCustomKeys a = launch();
        ImageView background = a.findViewById(R.id.backgroundImage);
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, a.findViewById(R.id.blurLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.brightnessLayout).getVisibility());
        // The keys image must be the bitmap setUp handed over, unchanged.
        assertTrue(shown(a.findViewById(R.id.keyboardImage)).sameAs(CustomKeysSettings.INSTANCE.getPreviewBitmap()));
        controller.pause().stop().destroy();

        // a colour or gradient background has no blur or brightness
        prefs.setBackgroundType("colorBackground");
        prefs.setColorPosition(0);
        a = launch();
        // Colour and gradient backgrounds are set as the view's background drawable instead of its
        // image.
        assertNotNull(a.findViewById(R.id.backgroundImage).getBackground());
        assertEquals(View.GONE, a.findViewById(R.id.blurLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.brightnessLayout).getVisibility());
        controller.pause().stop().destroy();

        prefs.setBackgroundType("gradientBackground");
        a = launch();
        assertNotNull(a.findViewById(R.id.backgroundImage).getBackground());
        assertEquals(View.GONE, a.findViewById(R.id.blurLayout).getVisibility());
    }

    @Test
    public void brightnessAndBlurChangeAnImageBackground() throws Exception {
        PreviewCustomKeys a = launchWithGalleryPicture();
        ImageView background = a.findViewById(R.id.backgroundImage);
        SeekBar brightness = a.findViewById(R.id.brightnessSeekBar);
        SeekBar blur = a.findViewById(R.id.blurSeekBar);

        // Brightness 40 adds 40 to each channel here: red 20 becomes 60 and red 200 becomes 240,
        // as the checks below confirm.
        brightness.setProgress(40);
        Bitmap brighter = shown(background);
        // far from the seam the blur (radius 1 at least) leaves the colour as it is
        assertEquals(60, Color.red(brighter.getPixel(2, 10)));
        assertEquals(240, Color.red(brighter.getPixel(37, 10)));

        blur.setProgress(6);
        Bitmap blurred = shown(background);
        // the seam softens; brightness stays applied
        int left = Color.red(blurred.getPixel(19, 10));
        int right = Color.red(blurred.getPixel(20, 10));
        assertTrue(left > 60 && left < 240 && right > 60 && right < 240 && left < right);
        assertEquals(60, Color.red(blurred.getPixel(2, 10)));

        // the effects never build up: going back restores the plain picture
        brightness.setProgress(0);
        blur.setProgress(0);
        // Each change is applied to the original picture, not to the last shown one. Setting both
        // bars to zero therefore gives back exactly 20 and 200.
        assertEquals(20, Color.red(shown(background).getPixel(2, 10)));
        assertEquals(200, Color.red(shown(background).getPixel(37, 10)));
    }

    @Test
    public void opacityChangesAColourBackground() {
        prefs.setBackgroundType("colorBackground");
        prefs.setColorPosition(0);
        PreviewCustomKeys a = launch();
        ((SeekBar) a.findViewById(R.id.blurSeekBar)).setProgress(20);
        Drawable bg = a.findViewById(R.id.backgroundImage).getBackground();
        assertEquals(40, Color.alpha(((ColorDrawable) bg).getColor()));
    }

    @Test
    public void applySavesTheKeyStyleAndTheAdjustedBackground() throws Exception {
        // Index 2 is the key style that apply must save as the key theme index.
        CustomKeysSettings.INSTANCE.setIndex(2);
        PreviewCustomKeys a = launchWithGalleryPicture();
        ((SeekBar) a.findViewById(R.id.brightnessSeekBar)).setProgress(30);
        Bitmap adjusted = shown(a.findViewById(R.id.backgroundImage));
        // After one looper drain, apply must have saved the key theme, a roundness of 0, the
        // background type galleryImage, and the adjusted picture rather than the original.
        a.findViewById(R.id.applyButton).performClick();
        idle();
        assertEquals(2, prefs.getKeyThemeIndex());
        assertEquals(0, prefs.roundnessPosition());
        assertEquals("galleryImage", prefs.backgroundType());
        Bitmap saved = new BackgroundImageLoader().loadBitmap(context);
        // The saved pixel must equal the shown adjusted one, which is 50, not the plain 20.
        assertEquals(Color.red(adjusted.getPixel(2, 10)), Color.red(saved.getPixel(2, 10)));
        assertEquals(50, Color.red(saved.getPixel(2, 10)));
        // The bottom sheet then shows the keys picture and the adjusted background, dark half at
        // 50.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(shown(sheet.findViewById(R.id.keyboard)).sameAs(CustomKeysSettings.INSTANCE.getPreviewBitmap()));
        assertEquals(50, Color.red(shown(sheet.findViewById(R.id.background)).getPixel(2, 10)));
    }

    @Test
    public void applyingAShapeClearsThePopularStyleAndKeepsAColourBackground() {
        // Keys position 1 with selected index 4 means a shape is chosen. Apply must save roundness
        // 4 and key theme index -1, keep the colour background, and leave no saved picture.
        prefs.setKeysPosition(1);
        prefs.setBackgroundType("colorBackground");
        prefs.setColorPosition(0);
        CustomKeysSettings.INSTANCE.setSelectedIndex(4);
        // with the apply interstitial on, the sheet opens once the ad flow returns
        AdPolicy policy = new AdPolicy(context);
        policy.setEnabled(policy.getCustomKeysApplyInterstitialKey(), true);
        // The finally block switches the interstitial setting off again so it does not carry over
        // into later tests.
        try {
            PreviewCustomKeys a = launch();
            a.findViewById(R.id.applyButton).performClick();
            idle();
            assertEquals(-1, prefs.getKeyThemeIndex());
            assertEquals(4, prefs.roundnessPosition());
            assertEquals("colorBackground", prefs.backgroundType());
            assertNull(new BackgroundImageLoader().loadBitmap(context));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            policy.setEnabled(policy.getCustomKeysApplyInterstitialKey(), false);
        }
    }

    @Test
    public void typeSomethingOpensTheTestTypingScreen() {
        PreviewCustomKeys a = launch();
        // With the default setup, apply opens the sheet. Its type-text button starts
        // TypingActivityCB and finishes this screen.
        a.findViewById(R.id.applyButton).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.typetext).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TypingActivityCB.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
