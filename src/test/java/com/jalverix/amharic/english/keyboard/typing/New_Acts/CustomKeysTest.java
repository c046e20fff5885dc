/*
 * Each test launches CustomKeys through the shared controller, runs the main looper and asserts on
 * four things: the shape list, the popular-style list, the key preview read through
 * KeyboardCustomBinding, and the CustomKeysSettings singleton. That singleton holds the chosen
 * shape type, the style index and the preview bitmap. Style images are fetched from StandInServer,
 * whose address setUp stores as the base URL, and Glide delivers them from its own threads, which
 * is why waitFor polls. The settings, the service's themeList and the gradient factory are static,
 * so tearDown restores them after every test. Later tests cover the saved-gradient preview, the
 * home tile and parsing of the style JSON.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.customkeys.PopularKeyOne;
import com.jalverix.amharic.english.keyboard.typing.customkeys.PopularKeysAdaptor;
import com.jalverix.amharic.english.keyboard.typing.customkeys.PreviewCustomKeys;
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

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.cardview.widget.CardView;
import databinding.KeyboardCustomBinding;
import gradients.GradientProvider;
import helpers.CustomKeysSettings;
import prefs.PreferencesUtils;
import standin.StandInServer;
import themes.ThemeConstants;
import utils.AdPolicy;
import utils.AppState;

/** The custom-keys editor: shapes, popular styles from the remote config, offline overlay, next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomKeysTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; it stays null for a
     * test that never launches.
     */
    private ActivityController<CustomKeys> controller;
    /**
     * Snapshot of the static AmharicKeyboardService.themeList, put back in tearDown so changes
     * made during one test do not reach the next.
     */
    private Object savedThemeList;

    @Before
    public void setUp() throws Exception {
        // The server must be running before launch because the style images are requested from it.
        StandInServer.start();
        savedThemeList = AmharicKeyboardService.themeList;
        // what the splash screen does with the remote config's base URL
        Context context = RuntimeEnvironment.getApplication();
        new AdPolicy(context).setBaseUrl(FirebaseRemoteConfig.getInstance().getString("baseurl"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Shape 0 and index -1 are the starting values the tests expect; -1 means no popular style
        // is in use.
        CustomKeysSettings.INSTANCE.setType(0);
        CustomKeysSettings.INSTANCE.setIndex(-1);
        CustomKeysSettings.INSTANCE.setPreviewBitmap(null);
        AmharicKeyboardService.themeList = (List) savedThemeList;
        // Static, so a factory set during one test would otherwise carry into the next.
        GradientBackgroundActivity.gradientFactory = null;
    }

    /**
     * Creates, starts and resumes the activity, then runs posted main-looper work so the lists and
     * the overlay are settled before the asserts.
     */
    private CustomKeys launch() {
        controller = Robolectric.buildActivity(CustomKeys.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide loads on its own threads and delivers on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and runs the main looper
        // each round so Glide's callbacks are delivered. The final assert fails with "timed out"
        // if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Measures and lays out the list at exactly 720 by 200 pixels so RecyclerView binds its rows;
     * without a layout, findViewHolderForAdapterPosition finds nothing. Calling it again after a
     * click rebinds the rows with the new highlight.
     */
    private static RecyclerView recycler(CustomKeys a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 200);
        return rv;
    }

    /**
     * Returns the card of the bound row at position, and fails with a message naming the row if
     * that row is not laid out.
     */
    private static MaterialCardView card(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", h);
        return h.itemView.findViewById(R.id.card);
    }

    /**
     * Binds the included keyboard layout on each call, giving typed access to its key cards and
     * text views.
     */
    private static KeyboardCustomBinding keys(CustomKeys a) {
        return KeyboardCustomBinding.bind(a.findViewById(R.id.keyboardcustom));
    }

    @Test
    public void showsTheFiveShapesAndThePopularStylesFromTheRemoteConfig() throws Exception {
        CustomKeys a = launch();
        RecyclerView shapes = recycler(a, R.id.roundnessRecycler);
        // Five shape choices in the roundness list.
        assertEquals(5, shapes.getAdapter().getItemCount());
        // The expected styles are parsed from the same remote config string the activity uses, so
        // counts and colours are compared with what it was given.
        List<PopularKeyOne> styles = a.parseCustomKeys(FirebaseRemoteConfig.getInstance().getString("popularkeys"));
        assertTrue(styles.size() >= 2);
        RecyclerView popular = recycler(a, R.id.popularRecycler);
        assertEquals(styles.size(), popular.getAdapter().getItemCount());
        // each style's key image comes from the base URL (the stand-in server)
        ImageView image = card(popular, 0).findViewById(R.id.image);
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertEquals(View.GONE, card(popular, 0).findViewById(R.id.progress).getVisibility());
        // the shape in use (0 by default) is highlighted
        assertEquals(2, card(shapes, 0).getStrokeWidth());
        assertEquals(0, card(shapes, 1).getStrokeWidth());
    }

    @Test
    public void choosingAShapeOrAStyleRestylesThePreviewAndMovesTheHighlight() throws Exception {
        CustomKeys a = launch();
        RecyclerView shapes = recycler(a, R.id.roundnessRecycler);
        card(shapes, 3).performClick();
        idle();
        // Lays the list out again so the rows reflect the click before stroke widths are read.
        recycler(a, R.id.roundnessRecycler);
        assertEquals(3, CustomKeysSettings.INSTANCE.getType());
        // Shape 3 gives the keys a corner radius of 30.
        assertEquals(30f, keys(a).qCard.getRadius(), 0.01f);
        assertEquals(2, card(shapes, 3).getStrokeWidth());
        assertEquals(0, card(shapes, 0).getStrokeWidth());

        List<PopularKeyOne> styles = a.parseCustomKeys(FirebaseRemoteConfig.getInstance().getString("popularkeys"));
        RecyclerView popular = recycler(a, R.id.popularRecycler);
        card(popular, 1).performClick();
        idle();
        recycler(a, R.id.popularRecycler);
        recycler(a, R.id.roundnessRecycler);
        assertEquals(1, CustomKeysSettings.INSTANCE.getIndex());
        // Picking a style resets roundnessPosition to 0, while the index holds the style's
        // position.
        assertEquals(0, CustomKeysSettings.INSTANCE.roundnessPosition());
        assertEquals(2, card(popular, 1).getStrokeWidth());
        assertEquals(0, card(popular, 0).getStrokeWidth());
        // no shape is highlighted while a popular style is in use
        assertEquals(0, card(shapes, 3).getStrokeWidth());
        // The expected text colour is the style's own hex string, parsed with Color.parseColor.
        int text = Color.parseColor(styles.get(1).getTextcolor());
        assertEquals(text, keys(a).qTv.getCurrentTextColor());
        // the key images arrive from the stand-in server
        CardView q = keys(a).qCard;
        CardView space = keys(a).spaceCard;
        waitFor(() -> q.getBackground() instanceof BitmapDrawable && space.getBackground() instanceof BitmapDrawable);
        // the regular and the space key use different images
        int qColour = ((BitmapDrawable) q.getBackground()).getBitmap().getPixel(1, 1);
        int spaceColour = ((BitmapDrawable) space.getBackground()).getBitmap().getPixel(1, 1);
        assertTrue(qColour != spaceColour);

        // back to a shape: the popular highlight goes and the keys are plain again
        card(shapes, 2).performClick();
        idle();
        recycler(a, R.id.popularRecycler);
        // Choosing a shape sets the style index back to -1.
        assertEquals(-1, CustomKeysSettings.INSTANCE.getIndex());
        assertEquals(2, CustomKeysSettings.INSTANCE.roundnessPosition());
        assertEquals(0, card(popular, 1).getStrokeWidth());
        assertEquals(Color.BLACK, keys(a).qTv.getCurrentTextColor());
        assertFalse(keys(a).qCard.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aSavedPopularStyleIsReappliedWhenTheListArrives() throws Exception {
        // Index 0 is saved before launch, and the test expects that style to be applied once the
        // list from the remote config is parsed.
        CustomKeysSettings.INSTANCE.setIndex(0);
        CustomKeys a = launch();
        List<PopularKeyOne> styles = a.parseCustomKeys(FirebaseRemoteConfig.getInstance().getString("popularkeys"));
        assertEquals(Color.parseColor(styles.get(0).getTextcolor()), keys(a).aTv.getCurrentTextColor());
        assertEquals(2, card(recycler(a, R.id.popularRecycler), 0).getStrokeWidth());
        assertEquals(0, card(recycler(a, R.id.roundnessRecycler), 0).getStrokeWidth());
    }

    @Test
    public void aSavedStyleTheListNoLongerHasIsNotApplied() {
        // Index 9 lies beyond the three-style list, so nothing is applied and the key text stays
        // black.
        CustomKeysSettings.INSTANCE.setIndex(9);
        CustomKeys a = launch();
        assertEquals(3, recycler(a, R.id.popularRecycler).getAdapter().getItemCount());
        assertEquals(Color.BLACK, keys(a).aTv.getCurrentTextColor());
    }

    @Test
    public void aReusedStyleRowKeepsTheImageOfTheStyleItShows() throws Exception {
        CustomKeys a = launch();
        RecyclerView popular = recycler(a, R.id.popularRecycler);
        PopularKeysAdaptor.ThemeViewHolder row = (PopularKeysAdaptor.ThemeViewHolder) popular.findViewHolderForAdapterPosition(1);
        ImageView image = row.itemView.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        int second = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
        // the row is bound to a style whose image is not loaded yet and, before it arrives, to the second again
        PopularKeysAdaptor adapter = (PopularKeysAdaptor) popular.getAdapter();
        // Row 1 is first bound to a style with an unloaded image at "files/customkeys/9/key.png"
        // and then rebound to the style it showed. Any late delivery for the first binding must
        // not replace the second style's image.
        adapter.setPopularkeys(Arrays.asList(
                new PopularKeyOne("9", "0", "#000000", "", "files/customkeys/9/key.png", ""), adapter.getPopularkeys().get(1)));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Runs the looper for about 1.5 seconds so a pending load would have arrived before the
        // check.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(second, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void offlineShowsTheOverlayUntilARetryFindsAConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info and an inactive default network put the activity in its offline
        // state.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setDefaultNetworkActive(false);
        CustomKeys a = launch();
        View overlay = a.findViewById(R.id.overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        a.findViewById(R.id.retryButton).performClick();
        idle();
        // A retry while still offline leaves the overlay up.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A connected Wi-Fi NetworkInfo; with it, retry hides the overlay and the shape list is
        // filled.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        shadowOf(cm).setDefaultNetworkActive(true);
        a.findViewById(R.id.retryButton).performClick();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(5, recycler(a, R.id.roundnessRecycler).getAdapter().getItemCount());
    }

    @Test
    public void nextOpensThePreviewWithThePictureOfTheKeyboard() {
        CustomKeys a = launch();
        a.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewCustomKeys.class.getName(), next.getComponent().getClassName());
        // Next stores a bitmap of the keyboard in CustomKeysSettings before starting the preview;
        // its size equals the measured size of l1.
        Bitmap picture = CustomKeysSettings.INSTANCE.getPreviewBitmap();
        assertNotNull(picture);
        View l1 = keys(a).l1;
        assertEquals(l1.getMeasuredWidth(), picture.getWidth());
        assertEquals(l1.getMeasuredHeight(), picture.getHeight());
        // the keyboard background (gradient by default) is in the picture
        assertTrue(Color.alpha(picture.getPixel(1, 1)) > 0);

        // The preview activity is built from the started intent and must show a bitmap whose
        // pixels match the stored one (sameAs).
        try (ActivityController<PreviewCustomKeys> preview = Robolectric.buildActivity(PreviewCustomKeys.class, next).setup()) {
            Drawable shown = ((ImageView) preview.get().findViewById(R.id.keyboardImage)).getDrawable();
            assertTrue(((BitmapDrawable) shown).getBitmap().sameAs(picture));
        }
    }

    @Test
    public void thePreviewShowsTheSavedGradient() {
        Context context = RuntimeEnvironment.getApplication();
        // Saves the gradient background type and unselected_theme 7 in the storage preference
        // file; the editor and the preview must both draw gradient 7.
        new PreferencesUtils(context).setBackgroundType("gradientBackground");
        context.getSharedPreferences("com.jalverix.amharic.english.keyboard.typing:storage_preference", 0).edit()
                .putInt("com.jalverix.amharic.english.keyboard.typing:unselected_theme", 7).commit();
        // the keyboard, not redrawn since, last drew the default gradient
        ThemeConstants.selectedTheme = 36;
        CustomKeys a = launch();
        a.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        GradientProvider gradients = new GradientProvider();
        // The expected colours come from GradientProvider's gradient at index 7, the same index
        // saved above.
        int[] saved = ((GradientDrawable) gradients.createDrawable(gradients.gradients().get(7))).getColors();
        assertArrayEquals(saved, ((GradientDrawable) keys(a).keyboardBackground.getBackground()).getColors());
        try (ActivityController<PreviewCustomKeys> preview = Robolectric.buildActivity(PreviewCustomKeys.class, next).setup()) {
            assertArrayEquals(saved, ((GradientDrawable) preview.get().findViewById(R.id.backgroundImage).getBackground()).getColors());
        }
    }

    @Test
    public void theHomeTileOpensTheEditorOnceTheKeyboardIsChosen() {
        // The count is static, so it is saved here and restored in finally to leave it as found.
        int opened = AppState.screenOpenCount;
        // Set first with false as the second argument, then with true before the focus change; the
        // asserts show that only the second setting lets the tile open the editor.
        KeyboardSetup.set(true, false);
        try (ActivityController<MainActivity_New> home = Robolectric.buildActivity(MainActivity_New.class).setup()) {
            idle();
            MainActivity_New m = home.get();
            // Drains every intent the home screen started on its own during setup, so the next
            // check sees only what the tile click starts.
            while (shadowOf(m).getNextStartedActivity() != null) {
                // what the home screen started by itself
            }
            // not the default keyboard yet: the picker comes first, the editor once it is chosen
            m.findViewById(R.id.customKeys).performClick();
            // Before the keyboard is chosen, the tile click starts no activity that the shadow
            // records.
            assertEquals(null, shadowOf(m).getNextStartedActivity());
            KeyboardSetup.set(true, true);
            // Regaining window focus is what makes the home screen check the setup again and open
            // the editor.
            m.onWindowFocusChanged(true);
            idle();
            assertEquals(CustomKeys.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppState.screenOpenCount = opened;
        }
    }

    @Test
    public void aMalformedStyleListGivesNoStyles() {
        CustomKeys a = launch();
        // Text that is not JSON and an empty string both give an empty list instead of throwing.
        assertTrue(a.parseCustomKeys("not json").isEmpty());
        assertTrue(a.parseCustomKeys("").isEmpty());
        // A one-entry array under "customkeys" with only some fields set; the parsed entry keeps
        // the key and special-key URLs exactly as given.
        List<PopularKeyOne> one = a.parseCustomKeys("{\"customkeys\":[{\"id\":\"7\",\"textcolor\":\"#123456\","
                + "\"is_url_key\":\"k.png\",\"is_url_space\":\"s.png\",\"is_url_speicalkey\":\"x.png\"}]}");
        assertEquals(1, one.size());
        assertEquals("k.png", one.get(0).is_url_key());
        assertEquals("x.png", one.get(0).is_url_speicalkey());
    }
}
