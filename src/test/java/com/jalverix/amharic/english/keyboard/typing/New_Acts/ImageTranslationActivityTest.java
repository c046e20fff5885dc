package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.readySpeaker;
import static com.jalverix.amharic.english.keyboard.typing.New_Acts.TranslatorTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.canhub.cropper.CropImageView;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import utils.AppState;

/** Real pixels (NATIVE graphics) so that the picked photo can be read by the OCR engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTranslationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created anew in setUp for each test.
     */
    private ImageTranslationActivity activity;

    /** The crop view's limit, which it probes through EGL: Robolectric has none (a link error). */
    private static void setMaxTextureSize(int size) throws Exception {
        // The field is static in the library class, so the value stays for later tests unless
        // reset, which resetAppState does by writing 0.
        ReflectionHelpers.setStaticField(Class.forName("com.canhub.cropper.BitmapUtils"), "mMaxTextureSize", size);
    }

    @Before
    public void setUp() throws Exception {
        // 2048 is larger than both sides of the 800 by 400 test photo.
        setMaxTextureSize(2048);
        TranslatorTesting.useStandInTranslator(context);
        // a gallery that answers the image picker's request
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // The package manager needs both the activity and its filter to resolve the picker's
        // GET_CONTENT intent for images to this gallery.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        activity = Robolectric.buildActivity(ImageTranslationActivity.class).setup().get();
    }

    @After
    public void resetAppState() throws Exception {
        setMaxTextureSize(0);
        // These statics stay set across tests, so each flag is set back to false.
        AppState.isSpeaking = false;
        AppState.skipAppOpenAd = false;
        AppState.pendingPreviewLaunch = false;
        AppState.isAppOpenEligible = false;
    }

    /** A photo of the text (none: a plain grey photo), as the gallery hands it back. */
    private void pickPhoto(String text) throws Exception {
        // White background with black bold 44-point text, or plain light grey when text is null,
        // so the OCR step has either something to read or nothing.
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(text == null ? Color.LIGHT_GRAY : Color.WHITE);
        g.fillRect(0, 0, 800, 400);
        if (text != null) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
            // The text starts at x 180 with its baseline at y 215, near the middle of the
            // 400-pixel height.
            g.drawString(text, 180, 215);
        }
        g.dispose();
        File photo = new File(context.getCacheDir(), "photo.png");
        ImageIO.write(image, "png", photo);

        // Reads the pick request the activity made during setup and answers it with the PNG's file
        // URI, as a gallery would.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        // The image loads off the main thread, so the test polls until the crop view can return a
        // cropped bitmap.
        waitUntil(() -> crop.getCroppedImage() != null);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted. The tests still poll for results that arrive
        // later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textOfThePickedPhotoIsReadTranslatedAndPreviewed() throws Exception {
        pickPhoto("hello good morning");
        click(R.id.translateButton);
        View result = activity.findViewById(R.id.resultLayout);
        waitUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("ሰላም ጥሩ ጠዋት", ((TextView) activity.findViewById(R.id.resultText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        click(R.id.previewButton);
        // Feeds the intent the preview button started into the preview activity, so the translated
        // text reaches it as the activity's intent.
        Intent toPreview = shadowOf(activity).getNextStartedActivity();
        ImageTranslationPerviewTextActivity preview =
                Robolectric.buildActivity(ImageTranslationPerviewTextActivity.class, toPreview).setup().get();
        assertEquals("ሰላም ጥሩ ጠዋት",
                ((TextView) preview.findViewById(R.id.translatedTextView)).getText().toString());

        preview.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ሰላም ጥሩ ጠዋት", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser, and the actual share intent is carried inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ሰላም ጥሩ ጠዋት", share.getStringExtra(Intent.EXTRA_TEXT));

        // Marks the am-ET locale as available, so the speaker accepts the text before speaking it.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("am", "ET"));
        ShadowTextToSpeech speaker = readySpeaker();
        preview.findViewById(R.id.speakButton).performClick();
        assertEquals("ሰላም ጥሩ ጠዋት", speaker.getLastSpokenText());
    }

    @Test
    public void aFailedTranslationSaysSo() throws Exception {
        TranslatorTesting.setTranslationUrl(context, StandInServer.BASE + "no-such-route");
        pickPhoto("hello good morning");
        click(R.id.translateButton);
        String failed = context.getString(R.string.failed_to_translate);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resultLayout).getVisibility());
    }

    @Test
    public void aCameraAnswerOrAPreviewWithoutItsDataShowsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageTranslationActivity2 camera = Robolectric.buildActivity(ImageTranslationActivity2.class).setup().get();
        camera.findViewById(R.id.btnImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        // A RESULT_OK answer with an empty intent carries no picture, so the image view ends up
        // with a drawable whose bitmap is null.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertNull(((BitmapDrawable) ((ImageView) camera.findViewById(R.id.image)).getDrawable()).getBitmap());

        // Built without an intent, so the preview has no text to copy or share.
        ImageTranslationPerviewTextActivity preview = Robolectric.buildActivity(ImageTranslationPerviewTextActivity.class).setup().get();
        preview.findViewById(R.id.copyButton).performClick();
        assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        // Clears the copy toast, so the next check can only pass if sharing shows its own toast.
        ShadowToast.reset();
        preview.findViewById(R.id.shareButton).performClick();
        assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoWithoutTextSaysSoAndTranslatesNothing() throws Exception {
        pickPhoto(null);
        // No idle here, so the progress bar can be seen while the recognition is still running.
        activity.findViewById(R.id.translateButton).performClick();
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(context.getString(R.string.no_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.resultLayout).getVisibility());
    }
}
